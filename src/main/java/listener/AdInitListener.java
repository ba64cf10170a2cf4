/*
 * Receives the ads SDK's initialisation-complete callback and ignores the status, so completion
 * starts no further work here.
 */
package listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

//ADMOB初期化完了時のリスナー（何もしない）
public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
