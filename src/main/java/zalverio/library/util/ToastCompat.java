/*
 * Shows toasts whose internal handler has been swapped. The static block looks up the private mTN
 * and mHandler fields once, and hookToast replaces a toast's handler with a ToastHandler around
 * the original. showToast builds, hooks and shows the toast in that order. If the lookup or the
 * swap fails, the error is printed and the toast is shown unhooked.
 */
package zalverio.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Wraps a toast's internal handler so that exceptions thrown while it is shown are swallowed.
 */
public class ToastCompat {

    public static Field toastTnField;
    public static Field toastHandlerField;

    static {
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            toastHandlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hookToast(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler originHandler = (Handler) toastHandlerField.get(tn);
            // The new ToastHandler uses the calling thread's looper, so this must run on a thread
            // that has one; otherwise it throws and the original handler stays.
            toastHandlerField.set(tn, new ToastHandler(originHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, CharSequence txt, int duration) {
        Toast toast = Toast.makeText(context, txt, duration);
        hookToast(toast);
        toast.show();
    }

    public static class ToastHandler extends Handler {

        public Handler delegate;

        public ToastHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != delegate) {
                delegate.handleMessage(msg);
            }
        }
    }

}
