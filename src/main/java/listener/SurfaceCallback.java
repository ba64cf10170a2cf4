/*
 * Ties the shared static camera to the preview surface. On creation it records the view width and,
 * if camera permission is held and no camera is open, opens the camera and starts the preview. On
 * destruction it stops and releases the camera.
 */
package listener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;

import jp.obvinix.android.handmirror.MainActivity;

import permission.PermissionHelper;

//カメラ画像Viewのサーフェスに合わせてカメラを開閉する
public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final MainActivity activity;

    public SurfaceCallback(MainActivity activity) {
        this.activity = activity;
    }

    //サーフェス生成時にViewの横幅を記録し、権限があればカメラを開いてプレビューを開始する
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        MainActivity.cameraViewWidth = activity.surfaceView.getWidth();
        // The null check keeps a repeated create from reopening a camera that is already open.
        if (MainActivity.camera == null && PermissionHelper.checkPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            MainActivity.openCamera();
            activity.startCameraPreview();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    //サーフェス破棄時にカメラを解放する
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (MainActivity.camera != null) {
            MainActivity.camera.stopPreview();
            MainActivity.camera.release();
            // Clearing the static field lets the next surfaceCreated open a camera again, and
            // makes the other null checks skip the released one.
            MainActivity.camera = null;
        }
    }
}
