package net.pelvevo.match.tiles.color.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a tile's grid position (row, column) and its size (width, height), passed
 * between components through a Parcel.
 */
public final class Move implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR();

    private int row;
    private int column;
    private int width;
    private int height;

    public Move(int row, int column, int width, int height) {
        this.row = row;
        this.column = column;
        this.width = width;
        this.height = height;
    }

    public Move(Parcel parcel) {
        // Fields are read in the same order writeToParcel writes them. Reordering either side
        // silently swaps values, for example row with column.
        this(parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt());
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order row, column, width, height must match the read order in the Parcel
        // constructor.
        parcel.writeInt(row);
        parcel.writeInt(column);
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

    public static final class CREATOR implements Parcelable.Creator<Move> {

        private CREATOR() {
        }

        @Override
        public Move createFromParcel(Parcel parcel) {
            return new Move(parcel);
        }

        @Override
        public Move[] newArray(int size) {
            return new Move[size];
        }
    }
}
