/*
 * Drives MainActivity under Robolectric with two fake cameras, back at id 0 and front at id 1. It
 * checks the screen setup, the camera permission flow, opening the front camera when the surface
 * appears, zoom stepping and persistence, the sensor readouts, the menu's dialog and link, and the
 * banner. Camera, zoom, preferences and sensorManager are static on MainActivity, so their state
 * outlives one activity. Tests rely on that, and each starts with the camera cleared.
 */
package jp.obvinix.android.handmirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One array serves both to grant the permission and to compare against what the activity
     * requested.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Before
    public void addCameras() {
        // A camera left open by an earlier test would make surfaceCreated skip opening, so it is
        // cleared first.
        MainActivity.camera = null;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // assertPreviewing expects this front camera, with orientation 270, to end up at display
        // orientation 90.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * The grant must come before the activity is built, because the request is made at startup
     * only when the permission is missing. Idling runs the tasks that setup queued, such as the
     * banner.
     */
    private static MainActivity start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Calls each callback registered on the view's fake holder directly, including the activity's
     * SurfaceCallback, as if the surface had appeared at the view's current size.
     */
    private static void fireSurfaceCreated(MainActivity activity) {
        SurfaceHolder holder = activity.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, activity.surfaceView.getWidth(), activity.surfaceView.getHeight());
        }
    }

    /**
     * The front camera must be open and previewing into this activity's holder, at display
     * orientation 90.
     */
    private static void assertPreviewing(MainActivity activity) {
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera camera = shadowOf(MainActivity.camera);
        assertTrue(camera.isPreviewing());
        assertSame(activity.surfaceView.getHolder(), camera.getPreviewDisplay());
        assertEquals(90, camera.getDisplayOrientation());
    }

    @Test
    public void startSetsUpScreenAndRequestsCameraOnlyWhenMissing() {
        MainActivity activity = start(false);
        assertEquals(activity.getString(R.string.title), activity.getActionBar().getTitle());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Without the permission, the activity requests exactly the camera with request code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A second start, with the permission granted, requests nothing.
        assertNull(shadowOf(start(true)).getLastRequestedPermission());
    }

    @Test
    public void surfaceOpensFrontCameraSizesViewAndReleasesIt() {
        MainActivity activity = start(true);
        assertTrue(activity.surfaceView.getWidth() > 0);
        fireSurfaceCreated(activity);
        assertPreviewing(activity);
        Camera.Size size = MainActivity.camera.getParameters().getPreviewSize();
        // The height is the width times the preview's width/height ratio, truncated. For example,
        // width 480 with a 640x480 preview gives 640.
        assertEquals((int) (activity.surfaceView.getWidth() * (double) size.width / size.height),
                activity.surfaceView.getLayoutParams().height);

        Camera camera = MainActivity.camera;
        // After the release, the static camera field must also be null so that later opens are not
        // blocked.
        activity.surfaceCallback.surfaceDestroyed(activity.surfaceView.getHolder());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(MainActivity.camera);
    }

    @Test
    public void grantingCameraOpensAndPreviews() {
        MainActivity activity = start(false);
        // The surface appears before the grant, so surfaceCreated opened nothing. The permission
        // result must then open the camera and start the preview by itself.
        fireSurfaceCreated(activity);
        activity.onRequestPermissionsResult(101, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED});
        assertPreviewing(activity);
        assertEquals(activity.surfaceView.getWidth(), activity.surfaceView.getLayoutParams().width);
    }

    @Test
    public void deniedCameraShowsMessageAndOpensNothing() {
        MainActivity activity = start(false);
        // A denial shows the permission_camera toast. The later surface event still opens nothing,
        // because the permission check fails.
        activity.onRequestPermissionsResult(101, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_camera), ShadowToast.getTextOfLatestToast());
        fireSurfaceCreated(activity);
        assertNull(MainActivity.camera);
    }

    @Test
    public void zoomButtonsSaveAndApplyZoom() {
        MainActivity activity = start(false);
        // Opens a camera directly, without any permission, so the listener's camera branch runs.
        MainActivity.camera = Camera.open(0);
        Camera.Parameters parameters = MainActivity.camera.getParameters();
        // Raw parameter keys declare zoom support with a maximum of 60, so setZoom has a range to
        // map onto.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 60);
        MainActivity.camera.setParameters(parameters);

        activity.findViewById(R.id.btnPlus).performClick();
        assertEquals(0.5f, MainActivity.zoom, 0f);
        // A zoom of 0.5 against a maximum of 60 gives index 30.
        assertEquals(30, MainActivity.camera.getParameters().getZoom());
        activity.findViewById(R.id.btnMinus).performClick();
        activity.findViewById(R.id.btnMinus).performClick();
        // Two minus presses take 0.5 down to 0.3 in whole tenths, which is why the comparison can
        // be exact.
        assertEquals(0.3f, MainActivity.zoom, 0f);

        // Zeroing the static and then starting a new activity shows that 0.3 is reloaded from the
        // saved preference.
        MainActivity.zoom = 0f;
        start(false);
        assertEquals(0.3f, MainActivity.zoom, 0f);
    }

    @Test
    public void zoomStaysWithinBoundsWithoutCamera() {
        // With no camera open, the clicks only change and save the zoom.
        MainActivity activity = start(false);
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.btnMinus).performClick();
        }
        assertEquals(0f, MainActivity.zoom, 0f);
        // Twelve presses exceed the ten tenths of range, so the clamp stops at 1.0, and 1.0 is
        // also the saved value.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.btnPlus).performClick();
        }
        assertEquals(1f, MainActivity.preferences.getFloat("zoom", 0f), 0f);
    }

    @Test
    public void sensorReadingsShowAsWholeNumbersUntilPause() {
        // Only create runs, so the fake sensors are added before start and resume register the
        // listeners.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ShadowSensorManager sensors = shadowOf(MainActivity.sensorManager);
        int[] types = {Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE};
        float[] values = {21.7f, 45.2f, 1013.9f};
        TextView[] views = {activity.temperatureView, activity.humidityView, activity.pressureView};
        // Readings drop their fraction: 21.7 shows as 21, not 22.
        String[] shown = {"21 \u2103", "45 %", "1013 hPa"};
        Sensor[] added = new Sensor[3];
        for (int i = 0; i < 3; i++) {
            added[i] = ShadowSensor.newInstance(types[i]);
            sensors.addSensor(added[i]);
        }
        controller.start().resume();
        for (int i = 0; i < 3; i++) {
            assertTrue(sensors.hasListener(activity, added[i]));
            activity.onSensorChanged(SensorEventBuilder.newBuilder(added[i], new float[] {values[i]}).build());
            assertEquals(shown[i], views[i].getText().toString());
        }
        // An unrelated light sensor event must leave all three texts unchanged.
        activity.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_LIGHT), new float[] {5f}).build());
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i], views[i].getText().toString());
        }

        controller.pause();
        // Pausing must unregister the activity from every sensor.
        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity activity = start(false);
        // A PopupMenu supplies a Menu object to pass to onCreateOptionsMenu.
        Menu menu = new PopupMenu(activity, activity.surfaceView).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.getString(R.string.about), menu.findItem(R.id.about).getTitle().toString());
        assertEquals(activity.getString(R.string.policies), menu.findItem(R.id.policies).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        // The message is the text Ver : followed by the version, here 1.0.
        assertEquals("Ver : 1.0", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void policyOpensInBrowser() {
        MainActivity activity = start(false);
        shadowOf(activity).clickMenuItem(R.id.policies);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The policy item must fire an ACTION_VIEW intent for the fixed policy page.
        assertEquals("https://developer.example/p/policies-hand-mirror.html", intent.getDataString());
    }

    @Test
    public void bannerIsPlacedAndFollowsLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertEquals(1, activity.adContainer.getChildCount());
        assertTrue(activity.adContainer.getChildAt(0) instanceof AdView);
        // The container holds a single AdView, the same object the activity keeps.
        assertSame(activity.adView, activity.adContainer.getChildAt(0));
        // Cycling through the lifecycle must not throw while the banner is attached.
        controller.pause().resume().pause().stop().destroy();
    }
}
