/*
 * Uploads streams to the attachment file service and returns their full download URL, builds a
 * dated per-tenant directory path, and deletes stored files. Upload and delete report every
 * failure through the shared logger, never by throwing: upload returns null and delete returns
 * nothing. The directory path comes from the current request context and today's date.
 */
package kd.imc.bdm.common.util;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.url.UrlService;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件服务器上传、删除
 */
public class FileUploadUtils {

    private static final Log LOGGER = LogFactory.getLog(FileUploadUtils.class);

    /**
     * 上传文件到附件文件服务器
     *
     * @param path     文件路径，如 /imc/downloadcenter/a.zip
     * @param fileName 文件名
     * @param in       文件内容（不关闭）
     * @return 文件的完整下载地址，失败时为 null
     */
    public static String upload(String path, String fileName, InputStream in) {
        // Nothing is sent to the file service when the path is blank or the stream is null;
        // fileName is only used in log messages, so a null name does not block the upload.
        if (StringUtils.isBlank(path) || in == null) {
            LOGGER.error(String.format("上传文件失败，路径或文件内容为空：%s", path));
            return null;
        }
        try {
            FileService fileService = FileServiceFactory.getAttachmentFileService();
            // The stream is read here but not closed; the caller still owns it and must close it.
            String storedPath = fileService.upload(path, in);
            if (StringUtils.isBlank(storedPath)) {
                LOGGER.error(String.format("上传文件失败，文件服务未返回路径：%s", path));
                return null;
            }
            // The path the service stored the file under, not the requested path, is turned into
            // the full URL.
            String url = UrlService.getAttachmentFullUrl(storedPath);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("上传文件%s成功，路径：%s", fileName, storedPath));
            }
            return url;
        } catch (Exception e) {
            LOGGER.error(String.format("上传文件%s失败：%s", fileName, e.getMessage()), e);
            return null;
        }
    }

    /**
     * 发票文件目录：/租户/数据中心/应用/日期/
     *
     * @param app 应用，如 simeinv
     * @return 以 / 结尾的目录
     */
    public static String getInvoiceDir(String app) {
        // A current request context is required; if it is null the call fails at getTenantId.
        RequestContext context = RequestContext.get();
        StringBuilder dir = new StringBuilder("/");
        // Blank parts are skipped rather than leaving empty segments, e.g. tenant "t1", account
        // "1001", app "sim" gives "/t1/1001/sim/<today as yyyyMMdd>/", and all three blank gives
        // "/<today>/".
        if (StringUtils.isNotBlank(context.getTenantId())) {
            dir.append(context.getTenantId()).append('/');
        }
        if (StringUtils.isNotBlank(context.getAccountId())) {
            dir.append(context.getAccountId()).append('/');
        }
        if (StringUtils.isNotBlank(app)) {
            dir.append(app).append('/');
        }
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the date
        // uses the JVM's default time zone.
        dir.append(new SimpleDateFormat("yyyyMMdd").format(new Date())).append('/');
        return dir.toString();
    }

    /**
     * 从附件文件服务器删除文件，失败时只记录日志
     *
     * @param path 文件路径或下载地址
     */
    public static void delete(String path) {
        if (StringUtils.isBlank(path)) {
            return;
        }
        try {
            FileServiceFactory.getAttachmentFileService().delete(path);
        } catch (Exception e) {
            LOGGER.error(String.format("删除文件失败：%s", e.getMessage()), e);
        }
    }
}
