/* Stand-in for the host platform (kd.bos): reads a JDBC result set into the query's result. */
package kd.bos.db;

import java.sql.ResultSet;

@FunctionalInterface
public interface ResultSetHandler<T> {

    T handle(ResultSet rs) throws Exception;
}
