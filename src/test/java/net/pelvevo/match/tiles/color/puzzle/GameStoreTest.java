/*
 * Checks GameStore's rules against the bundled level packs and against hand-built JsonGame lists.
 * It covers saving best steps and their persistence, choosing the next level, the solved-perfect
 * percent, finding the following level, the daily hint limit, and Parcel round trips of JsonGame
 * and MoveList. clearStaticCaches, inherited from the base class, forces reloads from storage.
 */
package net.pelvevo.match.tiles.color.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.pelvevo.match.tiles.color.puzzle.model.GameStore;
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame;
import net.pelvevo.match.tiles.color.puzzle.model.Move;
import net.pelvevo.match.tiles.color.puzzle.model.MoveList;
import net.pelvevo.match.tiles.color.puzzle.model.Point;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameStoreTest extends AppTestBase {

    private static final GameStore STORE = GameStore.INSTANCE;

    /**
     * A 2x2 board with one tile whose steps array holds stepCount zeros; only its length matters,
     * because a solve is perfect when userSteps equals it.
     */
    private static JsonGame game(int levelNumber, int userSteps, int stepCount) {
        return new JsonGame("g" + levelNumber, userSteps, levelNumber, "ffff",
                Collections.singletonList(new Point(0, 1)), 2, new int[stepCount]);
    }

    @Test
    public void saveBestStepsKeepsTheLowerCountInRoom() throws Exception {
        String id = STORE.getGames("Advances").get(0).getObjectId();
        // The call returns the kept best. A first save of 10 keeps 10, a worse 12 and an equal 10
        // keep 10, and a better 8 replaces it.
        assertEquals(10, STORE.saveBestSteps("Advances", id, 10));
        assertEquals(10, STORE.saveBestSteps("Advances", id, 12));
        assertEquals(10, STORE.saveBestSteps("Advances", id, 10));
        assertEquals(8, STORE.saveBestSteps("Advances", id, 8));
        assertEquals(8, STORE.getGames("Advances").get(0).getUserSteps());
        // The record survives a cache reload and belongs only to its pack, so Normal's first level
        // stays at 0.
        clearStaticCaches();
        assertEquals(8, STORE.getGames("Advances").get(0).getUserSteps());
        assertEquals(0, STORE.getGames("Normal").get(0).getUserSteps());
    }

    @Test
    public void nextLevelIsTheFirstUnsolvedInListOrderElsePastTheEnd() {
        // The first level with userSteps 0 in list order wins, here level 2. If none is unsolved,
        // the result is one past the end: 3 after levels 1 and 2, and 1 for an empty list.
        assertEquals(2, STORE.findNextLevelNumber(Arrays.asList(game(1, 3, 3), game(2, 0, 3), game(3, 4, 3))));
        assertEquals(3, STORE.findNextLevelNumber(Arrays.asList(game(1, 3, 3), game(2, 5, 3))));
        assertEquals(1, STORE.findNextLevelNumber(new ArrayList<>()));
    }

    @Test
    public void solvedPercentCountsOnlyExactPerfectSolves() {
        // The percent is perfect solves over solved levels, shown with one decimal: 2 of 3 gives
        // 66.7%. With nothing solved, the result is 0.0%.
        assertEquals("0.0%", STORE.calculateSolvedPercent(Arrays.asList(game(1, 0, 3), game(2, 0, 4))));
        // Solved: 3 of 4; perfect: the first (3 of 3) and the third (5 of 5); a count below the
        // steps length is not perfect.
        assertEquals("66.7%", STORE.calculateSolvedPercent(Arrays.asList(game(1, 3, 3), game(2, 2, 4), game(3, 5, 5), game(4, 0, 2))));
    }

    @Test
    public void applyProgressGivesTheFollowingLevelOfTheSamePackAndNullAfterTheLast() {
        List<JsonGame> normal = STORE.getGames("Normal");
        // The same cached instance comes back, the one at the next list position; for the last
        // level, or a level not in the pack, the result is null.
        assertSame(normal.get(1), STORE.applyProgress("Normal", normal.get(0)));
        List<JsonGame> extra = STORE.getGames("Advances");
        assertSame(extra.get(5), STORE.applyProgress("Advances", extra.get(4)));
        assertNull(STORE.applyProgress("Advances", extra.get(extra.size() - 1)));
        assertNull(STORE.applyProgress("Normal", game(99, 0, 1)));
    }

    @Test
    public void hintIsAvailableOncePerDayUnlessUnlimited() throws Exception {
        // shouldShowAds being true means a hint is still allowed today. Saving today twice stores
        // one date in the "solutionDates" set, and the isUnlimitedHints flag, read after a reload,
        // allows hints again.
        assertTrue(STORE.shouldShowAds());
        STORE.saveSolutionDateToday();
        STORE.saveSolutionDateToday();
        assertFalse(STORE.shouldShowAds());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getStringSet("solutionDates", null).size());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isUnlimitedHints", true).apply();
        clearStaticCaches();
        assertTrue(STORE.shouldShowAds());
    }

    @Test
    public void levelsAndMovesSurviveTheParcelsThatIntentsAndRecreationUse() {
        JsonGame level = STORE.getGames("Advances").get(3);
        level.setUserSteps(7);
        Parcel parcel = Parcel.obtain();
        level.writeToParcel(parcel, 0);
        // Rewinding the parcel to 0 is needed before reading back what was just written.
        parcel.setDataPosition(0);
        JsonGame copy = JsonGame.CREATOR.createFromParcel(parcel);
        assertEquals(level.getObjectId(), copy.getObjectId());
        assertEquals(7, copy.getUserSteps());
        assertEquals(level.getLevelNumber(), copy.getLevelNumber());
        assertEquals(level.getElements(), copy.getElements());
        assertEquals(level.getLamps(), copy.getLamps());
        assertEquals(level.getSize(), copy.getSize());
        assertTrue(Arrays.equals(level.getSteps(), copy.getSteps()));

        // Checking the second move's four fields in order shows that no field was swapped by the
        // parcel order.
        MoveList moves = new MoveList(Arrays.asList(new Move(0, 1, 2, 3), new Move(4, 5, 6, 7)));
        parcel = Parcel.obtain();
        moves.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        List<Move> read = MoveList.CREATOR.createFromParcel(parcel).getMoves();
        assertEquals(2, read.size());
        Move second = read.get(1);
        assertEquals(Arrays.asList(4, 5, 6, 7), Arrays.asList(second.getRow(), second.getColumn(), second.getToRow(), second.getToColumn()));
    }
}
