/*
 * An immutable integer coordinate with value equality on x and y that can pass through Parcels;
 * JsonGame uses it for lamp positions.
 */
package net.pelvevo.match.tiles.color.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Point implements Parcelable {
    private final int x;
    private final int y;

    /**
     * Android finds the Parcel factory through this public static field; JsonGame reads its lamps
     * through it.
     */
    public static final Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator<Point> {
        private Creator() {
        }

        public Point createPoint(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new Point(parcel);
        }

        public Point[] newPointArray(int size) {
            return new Point[size];
        }

        @Override
        public Point createFromParcel(Parcel parcel) {
            return createPoint(parcel);
        }

        @Override
        public Point[] newArray(int size) {
            return newPointArray(size);
        }
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x then y, matching the order writeToParcel writes them.
     */
    public Point(Parcel parcel) {
        this(parcel.readInt(), parcel.readInt());
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Two points are equal exactly when both coordinates match.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Point) {
                Point point = (Point)other;
                if (this.x == point.x && this.y == point.y) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * For example, (2, 3) hashes to 65. Distinct points can collide, such as (0, 31) and (1, 0),
     * which both give 31.
     */
    public int hashCode() {
        return this.x * 31 + this.y;
    }

    public String toString() {
        return "Point(x=" + this.x + ", y=" + this.y + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.x);
        parcel.writeInt(this.y);
    }
}
