/*
 * Draws a read-only preview of a puzzle level on a square board. setLevel clears the old state,
 * picks four colors from a shuffle seeded by the level number, then setupBoard lays out a
 * size-by-size grid of tiles from the level's element string, links the neighbours, lights the
 * lamp tiles and sets each radius. invalidate then leads to onDraw, which paints in three passes:
 * board background, tile backgrounds, then tile content, each pass drawn over the one before. All
 * drawing shares one Paint, so every draw method sets its own color and style before it draws.
 */
package net.pelvevo.match.tiles.color.puzzle.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.collections.ArraysKt;
import net.pelvevo.match.tiles.color.puzzle.model.Tile;
import net.pelvevo.match.tiles.color.puzzle.model.JsonGame;
import net.pelvevo.match.tiles.color.puzzle.model.Point;
import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R;

public final class PreView extends View {
    private Paint paint = new Paint();
    private int backgroundColor;
    private int lightBackgroundColor;
    private int blockColor;
    private JsonGame level;
    /**
     * Grid side length in tiles, copied from the level; zero after reset.
     */
    private int size;
    /**
     * Half of one cell's side, in pixels; used as every tile's radius and as the inset of the
     * first tile centre.
     */
    private float padding;
    private RectF boardRect;
    /**
     * "Normal" gives every lamp the 's' color; any other value colors lamps by their order in the
     * level.
     */
    private String mode = "Normal";
    /**
     * Rows of tiles indexed [row][column]; replaced as a whole by setupBoard and emptied by reset.
     */
    private final List<List<Tile>> tiles = new ArrayList<>();
    /**
     * Maps tile types 's', '1', '2' and '3' to colors; filled only by setLevel.
     */
    private final Map<Character, Integer> colorMap = new LinkedHashMap<>();

    /**
     * Scales by the screen's horizontal dpi against the 160 dpi baseline, so on a 320 dpi screen 1
     * dp becomes 2 px.
     */
    private final float dpToPx(int dp) {
        Resources resources = getContext().getResources();
        return dp * (resources.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Every tile starts as type 'f'; setupBoard overwrites the type straight after creating it.
     */
    private final Tile newTile(float x, float y) {
        return new Tile(x, y, 0f, 'f');
    }

    /**
     * Each constructor calls this, so the theme colors are loaded whichever constructor is used.
     */
    private final void initColors() {
        this.backgroundColor = ContextCompat.getColor(getContext(), R.color.background);
        this.lightBackgroundColor = ContextCompat.getColor(getContext(), R.color.background3);
        this.blockColor = ContextCompat.getColor(getContext(), R.color.blockColor);
        paint.setAntiAlias(true);
    }

    public PreView(Context context) {
        super(context);
        this.initColors();
    }

    public PreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initColors();
    }

    public PreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initColors();
    }

