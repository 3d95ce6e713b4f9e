package net.pelvevo.match.tiles.color.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of one tile's move, from its cell (row, column) to the cell (toRow, toColumn),
 * passed between components through a Parcel.
 */
public final class Move implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR();

    private int row;
    private int column;
    private int toRow;
    private int toColumn;

    public Move(int row, int column, int toRow, int toColumn) {
        this.row = row;
        this.column = column;
        this.toRow = toRow;
        this.toColumn = toColumn;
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

    public final int getToRow() {
        return toRow;
    }

    public final int getToColumn() {
        return toColumn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order row, column, toRow, toColumn must match the read order in the Parcel
        // constructor.
        parcel.writeInt(row);
        parcel.writeInt(column);
        parcel.writeInt(toRow);
        parcel.writeInt(toColumn);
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
