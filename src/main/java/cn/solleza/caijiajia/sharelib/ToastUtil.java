/*
 * Shows toasts one at a time: each show cancels the toast held in the shared static field before
 * making and showing a new one.
 */
package cn.solleza.caijiajia.sharelib;

import android.content.Context;
import android.widget.Toast;

class ToastUtil {

    private static Toast toast = null;

    /**
     * show toast
     */
    public static void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // Built from the application context, so the static field never holds an Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    /**
     * show toast
     */
    public static void show(Context context, String text, int duration, int gravity) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * show toast
     */
    public static void show(Context context, int textId, int duration, int gravity) {
        // The resource-id overloads resolve the string with the caller's context, then delegate to
        // the text overloads.
        show(context, context.getString(textId), duration, gravity);
    }

    /**
     * show toast
     */
    public static void show(Context context, int textId, int duration) {
        show(context, context.getString(textId), duration);
    }
}
