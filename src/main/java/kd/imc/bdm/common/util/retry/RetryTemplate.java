/*
 * Runs a subclass's doBiz and repeats it on failure. Callers configure attempts and wait time with
 * the chained setters before calling execute. The settings are per-instance fields, so each
 * instance keeps its own.
 */
package kd.imc.bdm.common.util.retry;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 重试模板：执行 {@link #doBiz()}，失败时间隔 sleepTime 毫秒重试，最多执行 retryTime 次
 */
public abstract class RetryTemplate {

    private static final Log LOGGER = LogFactory.getLog(RetryTemplate.class);

    /**
     * Total attempts, counting the first run, not extra retries.
     */
    private int retryTime = 3;

    /**
     * Wait between attempts in milliseconds; 0 means retry at once.
     */
    private int sleepTime = 0;

    /**
     * 需要重试的业务
     *
     * @return 业务结果
     * @throws Exception 业务失败
     */
    protected abstract Object doBiz() throws Exception;

    public RetryTemplate setRetryTime(int retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public RetryTemplate setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
        return this;
    }

    /**
     * 执行业务，成功即返回其结果；全部失败时抛出最后一次的异常
     *
     * @return 业务结果
     * @throws Exception 最后一次执行的异常
     */
    public Object execute() throws Exception {
        // Zero or negative settings still give one attempt, e.g. setRetryTime(0) runs doBiz once.
        int times = Math.max(retryTime, 1);
        Exception last = null;
        for (int i = 1; i <= times; i++) {
            try {
                return doBiz();
            } catch (Exception e) {
                last = e;
                LOGGER.info(String.format("第%s次执行失败：%s", i, e.getMessage()));
                // No wait follows the last attempt; e.g. 3 attempts with 100 ms sleep wait twice,
                // about 200 ms.
                if (i < times && sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                }
            }
        }
        // The loop runs at least once and each failed pass sets last, so a non-null exception is
        // thrown here. Errors that are not Exceptions are never caught and escape on the first
        // attempt.
        throw last;
    }
}
