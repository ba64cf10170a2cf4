package app;

import android.app.Activity;

/**
 * Base of the app's activities. Every call that they make on it is Activity's own.
 */
public abstract class BaseActivity extends Activity {
}
