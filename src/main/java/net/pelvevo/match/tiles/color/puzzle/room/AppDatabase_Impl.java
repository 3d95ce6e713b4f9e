/*
 * Concrete Room database for the game table. createOpenHelper wires up a delegate that creates,
 * drops and checks that table. On open, the delegate stores the handle and starts the invalidation
 * tracker, then calls any registered callbacks. gameDao lazily creates one GameDaoImpl for this
 * database and returns that same object afterwards.
 */
package net.pelvevo.match.tiles.color.puzzle.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked read in gameDao sees a fully built DAO published by another
   * thread.
   */
  private volatile GameDao _gameDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version Room uses to decide whether to create or
    // migrate the file.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // objectId is both the primary key and NOT NULL, so SQLite rejects any row without an id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game` (`objectId` TEXT NOT NULL, `userSteps` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema hash that RoomOpenHelper checks on each open, so it must equal the
        // first hash string passed to the helper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c4873e150582dc6eb976187fb807e2e5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `game`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of the table after a migration: objectId is TEXT NOT NULL at primary-key
        // position 1, userSteps is INTEGER NOT NULL outside the key (position 0), and there are no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsGame = new HashMap<String, TableInfo.Column>(2);
        _columnsGame.put("objectId", new TableInfo.Column("objectId", "TEXT", true, 1));
        _columnsGame.put("userSteps", new TableInfo.Column("userSteps", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGame = new TableInfo("game", _columnsGame, _foreignKeysGame, _indicesGame);
        final TableInfo _existingGame = TableInfo.read(_db, "game");
        // Any difference from the table read from disk, such as an extra column or a changed type,
        // fails the open and lists both shapes.
        if (!_infoGame.equals(_existingGame)) {
          throw new IllegalStateException("Migration didn't properly handle game(net.pelvevo.match.tiles.color.puzzle.room.LocalGame).\n"
                  + " Expected:\n" + _infoGame + "\n"
                  + " Found:\n" + _existingGame);
        }
      }
    }, "c4873e150582dc6eb976187fb807e2e5", "6fefe5e39261d3ba147d663583d0c23c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room 1.1's RoomDatabase declares it; nothing in the app calls it.
  @Override
  public void clearAllTables() {
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `game`");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only game is registered, so observers hear only about changes to that table.
    return new InvalidationTracker(this, "game");
  }

  @Override
  public GameDao gameDao() {
    if (_gameDao != null) {
      return _gameDao;
    } else {
      // The second null test stops two threads that both saw null from each creating a DAO.
      synchronized(this) {
        if(_gameDao == null) {
          _gameDao = new GameDaoImpl(this);
        }
        return _gameDao;
      }
    }
  }
}