    /**
     * Does nothing until setupBoard has created boardRect; the corner radius is a fifth of the
     * half-cell size.
     */
    private final void drawBoardBackground(Canvas canvas) {
        RectF rect = this.boardRect;
        if (rect == null) return;
        paint.setColor(lightBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(this.dpToPx(1));
        float cornerDivisor = 5;
        canvas.drawRoundRect(rect, this.padding / cornerDivisor, this.padding / cornerDivisor, paint);
    }

    /**
     * Block tiles ('b') get no background here because drawTileContent fills them with the block
     * color.
     */
    private final void drawTileBackground(Canvas canvas, Tile tile) {
        if (tile == null) {
            return;
        }
        if (tile.getType() == 'b') {
            return;
        }
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(this.dpToPx(1));
        float cornerDivisor = 5;
        canvas.drawRoundRect(tile.getBounds(), tile.getRadius() / cornerDivisor, tile.getRadius() / cornerDivisor, paint);
    }

    private final void drawTileBackgrounds(Canvas canvas) {
        for (List<Tile> row : tiles) {
            for (Tile tile : row) {
                this.drawTileBackground(canvas, tile);
            }
        }
    }

    /**
     * Lit 'f' tiles get their own color with a background-colored dot; lit 's', '1', '2', '3'
     * tiles get their own color plus a marker when it differs from the type's color; unlit 'b'
     * tiles are filled with the block color, and unlit 's', '1', '2', '3' tiles show only a dot in
     * their type's color. Any other combination draws nothing. Dots have a third of the tile
     * radius.
     */
    private final void drawTileContent(Canvas canvas, Tile tile) {
        if (tile == null) {
            return;
        }
        paint.setStrokeWidth(this.dpToPx(1));

        float cornerDivisor = 5;
        float markerDivisor = 3;
        if (tile.isLit()) {
            if (tile.getType() == 'f') {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(tile.getColor());
                canvas.drawRoundRect(tile.getBounds(), tile.getRadius() / cornerDivisor, tile.getRadius() / cornerDivisor, paint);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(this.backgroundColor);
                canvas.drawCircle(tile.getX(), tile.getY(), tile.getRadius() / markerDivisor, paint);
            } else {
                if (tile.getType() == 's' || tile.getType() == '1' || tile.getType() == '2' || tile.getType() == '3') {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(tile.getColor());
                    canvas.drawRoundRect(tile.getBounds(), tile.getRadius() / cornerDivisor, tile.getRadius() / cornerDivisor, paint);
                    int tileColor = tile.getColor();
                    Integer expectedColor = colorMap.get(tile.getType());
                    // Mark a lit tile whose color differs from the one its type expects
                    if (expectedColor == null || tileColor != expectedColor) {
                        paint.setColor(colorMap.get(tile.getType()));
                        canvas.drawCircle(tile.getX(), tile.getY(), tile.getRadius() / markerDivisor, paint);
                        paint.setColor(this.backgroundColor);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(tile.getX(), tile.getY(), tile.getRadius() / markerDivisor, paint);
                    }
                }
            }
        } else {
            if (tile.getType() == 'b') {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(blockColor);
                canvas.drawRoundRect(tile.getBounds(), tile.getRadius() / cornerDivisor, tile.getRadius() / cornerDivisor, paint);
            } else if (tile.getType() == 's' || tile.getType() == '1' || tile.getType() == '2' || tile.getType() == '3') {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(colorMap.get(tile.getType()));
                canvas.drawCircle(tile.getX(), tile.getY(), tile.getRadius() / markerDivisor, paint);
            }
        }
    }

    private final void drawTiles(Canvas canvas) {
        for (List<Tile> row : tiles) {
            for (Tile tile : row) {
                this.drawTileContent(canvas, tile);
            }
        }
    }

    /**
     * Splits originalSize into size cells plus size + 1 gaps of a tenth of a cell, so the board
     * fills originalSize exactly. For originalSize 1050 and size 5: cell 1050 / 5.6 = 187.5, gap
     * 18.75, board 5 * 187.5 + 6 * 18.75 = 1050, and the first tile centre lands at 18.75 + 93.75
     * = 112.5, the middle of the first cell.
     */
    private final void setupBoard(JsonGame level, float originalSize) {
        this.size = level.getSize();
        int size = level.getSize();

        // The local padding is a full cell side, while the field keeps half of it as the tile
        // radius.
        float padding = originalSize / ((size + 1) * 0.1F + size);
        this.padding = padding * 0.5F;
        float gapSize = padding * 0.1F;
        float boardSize = (float) size * padding + (float) (size + 1) * gapSize;
        this.boardRect = new RectF(0.0F, 0.0F, boardSize, boardSize);
        List<List<Tile>> tiles = new ArrayList<>();

        for (int row = 0; row < size; row++) {
            List<Tile> columns = new ArrayList<>();

            for (int column = 0; column < size; column++) {
                float step = padding + gapSize;
                Tile tile = this.newTile(column * step + gapSize + this.padding, row * step + gapSize + this.padding);
                // Elements are read row by row, so the string needs at least size * size
                // characters or charAt throws.
                tile.setType(level.getElements().charAt(this.size * row + column));
                columns.add(tile);
            }

            tiles.add(columns);
        }

        // Link every tile to its neighbours; border tiles get placeholder tiles outside the board
        int rowCount = tiles.size();
        for (int row = 0; row < rowCount; row++) {
            int columnCount = tiles.get(row).size();
            for (int column = 0; column < columnCount; column++) {
                Tile tile = tiles.get(row).get(column);
                // setLeft and setRight follow the row index and setTop and setBottom follow the
                // column index. Each '-' placeholder keeps one coordinate of its tile and puts the
                // other at 0 or originalSize.
                tile.setLeft(row > 0 ? tiles.get(row - 1).get(column) : new Tile(tile.getX(), 0.0F, 0.0F, '-'));
                int nextRow = row + 1;
                if (nextRow < tiles.size()) {
                    tile.setRight(tiles.get(nextRow).get(column));
                } else {
                    tile.setRight(new Tile(tile.getX(), originalSize, 0.0F, '-'));
                }
                tile.setTop(column > 0 ? tiles.get(row).get(column - 1) : new Tile(0.0F, tile.getY(), 0.0F, '-'));
                tile.setBottom(column + 1 < tiles.get(row).size() ? tiles.get(row).get(column + 1)
                        : new Tile(originalSize, tile.getY(), 0.0F, '-'));
            }
        }

        // Up to here the local list shadows the field; the finished grid now replaces the field's
        // rows.
        this.tiles.clear();
        for (List<Tile> row : tiles) {
            this.tiles.add(row);
        }

        int lampNumber = 0;
        // Lamp points index rows by x and columns by y. Outside "Normal" mode lamp n takes the
        // color of the first digit of n, so lamps 1, 2 and 3 get the '1', '2' and '3' colors.
        for (Point lamp : level.getLamps()) {
            lampNumber++;
            Tile tileLamp = this.tiles.get(lamp.getX()).get(lamp.getY());
            tileLamp.setLit(true);
            if ("Normal".equals(this.mode)) {
                tileLamp.setColor(this.colorMap.get('s'));
                continue;
            }
            tileLamp.setColor(this.colorMap.get(String.valueOf(lampNumber).charAt(0)));
        }

        int tileRows = this.tiles.size();
        for (int row = 0; row < tileRows; row++) {
            int tileColumns = this.tiles.get(row).size();
            for (int column = 0; column < tileColumns; column++) {
                this.tiles.get(row).get(column).setRadius(this.padding);
            }
        }
    }

    /**
     * Clears all level state except mode, which setLevel sets again right after.
     */
    private final void reset() {
        this.level = null;
        this.size = 0;
        this.tiles.clear();
        this.padding = 0.0F;
        this.boardRect = null;
        this.colorMap.clear();
    }

    /**
     * A null level leaves the view reset and redraws it as a plain background. Otherwise mode
     * comes from map, and the colors array needs at least four entries or get throws
     * IndexOutOfBoundsException.
     */
    public final void setLevel(JsonGame level, float boardSide, String map) {
        this.reset();
        if (level == null) {
            this.invalidate();
            return;
        }
        this.level = level;
        this.mode = map;
        List<Integer> colorList = new ArrayList<>();
        int[] colors = getContext().getResources().getIntArray(R.array.colors);
        colorList.addAll(ArraysKt.asList(colors));
        // Seeded by the level number so a level always gets the same colors
        Collections.shuffle(colorList, new Random(level.getLevelNumber() + 122321L));
        this.colorMap.clear();
        // 's' and the digits '1' to '3' take the first four shuffled colors.
        this.colorMap.put('s', colorList.get(0));
        this.colorMap.put('1', colorList.get(1));
        this.colorMap.put('2', colorList.get(2));
        this.colorMap.put('3', colorList.get(3));
        this.setupBoard(level, boardSide);
        this.invalidate();
    }

    /**
     * Returns 0 when no level is set.
     */
    public final int getLevelNumber() {
        JsonGame current = this.level;
        return current != null ? current.getLevelNumber() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas.getWidth() <= 0) {
            return;
        }
        if (canvas.getHeight() <= 0) {
            return;
        }
        if (this.level == null || this.tiles.isEmpty()) {
            paint.setColor(backgroundColor);
            canvas.drawRect(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
        } else {
            this.drawBoardBackground(canvas);
            this.drawTileBackgrounds(canvas);
            this.drawTiles(canvas);
        }
    }
}
