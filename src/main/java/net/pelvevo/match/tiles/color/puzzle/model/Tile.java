/*
 * A drawable board cell with a centre, a radius, a type character, a color that starts black, lit
 * and marked flags, and links to its four neighbours. Its square bounds are computed on first
 * request and then cached. The neighbour links are plain references that stay null until they are
 * set.
 */
package net.pelvevo.match.tiles.color.puzzle.model;

import android.graphics.Color;
import android.graphics.RectF;

public final class Tile {

    private float x;
    private float y;
    private float radius;
    /**
     * Kept as given; nothing here checks the character's value.
     */
    private char type;
    private int color;
    /**
     * Null until getBounds first runs, and again after clearBounds.
     */
    private RectF bounds;

    /**
     * Each link is set on its own, so setting a's right to b does not set b's left to a.
     */
    private Tile top;
    private Tile right;
    private Tile bottom;
    private Tile left;

    private boolean lit;
    private boolean marked;

    public Tile(float x, float y, float radius, char type) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.type = type;

        // Every new tile starts black; only setColor changes it.
        this.color = Color.BLACK;
    }

    public final float getX() {
        return x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final float getY() {
        return y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    public final float getRadius() {
        return radius;
    }

    public final char getType() {
        return type;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final boolean isLit() {
        return lit;
    }

    public final void setLit(boolean lit) {
        this.lit = lit;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * A square box around the centre with side 2 * radius; for x 100, y 50 and radius 20 it is
     * (80, 30, 120, 70). setX, setY and setRadius do not refresh the cached box, so call
     * clearBounds after moving or resizing.
     */
    public final RectF getBounds() {
        if (bounds == null) {
            this.bounds = new RectF(x - radius, y - radius, x + radius, y + radius);
        }
        return bounds;
    }

    /**
     * Makes the next getBounds call rebuild the box from the current centre and radius.
     */
    public final void clearBounds() {
        bounds = null;
    }

    public final void setType(char type) {
        this.type = type;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final Tile getTop() {
        return top;
    }

    public final void setTop(Tile tile) {
        this.top = tile;
    }

    public final Tile getRight() {
        return right;
    }

    public final void setRight(Tile tile) {
        this.right = tile;
    }

    public final Tile getBottom() {
        return bottom;
    }

    public final void setBottom(Tile tile) {
        this.bottom = tile;
    }

    public final Tile getLeft() {
        return left;
    }

    public final void setLeft(Tile tile) {
        this.left = tile;
    }
}
