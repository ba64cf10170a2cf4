/*
 * Checks three things about the ads dispatcher. It is a singleton. Work passed to execute runs on
 * a prefixed worker thread off the main thread. A task passed to post is queued on the main looper
 * and runs only when that looper is idled.
 */
package ads.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.MainThreadTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.obvinix.android.handmirror.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsDispatcherTest {
    @Test
    public void executeRunsOnWorkerAndPostReturnsToMainThread() throws InterruptedException {
        AdsDispatcher dispatcher = AdsDispatcher.getInstance();
        assertSame(dispatcher, AdsDispatcher.getInstance());
        // Under Robolectric the test thread counts as main, which sets up the contrast with the
        // worker check.
        assertTrue(dispatcher.isMainThread());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the banner task that setup queued, and clearing the container afterwards
        // makes the counts below start from zero.
        shadowOf(Looper.getMainLooper()).idle();
        activity.adContainer.removeAllViews();

        // One-element arrays let the lambda store results that the test thread reads after the
        // latch.
        boolean[] onMain = {true};
        String[] threadName = {""};
        CountDownLatch done = new CountDownLatch(1);
        dispatcher.execute(() -> {
            onMain[0] = dispatcher.isMainThread();
            threadName[0] = Thread.currentThread().getName();
            dispatcher.post(new MainThreadTask(14, activity));
            done.countDown();
        });
        // Waits at most ten seconds. The latch also makes the worker's writes visible to this
        // thread.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(onMain[0]);
        assertTrue(threadName[0].startsWith(WorkerThreadFactory.NAME_PREFIX));
        // Still empty, because the posted task waits in the main looper until it is idled.
        assertEquals(0, activity.adContainer.getChildCount());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the banner task, so the container now holds exactly the view the activity
        // stored.
        assertEquals(1, activity.adContainer.getChildCount());
        assertSame(activity.adView, activity.adContainer.getChildAt(0));
    }
}
