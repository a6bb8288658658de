/* Stand-in for the host platform (kd.bos): loggers by class, writing through java.util.logging. */
package kd.bos.logging;

public class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new JulLog(type.getName());
    }
}
