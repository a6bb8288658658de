/*
 * Stand-in for the host platform (kd.bos): the temp-file cache behind CacheFactory.getTempFileCache(), a map of
 * file contents with time-outs. URLs: <domain>/tempfile/download/<id>/<file name, URL-encoded>.
 */
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kd.bos.exception.KDBizException;
import kd.bos.url.UrlService;

final class LocalTempFileCache implements TempFileCache {

    static final LocalTempFileCache INSTANCE = new LocalTempFileCache();

    private static final String PATH = "/tempfile/download/";

    private static final class Item {
        final byte[] content;
        final long expireAt;

        Item(byte[] content, long expireAt) {
            this.content = content;
            this.expireAt = expireAt;
        }

        boolean expired(long now) {
            return expireAt != 0L && now - expireAt >= 0;
        }
    }

    private final Map<String, Item> items = new ConcurrentHashMap<>();

    private LocalTempFileCache() {
    }

    @Override
    public String saveAsUrl(String name, InputStream in, int timeout) {
        if (in == null) {
            throw new KDBizException("no content for the temp file " + name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1;) {
                bytes.write(buf, 0, n);
            }
        } catch (IOException e) {
            KDBizException ex = new KDBizException("cannot read the temp file " + name + ": " + e.getMessage());
            ex.initCause(e);
            throw ex;
        }
        long now = System.nanoTime();
        purge(now);
        String id = UUID.randomUUID().toString().replace("-", "");
        long expireAt = timeout > 0 ? now + TimeUnit.SECONDS.toNanos(timeout) : 0L;
        if (expireAt == 0L && timeout > 0) {
            expireAt = 1L;
        }
        items.put(id, new Item(bytes.toByteArray(), expireAt));
        String fileName = name == null || name.isEmpty() ? id : name;
        return UrlService.getDomainContextUrl() + PATH + id + '/' + encode(fileName);
    }

    @Override
    public InputStream getInputStream(String url) {
        String prefix = UrlService.getDomainContextUrl() + PATH;
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String rest = url.substring(prefix.length());
        int slash = rest.indexOf('/');
        String id = slash < 0 ? rest : rest.substring(0, slash);
        Item item = items.get(id);
        if (item == null) {
            return null;
        }
        if (item.expired(System.nanoTime())) {
            items.remove(id);
            return null;
        }
        return new ByteArrayInputStream(item.content);
    }

    private void purge(long now) {
        for (Iterator<Item> it = items.values().iterator(); it.hasNext();) {
            if (it.next().expired(now)) {
                it.remove();
            }
        }
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
