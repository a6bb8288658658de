/* Stand-in for the host platform (kd.bos): one row of a DataSet. */
package kd.bos.algo;

public interface Row {

    /** The column's value as a Long (null for SQL NULL); column names ignore case. */
    Long getLong(String field);
}
