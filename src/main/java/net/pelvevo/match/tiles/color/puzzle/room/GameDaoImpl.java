/*
 * Implements GameDao with fixed SQL over the game table. Reads acquire a pooled RoomSQLiteQuery
 * and map each cursor row into a new LocalGame through its setters. They then close the cursor and
 * release the query in a finally block. Writes go through prepared-statement adapters built once
 * in the constructor. Each write runs in its own transaction, which commits only if the adapter
 * call returns without throwing.
 */
package net.pelvevo.match.tiles.color.puzzle.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class GameDaoImpl implements GameDao {
  /**
   * Database that runs every adapter and query and owns their transactions.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocalGame;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalGame;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalGame;

  public GameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalGame = new EntityInsertionAdapter<LocalGame>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes inserting an objectId that already exists fail with a constraint error
        // instead of replacing the row.
        return "INSERT OR ABORT INTO `game`(`objectId`,`userSteps`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalGame value) {
        // A null id is bound as SQL NULL, which the NOT NULL key column then rejects.
        if (value.getObjectId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getObjectId());
        }
        stmt.bindLong(2, value.getUserSteps());
      }
    };
    this.__deletionAdapterOfLocalGame = new EntityDeletionOrUpdateAdapter<LocalGame>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `game` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalGame value) {
        if (value.getObjectId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getObjectId());
        }
      }
    };
    this.__updateAdapterOfLocalGame = new EntityDeletionOrUpdateAdapter<LocalGame>(__db) {
      @Override
      public String createQuery() {
        // The same objectId is bound to the SET at index 1 and to the WHERE at index 3, so the key
        // never changes. A game whose id matches no row updates nothing.
        return "UPDATE OR ABORT `game` SET `objectId` = ?,`userSteps` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalGame value) {
        if (value.getObjectId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getObjectId());
        }
        stmt.bindLong(2, value.getUserSteps());
        if (value.getObjectId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getObjectId());
        }
      }
    };
  }

  @Override
  public List<LocalGame> getAllGames() {
    final String _sql = "SELECT * FROM game";
    // The query has zero bound arguments. It comes from a pool and must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfUserSteps = _cursor.getColumnIndexOrThrow("userSteps");
      // Presized to the row count; an empty table gives an empty list, not null.
      final List<LocalGame> _result = new ArrayList<LocalGame>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalGame _item;
        _item = new LocalGame();
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final int _tmpUserSteps;
        _tmpUserSteps = _cursor.getInt(_cursorIndexOfUserSteps);
        _item.setUserSteps(_tmpUserSteps);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalGame getGameById(String objectId) {
    // With LIKE, a % or _ inside objectId acts as a wildcard and ASCII case is ignored, so the
    // first matching row is returned.
    final String _sql = "SELECT * FROM game WHERE objectId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (objectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objectId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfUserSteps = _cursor.getColumnIndexOrThrow("userSteps");
      final LocalGame _result;
      // Only the first row is read; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new LocalGame();
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        _result.setObjectId(_tmpObjectId);
        final int _tmpUserSteps;
        _tmpUserSteps = _cursor.getInt(_cursorIndexOfUserSteps);
        _result.setUserSteps(_tmpUserSteps);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateGame(LocalGame game) {
    // setTransactionSuccessful must run before endTransaction. If handle throws, that call is
    // skipped and endTransaction rolls the update back.
    __db.beginTransaction();
    try {
      __updateAdapterOfLocalGame.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertGames(LocalGame... games) {
    __db.beginTransaction();
    try {
      // All games go in one transaction, so a failure on any of them, such as a duplicate id,
      // rolls back the whole batch.
      __insertionAdapterOfLocalGame.insert(games);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
