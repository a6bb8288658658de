/*
 * Packs one file's bytes into an in-memory zip with a single entry and returns the archive bytes.
 */
package kd.imc.bdm.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩工具类
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * 把一个文件的内容压缩成只含该文件的 zip
     *
     * @param data      文件内容
     * @param entryName zip 中的文件名
     * @return zip 文件内容
     * @throws IOException 压缩失败
     */
    public static byte[] compressFileDataToZIP(byte[] data, String entryName) throws IOException {
        // A null or empty entry name is rejected before any stream is opened.
        if (entryName == null || entryName.isEmpty()) {
            throw new IOException("zip entry name is empty");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            zos.putNextEntry(new ZipEntry(entryName));
            // Null data gives an empty entry rather than an error.
            if (data != null) {
                zos.write(data);
            }
            zos.closeEntry();
        }
        // This is read only after try-with-resources closes the zip stream, which writes the
        // archive's closing records; reading earlier would give an incomplete zip.
        return out.toByteArray();
    }
}
