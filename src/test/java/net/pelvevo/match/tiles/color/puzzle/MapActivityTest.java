/*
 * Opens MapActivity for a pack and checks its level list: the title, the perfect percent, the row
 * count, locks and taps on rows, unlocking after a return from a solve, and the first scroll
 * position. The solve helper writes records straight into GameStore, so levels count as solved
 * without being played.
 */
package net.pelvevo.match.tiles.color.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R;
import net.pelvevo.match.tiles.color.puzzle.model.GameStore;
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame;
import net.pelvevo.match.tiles.color.puzzle.ui.activity.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MapActivityTest extends AppTestBase {

    private ActivityController<MapActivity> open(String map) {
        GameStore.INSTANCE.setFirstRunningTime(false);
        return Robolectric.buildActivity(MapActivity.class,
                MapActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), map)).setup();
    }

    private static View row(MapActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until the list has bound a holder at that position; rows that are not laid out
        // never get one.
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void solve(String map, int levels) {
        for (JsonGame game : GameStore.INSTANCE.getGames(map).subList(0, levels)) {
            // Saving the stored step count makes each level a perfect solve.
            GameStore.INSTANCE.saveBestSteps(map, game.getObjectId(), game.getSteps().length);
        }
    }

    @Test
    public void listsThePackOpensOpenLevelsAndLocksTheRest() {
        MapActivity activity = open("Advances").get();
        assertEquals(activity.getString(R.string.advanced), ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("0.0%", ((TextView) activity.findViewById(R.id.perfect)).getText().toString());
        // The Advances pack has 12 levels, and with none solved only level 1 is open.
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        View second = row(activity, 1);
        assertEquals("2", ((TextView) second.findViewById(R.id.levelNumber)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock).getVisibility());
        // A tap on a locked row starts nothing.
        second.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        View first = row(activity, 0);
        assertEquals(View.GONE, first.findViewById(R.id.lock).getVisibility());
        first.performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ((JsonGame) game.getParcelableExtra("game_params")).getLevelNumber());
        assertEquals("Advances", game.getStringExtra("map"));
    }

    @Test
    public void solvingALevelThenReturningUnlocksTheNext() {
        ActivityController<MapActivity> controller = open("Normal");
        assertEquals(View.VISIBLE, row(controller.get(), 1).findViewById(R.id.lock).getVisibility());
        solve("Normal", 1);
        // Pausing and resuming stands for a return from a game; the wait lets the list refresh
        // before level 2 shows as unlocked.
        controller.pause().resume();
        runUntil(() -> row(controller.get(), 1).findViewById(R.id.lock).getVisibility() == View.GONE);
        View first = row(controller.get(), 0);
        assertEquals("Record: " + GameStore.INSTANCE.getGames("Normal").get(0).getSteps().length,
                ((TextView) first.findViewById(R.id.steps)).getText().toString());
        // Level 2 has no record yet, so its steps text is empty.
        assertEquals("", ((TextView) row(controller.get(), 1).findViewById(R.id.steps)).getText().toString());
    }

    @Test
    public void scrollsNearTheNextLevel() {
        solve("Normal", 10);
        MapActivity activity = open("Normal").get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With levels 1 to 10 solved, the next level is 11 at index 10, and the list opens with
        // index 8 as the first visible row.
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, row(activity, 10).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 11).findViewById(R.id.lock).getVisibility());
    }
}
