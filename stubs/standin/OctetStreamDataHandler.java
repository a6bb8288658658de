/*
 * Stand-in for the host platform's mail set-up: the content handler its mailcap (stubs/META-INF/mailcap) names
 * for application/octet-stream, so a mail part can hold the bytes of an attachment.
 */
package standin;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

public class OctetStreamDataHandler implements DataContentHandler {
    private static final DataFlavor BYTES = new ActivationDataFlavor(byte[].class, "application/octet-stream", "bytes");

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {BYTES};
    }

    /**
     * The flavor is not checked: any flavor that is asked for gets the source's bytes.
     */
    @Override
    public Object getTransferData(DataFlavor flavor, DataSource source) throws IOException {
        return getContent(source);
    }

    @Override
    public Object getContent(DataSource source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = source.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Override
    public void writeTo(Object obj, String mimeType, OutputStream out) throws IOException {
        if (!(obj instanceof byte[])) {
            throw new IOException("not bytes: " + obj);
        }
        out.write((byte[]) obj);
    }
}
