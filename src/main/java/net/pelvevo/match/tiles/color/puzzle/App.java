/*
 * Sets up the process-wide application object: attachBaseContext hands the base context and this
 * object to ShellGlobal, then onCreate runs ShellGlobal's start hook, records this object as the
 * shared instance, and initializes ads, remote config, crash reporting and analytics, and sounds,
 * in that order.
 */
package net.pelvevo.match.tiles.color.puzzle;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.ads.MobileAds;
import com.kuaiyouxi.gamepad.sdk.shell.ShellGlobal;

import io.fabric.sdk.android.Fabric;

import kotlin.jvm.internal.Intrinsics;

import net.pelvevo.match.tiles.color.puzzle.services.RemoteConfig;
import net.pelvevo.match.tiles.color.puzzle.services.SoundPlayer;

public final class App extends Application {

    public static final class Companion {

        private Companion() {
        }

        public final App getInstance() {
            // Same null check as the static method, since both read the single instance field.
            return App.getInstance();
        }
    }

    public App() {
    }

    // Throws if accessed before onCreate has run.
    public static final App getInstance() {
        App current = instance;
        if(current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
        }

        return current;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ShellGlobal.gameAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ShellGlobal.gameOnCreate(this);
        // Assigned only after gameOnCreate returns, so a getInstance call made during that hook
        // would still throw.
        instance = this;
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        RemoteConfig.INSTANCE.initialize();
        Fabric.with(this, new Crashlytics(), new Answers());
        SoundPlayer.INSTANCE.loadSounds(this);
    }

    public static final App.Companion Companion = new App.Companion();
    private static App instance;
}
