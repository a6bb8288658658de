/* Stand-in for the host platform (kd.bos): background tasks on a shared executor. */
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import kd.bos.context.RequestContext;

/**
 * One shared pool of daemon threads. Tasks run with a copy of the caller's {@link RequestContext} taken at
 * submission, as the host sets the context on every thread that runs the code. A task's
 * exception is logged (java.util.logging, logger "kd.bos.threads.ThreadPools").
 */
public class ThreadPools {

    private static final Logger LOG = Logger.getLogger(ThreadPools.class.getName());
    private static final AtomicInteger THREAD_NO = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "kd-threadpools-" + THREAD_NO.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadPools() {
    }

    public static void executeOnce(String taskName, Runnable task) {
        submit(taskName, task, copy(RequestContext.get()));
    }

    public static void executeOnceIncludeRequestContext(String taskName, Runnable task) {
        submit(taskName, task, copy(RequestContext.get()));
    }

    private static void submit(String taskName, Runnable task, RequestContext context) {
        EXECUTOR.execute(() -> {
            RequestContext.set(context);
            try {
                task.run();
            } catch (Throwable t) {
                LOG.log(Level.SEVERE, "task " + taskName + " failed", t);
            } finally {
                RequestContext.set(null);
            }
        });
    }

    private static RequestContext copy(RequestContext from) {
        RequestContext c = new RequestContext();
        c.setTenantId(from.getTenantId());
        c.setAccountId(from.getAccountId());
        c.setUserId(from.getUserId());
        c.setUserName(from.getUserName());
        c.setOrgId(from.getOrgId());
        c.setTraceId(from.getTraceId());
        c.setClient(from.getClient());
        return c;
    }
}
