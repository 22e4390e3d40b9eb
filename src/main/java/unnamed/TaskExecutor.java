/*
 * Shared thread pool for background tasks: two core threads, at most 15, with extra threads ending
 * after 10 idle seconds; tasks that cannot be accepted are dropped without an error.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {

	/**
	 * Holds 15 waiting tasks; threads beyond the two core ones are created only once this queue is
	 * full.
	 */
	private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(15);

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Threads are named "Task #1", "Task #2" and so on, one priority step below normal.
			Thread thread = new Thread(r, "Task #" + threadNumber.getAndIncrement());
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			return thread;
		}
	};

	/**
	 * With 15 threads busy and 15 tasks queued, DiscardPolicy silently drops each new task.
	 */
	public static final ExecutorService executor = new ThreadPoolExecutor(2, 15, 10, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());
}
