/*
 * Builds a full-screen, dimmed, non-cancelable dialog with a title and one or two text buttons.
 * Each button dismisses the dialog before running its listener.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R

class ConfirmDialog(context: Context, @StringRes title: Int, @StringRes yes: Int, @StringRes no: Int, yesListener: () -> Unit, noListener: () -> Unit)
    : AppCompatDialog(context) {

    init {
        // Full-screen flag, a 0.6 dim behind, and a transparent background let the custom layout
        // draw its own shape over the darkened screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.dialog_custom)
        window.attributes.dimAmount = 0.6f
        window.setBackgroundDrawable(ColorDrawable(0))
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Back and outside taps are ignored, so only a button closes the dialog.
        setCancelable(false)
        findViewById<TextView>(R.id.title).setText(title)
        findViewById<TextView>(R.id.yes).let {
            it.setText(yes)
            // Dismissing first means the listener can open another dialog or screen without this
            // one still showing.
            it.setOnClickListener {
                dismiss()
                yesListener()
            }
        }
        // A zero no-resource hides the second button, leaving a one-button dialog whose noListener
        // is never called.
        if (no == 0) {
            findViewById<TextView>(R.id.no).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.no).let {
                it.visibility = View.VISIBLE
                it.setText(no)
                it.setOnClickListener {
                    dismiss()
                    noListener()
                }
            }
        }
    }
}
