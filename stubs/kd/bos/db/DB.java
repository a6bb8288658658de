/* Stand-in for the host platform (kd.bos): raw SQL, run on an in-memory H2 database per route key. */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.KDBizException;

/**
 * Each route key names its own in-memory H2 database (Oracle mode), kept for the life of the JVM:
 * {@code jdbc:h2:mem:<routeKey>;DB_CLOSE_DELAY=-1;MODE=Oracle}. Every call uses its own auto-commit connection.
 * SQL errors come back as {@link KDBizException} with the {@link SQLException} as cause.
 */
public class DB {

    private DB() {
    }

    /** Runs the query and hands its result set to the handler; returns what the handler returns. */
    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection con = connect(route);
             PreparedStatement ps = prepare(con, sql, params);
             ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(route, sql, e);
        }
    }

    /** Runs one statement; returns true when it produced a result set (JDBC {@code Statement.execute}). */
    public static boolean execute(DBRoute route, String sql) {
        try (Connection con = connect(route); Statement st = con.createStatement()) {
            return st.execute(sql);
        } catch (SQLException e) {
            throw wrap(route, sql, e);
        }
    }

    /** Runs the query and returns its rows, read in full before the connection closes. */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        try (Connection con = connect(route);
             PreparedStatement ps = prepare(con, sql, params);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            int columns = md.getColumnCount();
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= columns; i++) {
                    values.put(md.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(new MapRow(values));
            }
            return new ListDataSet(rows);
        } catch (SQLException e) {
            throw wrap(route, sql, e);
        }
    }

    private static Connection connect(DBRoute route) throws SQLException {
        String key = route == null ? null : route.getRouteKey();
        if (key == null || key.isEmpty()) {
            throw new KDBizException("DB route key is empty");
        }
        return DriverManager.getConnection("jdbc:h2:mem:" + key + ";DB_CLOSE_DELAY=-1;MODE=Oracle", "sa", "");
    }

    private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    Object p = params[i];
                    if (p instanceof java.util.Date && !(p instanceof java.sql.Date)
                            && !(p instanceof java.sql.Time) && !(p instanceof Timestamp)) {
                        p = new Timestamp(((java.util.Date) p).getTime());
                    }
                    ps.setObject(i + 1, p);
                }
            }
            return ps;
        } catch (SQLException | RuntimeException e) {
            ps.close();
            throw e;
        }
    }

    private static KDBizException wrap(DBRoute route, String sql, Exception e) {
        KDBizException ex = new KDBizException(
                "SQL failed on route " + (route == null ? null : route.getRouteKey()) + ": " + e.getMessage()
                        + " [" + sql + "]");
        ex.initCause(e);
        return ex;
    }

    private static final class MapRow implements Row {
        private final Map<String, Object> values;

        MapRow(Map<String, Object> values) {
            this.values = values;
        }

        @Override
        public Long getLong(String field) {
            if (!values.containsKey(field)) {
                throw new KDBizException("no field " + field + " in the row");
            }
            Object v = values.get(field);
            if (v == null) {
                return null;
            }
            if (v instanceof Number) {
                return ((Number) v).longValue();
            }
            String s = v.toString().trim();
            if (s.isEmpty()) {
                return null;
            }
            try {
                return new java.math.BigDecimal(s).longValueExact();
            } catch (NumberFormatException | ArithmeticException e) {
                throw new KDBizException("field " + field + " is not a long: " + s);
            }
        }
    }

    private static final class ListDataSet implements DataSet {
        private final Iterator<Row> rows;

        ListDataSet(List<Row> rows) {
            this.rows = rows.iterator();
        }

        @Override
        public boolean hasNext() {
            return rows.hasNext();
        }

        @Override
        public Row next() {
            if (!rows.hasNext()) {
                throw new NoSuchElementException();
            }
            return rows.next();
        }

        /**
         * Does nothing, as the rows were read into memory before the connection closed; a
         * host-platform DataSet holds its resources until it is closed, so callers still need to
         * close it.
         */
        @Override
        public void close() {
        }
    }
}
