/*
 * Runs one puzzle level. It reads a JsonGame and a map name from the launching Intent and hands
 * them, with any saved move list, to GameView. It then reacts to GameView's start, move and finish
 * callbacks by updating counters, buttons and dialogs. Restarting, leaving and advancing all go
 * through showAd, which counts down a stored threshold, shows an interstitial only once that
 * threshold runs out, and runs the supplied action afterward. The isAds flag is shared by showAd,
 * onResume, onSaveInstanceState and the finish listener, and it suppresses finish handling while
 * an ad covers the screen.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R
import net.pelvevo.match.tiles.color.puzzle.model.GameStore.INSTANCE as GameStore
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame
import net.pelvevo.match.tiles.color.puzzle.model.MoveList
import net.pelvevo.match.tiles.color.puzzle.ui.dialog.ConfirmDialog
import net.pelvevo.match.tiles.color.puzzle.ui.dialog.PauseDialog
import net.pelvevo.match.tiles.color.puzzle.ui.dialog.WinDialog
import net.pelvevo.match.tiles.color.puzzle.services.Analytics.INSTANCE as Analytics
import net.pelvevo.match.tiles.color.puzzle.services.RemoteConfig.INSTANCE as RemoteConfig
import net.pelvevo.match.tiles.color.puzzle.services.SoundPlayer
import net.pelvevo.match.tiles.color.puzzle.ui.view.GameView
import org.norsarix.doAsync
import org.norsarix.uiThread

@SuppressLint("SetTextI18n")
class GameActivity : BaseActivity() {

    /**
     * Set in onCreate only after the extras check passes; every later use (analytics, records,
     * canShowAd) relies on onCreate having got past that check.
     */
    private lateinit var jsonGame: JsonGame
    private var interstitialAd: InterstitialAd? = null
    /**
     * True from the moment an interstitial is shown until onAdClosed or onResume clears it; while
     * it is true, finish events from GameView are dropped.
     */
    private var isAds = false
    /**
     * Stays "Normal" unless the Intent carries a non-null "map" extra; it is the key for best
     * scores and level progress.
     */
    private var mapName: String = "Normal"
    /**
     * These getters call findCachedView on every access rather than holding a view in a field.
     */
    private val solution get() = findCachedView(R.id.solution) as ImageView
    private val restart get() = findCachedView(R.id.restart) as ImageView
    private val undo get() = findCachedView(R.id.undo) as ImageView
    private val gameView get() = findCachedView(R.id.gameView) as GameView
    private val titleTextView get() = findCachedView(R.id.titleTextView) as TextView
    private val movesTextView get() = findCachedView(R.id.movesTextView) as TextView
    private val recordTextView get() = findCachedView(R.id.recordTextView) as TextView
    private val perfectTextView get() = findCachedView(R.id.perfectTextView) as TextView
    private val tipBackground get() = findCachedView(R.id.tipBackground)
    private val tipHandLeft get() = findCachedView(R.id.tipHandLeft)

    companion object {
        // The extra keys must match the ones read in onCreate: "game_params" for the Parcelable
        // level and "map" for the map name.
        fun createIntent(context: Context, map: String, jsonGame: JsonGame): Intent {
            val intent = Intent(context, GameActivity::class.java)
            intent.putExtra("game_params", jsonGame)
            intent.putExtra("map", map)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        // Without an Intent or level parameters there is nothing to play, so the activity closes
        // before any listener or view is set up.
        if (intent == null) {
            finish()
            return
        }

        val params = intent.getParcelableExtra<JsonGame>("game_params")

        if (params == null) {
            finish()
            return
        }

        val map = intent.getStringExtra("map")
        if (map != null) {
            mapName = map
        }

        jsonGame = params

        Analytics.logEvent("Game", "Game Started Total")
        // The level event text is built from the map extra as read, not from mapName.
        Analytics.logEvent("Game", "Game Started Level $map ${jsonGame.levelNumber}")

        solution.setOnClickListener {
            Analytics.logEvent("Game", "Solution Clicked")
            val dialog: ConfirmDialog
            // There are three outcomes. With unlimited hints the solution plays at once; when ads
            // may be shown the player confirms first; otherwise a dialog only reports that no hint
            // is available. Playing the solution records today's date, disables the button, resets
            // the counter to 0 and calls shuffleBoard with both flags set.
            if (GameStore.isUnlimitedHints()) {
                GameStore.saveSolutionDateToday()
                setSolutionButtonEnabled(false)
                updateMovesUi(0)
                gameView.shuffleBoard(true, true)
                return@setOnClickListener
            } else if (GameStore.shouldShowAds()) {
                Analytics.logEvent("Game", "Solution Used Total")
                Analytics.logEvent("Game", "Solution Used Level $map ${jsonGame.levelNumber}")
                dialog = ConfirmDialog(this, R.string.use_hint, android.R.string.yes, android.R.string.cancel, {
                    GameStore.saveSolutionDateToday()
                    setSolutionButtonEnabled(false)
                    updateMovesUi(0)
                    gameView.shuffleBoard(true, true)
                }, {
                })
            } else {
                Analytics.logEvent("Game", "Solution Not available")
                dialog = ConfirmDialog(this, R.string.hint_not_available, android.R.string.ok, 0,
                        {

                        }, {

                })
            }
            dialog.show()
        }

        restart.setOnClickListener {
            // Restart's action returns true, so if an ad was shown another one is requested after
            // it closes.
            showAd {
                startGame()
                return@showAd true
            }
        }

        undo.setOnClickListener {
            gameView.undo()
        }

        //Restore state
        var stateList: ArrayList<MoveList>? = null
        if (savedInstanceState != null) {
            // Steps written by onSaveInstanceState are passed to loadGame, so the board resumes
            // where it was.
            stateList = savedInstanceState.getParcelableArrayList("state_list_of_steps")
            // Restored so that a finish event after recreation is still ignored while an ad is on
            // screen. onResume clears it once the ad has closed; the old screen's listener is gone.
            isAds = savedInstanceState.getBoolean("state_is_ads")
        }

        // The Boolean picks the branch. If it is true, jsonGame.steps is replayed on a background
        // thread, with each slide posted to the UI thread. If it is false, the solution button is
        // enabled for normal play.
        gameView.setStartGameListener({
            if (it) {
                doAsync {
                    jsonGame.steps.forEach { step ->
                        uiThread {
                            gameView.slide(step)
                        }
                        // The sleep runs on the background thread, so the UI keeps responding; six
                        // steps take about 3 seconds to replay.
                        Thread.sleep(500)
                    }
                }
            } else {
                setSolutionButtonEnabled(true)
            }
        })
        gameView.setMovesListener {
            SoundPlayer.INSTANCE.playSound(this@GameActivity, SoundPlayer.Sound.SWIPE)
            updateMovesUi(it)
        }
        gameView.setFinishListener { moves ->
            if (isAds) {
                return@setFinishListener
            }

            // A finish reached while the solution is showing restarts the board instead of being
            // recorded as a win.
            if (gameView.showingSolution) {
                startGame()
                return@setFinishListener
            }

            // saveBestSteps returns the value the record label shows, so the label reflects what
            // the store kept.
            val best = GameStore.saveBestSteps(mapName, jsonGame.objectId, moves)

            recordTextView.text = "${getString(R.string.record)}: $best"

            // With all three buttons disabled, input is blocked during the 200 ms pause before the
            // result dialogs. onBackPressed also returns early because the solution button is
            // disabled.
            restart.isEnabled = false
            undo.isEnabled = false
            setSolutionButtonEnabled(false)

            doAsync {
                Thread.sleep(200)
                uiThread {
                    SoundPlayer.INSTANCE.playSound(this@GameActivity, SoundPlayer.Sound.WIN)
                    Analytics.logEvent("Game", "Game Finished Total")
                    Analytics.logEvent("Game", "Game Finished Level $map ${jsonGame.levelNumber}")

                    // The rate prompt appears at most once, since the flag is set before the
                    // dialog shows, and only at or above rateUsLevel. For example, with
                    // rateUsLevel "5", level 4 skips it and level 5 prompts. Either answer
                    // continues to the win dialog.
                    if (GameStore.isRateUsShown().not() && jsonGame.levelNumber >= RemoteConfig.rateUsLevel.toInt()) {
                        GameStore.setRateUsShown(true)

                        Analytics.logEvent("RateUs", "Showed")

                        ConfirmDialog(
                                this@GameActivity, R.string.rta_dialog_message, R.string.rta_dialog_ok, R.string.rta_dialog_no,
                                {
                                    Analytics.logEvent("RateUs", "Yes Clicked")
                                    showPauseDialog(moves)
                                    openMarketForRating("rate_us_dialog")
                                }, {
                            Analytics.logEvent("RateUs", "No Clicked")
                            showPauseDialog(moves)
                        }).show()
                    } else {
                        showPauseDialog(moves)
                    }
                }

            }
        }

        gameView.loadGame(jsonGame, mapName, stateList)

        titleTextView.text = getString(R.string.puzzle, jsonGame.levelNumber)
        // The labels are filled after loadGame, so the move count includes any restored steps.
        updateMovesUi(gameView.listOfSteps.size)
        // A userSteps of 0 means no record yet and is shown as an underscore.
        recordTextView.text = if (jsonGame.userSteps == 0) {
            "${getString(R.string.record)}: _"
        } else {
            "${getString(R.string.record)}: ${jsonGame.userSteps}"
        }
        perfectTextView.text = "${getString(R.string.perfect)}: ${jsonGame.steps.size}"

        scheduleTipAnimation(jsonGame)
        loadInterstitialAd()
        fixAnimatorDurationScale()

        // The solution button starts disabled; the start listener's false branch enables it.
        setSolutionButtonEnabled(false)

        if (GameStore.isFirstRunningTime()) {
            GameStore.setFirstRunningTime(false)
        }
    }

    private fun showPauseDialog(moves: Int) {
        // This keeps a dialog from opening once the activity is closing, for example when the
        // delayed win callback arrives after the player has left.
        if (isFinishing) {
            return
        }

        // Of the three actions, only replay returns true to request another ad; close and next
        // level leave this screen.
        WinDialog(this, moves, jsonGame.steps.size, {
            showAd {
                finish()
                return@showAd false
            }
        }, {
            showAd {
                launchNextLevel()
                return@showAd false
            }
        }, {
            showAd {
                startGame()
                return@showAd true
            }
        }).show()
    }

    private fun updateMovesUi(moves: Int) {
        movesTextView.text = "${getString(R.string.moves)}: $moves"

        val color: Int
        // With zero moves, or while the solution is showing, undo and restart are disabled and
        // tinted with the disable color.
        if (moves != 0 && !gameView.showingSolution) {
            undo.isEnabled = true
            restart.isEnabled = true
            color = R.color.background
        } else {
            undo.isEnabled = false
            restart.isEnabled = false
            color = R.color.disable
        }

        undo.setColorFilter(ContextCompat.getColor(this, color))
        restart.setColorFilter(ContextCompat.getColor(this, color))
    }

    private fun launchNextLevel() {
        Analytics.logEvent("Game", "Next Level Clicked")

        // The time returned by shuffleBoard is slept on a background thread before the switch to
        // the next level happens on the UI thread.
        val timeOffset = gameView.shuffleBoard(false, false)

        doAsync {
            Thread.sleep(timeOffset)
            uiThread {
                // applyProgress yields the next level or null; on null no new screen starts, and
                // this one just finishes.
                val newGame = GameStore.applyProgress(mapName, jsonGame)

                if (newGame != null) {
                    startActivity(GameActivity.createIntent(this@GameActivity, mapName, newGame))
                }

                finish()
            }
        }
    }

    private fun startGame() {
        Analytics.logEvent("Game", "Game Started Total")
        Analytics.logEvent("Game", "Game Started Level $mapName ${jsonGame.levelNumber}")
        Analytics.logEvent("Game", "Restart Clicked $mapName ${jsonGame.levelNumber}")

        // The closing updateMovesUi(0) call disables undo and restart again, so they stay off
        // until the first move.
        restart.isEnabled = true
        undo.isEnabled = true

        setSolutionButtonEnabled(false)
        gameView.shuffleBoard(true, false)

        updateMovesUi(0)
    }

    private fun loadInterstitialAd() {
        // When ads are not allowed, interstitialAd stays null and showAd runs its actions
        // immediately.
        if (canShowAd().not()) {
            return
        }

        val ad = InterstitialAd(applicationContext)
        ad.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        ad.loadAd(AdRequest.Builder().build())

        this.interstitialAd = ad
    }

    /**
     * onFinished runs either right away or from onAdClosed. Its Boolean result says whether to
     * load another ad after the current one closes.
     */
    private fun showAd(onFinished: () -> Boolean) {
        if (canShowAd().not()) {
            onFinished()
            return
        }

        // An ad is only shown once the request threshold has run out
        val threshold = GameStore.adsRequestThreshold - 1
        GameStore.adsRequestThreshold = threshold

        // For example, a stored threshold of 3 becomes 2 and the action runs with no ad; two calls
        // later it reaches 0 and an ad is attempted. A shown ad resets the threshold to
        // adsInterval. If the ad is not loaded, the value stays at or below 0, so the next call
        // tries again.
        if (threshold > 0) {
            onFinished()
            return
        }

        val ad = interstitialAd

        if (ad == null) {
            onFinished()
            return
        }

        ad.adListener = object : AdListener() {
            override fun onAdLoaded() {

            }

            override fun onAdFailedToLoad(i: Int) {

            }

            override fun onAdOpened() {

            }

            override fun onAdClosed() {
                GameStore.incrementAdsShownCount()
                Analytics.logEvent("Ads", "Ads Closed")
                isAds = false
                GameStore.adsOfferCount = GameStore.adsOfferCount + 1
                val needLoadNextAds = onFinished()
                // The listener is cleared before any reload because showAd installs a fresh one on
                // each call.
                ad.adListener = null
                if (needLoadNextAds) {
                    ad.loadAd(AdRequest.Builder().build())
                }
            }

            override fun onAdLeftApplication() {

            }
        }

        // The threshold reset and the isAds flag happen only when an ad actually shows.
        if (ad.isLoaded()) {
            Analytics.logEvent("Ads", "Ads Showed")
            GameStore.adsRequestThreshold = RemoteConfig.adsInterval.toInt()
            isAds = true
            ad.show()
        } else {
            Analytics.logEvent("Ads", "Ads Not Loaded")
            onFinished()
        }
    }

    /**
     * Returns false if ads were removed. Otherwise ads need forceShowAds or the first-fetch flag,
     * plus a level strictly above adsSkipToLevel; with a skip value of 3, ads start at level 4.
     */
    private fun canShowAd(): Boolean {
        if (GameStore.isAdsRemoved()) {
            return false
        }

        if (RemoteConfig.forceShowAds || GameStore.isFirstFetchAllowAds()) {
            return jsonGame.levelNumber > RemoteConfig.adsSkipToLevel
        }

        return false
    }

    override fun onResume() {
        super.onResume()
        // The screen is back in front, so no interstitial covers it.
        isAds = false
    }

    override fun onDestroy() {
        // Clearing the listener keeps the ad from calling back into this activity after it is
        // destroyed.
        interstitialAd?.adListener = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // These keys must match the ones read back in onCreate.
        outState?.putParcelableArrayList("state_list_of_steps", gameView.listOfSteps)
        outState?.putBoolean("state_is_ads", isAds)
        super.onSaveInstanceState(outState)
    }

    private fun scheduleTipAnimation(game: JsonGame?) {
        if (game == null) {
            return
        }

        // The swipe hint plays only on level 1, 500 ms after the level opens.
        if (game.levelNumber != 1) {
            return
        }

        doAsync {
            Thread.sleep(500)
            uiThread {
                animateTip()
            }
        }
    }

    private fun animateTip() {
        // The hand slides left by the screen width minus the hint dimension; a 1080 px width and a
        // 200 px dimension give 880 px.
        val triangleSide = (getScreenSize().x - resources.getDimensionPixelSize(R.dimen.item_screen_hint)).toFloat()

        tipBackground.visibility = View.VISIBLE

        tipHandLeft.alpha = 0.0f
        tipHandLeft.visibility = View.VISIBLE

        // The steps run one after another: the background fades in (300 ms), the hand fades in
        // (300 ms), slides (1000 ms) and fades out (300 ms), then the background fades out (300
        // ms). That is about 2.2 s in total, after which the background is hidden.
        ViewAnimator.animate(tipBackground)
                .interpolator(LinearInterpolator())
                .alpha(0.0f, 1.0f)
                .duration(300L).thenAnimate(tipHandLeft)
                .interpolator(LinearInterpolator())
                .alpha(0.0f, 1.0f)
                .onStart(AnimationListener.Start {
                }).duration(300L).thenAnimate(tipHandLeft)
                .interpolator(LinearInterpolator())
                .translationX(0.0f, -triangleSide)
                .duration(1000L).thenAnimate(tipHandLeft)
                .interpolator(LinearInterpolator())
                .alpha(1.0f, 0.0f)
                .duration(300L).thenAnimate(tipBackground)
                .interpolator(LinearInterpolator())
                .alpha(1.0f, 0.0f)
                .duration(300L)
                .onStop(AnimationListener.Stop {
                    tipBackground.visibility = View.GONE
                }).start()
    }

    private fun getScreenSize(): Point {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        // getSize fills the Point with the display width and height in pixels.
        display.getSize(size)
        return size
    }

    // Slide directions: 0 left, 1 right, 2 up, 3 down
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        // Each D-pad arrow is consumed here and turned into a slide; other keys go to the default
        // handling.
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            gameView.slide(2)
            return true
        }

        if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            gameView.slide(3)
            return true
        }

        if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            gameView.slide(0)
            return true
        }

        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            gameView.slide(1)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun setSolutionButtonEnabled(isEnabled: Boolean) {
        solution.isEnabled = isEnabled
        // The tint follows the enabled state, so a disabled button looks greyed out.
        solution.setColorFilter(ContextCompat.getColor(this, if (isEnabled) R.color.background else R.color.disable))
    }

    override fun fixAnimatorDurationScale() {
        // Intentionally empty on this screen
    }

    override fun onBackPressed() {
        // Back is ignored while the solution button is disabled. That covers the time before the
        // start listener enables it, solution playback and the win sequence.
        if (solution.isEnabled.not()) {
            return
        }

        Analytics.logEvent("Game", "onBackPressed Clicked")

        // With no moves made, back leaves directly, after a possible ad. Otherwise PauseDialog
        // offers quit, undo or restart.
        if (gameView.listOfSteps.size == 0) {
            showAd {
                finish()
                return@showAd false
            }
            return
        }

        PauseDialog(this, {
            showAd {
                finish()
                return@showAd false
            }
        }, {
            gameView.undo()
        }, {
            showAd {
                startGame()
                return@showAd true
            }
        }).show()
    }

}
