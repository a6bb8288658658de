/* Stand-in for the host platform (kd.bos): a database route (one in-memory H2 database per route key). */
package kd.bos.db;

public class DBRoute {

    /** The metadata database. */
    public static final DBRoute meta = new DBRoute("meta");

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }
}
