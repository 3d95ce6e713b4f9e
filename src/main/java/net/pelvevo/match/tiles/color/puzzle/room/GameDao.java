/*
 * Reads, updates and inserts saved game rows.
 */
package net.pelvevo.match.tiles.color.puzzle.room;

import java.util.List;

public interface GameDao {

    List<LocalGame> getAllGames();

    LocalGame getGameById(String objectId);

    void updateGame(LocalGame game);

    void insertGames(LocalGame... games);

}
