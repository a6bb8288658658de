/* Stand-in for the host platform (kd.bos): a lock by name, local to this JVM. */
package kd.bos.dlock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DLock implements AutoCloseable {

    private static final ConcurrentMap<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

    private final ReentrantLock lock;
    /** Times this handle acquired the lock and has not yet released it. */
    private int holds;

    private DLock(ReentrantLock lock) {
        this.lock = lock;
    }

    public static DLock create(String lockKey) {
        return new DLock(LOCKS.computeIfAbsent(lockKey, k -> new ReentrantLock()));
    }

    /** Waits at most {@code timeout} milliseconds for the lock; false when it stayed busy. */
    public boolean tryLock(long timeout) {
        try {
            if (lock.tryLock(Math.max(0L, timeout), TimeUnit.MILLISECONDS)) {
                holds++;
                return true;
            }
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Releases what this handle holds. */
    @Override
    public void close() {
        while (holds > 0 && lock.isHeldByCurrentThread()) {
            lock.unlock();
            holds--;
        }
    }
}
