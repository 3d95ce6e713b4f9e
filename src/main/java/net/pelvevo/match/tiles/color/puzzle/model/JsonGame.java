/*
 * Holds one level as parsed from the JSON level files: its id, level number, board description
 * string, lamp points, size and steps array. It also holds the player's best step count, which is
 * its only mutable field. It can pass between Android components in a Parcel, where writeToParcel
 * and the Parcel constructor use the same field order. Its equals, hashCode and toString work over
 * all seven fields.
 */
package net.pelvevo.match.tiles.color.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class JsonGame implements Parcelable {

    private final String objectId;
    /**
     * 0 means not solved yet; GameStore fills this from saved rows.
     */
    private int userSteps;
    private final int levelNumber;
    private final String elements;
    private final List<Point> lamps;
    private final int size;
    /**
     * GameStore treats this array's length as the perfect step count for the level.
     */
    private final int[] steps;

    /**
     * Android finds the Parcel factory through a public static field with exactly this name.
     */
    public static final Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator<JsonGame> {

        private Creator() {
        }

        public JsonGame createGame(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new JsonGame(parcel);
        }

        public JsonGame[] newGameArray(int size) {
            return new JsonGame[size];
        }

        @Override
        public JsonGame createFromParcel(Parcel parcel) {
            return createGame(parcel);
        }

        @Override
        public JsonGame[] newArray(int size) {
            return newGameArray(size);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other would shift every later field.
     */
    public JsonGame(Parcel parcel) {
        this(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.createTypedArrayList(Point.CREATOR), parcel.readInt(), parcel.createIntArray());
    }

    /**
     * Only the object fields are checked for null; the numeric values are stored without range
     * checks.
     */
    public JsonGame(String objectId, int userSteps, int levelNumber, String elements, List<Point> lamps, int size, int[] steps) {
        Intrinsics.checkParameterIsNotNull(objectId, "objectId");
        Intrinsics.checkParameterIsNotNull(elements, "elements");
        Intrinsics.checkParameterIsNotNull(lamps, "lamps");
        Intrinsics.checkParameterIsNotNull(steps, "steps");
        this.objectId = objectId;
        this.userSteps = userSteps;
        this.levelNumber = levelNumber;
        this.elements = elements;
        this.lamps = lamps;
        this.size = size;
        this.steps = steps;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final void setUserSteps(int userSteps) {
        this.userSteps = userSteps;
    }

    public final int getUserSteps() {
        return this.userSteps;
    }

    public final int getLevelNumber() {
        return this.levelNumber;
    }

    public final String getElements() {
        return this.elements;
    }

    public int describeContents() {
        return 0;
    }

    public final List<Point> getLamps() {
        return this.lamps;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof JsonGame) {
                JsonGame jsonGame = (JsonGame)other;
                // steps goes through areEqual, which compares arrays by reference, so two games
                // whose steps arrays are separate copies with the same contents are not equal.
                if (Intrinsics.areEqual(this.objectId, jsonGame.objectId) && this.userSteps == jsonGame.userSteps && this.levelNumber == jsonGame.levelNumber && Intrinsics.areEqual(this.elements, jsonGame.elements) && Intrinsics.areEqual(this.lamps, jsonGame.lamps) && this.size == jsonGame.size && Intrinsics.areEqual(this.steps, jsonGame.steps)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int getSize() {
        return this.size;
    }

    public final int[] getSteps() {
        return this.steps;
    }

    /**
     * Folds the fields in declaration order with multiplier 31 and hashes steps by content.
     * Because userSteps is included, the hash changes after setUserSteps.
     */
    public int hashCode() {
        String objectIdValue = this.objectId;
        int prefixHash = (((objectIdValue != null ? objectIdValue.hashCode() : 0) * 31 + this.userSteps) * 31 + this.levelNumber) * 31;
        String elementsValue = this.elements;
        int elementsHash = (prefixHash + (elementsValue != null ? elementsValue.hashCode() : 0)) * 31;
        List<Point> lampsValue = this.lamps;
        int lampsHash = elementsHash + (lampsValue != null ? lampsValue.hashCode() : 0);
        int[] stepsValue = this.steps;
        int stepsHash = stepsValue != null ? Arrays.hashCode(stepsValue) : 0;
        int combinedHash = (lampsHash * 31 + this.size) * 31;
        return combinedHash + stepsHash;
    }

    public String toString() {
        return "JsonGame(objectId=" + this.objectId + ", userSteps=" + this.userSteps + ", levelNumber=" + this.levelNumber + ", elements=" + this.elements + ", lamps=" + this.lamps + ", size=" + this.size + ", steps=" + Arrays.toString(this.steps) + ")";
    }

    /**
     * Order: objectId, userSteps, levelNumber, elements, lamps, size, steps.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.objectId);
        parcel.writeInt(this.userSteps);
        parcel.writeInt(this.levelNumber);
        parcel.writeString(this.elements);
        // Lamps are written as a typed list and read back through Point.CREATOR.
        parcel.writeTypedList(this.lamps);
        parcel.writeInt(this.size);
        parcel.writeIntArray(this.steps);
    }
}
