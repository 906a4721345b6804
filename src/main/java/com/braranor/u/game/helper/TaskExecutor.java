/*
 * Process-wide thread pool for background work, created eagerly as a static singleton. A task goes
 * to a core thread first, then waits in a bounded queue, then gets an extra thread up to the
 * maximum. Beyond that it is dropped and only logged.
 */
package com.braranor.u.game.helper;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private final ThreadPoolExecutor executor;
    /**
     * Static initialization builds the pool once when the class loads, so getInstance needs no
     * locking.
     */
    private static TaskExecutor instance = new TaskExecutor();
    private TaskExecutor() {
        int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // With 4 processors this gives 5 core threads and at most 9 threads, idle extra threads
        // end after 1 second, and the queue holds 128, so 9 running plus 128 waiting tasks fit
        // before rejection.
        this.executor = new ThreadPoolExecutor(CPU_COUNT+1, CPU_COUNT*2+1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory(), new RejectionLogger());
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(final Runnable runnable) {
        if(this.executor != null) {
            this.executor.execute(runnable);
        }

    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager mgr = System.getSecurityManager();
            this.group = mgr != null?mgr.getThreadGroup():Thread.currentThread().getThreadGroup();
            // poolNumber belongs to each factory instance and is taken once, so the prefix number
            // is always 1, giving names such as ume-pool-1-thread-3.
            this.namePrefix = "ume-pool-" + this.poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // Workers are non-daemon whatever the creating thread was.
            if(thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if(thread.getPriority() != Thread.NORM_PRIORITY) {
                // Threads never inherit a raised or lowered priority from their creator.
                thread.setPriority(Thread.NORM_PRIORITY);
            }

            return thread;
        }
    }

    private static class RejectionLogger implements RejectedExecutionHandler {

        RejectionLogger() {
        }

        /**
         * A rejected task is neither run nor retried, and the caller of execute sees no exception.
         */
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            Log.e("umebbs", "Task " + runnable.toString() + " rejected from " + executor.toString());
        }
    }
}
