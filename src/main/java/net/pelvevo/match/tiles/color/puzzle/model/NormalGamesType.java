/*
 * Gson type token for a JsonGame list, used to parse levels.json.
 */
package net.pelvevo.match.tiles.color.puzzle.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class NormalGamesType extends TypeToken<List<? extends JsonGame>> {
    NormalGamesType() {}
}
