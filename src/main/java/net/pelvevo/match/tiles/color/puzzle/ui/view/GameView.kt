/*
 * A custom Android View that draws and runs a square colour-tile sliding puzzle. loadGame stores
 * the level and picks four colours, and layoutGame builds a grid of linked Tile cells once the
 * view has a size, replays saved steps and plays a grow-in intro; onDraw triggers that layout
 * again whenever the canvas size changes. A swipe, from onTouchEvent or a direct call to slide,
 * moves every lit tile as far as it can go in one direction. Each move animates a copy tile kept
 * in slidingBlocks and commits the grid colours when the animation ends, and every swipe that
 * moves something is appended to listOfSteps. undo pops that history and animates the tiles back
 * through undoingBlocks, while isSolved decides when finishListener fires and input stops.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import net.pelvevo.match.tiles.color.puzzle.services.Analytics.INSTANCE as Analytics
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame
import net.pelvevo.match.tiles.color.puzzle.model.Move
import net.pelvevo.match.tiles.color.puzzle.model.MoveList
import net.pelvevo.match.tiles.color.puzzle.model.Tile
import java.util.ArrayList
import java.util.Collections
import java.util.Random
import kotlin.math.abs

// Directions: 0 left, 1 right, 2 up, 3 down.
// Tile types: 'b' blocked, 'f' free cell, 's', '1', '2', '3' sources, '-' off-board placeholder.
@Suppress("NAME_SHADOWING")
class GameView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * One Paint is shared by every draw helper, so each helper sets colour and style before
     * drawing instead of relying on what the previous call left behind.
     */
    private val paint = Paint()

    /**
     * Kept after loadGame so onDraw can rebuild the layout from the same level when the canvas
     * size changes.
     */
    private var gameData: JsonGame? = null

    /**
     * Swipe history, one MoveList per swipe that moved at least one tile; layoutGame replays it,
     * undo pops its last entry and shuffleBoard clears it when its animation ends.
     */
    val listOfSteps: ArrayList<MoveList> = ArrayList()
    /**
     * Copies of tiles currently animating from a swipe; while it is non-empty, touches and new
     * slides are ignored, and the solved check waits until it is empty again.
     */
    private val slidingBlocks: MutableList<Tile> = ArrayList()
    /**
     * Copies of tiles currently animating back during undo; undo refuses to start while this or
     * slidingBlocks holds anything.
     */
    private val undoingBlocks = ArrayList<Tile>()
    /**
     * Indexed board[row][column]; findBlockPosition returns Point(row, column), so the row and
     * column fields of Move index this list the same way.
     */
    private val board: MutableList<MutableList<Tile>> = ArrayList()
    /**
     * Size the current layout was built for; zero means the next onDraw must lay the board out
     * again.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private var finishListener: ((Int) -> Unit)? = null
    private var startGameListener: ((Boolean) -> Unit)? = null
    private var movesListener: ((Int) -> Unit)? = null

    private var backgroundColor: Int = 0
    private var strokeColor: Int = 0
    private var blockStrokeColor: Int = 0
    private var boardSize: Int = 0

    /**
     * Target colour for each source type code, filled by loadGame; drawBlock reads it with !!, so
     * loadGame must run before source tiles are drawn.
     */
    private val colorByCode = mutableMapOf<Char, Int>()
    private var boardRect: RectF? = null
    /**
     * Half the side of one cell, in pixels, used as a tile's full radius, as the drag distance
     * that counts as a swipe, and as the unit for animation durations.
     */
    private var blockPadding: Float = 0f
    private var blockBitmap: Bitmap? = null
    private var correctBitmap: Bitmap? = null
    /**
     * Set once the puzzle is solved so finishListener fires only once; while set, isSolved returns
     * true at once, and only an animated shuffleBoard clears it.
     */
    private var finished = false
    /**
     * Set after the grow-in intro has played once, so later layouts show the tiles at full size
     * with no intro.
     */
    private var introDone = false

    private var touchStart: PointF? = null

    /**
     * Cleared by reset and shuffleBoard and after solving; turned back on when buildBoard
     * finishes, either at once or after the intro.
     */
    private var inputEnabled = true
    /**
     * While true, touches are ignored but slide can still be called directly; its value is passed
     * to startGameListener when the intro ends.
     */
    var showingSolution = false

    /**
     * "Normal" gives every lamp the 's' colour; any other mode colours lamps by their order in the
     * level data.
     */
    private var gameMode = "Normal"

    init {
        init()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing until the view has a real size, since the layout divides the canvas size
        // among the cells.
        if(canvas.width <= 0 || canvas.height <= 0) return
        // A size change drops the board through reset and rebuilds it for the new size; with no
        // level loaded the board stays empty and boardRect stays null, so nothing is drawn.
        if (viewWidth == 0 || viewHeight == 0 || viewWidth != canvas.width || viewHeight != canvas.height) {
            reset()
            viewWidth = canvas.width
            viewHeight = canvas.height
            gameData?.let {
                layoutGame(it, viewWidth, viewHeight)
            }
        }
        // Drawing order puts the board frame first, then the cell backgrounds and stationary
        // tiles, and the moving copies last so they appear on top.
        drawBoardBackground(canvas)
        drawBlockBackgrounds(canvas)
        drawBlockTiles(canvas)
        drawBlocks(slidingBlocks, canvas)
        drawBlocks(undoingBlocks, canvas)
    }

    /**
     * Zeroing the stored size makes the next onDraw lay the board out again from gameData.
     */
    private fun reset() {
        viewWidth = 0
        viewHeight = 0
        board.clear()
        boardRect = null
        inputEnabled = false
    }

    private fun init() {
        backgroundColor = ContextCompat.getColor(context, R.color.background)
        strokeColor = ContextCompat.getColor(context, R.color.background3)
        blockStrokeColor = ContextCompat.getColor(context, R.color.blockStroke)

        paint.isAntiAlias = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(!inputEnabled) return true
        if(showingSolution) return true

        if (slidingBlocks.isNotEmpty()) {
            return true
        }
        // ACTION_DOWN only records where the drag starts; the swipe happens on ACTION_MOVE once
        // the finger has gone more than blockPadding from that point.
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchStart = PointF(event.x, event.y)
            return true
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            val st = touchStart ?: return true
            val ex = event.x - st.x
            val ey = event.y - st.y

            // Horizontal movement is tested first, so a drag past the threshold on both axes
            // counts as horizontal; with padding 30, ex = 40 and ey = -60 gives 1, a right swipe.
            val direction =
                    when {
                        ex > blockPadding -> 1
                        ex < -blockPadding -> 0
                        ey > blockPadding -> 3
                        ey < -blockPadding -> 2
                        else -> return true
                    }
            // slide clears touchStart, so the rest of the same drag cannot start a second swipe
            // until a new ACTION_DOWN.
            slide(direction)
        }
        return true
    }

    private fun createBlock(x: Float, y: Float): Tile {
        // Starts with radius 0, so the cell stays invisible until the intro or buildBoard gives it
        // a radius.
        return Tile(x, y, 0f, 'f')
    }

    /**
     * Scales by horizontal dpi over DENSITY_DEFAULT (160); with xdpi 320, 1 dp gives 2 px.
     */
    private fun dpToPx(dp: Int) = dp * (context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)

    fun setFinishListener(finishListener: (Int) -> (Unit)) {
        this.finishListener = finishListener
    }

    fun setStartGameListener(startGameListener: (Boolean) -> (Unit)) {
        this.startGameListener = startGameListener
    }

    fun setMovesListener(movesListener: (Int) -> (Unit)) {
        this.movesListener = movesListener
    }

    /**
     * Linear scan of the grid comparing with ==, giving (row, column) of the tile, or (-1, -1) if
     * it is not on the board.
     */
    private fun findBlockPosition(tile: Tile): android.graphics.Point {
        for (i in board.indices) {
            for (j in board[i].indices) {
                if (board[i][j] == tile) {
                    return android.graphics.Point(i, j)
                }
            }
        }
        return android.graphics.Point(-1, -1)
    }

    /**
     * Moves a lit tile to the farthest reachable cell in the direction, or returns null when it
     * cannot move. The source cell is unlit at once and the destination is marked, so later tiles
     * in the same swipe stop in front of it; the destination is lit and coloured only when the
     * animation ends.
     */
    private fun slideBlock(tile: Tile, direction: Int): Move? {
        val neighbor = getNeighbor(tile, direction) ?: return null

        val isVertical = direction == 2 || direction == 3

        val aniStart = (if (isVertical) tile.y else tile.x)
        val aniEnd = (if (isVertical) neighbor.y else neighbor.x)

        val delta = abs(aniEnd - aniStart)
        // Takes 20 ms per half cell; a move of two cells covers 2.2 units, which is 4.4 times
        // blockPadding, so it lasts 88 ms.
        val duration = (20 * (delta / blockPadding)).toLong()

        tile.isLit = false

        neighbor.isMarked = true

        // The copy is drawn at full radius as a free tile while the grid cell underneath shows
        // nothing.
        val copy = Tile(tile.x, tile.y, blockPadding, 'f')
        copy.isLit = true
        copy.color = tile.color
        tile.color = Color.BLACK
        slidingBlocks.add(copy)

        val animator = ValueAnimator.ofFloat(aniStart, aniEnd).setDuration(duration)
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            if(isVertical) {
                copy.y = value
            } else {
                copy.x = value
            }
            copy.clearBounds()
            invalidate()
        }
        animator.addListener(object : Animator.AnimatorListener {

            // Runs on both end and cancel so the grid state is always committed; the solved check
            // runs only once the last copy of the swipe has landed.
            private fun finishMove() {
                neighbor.isMarked = false
                neighbor.isLit = true
                neighbor.color = copy.color
                copy.color = Color.BLACK
                slidingBlocks.remove(copy)
                if (slidingBlocks.isEmpty() && isSolved()) {
                    if (!finished) {
                        finishListener?.invoke(listOfSteps.size)
                        showingSolution = false
                        inputEnabled = false
                        finished = true
                    }
                }
                invalidate()
            }

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
                finishMove()
            }

            override fun onAnimationEnd(animation: Animator) {
                finishMove()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
        invalidate()
        // Positions are looked up on the grid tiles, not the moving copy, so starting the
        // animation first does not change them.
        val fromIndex = findBlockPosition(tile)
        val toIndex = findBlockPosition(neighbor)
        return Move(fromIndex.x, fromIndex.y, toIndex.x, toIndex.y)
    }

    // Returns the farthest free cell reachable in the given direction, or null if none.
    private fun getNeighbor(tile: Tile, direction: Int): Tile? {
        // Any other direction value means no move.
        val n = when (direction) {
            0 -> tile.left
            1 -> tile.right
            2 -> tile.top
            3 -> tile.bottom
            else -> return null
        }
        // Stops at off-board '-' placeholders, 'b' cells, lit cells and cells already claimed this
        // swipe; both free cells and source cells can be passed and landed on.
        if (n == null || n.isLit || n.isMarked || ( n.type != 'f' &&
               n.type != 's' &&
               n.type != '1' &&
               n.type != '2' &&
               n.type != '3' ) ) {
            return null
        }

        // Recurses along the line and keeps the last passable cell; the placeholders stop the walk
        // at the edge because of their type.
        val next = getNeighbor(n, direction)
        return next ?: n
    }

    private fun drawBoardBackground(canvas: Canvas) {
        // boardRect is null until a layout has run, so nothing is drawn before that.
        val rect = boardRect ?: return

        paint.apply {
            color = strokeColor
            style = Paint.Style.FILL
            strokeWidth = dpToPx(1)
        }

        canvas.drawRoundRect(rect, blockPadding / 5, blockPadding / 5, paint)
    }

    /**
     * Lit free cells are drawn as a coloured square with a background-coloured dot. A lit source
     * cell shows a dot in its target colour while its colour is wrong, or the correct bitmap once
     * it matches. An unlit 'b' cell shows the block bitmap, an unlit source shows only its target
     * dot, and an unlit free cell draws nothing here.
     */
    private fun drawBlock(canvas: Canvas, block: Tile?) {
        if(block == null) return
        paint.strokeWidth = dpToPx(1)
        if(block.isLit) {
            if(block.type == 'f' ) {
                paint.apply {
                    style = Paint.Style.FILL
                    color = block.color
                }
                // Corner radius is a fifth of the tile radius, so corners scale with the tile
                // during the grow and shrink animations.
                canvas.drawRoundRect(block.bounds, block.radius / 5, block.radius / 5, paint)
                paint.apply {
                    color = backgroundColor
                    style = Paint.Style.STROKE
                }
                canvas.drawRoundRect(block.bounds, block.radius / 5, block.radius / 5, paint)
                paint.apply {
                    style = Paint.Style.FILL_AND_STROKE
                    color = backgroundColor
                }
                canvas.drawCircle(block.x, block.y, block.radius / 3, paint)
            } else if(block.type == 's' ||
                      block.type == '1' ||
                      block.type == '2' ||
                      block.type == '3' ) {
                paint.apply {
                    style = Paint.Style.FILL
                    color = block.color
                }
                canvas.drawRoundRect(block.bounds, block.radius / 5, block.radius / 5, paint)
                paint.apply {
                    color = backgroundColor
                    style = Paint.Style.STROKE
                }
                canvas.drawRoundRect(block.bounds, block.radius / 5, block.radius / 5, paint)
                if(block.color != colorByCode[block.type]) {
                    paint.apply {
                        style = Paint.Style.FILL
                        color = colorByCode[block.type]!!
                    }
                    canvas.drawCircle(block.x, block.y, block.radius / 3, paint)
                    paint.apply {
                        color = backgroundColor
                        style = Paint.Style.STROKE
                    }
                    canvas.drawCircle(block.x, block.y, block.radius / 3, paint)
                } else {
                    canvas.drawBitmap(correctBitmap!!, null, block.bounds, null)
                }
            }
        } else {
            if(block.type == 'b' ) {
                canvas.drawBitmap(blockBitmap!!, null, block.bounds, null)
                paint.apply {
                    color = blockStrokeColor
                    style = Paint.Style.STROKE
                }
                canvas.drawRoundRect(block.bounds, block.radius / 5, block.radius / 5, paint)
            } else if(block.type == 's' ||
                      block.type == '1' ||
                      block.type == '2' ||
                      block.type == '3' ) {
                paint.apply {
                    style = Paint.Style.FILL_AND_STROKE
                    color = colorByCode[block.type]!!
                }
                canvas.drawCircle(block.x, block.y, block.radius / 3, paint)
            }
        }
    }

    /**
     * A null steps list starts the level fresh; a given list is replayed by layoutGame so a saved
     * game resumes where it stopped.
     */
    fun loadGame(levelData: JsonGame, mode: String, steps: ArrayList<MoveList>?) {
        reset()
        gameData = levelData
        gameMode = mode
        listOfSteps.clear()
        steps?.let { listOfSteps.addAll(it) }
        val colors = ArrayList<Int>()
        colors.addAll(context.resources.getIntArray(R.array.colors).toList())
        // Seeded from the level number, so a given level always gets the same four colours;
        // R.array.colors needs at least four entries.
        Collections.shuffle(colors, Random(levelData.levelNumber.toLong() + 122321L))
        colorByCode.clear()
        colorByCode['s'] = colors[0]
        colorByCode['1'] = colors[1]
        colorByCode['2'] = colors[2]
        colorByCode['3'] = colors[3]
        // Returns early while the view has no size yet; the first onDraw then does the layout.
        layoutGame(levelData, viewWidth, viewHeight)
    }

    private fun layoutGame(levelData: JsonGame, width: Int, height: Int) {
        if (width == 0) return
        if (height == 0) return
        buildBoard(levelData, width, height)
        // replay the saved steps on the fresh board
        for (step in listOfSteps) {
            // Each move lights the destination (toRow, toColumn) with the colour of the source
            // (row, column) and blanks the source, with no animation. undo reads the pair the same
            // way round.
            for (m in step.moves) {
                board[m.toRow][m.toColumn].isLit = true
                board[m.toRow][m.toColumn].color = board[m.row][m.column].color
                board[m.row][m.column].isLit = false
                board[m.row][m.column].color = Color.BLACK
            }
        }
        // A restored game that is already solved reports finishing right away.
        if (isSolved() && !finished) {
            finishListener?.invoke(listOfSteps.size)
            showingSolution = false
            inputEnabled = false
            finished = true
        }
        invalidate()
    }

    private fun buildBoard(levelData: JsonGame, width: Int, height: Int) {
        val boardSize = levelData.size
        this.boardSize = levelData.size
        val rows = boardSize.toFloat()
        val cols = boardSize.toFloat()
        // Each side holds n cells plus n + 1 gaps of a tenth of a cell. For size 5 on a 1100 by
        // 1600 view, unitWidth = 1100 / 5.6 = 196.4 and unitHeight = 285.7, so unit = 196.4 and
        // blockPadding = 98.2.
        val unitHeight = (height.toFloat() / (rows + (rows + 1) * 0.1f))
        val unitWidth = (width.toFloat() / (cols + (cols + 1) * 0.1f))
        val unit = Math.min(unitWidth, unitHeight)
        blockPadding = unit * 0.5f

        blockBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.block5)
        correctBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.correct2)

        blockBitmap = Bitmap.createScaledBitmap(blockBitmap!!, unit.toInt(), unit.toInt(), true)
        correctBitmap = Bitmap.createScaledBitmap(correctBitmap!!, unit.toInt(), unit.toInt(), true)

        val boardHeight = unit * 0.1f * (rows + 1) + unit * rows
        // The board is centred on both axes; in that example it is 1100 wide and starts (1600 -
        // 1100) / 2 = 250 px down.
        val startY = (height - boardHeight) / 2
        val boardWidth = unit * 0.1f * (cols + 1) + unit * cols
        val startX = (width - boardWidth) / 2
        boardRect = RectF(startX, startY, startX + boardWidth, startY + boardHeight)

        val board: ArrayList<MutableList<Tile>> = ArrayList()
        for (y in 0 until boardSize) {
            val newLine = ArrayList<Tile>()
            for (x in 0 until boardSize) {
                // Cell centre is the board start plus the first gap, plus one gap and one cell per
                // index, plus half a cell.
                val block = createBlock(
                        x = startX + unit * 0.1f + (unit * 0.1f + unit) * x + blockPadding,
                        y = startY + unit * 0.1f + (unit * 0.1f + unit) * y + blockPadding
                )
                // Level elements are stored row by row, so cell (y, x) is at index y * size + x.
                block.type = levelData.elements[y * boardSize + x]
                newLine.add(block)
            }
            board.add(newLine)
        }
        // link neighbours; cells on the edge get off-board placeholders
        for (y in board.indices) {
            for (x in board[y].indices) {
                val block = board[y][x]
                // Edge cells link to new '-' placeholder tiles at the view's edges instead of
                // null, and getNeighbor rejects those by type.
                block.top = if (y > 0) board[y - 1][x] else Tile(block.x, 0f, 0f, '-')
                block.bottom = if (y + 1 < board.size) board[y + 1][x] else Tile(block.x, height.toFloat(), 0f, '-')
                block.left = if (x > 0) board[y][x - 1] else Tile(0f, block.y, 0f, '-')
                block.right = if (x + 1 < board[y].size) board[y][x + 1] else Tile(width.toFloat(), block.y, 0f, '-')
            }
        }
        // The new grid is built in a local list and only then copied into the field.
        this.board.clear()
        board.forEach {
            this.board.add(it)
        }

        // Lamps are the tiles lit at the start; lamp.x is used as the row and lamp.y as the
        // column. Outside Normal mode, lamp index 0 takes the '1' colour, index 1 '2' and index 2
        // '3'.
        levelData.lamps.withIndex().forEach {
            (index, lamp) ->
            run {
                this.board[lamp.x][lamp.y].isLit = true
                if(gameMode == "Normal") {
                    this.board[lamp.x][lamp.y].color = colorByCode['s']!!
                } else {
                    this.board[lamp.x][lamp.y].color = colorByCode[ (index + 1).toString().first() ]!!
                }
            }
        }

        // Once the intro has played, later layouts show every cell at full size and enable input
        // at once.
        if(introDone) {
            this.board.forEach {
                it.forEach {
                    it.radius = blockPadding
                }
            }
            inputEnabled = true
        } else {
            // Intro: cells grow in a random order, each starting 20 ms after the one before and
            // taking 150 ms. For size 5 the total is 150 + 20 * 24 = 630 ms, and the last cell
            // starts at 480 ms.
            val shuffledList = ArrayList<android.graphics.Point>()
            for (i in this.board.indices) {
                for (j in this.board[i].indices) {
                    shuffledList.add(android.graphics.Point(i, j))
                }
            }
            Collections.shuffle(shuffledList)
            val duration = 150f + (20f * (boardSize * boardSize - 1))
            val animator = ValueAnimator.ofFloat(0f, duration).setDuration(duration.toLong())
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener { animation ->
                val progress = animation.animatedValue as Float

                for (index in shuffledList.indices) {
                    val startProgress = index * 20f
                    val finishProgress = startProgress + 150f
                    var step = 0f
                    if (progress < startProgress) {
                        step = 0f
                    } else if (progress > finishProgress) {
                        step = 1f
                    } else {
                        val totalProgress = (progress - startProgress)
                        step = totalProgress / 150f
                    }

                    val newRadius = step * blockPadding
                    if(newRadius != this.board[shuffledList[index].x][shuffledList[index].y].radius) {
                        this.board[shuffledList[index].x][shuffledList[index].y].radius = newRadius
                        this.board[shuffledList[index].x][shuffledList[index].y].clearBounds()
                    }
                }
                invalidate()
            }
            animator.addListener(object : Animator.AnimatorListener {

                // Runs on end or cancel, so input is always re-enabled and startGameListener is
                // told whether solution mode is on.
                private fun finishMove() {
                    introDone = true
                    inputEnabled = true
                    startGameListener?.invoke(showingSolution)
                }

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {
                    finishMove()
                }

                override fun onAnimationEnd(animation: Animator) {
                    finishMove()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator.start()
        }
    }

    /**
     * Scans each column from the top row down, so the tile nearest the top wall moves first and
     * claims its cell before the tiles behind it look for space.
     */
    private fun findMovesUp(): List<Move> {
        val result = ArrayList<Move>()
        (0 until boardSize).forEach { column ->
            (0 until boardSize).forEach { row ->
                if (board[row][column].isLit) {
                    val move = slideBlock(board[row][column], 2)
                    move?.let { result.add(it) }
                }
            }
        }
        return result
    }

    /**
     * Scans from the rightmost column leftward so tiles nearest the right wall move first.
     */
    private fun findMovesRight(): List<Move> {
        val result = ArrayList<Move>()
        (boardSize - 1 downTo 0).forEach { row ->
            (boardSize - 1 downTo 0).forEach { column ->
                if(board[row][column].isLit) {
                    val move = slideBlock(board[row][column], 1)
                    move?.let { result.add(it) }
                }
            }
        }
        return result
    }

    /**
     * Scans from the bottom row upward so tiles nearest the bottom wall move first.
     */
    private fun findMovesDown(): List<Move> {
        val result = ArrayList<Move>()
        (boardSize - 1 downTo 0).forEach { column ->
            (boardSize - 1 downTo 0).forEach { row ->
                if (board[row][column].isLit) {
                    val move = slideBlock(board[row][column], 3)
                    move?.let { result.add(it) }
                }
            }
        }
        return result
    }

    /**
     * Scans from the leftmost column rightward so tiles nearest the left wall move first.
     */
    private fun findMovesLeft(): List<Move> {
        val result = ArrayList<Move>()
        (0 until boardSize).forEach { row ->
            (0 until boardSize).forEach { column ->
                if (board[row][column].isLit) {
                    val move = slideBlock(board[row][column], 0)
                    move?.let { result.add(it) }
                }
            }
        }
        return result
    }

    private fun drawBlockBackgrounds(canvas: Canvas) {
        for (i in board.indices) {
            for (j in board[i].indices) {
                drawBlockBackground(canvas, board[i][j])
            }
        }
    }

    private fun drawBlockBackground(canvas: Canvas, tile: Tile?) {
        if(tile == null) return
        // Blocked cells get no background; drawBlock draws their bitmap instead.
        if (tile.type == 'b' ) return
        paint.apply {
            color = backgroundColor
            style = Paint.Style.FILL
            strokeWidth = dpToPx(1)
        }
        canvas.drawRoundRect(tile.bounds, tile.radius / 5, tile.radius / 5, paint)
    }

    private fun drawBlockTiles(canvas: Canvas) {
        for (i in board.indices) {
            for (j in board[i].indices) {
                drawBlock(canvas, board[i][j])
            }
        }
    }

    private fun drawBlocks(blocks: MutableList<Tile>, canvas: Canvas) {
        for(block in blocks) {
            drawBlock(canvas, block)
        }
    }

    /**
     * Solved when no lit free cell remains and every lit source cell has its target colour; unlit
     * sources are not checked, and a board with no lit cells counts as solved.
     */
    private fun isSolved(): Boolean {
        if(finished) return true
        for (i in board.indices) {
            for (j in board[i].indices) {
                val block = board[i][j]
                if(block.isLit) {
                    if(block.type == 's' ||
                        block.type == '1' ||
                        block.type == '2' ||
                        block.type == '3') {
                        val color = block.color
                        // A source type with no target colour counts as unsolved.
                        val targetColor = colorByCode[block.type] ?: return false
                        if(color != targetColor) {
                            return false
                        }
                    } else {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * The intro run backwards: cells shrink in a random staggered order over the same 150 + 20 *
     * (n * n - 1) ms, and the duration is returned to the caller.
     */
    fun shuffleBoard(animate: Boolean, solution: Boolean): Long {
        inputEnabled = false
        if(solution) showingSolution = true
        val shuffledList = ArrayList<android.graphics.Point>()
        for (i in board.indices) {
            for (j in board[i].indices) {
                shuffledList.add(android.graphics.Point(i, j))
            }
        }
        Collections.shuffle(shuffledList)
        val duration = 150f + (20f * (boardSize * boardSize - 1))
        val animator = ValueAnimator.ofFloat(0f, duration).setDuration(duration.toLong())
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float

            for (index in shuffledList.indices) {
                val startProgress = index * 20f
                val finishProgress = startProgress + 150f
                var step = 0f
                if (progress < startProgress) {
                    // Cells not yet reached keep their full size, and cells already past their 150
                    // ms window stay at radius 0.
                    step = 1f
                } else if (progress > finishProgress) {
                    step = 0f
                } else {
                    val totalProgress = (progress - startProgress)
                    step = 1f - (totalProgress / 150f)
                }

                val newRadius = step * blockPadding
                if(newRadius != this.board[shuffledList[index].x][shuffledList[index].y].radius) {
                    this.board[shuffledList[index].x][shuffledList[index].y].radius = newRadius
                    this.board[shuffledList[index].x][shuffledList[index].y].clearBounds()
                }
            }
            invalidate()
        }
        animator.addListener(object : Animator.AnimatorListener {

            // Clears the history; with animate it also clears finished and introDone and calls
            // reset, so the next onDraw rebuilds the level from gameData with an empty history and
            // plays the intro again.
            private fun finishMove() {
                listOfSteps.clear()
                if(animate) {
                    introDone = false
                    finished = false
                    reset()
                }
                invalidate()
            }

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
                finishMove()
            }

            override fun onAnimationEnd(animation: Animator) {
                finishMove()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
        return duration.toLong()
    }

    fun undo() {
        // The analytics event is logged before the checks, so it is recorded even when nothing is
        // undone.
        Analytics.logEvent("Game", "Undo Clicked")
        if (listOfSteps.isEmpty()) return
        // Undo is refused while the previous undo or the last swipe is still animating.
        if (undoingBlocks.isNotEmpty() || slidingBlocks.isNotEmpty()) return
        val last = listOfSteps[listOfSteps.size - 1]
        listOfSteps.removeAt(listOfSteps.size - 1)
        // The listener gets the new step count before the tiles start moving back.
        movesListener?.invoke(listOfSteps.size)
        for (m in last.moves) {
            // Each move is reversed: the tile now at (toRow, toColumn) animates back to (row,
            // column).
            val toBlock = board[m.row][m.column]
            val fromBlock = board[m.toRow][m.toColumn]

            // Move stores no direction, so the axis is taken from the larger coordinate
            // difference; two cells in the same row differ only in x, which makes the move
            // horizontal.
            val isHorizontal = Math.abs(toBlock.x - fromBlock.x) > Math.abs(toBlock.y - fromBlock.y)

            val aniStart = if(isHorizontal) fromBlock.x else fromBlock.y
            val aniEnd = if(isHorizontal) toBlock.x else toBlock.y

            val delta = abs(aniEnd - aniStart)
            val duration = (20 * (delta / blockPadding)).toLong()

            fromBlock.isLit = false

            // Marking the target makes getNeighbor treat that cell as taken until the copy lands.
            toBlock.isMarked = true

            val copy = Tile(fromBlock.x, fromBlock.y, blockPadding, 'f')
            copy.isLit = true
            copy.color = fromBlock.color
            fromBlock.color = Color.BLACK
            undoingBlocks.add(copy)

            val animator = ValueAnimator.ofFloat(aniStart, aniEnd).setDuration(duration)
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                if(isHorizontal) {
                    copy.x = value
                } else {
                    copy.y = value
                }
                copy.clearBounds()
                invalidate()
            }
            animator.addListener(object : Animator.AnimatorListener {

                // Commits the colour on end or cancel; undo does not run the solved check.
                private fun finishMove() {
                    toBlock.isMarked = false
                    toBlock.isLit = true
                    toBlock.color = copy.color
                    copy.color = Color.BLACK
                    undoingBlocks.remove(copy)
                    invalidate()
                }

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {
                    finishMove()
                }

                override fun onAnimationEnd(animation: Animator) {
                    finishMove()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator.start()
            invalidate()
        }
    }

    /**
     * Public entry for swipes, also callable without touch input. Any direction other than 0 to 3
     * leaves moves null, so nothing is recorded.
     */
    fun slide(direction: Int) {
        if(!inputEnabled) return
        if(slidingBlocks.isNotEmpty()) return
        var moves: List<Move>? = null
        when(direction) {
            0 -> {
                moves = findMovesLeft()
                touchStart = null
                invalidate()
            }
            2 -> {
                moves = findMovesUp()
                touchStart = null
                invalidate()
            }
            1 -> {
                moves = findMovesRight()
                touchStart = null
                invalidate()
            }
            3 -> {
                moves = findMovesDown()
                touchStart = null
                invalidate()
            }
        }
        // A swipe that moves no tile is not recorded, so the move counter does not change.
        if(moves != null && moves.isNotEmpty()) {
            listOfSteps.add(MoveList(moves))
            movesListener?.invoke(listOfSteps.size)
        }
    }

}
