/* Stand-in for the host platform (kd.bos): logger with {} placeholders. */
package kd.bos.logging;

public interface Log {

    void info(String msg);

    /** Fills the {} placeholders with the arguments in turn; a trailing Throwable is also logged as the exception. */
    void info(String format, Object... args);

    void error(String msg);

    void error(String msg, Throwable t);

    void error(Throwable t);

    /** Fills the {} placeholders with the arguments in turn; a trailing Throwable is also logged as the exception. */
    void error(String format, Object... args);

    boolean isInfoEnabled();

    boolean isErrorEnabled();
}
