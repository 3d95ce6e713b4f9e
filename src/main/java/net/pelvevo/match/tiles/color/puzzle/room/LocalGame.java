/*
 * Row of the game table: a text objectId used as the key plus the userSteps count. The DAO builds
 * rows through the setters.
 */
package net.pelvevo.match.tiles.color.puzzle.room;

public final class LocalGame {

    private String objectId = "";

    private int userSteps;

    public final String getObjectId() {
        return objectId;
    }

    public final void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public final int getUserSteps() {
        return userSteps;
    }

    public final void setUserSteps(int userSteps) {
        this.userSteps = userSteps;
    }
}
