/*
 * Builds and shows an alert on the given context with the caller's title and message.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

//バージョン情報画面
public final class AboutDialog {
    public final int type;

    public AboutDialog(int type) {
        this.type = type;
    }

    public final void show(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
