/*
 * Handles a zoom button click by stepping the shared static zoom in tenths, saving it to
 * preferences, then applying it when a camera is open and supports zoom.
 */
package app;

import android.hardware.Camera;
import android.view.View;

import jp.obvinix.android.handmirror.MainActivity;
import jp.obvinix.android.handmirror.R;

//ズームボタンのクリックリスナー
public final class ButtonClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public ButtonClickListener(int type, MainActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    //＋で10%拡大、－で10%縮小し、保存してカメラに反映する
    @Override
    public final void onClick(View view) {
        // Works in whole tenths so repeated steps don't drift: 0.3 gives round(3.0) = 3. Only
        // btnPlus adds one; any other view id subtracts one.
        int tenths = Math.round(MainActivity.zoom * 10) + (view.getId() == R.id.btnPlus ? 1 : -1);
        // Clamped to 0..10 tenths, so zoom stays within 0.0..1.0.
        MainActivity.zoom = Math.max(0, Math.min(10, tenths)) / 10f;
        MainActivity.preferencesEditor = MainActivity.preferences.edit();
        MainActivity.preferencesEditor.putFloat("zoom", MainActivity.zoom).apply();
        if (MainActivity.camera != null) {
            Camera.Parameters parameters = MainActivity.camera.getParameters();
            if (parameters.isZoomSupported()) {
                // Maps the fraction onto the camera's zoom range, truncated: max 60 at 0.5 gives
                // 30.
                parameters.setZoom((int) (parameters.getMaxZoom() * MainActivity.zoom));
                MainActivity.camera.setParameters(parameters);
            }
        }
    }
}
