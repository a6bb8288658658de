/*
 * Stand-in for the host platform (kd.bos): the file services. The attachment service stores its files under a
 * local temporary folder, by path ("/imc/downloadcenter/a.xlsx").
 */
package kd.bos.fileservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import kd.bos.cache.CacheFactory;
import kd.bos.exception.KDBizException;
import kd.bos.url.UrlService;

/**
 * Attachments live under one local temporary folder, created on the first call to
 * getAttachmentFileService and reused by every later call in the same JVM, so nothing stored
 * survives a restart; the platform's own attachment service keeps its files on its configured file
 * server instead.
 */
public class FileServiceFactory {

    private static volatile FileService attachmentFileService;

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        if (attachmentFileService == null) {
            synchronized (FileServiceFactory.class) {
                if (attachmentFileService == null) {
                    try {
                        attachmentFileService = new LocalFileService(Files.createTempDirectory("kd-attachment"));
                    } catch (IOException e) {
                        throw error("cannot create the attachment folder", e);
                    }
                }
            }
        }
        return attachmentFileService;
    }

    private static KDBizException error(String message, Exception cause) {
        KDBizException e = new KDBizException(cause == null ? message : message + ": " + cause.getMessage());
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    /** Files under a root folder, by their path below it. */
    private static final class LocalFileService implements FileService {
        private final Path root;

        LocalFileService(Path root) {
            this.root = root.toAbsolutePath().normalize();
        }

        @Override
        public InputStream getInputStream(String path) {
            String tempPrefix = UrlService.getDomainContextUrl() + "/tempfile/";
            if (path != null && path.startsWith(tempPrefix)) {
                InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(path);
                if (in == null) {
                    throw error("no temp file at " + path, null);
                }
                return in;
            }
            Path file = resolve(path);
            if (!Files.isRegularFile(file)) {
                throw error("no file at " + path, null);
            }
            try {
                return Files.newInputStream(file);
            } catch (IOException e) {
                throw error("cannot read " + path, e);
            }
        }

        @Override
        public String upload(String path, InputStream in) {
            if (in == null) {
                throw error("no content to store at " + path, null);
            }
            Path file = resolve(path);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1;) {
                    bytes.write(buf, 0, n);
                }
                Files.createDirectories(file.getParent());
                Path part = Files.createTempFile(file.getParent(), ".upload", ".part");
                Files.write(part, bytes.toByteArray());
                Files.move(part, file, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw error("cannot store " + path, e);
            }
            return '/' + root.relativize(file).toString().replace('\\', '/');
        }

        @Override
        public void delete(String path) {
            try {
                Files.deleteIfExists(resolve(path));
            } catch (IOException e) {
                throw error("cannot delete " + path, e);
            }
        }

        /** The file of a path or of its attachment URL; a path that leaves the root folder is refused. */
        private Path resolve(String path) {
            if (path == null || path.trim().isEmpty()) {
                throw error("no file path given", null);
            }
            String p = path.trim();
            String urlPrefix = UrlService.getDomainContextUrl() + "/attachment/download/";
            if (p.startsWith(urlPrefix)) {
                p = decode(p.substring(urlPrefix.length()));
            } else if (p.startsWith("http://") || p.startsWith("https://")) {
                throw error("not a file of this file service: " + path, null);
            }
            p = p.replace('\\', '/');
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            Path file = root.resolve(p).normalize();
            if (p.isEmpty() || !file.startsWith(root) || file.equals(root)) {
                throw error("not a file path: " + path, null);
            }
            return file;
        }

        private static String decode(String urlPath) {
            int end = urlPath.indexOf('?');
            String[] segments = (end < 0 ? urlPath : urlPath.substring(0, end)).split("/");
            StringBuilder path = new StringBuilder();
            try {
                for (String segment : segments) {
                    if (!segment.isEmpty()) {
                        path.append('/').append(URLDecoder.decode(segment, "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw error("not a file URL: " + urlPath, e);
            }
            return path.toString();
        }
    }
}
