/*
 * Static pass-throughs to the platform's own permission check and request. The private constructor
 * blocks instantiation.
 */
package permission;

import android.app.Activity;
import android.content.Context;

//パーミッションの確認と要求
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The result arrives later through the activity's onRequestPermissionsResult, with this
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
