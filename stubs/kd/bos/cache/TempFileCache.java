/* Stand-in for the host platform (kd.bos): the temp-file cache, files kept for a while behind a download URL. */
package kd.bos.cache;

import java.io.InputStream;

public interface TempFileCache {

    /**
     * Keeps the content (read to its end, not closed) under the file name for the time-out in seconds (none when
     * not positive) and gives back its download URL, which ends with the file name.
     */
    String saveAsUrl(String name, InputStream in, int timeout);

    /** The content kept behind the URL, or null when there is none or it has timed out. */
    InputStream getInputStream(String url);
}
