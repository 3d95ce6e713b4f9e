/*
 * Binds each level of one pack to a list row that shows its number, a preview, its record and a
 * lock, and passes taps on unlocked rows to onClick. Each bind works out the lock state from
 * numberOfLevel. updateGames only replaces that threshold and notifies nothing, so rows change
 * only when the list binds them again.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame
import net.pelvevo.match.tiles.color.puzzle.ui.view.PreView

/**
 * The map screen's level list. Levels past numberOfLevel, the first unsolved one, are locked and
 * ignore a tap.
 */
class GamesAdapter(private val games: List<JsonGame>, private val mapName: String, private var numberOfLevel: Int,
                   private val onClick: (JsonGame) -> Unit) : RecyclerView.Adapter<GamesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game, parent, false))

    override fun getItemCount() = games.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val game = games[position]
        val view = holder.itemView
        // For example, with numberOfLevel 2, level 2 is open and level 3 is locked.
        val locked = game.levelNumber > numberOfLevel
        view.findViewById<TextView>(R.id.levelNumber).text = game.levelNumber.toString()
        view.findViewById<PreView>(R.id.preview).setLevel(game, view.resources.getDimension(R.dimen.preview_size_item), mapName)
        // A userSteps of 0 means not solved yet, so no record is shown.
        view.findViewById<TextView>(R.id.steps).text =
                if (game.userSteps == 0) "" else "${view.context.getString(R.string.record)}: ${game.userSteps}"
        view.findViewById<View>(R.id.lock).visibility = if (locked) View.VISIBLE else View.GONE
        // The listener is set again on every bind and captures that bind's game and lock flag, so
        // a recycled view never keeps another row's game.
        view.setOnClickListener {
            if (!locked) onClick(game)
        }
    }

    /**
     * Affects only rows bound after this call.
     */
    fun updateGames(numberOfLevel: Int) {
        this.numberOfLevel = numberOfLevel
    }
}
