/*
 * Stand-in for the host platform (kd.bos): the URLs of the platform's files. An attachment path "/a/b.xlsx" has
 * the URL <domain>/attachment/download/a/b.xlsx (segments URL-encoded), which the attachment FileService reads
 * back; no server answers at the domain.
 */
package kd.bos.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlService {

    private static final String DOMAIN_CONTEXT_URL = "http://127.0.0.1/ierp";
    private static final String ATTACHMENT_PATH = "/attachment/download";

    private UrlService() {
    }

    /** The address of the platform, without a trailing '/'. */
    public static String getDomainContextUrl() {
        return DOMAIN_CONTEXT_URL;
    }

    /** The full URL of the attachment at this path; a path that already is a full URL is given back as it is. */
    public static String getAttachmentFullUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        StringBuilder url = new StringBuilder(DOMAIN_CONTEXT_URL).append(ATTACHMENT_PATH);
        for (String segment : path.replace('\\', '/').split("/")) {
            if (!segment.isEmpty()) {
                url.append('/').append(encode(segment));
            }
        }
        return url.toString();
    }

    private static String encode(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
