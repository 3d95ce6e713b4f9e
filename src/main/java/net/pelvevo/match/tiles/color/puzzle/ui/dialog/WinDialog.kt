/*
 * Shows the level-complete dialog with the player's step count and the perfect move count, plus
 * home, next and restart buttons. It uses the same full-screen, dimmed, non-cancelable window
 * setup as the other dialogs, and each button dismisses before running its listener.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R

class WinDialog(context: Context, steps: Int, perfect: Int, homeListener: () -> Unit, nextListener: () -> Unit, restartListener: () -> Unit)
    : AppCompatDialog(context) {

    init {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.dialog_win)
        window.attributes.dimAmount = 0.6f
        window.setBackgroundDrawable(ColorDrawable(0))
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCancelable(false)

        // Both numbers are put into format strings, so a win in 12 steps with perfect 9 fills the
        // two placeholders with 12 and 9.
        findViewById<TextView>(R.id.you_solved).text = context.getString(R.string.you_solved, steps)
        findViewById<TextView>(R.id.perfect_move).text = context.getString(R.string.perfect_move, perfect)
        // Back and outside taps are disabled above, so leaving the dialog always goes through
        // home, next or restart.
        findViewById<View>(R.id.home).setOnClickListener {
            dismiss()
            homeListener()
        }
        findViewById<View>(R.id.next).setOnClickListener {
            dismiss()
            nextListener()
        }
        findViewById<View>(R.id.restart).setOnClickListener {
            dismiss()
            restartListener()
        }
    }
}
