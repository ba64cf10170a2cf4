/*
 * Runs tasks either on a fixed pool of four worker threads or on the main looper. It also tells
 * whether the caller is on the main thread. The main-thread Handler is built on the first post,
 * under a lock, and kept in a volatile field so concurrent first posts share one instance.
 */
package ads.dispatch;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.MainThreadTask;

import base.BaseDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//タスクをスレッドプールまたはメインスレッドで実行する
public final class ThreadDispatcher extends BaseDispatcher {
    public volatile Handler mainHandler;
    public final Object lock = new Object();
    public final ExecutorService pool = Executors.newFixedThreadPool(4, new WorkerThreadFactory());

    public ThreadDispatcher() {
        super(3);
    }

    //システムのメインループをラップしたHandlerを返す
    public static Handler createAsyncHandler(Looper looper) {

	    //API28以上---------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the public factory returns an asynchronous Handler, whose messages are
            // not held back by synchronization barriers.
            return Handler.createAsync(looper);
        }

        //API28未満（非公開コンストラクタをリフレクションで呼び出す）------------------------------------
        try {
            // Below API 28 the hidden three-argument constructor is called by reflection with
            // async set to true. If it cannot be found or invoked, a plain synchronous Handler is
            // returned instead.
            return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                    .newInstance(looper, null, true);

        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException
                | InvocationTargetException e) {
            return new Handler(looper);
        }
    }

    //プールされたスレッドでタスクを実行
    public final void execute(Runnable task) {
        pool.execute(task);
    }

    // システムのメインループ上で実行されているかを示す
    public final boolean isMainThread() {
        // Compares thread identity, so it is true only when called on the thread that owns the
        // main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    //メインスレッドのHandlerにタスクを送る
    public final void post(MainThreadTask task) {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = createAsyncHandler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(task);
    }
}
