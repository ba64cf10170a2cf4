/*
 * Shows the front camera, or camera 0 when none faces front, as a preview, and shows ambient
 * temperature, humidity and pressure readings, with an ad banner and a menu for version info and
 * the policy page. onCreate wires up the views and listeners, loads the stored zoom and asks for
 * the camera permission. A granted result runs openCamera and then startCameraPreview, in that
 * order. Sensor listeners are added in onResume and removed in onPause. onSensorChanged sends each
 * reading to its TextView by sensor type. The camera state lives in public static fields, so it
 * can be read and set outside this class.
 */
package jp.obvinix.android.handmirror;

import dialog.AboutDialog;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import app.BaseActivity;
import app.ButtonClickListener;
import app.MainThreadTask;

import java.util.ArrayList;
import java.util.List;

import listener.AdInitListener;
import listener.SurfaceCallback;

import permission.PermissionHelper;

public class MainActivity extends BaseActivity implements SensorEventListener {
    /**
     * Width in pixels given to the preview view. startCameraPreview derives the view height from
     * it, so it must be set before that call.
     */
    public static int cameraViewWidth;//カメラ画像Viewの横幅
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;
    /**
     * Set by openCamera and read again by startCameraPreview to look up the sensor orientation and
     * facing.
     */
    public static int cameraId;//使用するカメラを指定する変数
    public static Camera camera;//カメラのインスタンス
    /**
     * Fraction of the camera's maximum zoom, loaded from preferences with a default of 0.40. For
     * example, with maxZoom 30 it selects zoom step 12.
     */
    public static float zoom;//Zoom値
    public static SensorManager sensorManager; //センサーマネージャ

    public AboutDialog aboutDialog;//バージョン情報画面

    public FrameLayout adContainer; //ADMOB用

    public AdView adView = null;//ADMOBバナー

    public SurfaceView surfaceView;//カメラ画像を写すためのView
    public TextView temperatureView;//気温表示
    public TextView humidityView;//湿度表示
    public TextView pressureView;//気圧表示

    //ボタンクリックリスナーの追加
    public final ButtonClickListener clickListener = new ButtonClickListener(2, this);

    //SurfaceCallbackのインスタンス
    public final SurfaceCallback surfaceCallback = new SurfaceCallback(this);

