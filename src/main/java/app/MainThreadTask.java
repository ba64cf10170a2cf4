/*
 * Runs on the main thread as a posted task. Only type 14 does anything: it builds a banner view,
 * adds it to the activity's container, stores it on the activity and starts its load.
 */
package app;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jp.obvinix.android.handmirror.MainActivity;

/**
 * A task posted to the main thread; the number given picks what it does with its activity.
 */
public final class MainThreadTask implements Runnable {
    public final int type;
    public final MainActivity activity;

    public MainThreadTask(int type, MainActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any other type falls through, and the task does nothing.
        if (type == 14) {
            //ADMOBバナーを生成してコンテナに配置し、広告を読み込む
            AdView adView = new AdView(activity);
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            adView.setAdSize(AdSize.BANNER);
            activity.adContainer.addView(adView);
            activity.adView = adView;
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
