/*
 * Prints the start screen's progress and promo texts after launching the app and StartActivity as
 * on a normal start; it asserts nothing, so it fails only if startup throws or one of these views
 * is missing or not a TextView.
 */
package net.pelvevo.match.tiles.color.puzzle;

import android.widget.TextView;

import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R;
import net.pelvevo.match.tiles.color.puzzle.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: App from the manifest, then the launcher StartActivity, whose texts it prints. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Each line is the view's resource entry name, then its text, for example "levels1: 1 /
        // 24".
        for (int id : new int[]{R.id.levels1, R.id.perfect1, R.id.levels2, R.id.perfect2, R.id.promoTextView}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
