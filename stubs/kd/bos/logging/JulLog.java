/* Stand-in for the host platform (kd.bos): a Log writing through java.util.logging. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

final class JulLog implements Log {

    private final String name;
    private final Logger logger;

    JulLog(String name) {
        this.name = name;
        this.logger = Logger.getLogger(name);
    }

    @Override
    public void info(String msg) {
        log(Level.INFO, msg, null);
    }

    @Override
    public void info(String format, Object... args) {
        logFormatted(Level.INFO, format, args);
    }

    @Override
    public void error(String msg) {
        log(Level.SEVERE, msg, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        log(Level.SEVERE, msg, t);
    }

    @Override
    public void error(Throwable t) {
        log(Level.SEVERE, t == null ? null : String.valueOf(t.getMessage()), t);
    }

    @Override
    public void error(String format, Object... args) {
        logFormatted(Level.SEVERE, format, args);
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    @Override
    public boolean isErrorEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    private void logFormatted(Level level, String format, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        Throwable thrown = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            thrown = (Throwable) args[args.length - 1];
        }
        log(level, fill(format, args), thrown);
    }

    private void log(Level level, String msg, Throwable thrown) {
        if (logger.isLoggable(level)) {
            logger.logp(level, name, null, msg, thrown);
        }
    }

    /** Replaces each "{}" in turn with the next argument; extra placeholders stay as they are. */
    static String fill(String format, Object[] args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        StringBuilder sb = new StringBuilder(format.length() + 16 * args.length);
        int from = 0;
        int argIndex = 0;
        while (argIndex < args.length) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(argText(args[argIndex++]));
            from = at + 2;
        }
        sb.append(format, from, format.length());
        return sb.toString();
    }

    private static String argText(Object arg) {
        if (arg instanceof Object[]) {
            return java.util.Arrays.deepToString((Object[]) arg);
        }
        return String.valueOf(arg);
    }
}
