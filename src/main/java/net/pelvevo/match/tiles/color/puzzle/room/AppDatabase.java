/*
 * Room database base class whose one data-access object is GameDao.
 */
package net.pelvevo.match.tiles.color.puzzle.room;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract GameDao gameDao();
}
