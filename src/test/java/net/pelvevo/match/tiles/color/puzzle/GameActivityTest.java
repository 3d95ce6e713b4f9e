/*
 * Drives GameActivity end to end under Robolectric. It opens a level through its intent, plays it
 * by touch, keys or direct slides, and checks labels, dialogs, saved records, the daily hint, ad
 * counters and recreation. The open and attach helpers treat an enabled solution button as the
 * sign that the board is ready. Every action is followed by settle or runUntil so slides,
 * animations and background work finish before the asserts. dialogWith waits for a showing dialog
 * of this activity, and click asserts that the dialog closes.
 */
package net.pelvevo.match.tiles.color.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R;
import net.pelvevo.match.tiles.color.puzzle.model.GameStore;
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame;
import net.pelvevo.match.tiles.color.puzzle.ui.activity.GameActivity;
import net.pelvevo.match.tiles.color.puzzle.ui.view.GameView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class GameActivityTest extends AppTestBase {

    /**
     * Kept so that tests can recreate the same activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameView gameView;

    private JsonGame open(String map, int levelNumber) {
        // Levels are picked by list position, so level 3 is index 2.
        JsonGame game = GameStore.INSTANCE.getGames(map).get(levelNumber - 1);
        Intent intent = GameActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), map, game);
        // setup() creates, starts and resumes the activity in one call.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        attach(controller.get());
        return game;
    }

    private void attach(GameActivity started) {
        activity = started;
        gameView = activity.findViewById(R.id.gameView);
        // Passing gameView lets runUntil draw it on each pass while waiting.
        runUntil(() -> activity.findViewById(R.id.solution).isEnabled(), gameView);
    }

    /** A restart reshuffles: the moves are gone and the board plays its intro again. */
    private void awaitFreshBoard() {
        runUntil(() -> gameView.getListOfSteps().isEmpty() && activity.findViewById(R.id.solution).isEnabled(), gameView);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void key(int keyCode) {
        // Only ACTION_DOWN is sent, which is enough to slide; settle then lets the slide land.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        settle(gameView);
    }

    private void solve(JsonGame game) {
        // Step values are direction codes: 0 left, 1 right, 2 up, 3 down, the same order as the
        // keys array below.
        for (int step : game.getSteps()) {
            gameView.slide(step);
            settle(gameView);
        }
    }

    /** The dialog this screen shows last (an earlier test's screen may still post one). */
    private Dialog dialogWith(int id) {
        runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog's context is a wrapper, so its base context is compared with this
            // activity; otherwise a dialog left over from an earlier test's activity could match.
            return dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity && dialog.isShowing() && dialog.findViewById(id) != null;
        }, gameView);
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void swipesAndKeysSlideUndoAndRestartThenSolvingSavesTheRecord() throws Exception {
        // Before any solve the record shows "_" and the perfect count equals the number of stored
        // steps.
        JsonGame game = open("Normal", 1);
        assertEquals("Puzzle 1", text(R.id.titleTextView));
        assertEquals("Record: _", text(R.id.recordTextView));
        assertEquals("Perfect: " + game.getSteps().length, text(R.id.perfectTextView));

        // A downward swipe by touch.
        float x = gameView.getWidth() / 2f, y = gameView.getHeight() / 2f;
        // The move event alone, a third of the view's height below the touch-down point, counts as
        // a swipe; no ACTION_UP is sent.
        gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        gameView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + gameView.getHeight() / 3f, 0));
        settle(gameView);
        assertEquals("Moves: 1", text(R.id.movesTextView));

        activity.findViewById(R.id.undo).performClick();
        settle(gameView);
        assertEquals("Moves: 0", text(R.id.movesTextView));
        assertTrue(gameView.getListOfSteps().isEmpty());

        // One move is made so the restart has something to clear.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        activity.findViewById(R.id.restart).performClick();
        awaitFreshBoard();
        assertEquals("Moves: 0", text(R.id.movesTextView));

        // keys[step] turns each stored direction code into its D-pad key, so 0 becomes LEFT and 3
        // becomes DOWN.
        int[] keys = {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN};
        for (int step : game.getSteps()) {
            key(keys[step]);
        }
        assertEquals("Record: " + game.getSteps().length, text(R.id.recordTextView));

        // Clearing the caches makes GameStore read again from storage, so the next assert checks
        // the persisted record, not the in-memory one.
        clearStaticCaches();
        assertEquals(game.getSteps().length, GameStore.INSTANCE.getGames("Normal").get(0).getUserSteps());
    }

    @Test
    public void winDialogRestartsThenGoesHome() {
        JsonGame game = open("Normal", 1);
        solve(game);
        Dialog win = dialogWith(R.id.you_solved);
        assertEquals("You solved in " + game.getSteps().length, ((TextView) win.findViewById(R.id.you_solved)).getText().toString());
        assertEquals("Perfect: " + game.getSteps().length, ((TextView) win.findViewById(R.id.perfect_move)).getText().toString());

        // Restart from the win dialog gives a fresh board that can be solved again; Home then
        // finishes the screen.
        click(win, R.id.restart);
        awaitFreshBoard();
        solve(game);
        click(dialogWith(R.id.you_solved), R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void winDialogNextOpensTheFollowingLevel() {
        JsonGame game = open("Advances", 1);
        solve(game);
        // Next finishes this screen and starts GameActivity for level 2 of the same pack, passed
        // in the "game_params" and "map" extras.
        click(dialogWith(R.id.next), R.id.next);
        runUntil(activity::isFinishing, gameView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        JsonGame nextGame = next.getParcelableExtra("game_params");
        assertEquals(2, nextGame.getLevelNumber());
        assertEquals("Advances", next.getStringExtra("map"));
    }

    @Test
    public void hintReplaysTheSolutionOnceADay() {
        JsonGame game = open("Normal", 2);
        // The first hint of the day asks for confirmation; Yes starts the replay.
        activity.findViewById(R.id.solution).performClick();
        click(dialogWith(R.id.yes), R.id.yes);

        assertTrue(gameView.getShowingSolution());
        // Only a replay that reaches the solved board ends showingSolution; it then restarts the
        // level instead of saving a record.
        runUntil(() -> !gameView.getShowingSolution(), gameView);
        awaitFreshBoard();
        // The replayed solve leaves level 2 (index 1) without a record.
        assertEquals(0, GameStore.INSTANCE.getGames("Normal").get(1).getUserSteps());

        // A second hint on the same day shows a not-available dialog with the No button hidden.
        activity.findViewById(R.id.solution).performClick();
        Dialog notAvailable = dialogWith(R.id.title);
        assertEquals(activity.getString(R.string.hint_not_available), ((TextView) notAvailable.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, notAvailable.findViewById(R.id.no).getVisibility());
    }

    @Test
    public void backPausesWithMovesAndClosesWithout() {
        // Two moves so that the Undo in the pause dialog leaves one.
        open("Normal", 3);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_UP);
        activity.onBackPressed();
        click(dialogWith(R.id.undo), R.id.undo);
        settle(gameView);
        assertEquals(1, gameView.getListOfSteps().size());

        // With moves made, back opens the pause dialog; after its restart no moves remain, and
        // back then closes the screen directly.
        activity.onBackPressed();
        click(dialogWith(R.id.restart), R.id.restart);
        awaitFreshBoard();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseDialogHomeCloses() {
        open("Normal", 3);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        activity.onBackPressed();
        click(dialogWith(R.id.home), R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUsComesOnceBeforeTheWinDialogFromLevelTwenty() {
        // Level 20 is the first level that offers the rating dialog, and it appears before the win
        // dialog. After No, isRateUsShown is set, so the second solve shows the win dialog as the
        // latest dialog.
        JsonGame game = open("Normal", 20);
        solve(game);
        Dialog rate = dialogWith(R.id.title);
        assertEquals(activity.getString(R.string.rta_dialog_message), ((TextView) rate.findViewById(R.id.title)).getText().toString());
        click(rate, R.id.no);
        assertTrue(GameStore.INSTANCE.isRateUsShown());
        click(dialogWith(R.id.you_solved), R.id.restart);

        awaitFreshBoard();
        solve(game);
        assertNotNull(dialogWith(R.id.you_solved));
    }

    /** As the first fetch's onceShowAds would: after that fetch has landed. */
    private void allowAds() {
        // runUntil is given no views here because it only waits for the first fetch to finish.
        runUntil(() -> !GameStore.INSTANCE.isFirstSuccessFetch());
        GameStore.INSTANCE.setFirstFetchAllowAds(true);
    }

    @Test
    public void interstitialShowsWhenAllowedPastTheSkipLevelThenCountsDown() {
        // Level 11 is past the skip level, so leaving shows one interstitial and sets the
        // threshold to 4. The next exit shows none and lowers the threshold to 3.
        allowAds();
        open("Normal", 11);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, GameStore.INSTANCE.getAdsShownCount());
        assertEquals(4, GameStore.INSTANCE.getAdsRequestThreshold());

        open("Normal", 11);
        activity.onBackPressed();
        assertEquals(1, GameStore.INSTANCE.getAdsShownCount());
        assertEquals(3, GameStore.INSTANCE.getAdsRequestThreshold());
    }

    @Test
    public void noInterstitialAtOrBelowTheSkipLevel() {
        allowAds();
        // Level 10 is at the skip level, so leaving counts no ad.
        open("Normal", 10);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, GameStore.INSTANCE.getAdsShownCount());
    }

    @Test
    public void recreationReplaysTheSavedSteps() {
        // One slide is made before recreation. The saved steps restore "Moves: 1", and playing the
        // remaining steps completes the solve and saves the record.
        JsonGame game = open("Normal", 1);
        gameView.slide(game.getSteps()[0]);
        settle(gameView);
        controller.recreate();
        attach(controller.get());
        assertEquals("Moves: 1", text(R.id.movesTextView));
        for (int i = 1; i < game.getSteps().length; i++) {
            gameView.slide(game.getSteps()[i]);
            settle(gameView);
        }
        assertEquals("Record: " + game.getSteps().length, text(R.id.recordTextView));
    }

    @Test
    public void aWinCountsAfterRecreationWhileAnAdCoveredTheScreen() {
        JsonGame game = GameStore.INSTANCE.getGames("Normal").get(0);
        Bundle saved = new Bundle();
        // A saved state with "state_is_ads" true stands for a recreation while an ad covered the
        // screen; the later solve must still save.
        saved.putBoolean("state_is_ads", true);
        Intent intent = GameActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "Normal", game);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup(saved);
        attach(controller.get());
        solve(game);
        assertEquals("Record: " + game.getSteps().length, text(R.id.recordTextView));
    }

    @Test
    public void levelOneTipAnimatesAndHides() {
        open("Normal", 1);
        View hand = activity.findViewById(R.id.tipHandLeft);
        // The hand shows once the tip starts; the background hides when it ends.
        runUntil(() -> hand.getVisibility() == View.VISIBLE && hand.getTranslationX() < 0, gameView);
        runUntil(() -> activity.findViewById(R.id.tipBackground).getVisibility() == View.GONE, gameView);
        assertEquals(0f, hand.getAlpha(), 0f);
    }

    @Test
    public void withoutGameParamsTheScreenCloses() {
        // An intent with no extras finishes the screen during setup.
        GameActivity bare = Robolectric.buildActivity(GameActivity.class, new Intent()).setup().get();
        assertTrue(bare.isFinishing());
    }
}
