/* Stand-in for the host platform (kd.bos): configuration of a local memory cache. */
package kd.bos.cache;

public class CacheConfigInfo {

    /** Maximum number of entries; 0 or less means no limit. */
    int maxItemSize;
    /** Time-out in minutes; 0 or less means entries never expire. */
    int timeout;
    /** When true, reading an entry restarts its time-out. */
    boolean timeToLive;

    public CacheConfigInfo() {
    }

    public void setMaxItemSize(int maxItems) {
        this.maxItemSize = maxItems;
    }

    public void setTimeout(int minutes) {
        this.timeout = minutes;
    }

    public void setTimeToLive(boolean refreshOnAccess) {
        this.timeToLive = refreshOnAccess;
    }
}
