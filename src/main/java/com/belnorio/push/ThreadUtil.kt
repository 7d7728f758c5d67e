/*
 * Holds one process-wide bounded pool of daemon, max-priority "PushTask #n" threads for background
 * push work. With 8 CPUs the core size is min(9, 5) = 5 and the maximum is 17. Extra threads start
 * only once 128 tasks are queued; when the queue is full and 17 threads are running,
 * DiscardOldestPolicy drops the oldest queued task. Idle threads, core ones included, end after 30
 * seconds.
 */
package com.belnorio.push

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadUtil {
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    private val CORE_POOL_SIZE = (CPU_COUNT + 1).coerceAtMost(5)
    private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1
    private const val KEEP_ALIVE: Long = 30

    private val THREAD_FACTORY: ThreadFactory = object : ThreadFactory {
        private val COUNT = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "PushTask #" + COUNT.getAndIncrement()).apply {
                isDaemon = true
                priority = Thread.MAX_PRIORITY
            }
        }
    }

    val executor: ThreadPoolExecutor =
        ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(128),
            THREAD_FACTORY,
            ThreadPoolExecutor.DiscardOldestPolicy(),
        ).apply {
            // Allow core threads to time out
            allowCoreThreadTimeOut(true)
        }

    /**
     * Shutdown is permanent for this shared object, and execute calls made after it are silently
     * discarded by the policy.
     */
    fun shutdown() {
        executor.shutdown()
    }
}
