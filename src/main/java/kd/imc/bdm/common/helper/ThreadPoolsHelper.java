/*
 * Runs background work, such as writing API logs, on a shared pool where each task sees the
 * RequestContext of the thread that submitted it. newContextPool builds a fixed-size
 * ContextThreadPoolExecutor with a bounded queue and daemon threads from NamedDaemonThreadFactory.
 * Its execute reads the submitter's context and wraps the task, so runInContext installs that
 * context on the worker, runs the task, logs any RuntimeException and then restores the worker's
 * previous context.
 */
package kd.imc.bdm.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 公共线程池
 */
public class ThreadPoolsHelper {

    private static final Log LOGGER = LogFactory.getLog(ThreadPoolsHelper.class);

    /**
     * 接口日志入库线程池：任务在提交者的请求上下文中执行；队列满时由提交线程自己执行，日志不丢
     */
    public static final ExecutorService addApiLogThreadPool = newContextPool("imc-bdm-addApiLog", 4, 10000);

    private ThreadPoolsHelper() {
    }

    private static ExecutorService newContextPool(String name, int size, int queueSize) {
        ContextThreadPoolExecutor pool = new ContextThreadPoolExecutor(size, new LinkedBlockingQueue<>(queueSize),
                new NamedDaemonThreadFactory(name));
        // Because core and maximum size are equal, core threads would otherwise live forever; with
        // this, idle threads end after 60 seconds and a quiet pool holds none.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * 把提交者的 RequestContext 带到执行线程的线程池
     */
    private static final class ContextThreadPoolExecutor extends ThreadPoolExecutor {

        ContextThreadPoolExecutor(int size, LinkedBlockingQueue<Runnable> queue, ThreadFactory threadFactory) {
            // With core equal to max the pool never grows past size. Extra tasks wait in the
            // queue, for example up to 10000, and once it is full CallerRunsPolicy runs the
            // wrapped task on the submitting thread. submit and invokeAll also go through execute,
            // so their tasks are wrapped too.
            super(size, size, 60L, TimeUnit.SECONDS, queue, threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
        }

        @Override
        public void execute(Runnable command) {
            // Thrown here on the caller's thread; once wrapped in a non-null lambda, a null
            // command would only fail on the worker as a RuntimeException that runInContext logs.
            if (command == null) {
                throw new NullPointerException();
            }
            // Read on the submitting thread before hand-off; the lambda captures this value for
            // the worker.
            RequestContext context = RequestContext.get();
            super.execute(() -> runInContext(context, command));
        }

        private static void runInContext(RequestContext context, Runnable command) {
            // Restoring the saved context keeps a reused worker from carrying this task's context
            // into the next task. Under CallerRunsPolicy it also leaves the caller's own context
            // as it was.
            RequestContext old = RequestContext.get();
            RequestContext.set(context);
            try {
                command.run();
            } catch (RuntimeException e) {
                // 后台任务的异常只记日志，不让工作线程退出
                LOGGER.error(e.getMessage(), e);
            } finally {
                RequestContext.set(old);
            }
        }
    }

    private static final class NamedDaemonThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger number = new AtomicInteger();

        NamedDaemonThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter is per factory, so threads are named name-1, name-2 and so on, and being
            // daemon threads they do not hold the JVM open.
            Thread thread = new Thread(r, name + "-" + number.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
