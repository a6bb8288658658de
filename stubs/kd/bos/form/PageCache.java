/* Stand-in for the host platform (kd.bos): the page cache of a FormView, a map held in memory. */
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageCache implements IPageCache {
    private final Map<String, String> values = new LinkedHashMap<>();

    /** The value put under the key, or null. */
    @Override
    public String get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    /** What the cache holds now, for a caller to read. */
    public Map<String, String> getAll() {
        return new LinkedHashMap<>(values);
    }
}
