/*
 * Provides one lazily created, process-wide instance. It forwards main-thread checks, main-thread
 * posting and background execution to the ThreadDispatcher it creates in its constructor and keeps
 * for its lifetime.
 */
package ads.dispatch;

import app.MainThreadTask;
import app.SharedTask;

import base.BaseDispatcher;

public final class AdsDispatcher extends BaseDispatcher {
    public static final SharedTask sharedFactory = new SharedTask(2);
    //シングルトンインスタンス
    public static volatile AdsDispatcher instance;
    public final ThreadDispatcher dispatcher;

    public AdsDispatcher() {
        super(3);
        dispatcher = new ThreadDispatcher();
    }

    //インスタンスを取得する
    public static AdsDispatcher getInstance() {
        // Reading the volatile field once into a local lets the common case return without
        // locking. The second null check inside the lock stops two racing first callers from each
        // building an instance.
        AdsDispatcher localInstance = instance;
        if (localInstance != null) {
            return localInstance;
        } else {
            synchronized (AdsDispatcher.class) {
                if (instance == null) {
                    instance = new AdsDispatcher();
                }
                return instance;
            }
        }
    }

    public final boolean isMainThread() {
        return this.dispatcher.isMainThread();
    }

    public final void post(MainThreadTask runnable) {
        this.dispatcher.post(runnable);
    }

    public final void execute(Runnable runnable) {
        this.dispatcher.execute(runnable);
    }
}
