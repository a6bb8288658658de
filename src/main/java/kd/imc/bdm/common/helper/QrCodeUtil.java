/*
 * Builds a query URL from the given base URL, business scene and org id, plus the org's tax number
 * (read from the `bdm_org` record) and the current account and tenant ids. It encodes that URL as
 * a QR code with ZXing and paints the bit matrix into an image one pixel at a time. It then
 * returns the PNG bytes as a Base64 string.
 */
package kd.imc.bdm.common.helper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.util.Base64Util;

/**
 * 二维码工具类
 */
public class QrCodeUtil {
    /**
     * ARGB values for dark modules and background; the image is TYPE_3BYTE_BGR, so setRGB drops
     * the alpha byte and keeps only the colour.
     */
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;

    private static final Log LOGGER = LogFactory.getLog(QrCodeUtil.class);

    /**
     * 生成二维码的Base64字符串
     *
     * @param baseUrl         二维码地址
     * @param businessScene   业务场景
     * @param orgId           开票主体id
     */
    public static String generateCodeAsBase64Str(String baseUrl, String businessScene, String orgId) throws Exception {
        // The org is loaded by primary key, and the tax number is read through the nested
        // `epinfo.number` path.
        DynamicObject org = BusinessDataServiceHelper.loadSingle(orgId, "bdm_org");
        String taxNo = org.getString("epinfo.number");
        // Values are joined as they are, in a fixed order, e.g. base B and scene S give
        // "B?businessScene=S&accountId=…&orgId=…&taxNo=…&tId=…".
        String text = baseUrl + "?businessScene=" + businessScene
                + "&accountId=" + RequestContext.get().getAccountId()
                + "&orgId=" + orgId
                + "&taxNo=" + taxNo
                + "&tId=" + RequestContext.get().getTenantId();
        if (LOGGER.isInfoEnabled()){
            LOGGER.info("qrcode地址：" + text);
        }
        int width = 165; // 二维码图片宽度
        int height = 165; // 二维码图片高度
        // 策略 设置编码格式 外边距
        Hashtable<EncodeHintType, Object> ht = new Hashtable<>();
        // The UTF-8 hint makes non-ASCII characters in the text encode as UTF-8 bytes, and margin
        // 0 removes the quiet zone so the symbol fills the image.
        ht.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        ht.put(EncodeHintType.MARGIN, 0);
        // ZXing scales the symbol up to the requested 165×165, but the matrix can come out larger
        // when the text needs more modules, so the real size is read back below.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, ht);
        int bitWidth = bitMatrix.getWidth();
        int bitHeight = bitMatrix.getHeight();
        // 绘图
        BufferedImage image = new BufferedImage(bitWidth, bitHeight, BufferedImage.TYPE_3BYTE_BGR);
        for (int x = 0; x < bitWidth; x++) {
            for (int y = 0; y < bitHeight; y++) {
                // Set bits are dark modules.
                image.setRGB(x, y, bitMatrix.get(x, y) ? BLACK : WHITE);
            }
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ImageIO.write(image, "png", stream);
        return Base64Util.encode(stream.toByteArray());
    }
}
