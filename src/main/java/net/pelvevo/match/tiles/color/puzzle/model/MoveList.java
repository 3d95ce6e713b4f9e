package net.pelvevo.match.tiles.color.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

import b.d.b.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an ordered list of Tile2 entries so it can travel in a Parcel.
 */
public final class MoveList implements Parcelable {
    public static final Creator CREATOR = new Creator(null);

    private final List<Tile2> moves;

    public MoveList() {
        // Passes mask bit 1, so the list becomes a fresh empty ArrayList.
        this(null, 1, null);
    }

    /**
     * Reads the list in the form writeToParcel writes it.
     */
    public MoveList(Parcel in) {
        this((List)in.createTypedArrayList(Tile2.CREATOR));
    }

    /**
     * Keeps the given list itself, and getMoves returns that same list, so changes through either
     * side are shared.
     */
    public MoveList(List<Tile2> moves) {
        d.b(moves, "moves");
        this.moves = moves;
    }

    public MoveList(List moves, int defaultMask, b.d.b.b_2 defaultConstructorMarker) {
        this((defaultMask & 1) != 0 ? new ArrayList() : moves);
    }

    public final List<Tile2> getMoves() {
        return this.moves;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        d.b(parcel, "parcel");
        parcel.writeTypedList(this.moves);
    }

    public static final class Creator implements Parcelable.Creator<MoveList> {
        private Creator() {
        }

        public Creator(b.d.b.b_2 defaultConstructorMarker) {
            this();
        }

        public MoveList createMoveList(Parcel parcel) {
            d.b(parcel, "parcel");
            return new MoveList(parcel);
        }

        public MoveList[] newMoveListArray(int size) {
            return new MoveList[size];
        }

        @Override
        public MoveList createFromParcel(Parcel parcel) {
            return createMoveList(parcel);
        }

        @Override
        public MoveList[] newArray(int size) {
            return newMoveListArray(size);
        }
    }
}
