package common;

import android.app.Activity;
import android.content.Intent;

/** Hands activity and permission results to the registered listener, and font changes on to the UI. */
public class RefreshTarget {
    public interface Listener {
        boolean onPermissionResult(Activity activity, int requestCode, String permission, boolean granted);

        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public interface FontListener {
        void onFontChanged();
    }

    private final FontListener fontListener;
    private Listener listener;

    public RefreshTarget(FontListener fontListener) {
        this.fontListener = fontListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public FontListener getFontListener() {
        return fontListener;
    }

    /** For an activity's onActivityResult: true when the listener handled the result. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return listener != null && listener.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** For an activity's onRequestPermissionsResult: true when the listener handled the result. */
    public boolean onPermissionResult(Activity activity, int requestCode, String permission, boolean granted) {
        return listener != null && listener.onPermissionResult(activity, requestCode, permission, granted);
    }
}
