/*
 * Exercises GameView on hand-built boards and on every stored level. load builds a level, lays the
 * view out at 600x600 and waits for the start listener; slide returns the moves recorded for one
 * swipe. Tests check where tiles stop, undo, and when the finish listener fires. The elements
 * string is a square grid read row by row, and the lamp numbers are (row, column) pairs of the
 * starting tiles.
 */
package net.pelvevo.match.tiles.color.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.pelvevo.match.tiles.color.puzzle.model.GameStore;
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame;
import net.pelvevo.match.tiles.color.puzzle.model.Move;
import net.pelvevo.match.tiles.color.puzzle.model.Point;
import net.pelvevo.match.tiles.color.puzzle.ui.view.GameView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameViewTest extends AppTestBase {

    /**
     * These codes are the same values that the stored level steps use.
     */
    private static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3;

    private GameView view;
    private final List<Integer> finishes = new ArrayList<>();

    private void load(JsonGame level, String mode) {
        view = new GameView(RuntimeEnvironment.getApplication());
        // Records the move count of each solve, so tests can check whether and when it fired.
        view.setFinishListener(moves -> {
            finishes.add(moves);
            return Unit.INSTANCE;
        });
        // An array so that the lambda can set the flag.
        boolean[] started = {false};
        view.setStartGameListener(solution -> {
            started[0] = true;
            return Unit.INSTANCE;
        });
        view.loadGame(level, mode, null);
        // The layout gives the view a size so that runUntil can draw it.
        view.layout(0, 0, 600, 600);
        runUntil(() -> started[0], view);
    }

    private void load(String mode, String elements, int... lamps) {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < lamps.length; i += 2) {
            points.add(new Point(lamps[i], lamps[i + 1]));
        }
        // The board size is the square root of the element count: 9 elements give 3.
        load(new JsonGame("t", 0, 1, elements, points, (int) Math.sqrt(elements.length()), new int[1]), mode);
    }

    /** Slides and returns the swipe's moves as "row,column>row,column". */
    private String slide(int direction) {
        int before = view.getListOfSteps().size();
        view.slide(direction);
        settle(view);
        // A swipe that moves nothing adds no step, so "" comes back.
        if (view.getListOfSteps().size() == before) return "";
        StringBuilder moves = new StringBuilder();
        // Moves are listed in the order they were recorded. Sliding right, the tile nearer the
        // edge moves first, so 1,2>1,3 comes before 1,0>1,2, which stops beside it.
        for (Move move : view.getListOfSteps().get(before).getMoves()) {
            moves.append(moves.length() == 0 ? "" : " ").append(move.getRow()).append(',').append(move.getColumn())
                    .append('>').append(move.getToRow()).append(',').append(move.getToColumn());
        }
        return moves.toString();
    }

    @Test
    public void tilesSlideUntilAnEdgeABlockedCellOrAnotherTile() {
        load("Normal", "fff" + "fbf" + "fff", 0, 0, 0, 2);
        assertEquals("0,2>0,1", slide(LEFT));
        assertEquals("0,0>2,0", slide(DOWN));
        assertEquals("2,0>2,2 0,1>0,2", slide(RIGHT));
        // Nothing can move right, so no step is added and the count stays 3.
        assertEquals("", slide(RIGHT));
        assertEquals(3, view.getListOfSteps().size());
    }

    @Test
    public void undoTakesBackTheWholeLastSwipe() {
        load("Normal", "ffff" + "ffff" + "ffff" + "ffff", 1, 0, 1, 2, 3, 1);
        assertEquals("3,1>3,3 1,2>1,3 1,0>1,2", slide(RIGHT));
        // Undo removes the whole three-move entry, and the same swipe then repeats the same moves.
        view.undo();
        settle(view);
        assertTrue(view.getListOfSteps().isEmpty());
        assertEquals("3,1>3,3 1,2>1,3 1,0>1,2", slide(RIGHT));
    }

    @Test
    public void solvedOnlyWhenEveryLitCellIsATargetOfItsColour() {
        load("Advances", "fff" + "fff" + "2f1", 0, 0, 0, 2);
        slide(DOWN);
        assertTrue("targets of the other colour", finishes.isEmpty());

        load("Normal", "fff" + "fff" + "sfs", 0, 0, 0, 1, 0, 2);
        slide(DOWN);
        assertTrue("a lit free cell", finishes.isEmpty());

        load("Advances", "fff" + "fff" + "1f2", 0, 0, 0, 2);
        slide(DOWN);
        assertEquals(1, finishes.size());
        assertEquals(1, (int) finishes.get(0));
    }

    @Test
    public void eachLevelsStoredStepsSolveIt() {
        for (String map : new String[]{"Normal", "Advances"}) {
            for (JsonGame level : GameStore.INSTANCE.getGames(map)) {
                finishes.clear();
                load(level, map);
                for (int step : level.getSteps()) {
                    assertTrue(map + " " + level.getLevelNumber() + " solved early", finishes.isEmpty());
                    slide(step);
                }
                // The finish listener fires only after the last stored step, with that step count;
                // the check inside the loop rules out an earlier solve.
                assertEquals(map + " " + level.getLevelNumber(), level.getSteps().length, (int) finishes.get(0));
            }
        }
    }
}