    /**
     * Sets up the window, ads, preferences, views and listeners, then requests the camera
     * permission if needed. The camera itself is opened only from onRequestPermissionsResult.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //バージョン情報画面の生成
        this.aboutDialog = new AboutDialog(5);

        //スリープを無効にする
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //画面の向きを縦向きに固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //アクティビティのタイトル設定
        setTitle(getString(R.string.title));

        //ADMOB用の初期化
        MobileAds.initialize(this, new AdInitListener());

        //テストデバイス側の登録
        List<String> testDeviceIds = new ArrayList<>();
        // Devices with these ids get test ads. The configuration applies to ad requests made after
        // it is set.
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("657AADC2D840BBE7C23B6B14FD4E6B3F");
        testDeviceIds.add("E83C06D16FF98D7DB932B3A4824E09D2");
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

        //ADMOBバナーのコンテナ
        this.adContainer = findViewById(R.id.ad_view_container);

        // View.post queues the task on the main thread, so it runs after onCreate returns rather
        // than inline.
        this.adContainer.post(new MainThreadTask(14, this));

        //設定Preferences値の読み込み
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The key "zoom" falls back to 0.40 when nothing has been saved.
        zoom = preferences.getFloat("zoom", 0.40f);

        //カメラ画像を写すView（正方形）
        this.surfaceView = findViewById(R.id.surfaceView);
        this.surfaceView.getHolder().addCallback(surfaceCallback);

        //センサーマネージャの取得
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        temperatureView = findViewById(R.id.tvAmbient_Temperature);
        humidityView = findViewById(R.id.tvRelative_Humidity);
        pressureView = findViewById(R.id.tvPressure);

        // ボタンを初期化する。
        Button plusBtn = findViewById(R.id.btnPlus);
        plusBtn.setOnClickListener(clickListener);
        Button minusBtn = findViewById(R.id.btnMinus);
        minusBtn.setOnClickListener(clickListener);

        //パーミッション関係の処理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionRequests = new ArrayList<>();

            if (PermissionHelper.checkPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionRequests.add(Manifest.permission.CAMERA);
            }

            if (!permissionRequests.isEmpty()) {
                String[] reqPermissions = new String[permissionRequests.size()];
                // toArray fills the presized array and returns it.
                reqPermissions = permissionRequests.toArray(reqPermissions);
                // Code 101 is matched in onRequestPermissionsResult. When the camera permission is
                // already granted no request is made, so that callback does not run from here.
                PermissionHelper.requestPermissions(this, reqPermissions, 101);
            }
        }
    } //　ここまで

    /**
     * Configures the already opened camera for the surface view and starts its preview. It sets
     * the display orientation from the sensor and screen rotation, applies auto white balance and
     * the stored zoom, picks a preview size near 4:3, and resizes the view to match.
     */
    public final void startCameraPreview() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // Converts the screen rotation constant to degrees. The activity is locked to portrait, so
        // this is normally 0.
        switch (this.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        //フロントカメラは鏡像になるため向きを反転して補正する
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
        try {
            // A failure here is only printed, and configuration continues.
            camera.setPreviewDisplay (surfaceView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setWhiteBalance("auto");
        // White balance is committed now. The zoom below changes only the local parameters object
        // and takes effect with the later setParameters.
        camera.setParameters(parameters);
        //ズーム機能
        if (parameters.isZoomSupported()) {
            int maxZoom = parameters.getMaxZoom();
            // The stored fraction is scaled to the device range and truncated. For example, 0.40 ×
            // 30 gives step 12.
            parameters.setZoom((int)(maxZoom * zoom));
        }

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size previewSize = null;
        if(previewSizes != null) {
            // Among sizes within 0.1 of 4:3, the widest wins. For example, 1280x960 (1.333) beats
            // 640x480, while 1920x1080 (1.778) is skipped. If none qualifies, the first listed
            // size is used.
            double baseAspectRatio = 4.0 / 3.0;
            for (Camera.Size size : previewSizes) {
                double ratio = (double) size.width / (double) size.height;
                //基準のアスペクト比（4:3）とカメラのアスペクト比が近似値なら処理
                if (Math.abs(ratio - baseAspectRatio) > 0.1) {
                    continue;
                }

                if (previewSize == null || size.width > previewSize.width) {
                    previewSize = size;
                }
            }
            if (previewSize == null) {
                previewSize = previewSizes.get(0);
            }
        }
        // The ratio is width over height of the landscape size, so in portrait it becomes height
        // over width. For example, 1280x960 gives 1.333, and a 600-pixel-wide view is set to 800
        // pixels high.
        double showCameraRatio = (double) previewSize.width / (double) previewSize.height;
	    
        //プレビューサイズの比率に合わせてViewの高さを設定
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = cameraViewWidth;
        layoutParams.height = (int)(cameraViewWidth * showCameraRatio);
        surfaceView.setLayoutParams(layoutParams);

        // Preview size and zoom are committed together in this second setParameters, before
        // startPreview.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);

        //プレビューカメラの開始
        camera.startPreview();
    } // ここまで

    //onAccuracyChangedメソッド
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //アクションバーにメニューを表示
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        // Returning true makes the inflated menu visible.
        return true;
    }

    //終了時にリソースを破棄する
    @Override
    public final void onDestroy() {
        // The banner exists only once it has been assigned, so a null check guards each lifecycle
        // call.
        if (this.adView != null){
            adView.destroy();
        }
        super.onDestroy();

        System.gc();
    } //ここまで

    //ポーズ時にセンサーリスナーを削除する。
    @Override
    public final void onPause() {
        if (this.adView != null){
            this.adView.pause();
        }
        if (sensorManager != null) {
            // Removes this listener from every sensor so no updates arrive while paused. onResume
            // registers them again.
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    } //ここまで

    //PermissionCheckの結果を反映する
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch(requestCode){
            case 101:
                // An empty result array means the request was interrupted, so the camera is not
                // opened.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // -1 means no denial. Each recognised permission that was refused sets its
                        // message id, and unlisted permissions are ignored.
                        int messageId = -1;
                        switch (permissions[i]) {
                            case Manifest.permission.RECORD_AUDIO:
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    messageId = R.string.permission_rec_audio;
                                }
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    messageId = R.string.permission_write_storage;
                                }
                                break;
                            case Manifest.permission.CAMERA:
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    messageId = R.string.permission_camera;
                                }
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    messageId = R.string.permission_location;
                                }
                                break;
                            case Manifest.permission.ACTIVITY_RECOGNITION:
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    messageId = R.string.permission_Activity_Recognition;
                                }
                                break;
                            default:
                                break;
                        }
                        //拒否された権限があればカメラを開かずに終了する
                        if (messageId > 0) {
                            Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Reached only when no recognised permission was refused. openCamera must come
                    // first, because startCameraPreview uses the camera it stores.
                    openCamera();
                    startCameraPreview();
                }
                break;
            default:
                break;
        }
    }

    //リストアから再開した時にセンサーリスナーを登録する。
    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) {

            this.adView.resume();
        }
	//センサーリスナーの登録処理-----------------------------------------------------------
        if (sensorManager.getSensorList(Sensor.TYPE_AMBIENT_TEMPERATURE).size() > 0){
            Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (sensorManager.getSensorList(Sensor.TYPE_RELATIVE_HUMIDITY).size() > 0){
            Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
            sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (sensorManager.getSensorList(Sensor.TYPE_PRESSURE).size() > 0){
            Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
        }
    } //ここまで

    //センサー値に変化があった時に呼ばれる
    @Override
    public final void onSensorChanged(SensorEvent event) {
        TextView txview = null;
        String suffix = "";
        String dispval = "";
        //TextViewの選択
        switch (event.sensor.getType()){
            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                txview = this.temperatureView;
                suffix = " \u2103";
                break;
            case Sensor.TYPE_PRESSURE:
                txview = this.pressureView;
                suffix = " hPa";
                break;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                txview = this.humidityView;
                suffix = " %";
                break;
            default:
                return;
        }

        //値をint変換して設定する
        dispval = String.valueOf((int)event.values[0]);

        //TextViewに値を表示する。
        txview.setText(dispval + suffix);
    }

    //フロントカメラがあればそれを、なければ先頭のカメラを開く
    public static void openCamera(){

        // Starts from index 0 and is overwritten by each front-facing index. With several front
        // cameras, the last one is chosen.
        cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for(int i = 0; i < cameraCount; i++){
            Camera.getCameraInfo(i,cameraInfo);
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                cameraId = i;
            }
        }
        // The opened instance goes into the static camera field that startCameraPreview
        // configures.
        camera = Camera.open(cameraId);
    }

    //オプションメニュー操作イベント
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.about:
                //バージョン画面表示
                String name = getString(R.string.app_name);
                try{

                    // The dialog shows the package's version name. If the package lookup fails,
                    // only the stack trace is printed and no dialog appears.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                    this.aboutDialog.show(this, name, "Ver : " + packageInfo.versionName);
                }catch(PackageManager.NameNotFoundException ex){
                    ex.printStackTrace();
                }
                break;
            case R.id.policies:
                //プライバシーポリシー表示
                Intent polIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://developer.example/p/policies-hand-mirror.html"));
                // ACTION_VIEW hands the policy page to whatever app handles that link.
                startActivity(polIntent);
                break;
            default:
        }

        // Every item, handled or not, also reaches the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

}
