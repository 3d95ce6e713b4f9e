/*
 * Resets the global animator duration scale to 1 through reflection when an activity is created,
 * offers a lazy cache of views looked up by id, and can open this app's store listing for rating.
 * Subclasses must call super.onCreate for the scale reset to run. findCachedView only gives useful
 * results after the content view has been set.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.activity;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import net.pelvevo.match.tiles.color.puzzle.services.Analytics;

public abstract class BaseActivity extends AppCompatActivity {

    // Forces normal animator speed when the system animator scale differs from 1
    protected void fixAnimatorDurationScale() {
        // Global settings need API 17. A missing setting reads as 0, which also differs from 1, so
        // it triggers the reset too.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) &&
                (Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0) != 1f)) {
            try {
                // setDurationScale is found by reflection and invoked as a static method with a
                // null receiver. Any failure, such as the method being absent, is swallowed, so
                // startup continues with the system scale.
                Method method = ValueAnimator.class.getMethod("setDurationScale", new Class[]{float.class});
                method.invoke(null, 1.0f);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Builds a market: URI for this package and tags the referrer with the given source. %3D is an
     * encoded '=', so a source of menu yields the referrer value utm_source=menu.
     */
    public final void openMarketForRating(String source) {
        Analytics.INSTANCE.logEvent("General", "Rate Clicked");

        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName() + "&referrer=utm_source%3D" + source));
        boolean marketFound = false;

        // Prefer the Play Store app; fall back to the web page
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // Only a resolver from the Play Store package is used. Pointing the intent at its
            // activity directly skips the app chooser.
            if ("com.android.vending".equals(otherApp.activityInfo.applicationInfo.packageName)) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // Opens the store in a new task, or brings an existing store task forward, and
                // clears any activities above the target.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rateIntent.setComponent(componentName);
                startActivity(rateIntent);
                marketFound = true;
                break;
            }
        }

        // Reached when no Play Store activity resolved the market URI. The browser link carries a
        // fixed rate_us referrer rather than the given source.
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()
                            + "&referrer=utm_source%3Drate_us"));
            startActivity(webIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fixAnimatorDurationScale();
    }

    /**
     * Lazily created map from view id to view, filled by findCachedView; entries are never
     * removed.
     */
    private HashMap<Integer, View> viewCache;

    public View findCachedView(int id) {
        if (null == this.viewCache)
            this.viewCache = new HashMap<>();
        View view = this.viewCache.get(id);
        // A null lookup result is stored, but it still counts as a miss on the next get, so ids
        // that are not in the layout are searched again on each call.
        if (null == view) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
