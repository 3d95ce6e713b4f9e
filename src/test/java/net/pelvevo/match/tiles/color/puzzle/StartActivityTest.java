/*
 * Robolectric tests that launch StartActivity and check what it shows and starts: per-pack
 * progress texts, the first-run jump through MapActivity into level one, the sound toggle, the
 * share and store links, best counts kept across a restart, and the remote-config ads flag. The
 * tests read and write the GameStore, SoundPlayer and RemoteConfig singletons directly. Several
 * tests expect a first-run state, with no levels solved and the first-run flag set.
 * clearStaticCaches and runUntil are inherited from AppTestBase.
 */
package net.pelvevo.match.tiles.color.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R;
import net.pelvevo.match.tiles.color.puzzle.model.GameStore;
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame;
import net.pelvevo.match.tiles.color.puzzle.services.RemoteConfig;
import net.pelvevo.match.tiles.color.puzzle.services.SoundPlayer;
import net.pelvevo.match.tiles.color.puzzle.ui.activity.GameActivity;
import net.pelvevo.match.tiles.color.puzzle.ui.activity.MapActivity;
import net.pelvevo.match.tiles.color.puzzle.ui.activity.StartActivity;
import net.pelvevo.match.tiles.color.puzzle.ui.view.PreView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartActivityTest extends AppTestBase {

    /**
     * Web store prefix. The share, rate and promo tests expect it to be followed by a package name
     * and then "&" and a referrer.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * setup() takes the activity through create, start and resume, so anything launched in
     * onCreate is already queued as a started activity.
     */
    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(StartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartShowsEachPacksNextLevelPercentPreviewAndPromo() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        StartActivity activity = start();
        // Each pack shows its next level over its level count, so with nothing solved the first
        // pack (24 levels) shows "1 / 24" and the second (12 levels) shows "1 / 12".
        assertEquals("1 / 24", text(activity, R.id.levels1));
        assertEquals("0.0%", text(activity, R.id.perfect1));
        assertEquals("1 / 12", text(activity, R.id.levels2));
        assertEquals("0.0%", text(activity, R.id.perfect2));
        assertEquals(1, ((PreView) activity.findViewById(R.id.preview1)).getLevelNumber());
        assertEquals(1, ((PreView) activity.findViewById(R.id.preview2)).getLevelNumber());
        String promo = text(activity, R.id.promoTextView);
        // Either promo title is accepted, so the test passes whichever promo the activity picks.
        assertTrue(promo, promo.equals(activity.getString(R.string.promoTitleLaser))
                || promo.equals(activity.getString(R.string.promoTitleConnect)));
    }

    @Test
    public void firstRunOpensTheNormalMapThenLevelOneWhichClearsTheFlag() {
        StartActivity activity = start();
        // On a first run, StartActivity opens the map by itself, with the "map" extra set to
        // "Normal".
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Normal", map.getStringExtra("map"));

        // Building MapActivity from that same intent starts level one in turn.
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        Intent game = shadowOf(mapActivity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, ((JsonGame) game.getParcelableExtra("game_params")).getLevelNumber());

        // Setting up GameActivity is what clears the first-run flag, so a second StartActivity
        // starts nothing.
        Robolectric.buildActivity(GameActivity.class, game).setup();
        assertFalse(GameStore.INSTANCE.isFirstRunningTime());
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void soundButtonFlipsTheSettingAndTheIcon() {
        StartActivity activity = start();
        ImageView sound = activity.findViewById(R.id.soundView);
        // getCreatedFromResId shows which drawable resource the icon came from, so each click can
        // be checked against the saved setting.
        assertEquals(R.drawable.ic_volume_up, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(SoundPlayer.INSTANCE.isSoundEnabled(activity));
        assertEquals(R.drawable.ic_volume_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(SoundPlayer.INSTANCE.isSoundEnabled(activity));
        assertEquals(R.drawable.ic_volume_up, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        StartActivity activity = start();
        // Drops whatever setup queued (the first-run map), so the next started intent is the one
        // from the click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the prefix up to "&" is fixed here; the referrer after it is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(STORE + activity.getPackageName() + "&"));
    }

    @Test
    public void rateAndPromoOpenTheStoreListingOnTheWebElseInTheStoreApp() {
        StartActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.rateUs).performClick();
        assertEquals(STORE + activity.getPackageName() + "&referrer=utm_source%3Drate_us",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The promo button links to one of two promoted packages, with referrer
        // utm_source=match_tiles.
        activity.findViewById(R.id.map3).performClick();
        String promo = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(promo, promo.equals(STORE + activity.getString(R.string.promoPackageLaser) + "&referrer=utm_source%3Dmatch_tiles")
                || promo.equals(STORE + activity.getString(R.string.promoPackageConnect) + "&referrer=utm_source%3Dmatch_tiles"));

        // This URI must match the one the activity builds exactly, referrer included, or the
        // registered ResolveInfo below will not match it.
        Uri market = Uri.parse("market://details?id=" + activity.getPackageName() + "&referrer=utm_source%3Drate_us");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        activity.findViewById(R.id.rateUs).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(market, opened.getData());
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
    }

    @Test
    public void bestCountsSurviveARestartOnTheStartAndMapScreens() throws Exception {
        // Worked case: the first game's best equals its step count (perfect) and the second game's
        // best is two steps over (solved, not perfect). That gives 2 solved, so the next level is
        // "3 / 24", and 1 perfect of 2 solved gives "50.0%".
        JsonGame first = GameStore.INSTANCE.getGames("Normal").get(0);
        GameStore.INSTANCE.saveBestSteps("Normal", first.getObjectId(), first.getSteps().length);
        JsonGame second = GameStore.INSTANCE.getGames("Normal").get(1);
        GameStore.INSTANCE.saveBestSteps("Normal", second.getObjectId(), second.getSteps().length + 2);
        // Without this, StartActivity would jump to the map as on a first run.
        GameStore.INSTANCE.setFirstRunningTime(false);

        // Clears the in-memory caches, so the counts below can only come from what saveBestSteps
        // stored, as after an app restart.
        clearStaticCaches();
        StartActivity activity = start();
        assertEquals("3 / 24", text(activity, R.id.levels1));
        assertEquals("50.0%", text(activity, R.id.perfect1));
        assertEquals(3, ((PreView) activity.findViewById(R.id.preview1)).getLevelNumber());

        // The map screen must show the same perfect share as the start screen.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, MapActivity.Companion.createIntent(activity, "Normal")).setup().get();
        assertEquals("50.0%", ((TextView) map.findViewById(R.id.perfect)).getText().toString());
    }

    @Test
    public void onlyTheFirstSuccessfulFetchStoresOnceShowAds() {
        // Set before the fetch that App.onCreate started has landed: that fetch replaces it.
        GameStore.INSTANCE.setFirstFetchAllowAds(true);
        // Waits until the fetch started at app launch has completed, which clears
        // isFirstSuccessFetch.
        runUntil(() -> !GameStore.INSTANCE.isFirstSuccessFetch());
        assertEquals(RemoteConfig.INSTANCE.getOnceShowAds(), GameStore.INSTANCE.isFirstFetchAllowAds());
        // The flag set to true above was overwritten with onceShowAds, which is false here.
        assertFalse(GameStore.INSTANCE.isFirstFetchAllowAds());

        // A later fetch must leave the stored flag alone; idling the main looper runs its
        // completion listener before the check.
        GameStore.INSTANCE.setFirstFetchAllowAds(true);
        RemoteConfig.INSTANCE.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameStore.INSTANCE.isFirstFetchAllowAds());
    }
}
