/*
 * The moves are written with writeTypedList and rebuilt by the Parcel constructor through
 * Move.CREATOR, so entry order survives the round trip.
 */
package net.pelvevo.match.tiles.color.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an ordered list of Move entries so it can travel in a Parcel.
 */
public final class MoveList implements Parcelable {
    /**
     * Android finds the Parcel factory through this public static field.
     */
    public static final Creator CREATOR = new Creator();

    private final List<Move> moves;

    /**
     * Starts with an empty mutable list that callers can fill through getMoves.
     */
    public MoveList() {
        this(new ArrayList<Move>());
    }

    public MoveList(Parcel in) {
        this(in.createTypedArrayList(Move.CREATOR));
    }

    /**
     * Keeps the given list itself rather than a copy, so any later change the caller makes to it
     * shows through getMoves.
     */
    public MoveList(List<Move> moves) {
        Intrinsics.checkParameterIsNotNull(moves, "moves");
        this.moves = moves;
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List<Move> getMoves() {
        return this.moves;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeTypedList(this.moves);
    }

    public static final class Creator implements Parcelable.Creator<MoveList> {
        private Creator() {
        }

        public MoveList createMoveList(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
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
