/*
 * Checks that QrCodeUtil.generateCodeAsBase64Str returns a base64 PNG of 165 by 165 pixels. The
 * test decodes the QR code in that image with ZXing. The decoded text must be the given URL plus
 * query parameters for the scene, account, org id, the tax number of the org's enterprise, and the
 * tenant id from RequestContext.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.*;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;

class QrCodeUtilTest extends HostTestBase {

    @Test
    void encodesTheScanToInvoiceLinkOfTheOrgAsA165PixelPng() throws Exception {
        // The enterprise number is what appears as taxNo in the encoded link, reached through the
        // org's epinfo reference.
        DynamicObject enterprise = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        enterprise.set("number", "91440300MA5G9XYZ1K");
        ImcSaveServiceHelper.save(enterprise);
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bdm_org");
        org.set("epinfo", enterprise);
        ImcSaveServiceHelper.save(org);
        String orgId = String.valueOf(org.getPkValue());

        String base64 = QrCodeUtil.generateCodeAsBase64Str("https://imc.example/scan", "scanIssue", orgId);
        byte[] png = Base64.getDecoder().decode(base64);
        // The first four bytes must be the PNG signature; ISO-8859-1 maps each byte to one char,
        // so the comparison is byte for byte.
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(Arrays.asList(165, 165), Arrays.asList(image.getWidth(), image.getHeight()));

        // Reads all ARGB pixels row by row, with a scan width equal to the image width.
        int[] pixels = image.getRGB(0, 0, 165, 165, null, 0, 165);
        // The PURE_BARCODE hint tells the reader the image holds only the code, with no
        // surrounding content to search.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(165, 165, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals("https://imc.example/scan?businessScene=scanIssue&accountId=1001&orgId=" + orgId
                + "&taxNo=91440300MA5G9XYZ1K&tId=" + RequestContext.get().getTenantId(), text);
    }
}
