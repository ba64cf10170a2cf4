/*
 * Creates worker threads named with the fixed prefix plus a shared counter that incrementAndGet
 * raises first, so the first thread is dispatch-worker-1.
 */
package ads.dispatch;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

//ThreadDispatcherのワーカースレッドを生成する
public final class WorkerThreadFactory implements ThreadFactory {
    public static final String NAME_PREFIX = "dispatch-worker-";
    public final AtomicInteger count = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable task) {
        return new Thread(task, NAME_PREFIX + count.incrementAndGet());
    }
}
