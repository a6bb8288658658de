/* Stand-in for the host platform (kd.bos): a file service (files under a local folder here). */
package kd.bos.fileservice;

import java.io.InputStream;

public interface FileService {

    /**
     * The content of the file at the path; the path may also be the full URL of the file (UrlService) or a
     * temp-file URL (CacheFactory's temp-file cache). Throws when there is no such file.
     */
    InputStream getInputStream(String path);

    /** Stores the content (read to its end, not closed) as the file at the path; gives back the stored path. */
    String upload(String path, InputStream in);

    /** Removes the file at the path (or URL); nothing happens when there is none. */
    void delete(String path);
}
