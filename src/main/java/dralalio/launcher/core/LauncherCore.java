package dralalio.launcher.core;

import android.content.Context;

/**
 * The app component: one per process, made by LauncherApplication. It creates the managers that the
 * launcher's screens, services and settings use, each on first use, and hands itself to them.
 */
public class LauncherCore {
    private final Context context;

    public LauncherCore(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // MEMBERS (insert above this line)
}
