/*
 * Shows the pause menu as a full-screen, dimmed, non-cancelable dialog with home, undo and restart
 * buttons. Each button closes the dialog before running its matching listener.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AppCompatDialog
import android.view.WindowManager
import android.view.View
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R

class PauseDialog(context: Context, homeListener: () -> Unit, undoListener: () -> Unit, restartListener: () -> Unit) : AppCompatDialog(context) {

    init {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.dialog_pause)
        window.attributes.dimAmount = 0.6f
        window.setBackgroundDrawable(ColorDrawable(0))
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Only the three buttons can close the dialog, so one of the listeners always runs when it
        // closes.
        setCancelable(false)
        // Each handler dismisses before calling its listener, so the game is never left behind an
        // open dialog.
        findViewById<View>(R.id.home).setOnClickListener {
            dismiss()
            homeListener()
        }
        findViewById<View>(R.id.undo).setOnClickListener {
            dismiss()
            undoListener()
        }
        findViewById<View>(R.id.restart).setOnClickListener {
            dismiss()
            restartListener()
        }
    }
}
