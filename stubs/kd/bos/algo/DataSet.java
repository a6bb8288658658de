/* Stand-in for the host platform (kd.bos): rows returned by a data-set query, read one by one. */
package kd.bos.algo;

public interface DataSet extends AutoCloseable {

    boolean hasNext();

    Row next();

    @Override
    void close();
}
