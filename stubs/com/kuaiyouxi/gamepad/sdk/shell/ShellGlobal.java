// Stand-in for the gamepad shell SDK (a device integration, not served here): it only lets App's
// calls run; the D-pad reaches GameActivity.dispatchKeyEvent through Android itself.
package com.kuaiyouxi.gamepad.sdk.shell;

import android.app.Application;
import android.content.Context;

public final class ShellGlobal {
    private ShellGlobal() {
    }

    public static void gameAttachBaseContext(Context base, Application application) {
    }

    public static void gameOnCreate(Application application) {
    }
}
