/*
 * Runs the start screen. onCreate wires click handlers for the two level maps, sharing, rating and
 * the sound toggle, then opens the Normal map on first run. onResume refreshes each mode's
 * progress counter, solved percentage and preview from GameStore, and fills the promo card from
 * RemoteConfig, falling back to one of two built-in promos. Views come through the inherited id
 * cache, so setContentView must run before any lookup. The rate button and the promo card both
 * open a store listing, preferring the Play Store app over the web page.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import net.pelvevo.match.tiles.color.puzzle.ViewIds;
import net.pelvevo.match.tiles.color.puzzle.services.Analytics;
import net.pelvevo.match.tiles.color.puzzle.services.RemoteConfig;
import net.pelvevo.match.tiles.color.puzzle.services.SoundPlayer;
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R;
import net.pelvevo.match.tiles.color.puzzle.model.GameStore;
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame;
import net.pelvevo.match.tiles.color.puzzle.ui.view.PreView;

public final class StartActivity extends BaseActivity {

    /**
     * Reads the flag from SoundPlayer on each call, so the icon matches the current setting after
     * a toggle and on creation.
     */
    private void updateSoundIcon() {
        if (SoundPlayer.INSTANCE.isSoundEnabled(getApplicationContext()))
            ((ImageView) findCachedView(ViewIds.Id.soundView)).setImageResource(R.drawable.ic_volume_up);
        else
            ((ImageView) findCachedView(ViewIds.Id.soundView)).setImageResource(R.drawable.ic_volume_off);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findCachedView call, since the cache keeps whatever findViewById
        // returns at the moment of the first lookup.
        setContentView(R.layout.activity_start);

        Analytics.INSTANCE.logEvent("General", "App launched");

        ((LinearLayout) findCachedView(ViewIds.Id.map1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode strings Normal and Advances are the same keys that onResume passes to
                // GameStore.getGames.
                startActivity(MapActivity.Companion.createIntent(StartActivity.this, "Normal"));
            }
        });

        ((LinearLayout) findCachedView(ViewIds.Id.map2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MapActivity.Companion.createIntent(StartActivity.this, "Advances"));
            }
        });

        ((ImageView) findCachedView(ViewIds.Id.share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.INSTANCE.logEvent("General", "Share Clicked");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Shares a plain-text store link whose referrer is tagged share. createChooser
                // with a null title shows the system chooser with no heading.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dshare");
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, null));
            }
        });

        ((ImageView) findCachedView(ViewIds.Id.rateUs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        ((ImageView) findCachedView(ViewIds.Id.soundView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the setting by reading the current flag and writing its negation, then
                // redraws the icon from the new value.
                SoundPlayer.INSTANCE.setSoundEnabled(getApplicationContext(), !SoundPlayer.INSTANCE.isSoundEnabled(getApplicationContext()));
                updateSoundIcon();
            }
        });

        updateSoundIcon();

        // Empty hook, called after the handlers and icon are set up and before the first-run
        // redirect.
        onSetupComplete();

        // On first run the Normal map opens over this screen, which stays beneath it in the back
        // stack.
        if (GameStore.INSTANCE.isFirstRunningTime())
            startActivity(MapActivity.Companion.createIntent(StartActivity.this, "Normal"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so progress made in a map shows when the player returns
        // here.
        List<JsonGame> games1 = GameStore.INSTANCE.getGames("Normal");
        List<JsonGame> games2 = GameStore.INSTANCE.getGames("Advances");

        int level;

        // The result is capped at the list size. For example, with 30 levels and a returned 31,
        // the screen shows 30 / 30 and previews level 30.
        level = GameStore.INSTANCE.findNextLevelNumber(games1);
        if (level > games1.size()) level = games1.size();

        TextView levels = (TextView) findCachedView(ViewIds.Id.levels1);
        levels.setText(String.valueOf(level) + " / " + String.valueOf(games1.size()));

        TextView perfect = (TextView) findCachedView(ViewIds.Id.perfect1);
        perfect.setText(GameStore.INSTANCE.calculateSolvedPercent(games1));

        ((PreView) findCachedView(ViewIds.Id.preview1)).setLevel(games1.get(level - 1),
                getResources().getDimension(R.dimen.preview_size_start), "Normal");

        // Same clamping for the Advances list, whose size can differ from the Normal one.
        level = GameStore.INSTANCE.findNextLevelNumber(games2);
        if (level > games2.size()) level = games2.size();

        TextView levels2 = (TextView) findCachedView(ViewIds.Id.levels2);
        levels2.setText(String.valueOf(level) + " / " + String.valueOf(games2.size()));

        TextView perfect2 = (TextView) findCachedView(ViewIds.Id.perfect2);
        perfect2.setText(GameStore.INSTANCE.calculateSolvedPercent(games2));

        ((PreView) findCachedView(ViewIds.Id.preview2)).setLevel(games2.get(level - 1),
                getResources().getDimension(R.dimen.preview_size_start), "Advances");

        String iconUrl = RemoteConfig.INSTANCE.getPromoIcon();
        String text = RemoteConfig.INSTANCE.getPromoText();

        // Pick one of the two built-in promos at random when remote config gives none
        final boolean isLaser = Math.random() < 0.5;

        // The same isLaser value also drives the image and package fallbacks below, so the
        // built-in title, picture and target come from one promo. Each remote value overrides only
        // its own fallback, and the coin flip is redone on every resume.
        if (!TextUtils.isEmpty(text)) {
            TextView promoTextView = (TextView) findCachedView(ViewIds.Id.promoTextView);
            promoTextView.setText(text);
        } else {
            if (isLaser) {
                ((TextView) findCachedView(ViewIds.Id.promoTextView)).setText(R.string.promoTitleLaser);
            } else {
                ((TextView) findCachedView(ViewIds.Id.promoTextView)).setText(R.string.promoTitleConnect);
            }
        }
        AutofitTextView googlePlayTextView = (AutofitTextView) findCachedView(ViewIds.Id.googlePlayTextView);
        // The store caption is hidden unless remote config turns it on.
        googlePlayTextView.setVisibility(!RemoteConfig.INSTANCE.getShowPlayText() ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(iconUrl)) {
            if (isLaser) {
                Picasso.with(this).load(R.drawable.promo_laser).into((ImageView) findCachedView(ViewIds.Id.promoImageView));
            } else {
                Picasso.with(this).load(R.drawable.promo_connect_me).into((ImageView) findCachedView(ViewIds.Id.promoImageView));
            }
        } else {
            // A remote icon URL takes precedence over the built-in images, and Picasso loads it
            // asynchronously into the promo image.
            Picasso.with(this).load(iconUrl).into((ImageView) findCachedView(ViewIds.Id.promoImageView));
        }

        String promoPackage = RemoteConfig.INSTANCE.getPromoPackage();

        if (TextUtils.isEmpty(promoPackage)) {
            if (isLaser) {
                promoPackage = getString(R.string.promoPackageLaser);
            } else {
                promoPackage = getString(R.string.promoPackageConnect);
            }
        }
        // Copied into a final local so the anonymous listener can capture it. The listener is
        // replaced on every resume, so a click targets the package chosen in the latest pass.
        final String targetPackage = promoPackage;

        ((LinearLayout) findCachedView(ViewIds.Id.map3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Analytics.INSTANCE.logEvent("Promo", "Clicked");

                // Same store-opening flow as rateApp, but for the promoted package, with the
                // match_tiles referrer on both the market link and the web link.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + targetPackage + "&referrer=utm_source%3Dmatch_tiles"));
                boolean marketFound = false;

                // Prefer the Play Store app; fall back to the web page
                final PackageManager pm = getPackageManager();
                final List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);
                for (ResolveInfo otherApp : otherApps) {
                    if ("com.android.vending".equals(otherApp.activityInfo.applicationInfo.packageName)) {
                        ActivityInfo otherAppActivity = otherApp.activityInfo;
                        ComponentName componentName = new ComponentName(
                                otherAppActivity.applicationInfo.packageName,
                                otherAppActivity.name
                        );
                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        rateIntent.setComponent(componentName);
                        startActivity(rateIntent);
                        marketFound = true;
                        break;
                    }
                }

                if (!marketFound) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" +
                                    targetPackage + "&referrer=utm_source%3Dmatch_tiles"));
                    startActivity(webIntent);
                }
            }
        });
    }

    public void onSetupComplete() {
    }

    /**
     * Opens this app's store listing with a fixed rate_us referrer. It tries the Play Store
     * activity first and the web page otherwise, matching openMarketForRating called with the
     * source rate_us.
     */
    private void rateApp() {
        Analytics.INSTANCE.logEvent("General", "Rate Clicked");

        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName() + "&referrer=utm_source%3Drate_us"));
        boolean marketFound = false;

        // Prefer the Play Store app; fall back to the web page
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // Stops at the first Play Store resolver; any other apps that handle market links are
            // ignored.
            if ("com.android.vending".equals(otherApp.activityInfo.applicationInfo.packageName)) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rateIntent.setComponent(componentName);
                startActivity(rateIntent);
                marketFound = true;
                break;
            }
        }

        // No Play Store activity resolved, so the https listing opens in whatever app handles web
        // links.
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()
                            + "&referrer=utm_source%3Drate_us"));
            startActivity(webIntent);
        }
    }
}
