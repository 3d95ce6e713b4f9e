/*
 * Shows the level list for the map named by the "map" extra, with its solved percentage, and opens
 * GameActivity for a tapped game or, on first run, for the map's first game. onCreate fixes the
 * map name and title. onResume builds the list only once; on later resumes it refreshes the
 * percentage and the next-level marker, so progress made in a game shows when the player returns.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.pelvevo.match.tiles.color.puzzle.services.Analytics.INSTANCE as Analytics
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame
import net.pelvevo.match.tiles.color.puzzle.model.GameStore.INSTANCE as GameStore
import net.pelvevo.match.tiles.color.puzzle.ui.adapter.GamesAdapter

class MapActivity : BaseActivity() {

    /**
     * Fallback used when the intent carries no "map" extra; createIntent always sets one.
     */
    private var mapName = "Normal"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        mapName = intent.getStringExtra("map") ?: mapName
        // Only the exact value "Advances" selects the advanced title; every other name, including
        // the default, shows the normal one.
        findViewById<TextView>(R.id.titleTextView).setText(if (mapName == "Advances") R.string.advanced else R.string.normal)

        // On first run the map's first game is launched straight away, on top of this activity,
        // which is not finished.
        if (GameStore.isFirstRunningTime()) {
            startActivity(GameActivity.createIntent(this, mapName, GameStore.getGames(mapName)[0]))
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloaded on every resume so the solved percentage and next level reflect games finished
        // in GameActivity.
        val games = GameStore.getGames(mapName)
        findViewById<TextView>(R.id.perfect).text = GameStore.calculateSolvedPercent(games)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // A null adapter means this is the first resume, so the layout manager and adapter are
        // created here once.
        if (recyclerView.adapter == null) {
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
            val numberOfLevel = GameStore.findNextLevelNumber(games)
            // The anonymous object's openGame is passed as a function reference; each tap opens
            // GameActivity for that game in the current map.
            findViewById<RecyclerView>(R.id.recyclerView).adapter = (GamesAdapter(games, mapName, numberOfLevel, object {
                fun openGame(game: JsonGame) = startActivity(GameActivity.createIntent(this@MapActivity, mapName, game))
            }::openGame))
            // Scrolls to three rows before the next level so some earlier levels stay visible; for
            // example, next level 10 scrolls to position 7.
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(numberOfLevel - 3)
        } else {
            (findViewById<RecyclerView>(R.id.recyclerView).adapter as GamesAdapter).updateGames(GameStore.findNextLevelNumber(games))
            // The adapter keeps its original game list; only the next-level number changes, then
            // all rows are rebound.
            findViewById<RecyclerView>(R.id.recyclerView).adapter.notifyDataSetChanged()
        }

        fixAnimatorDurationScale()
    }

    override fun fixAnimatorDurationScale() {
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) ?: return
    }

    companion object {

        /**
         * Logs an analytics event every time an intent is built, before any activity is started.
         */
        fun createIntent(context: Context, map: String): Intent {
            Analytics.logEvent("General", "Open map $map")
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra("map", map)
            return intent
        }
    }
}
