/*
 * Keeps a tile puzzle's level data and a set of app flags and counters. Level lists are parsed
 * from bundled JSON assets on first use and merged with best step counts stored in a Room
 * database. They are then cached in static fields that later calls read and change in place. Flags
 * and counters are read lazily from the default SharedPreferences into boxed static fields, where
 * null means not read yet, and each setter updates its field and writes the preference back. A map
 * name of "Normal" selects the normal list; any other name selects the extra list.
 */
package net.pelvevo.match.tiles.color.puzzle.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import android.arch.persistence.room.Room;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.pelvevo.match.tiles.color.puzzle.App;
import net.pelvevo.match.tiles.color.puzzle.room.AppDatabase;
import net.pelvevo.match.tiles.color.puzzle.room.LocalGame;

public final class GameStore {
    /**
     * Cached level lists, null until first loaded. Callers get these same list objects, and
     * saveBestSteps updates their games in place, so callers see new best scores without
     * reloading.
     */
    private static List<JsonGame> normalGames;
    private static List<JsonGame> extraGames;

    /**
     * Boxed so that null can mean the preference has not been read yet; each getter fills its
     * field on first call and serves the cached value after that.
     */
    private static Integer adsRequestThreshold;
    private static Boolean adsRemoved;
    private static Boolean unlimitedHints;
    private static Boolean rateUsShown;

    private static Boolean firstRunningTime;
    private static Boolean firstFetchAllowAds;
    private static Boolean firstSuccessFetch;

    private static Integer adsOfferCount;
    private static Integer adsShownCount;

    /**
     * All state is static, so this one instance only gives access to the methods.
     */
    public static final GameStore INSTANCE = new GameStore();

    private static AppDatabase database;

    private GameStore() {

    }

    /**
     * Reads "requestBeforeShowingAds" once, defaulting to 0 when the key is absent.
     */
    public int getAdsRequestThreshold() {
        if (adsRequestThreshold == null) {
            adsRequestThreshold = PreferenceManager
                    .getDefaultSharedPreferences(App.Companion.getInstance())
                    .getInt("requestBeforeShowingAds", 0);
        }
        return adsRequestThreshold;
    }

    /**
     * Records a finished level's step count and returns the best count stored for it. A level with
     * no database row gets a new row holding these steps. An existing row is updated only when the
     * new count is strictly lower. For example, with 12 stored, passing 10 saves and returns 10,
     * while passing 14 changes nothing and returns 12.
     */
    public int saveBestSteps(String map, String objectId, int steps) {
        LocalGame localGame = getDatabase().gameDao().getGameById(objectId);
        if (localGame == null) {
            localGame = new LocalGame();
            localGame.setObjectId(objectId);
            localGame.setUserSteps(steps);

            // The cached list is updated before the insert. If the list is loaded for the first
            // time here, the database has no row yet, so it is the loop in applyBestSteps that
            // gives the list this count.
            applyBestSteps(map, localGame);

            getDatabase().gameDao().insertGames(new LocalGame[]{localGame});
        } else if (steps < localGame.getUserSteps()) {
            localGame.setUserSteps(steps);

            applyBestSteps(map, localGame);

            getDatabase().gameDao().updateGame(localGame);
        }
        return localGame.getUserSteps();
    }

    /**
     * Copies the row's step count onto the first game in the chosen list with the same objectId;
     * if no game has that id, nothing changes.
     */
    private void applyBestSteps(String map, LocalGame localGame) {
        List<JsonGame> games = Intrinsics.areEqual(map, "Normal") ? this.loadNormalGames() : this.loadExtraGames();
        Iterator<JsonGame> iterator = games.iterator();
        while (iterator.hasNext()) {
            JsonGame game = iterator.next();
            if (!Intrinsics.areEqual(game.getObjectId(), localGame.getObjectId()))
                continue;
            game.setUserSteps(localGame.getUserSteps());
            break;
        }
    }

    /**
     * Returns the level number of the first game, in list order, with no recorded steps (userSteps
     * 0). If every game has steps it returns size + 1, so an empty list gives 1 and a list of 30
     * solved games gives 31.
     */
    public int findNextLevelNumber(List<JsonGame> games) {
        Intrinsics.checkParameterIsNotNull(games, "games");
        int n = games.size();
        for (int i = 0; i < n; ++i) {
            if (games.get(i).getUserSteps() != 0) continue;
            return games.get(i).getLevelNumber();
        }
        return games.size() + 1;
    }

    /**
     * Returns the cached list itself, not a copy, loading it on the first call.
     */
    public List<JsonGame> getGames(String map) {
        Intrinsics.checkParameterIsNotNull(map, "map");
        if (Intrinsics.areEqual(map, "Normal")) {
            return this.loadNormalGames();
        }
        return this.loadExtraGames();
    }

    /**
     * Finds the game that follows prevGame in the chosen list, matching by objectId. All positions
     * holding that id are collected, and the first one that has a successor wins. Null is returned
     * when prevGame is absent or sits only at the last position. For example, with ids [a, b, c],
     * passing b returns c and passing c returns null.
     */
    public JsonGame applyProgress(String map, JsonGame prevGame) {
        Intrinsics.checkParameterIsNotNull(map, "map");
        Intrinsics.checkParameterIsNotNull(prevGame, "prevGame");
        List<JsonGame> games = Intrinsics.areEqual(map, "Normal") ? this.loadNormalGames() : this.loadExtraGames();
        Iterable<Integer> indices = CollectionsKt.getIndices(games);
        ArrayList<Integer> currentGameIndexList = new ArrayList<Integer>();
        for (int index : indices) {
            if (!Intrinsics.areEqual(prevGame.getObjectId(), games.get(index).getObjectId()))
                continue;
            currentGameIndexList.add(index);
        }
        Iterator<Integer> iterator = currentGameIndexList.iterator();
        while (iterator.hasNext()) {
            int currentGameIndex = iterator.next();
            // Moves to the next position and skips it when that falls past the end of the list.
            if (++currentGameIndex >= games.size()) continue;
            return games.get(currentGameIndex);
        }
        return null;
    }

    /**
     * The cache changes at once while apply() writes the preference in the background, so the
     * getter sees the new value straight away.
     */
    public void setAdsRequestThreshold(int count) {
        adsRequestThreshold = count;

        PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                .edit()
                .putInt("requestBeforeShowingAds", count)
                .apply();
    }

    /**
     * Writes the same "isRateUsShowed" key that isRateUsShown reads, so the cache and the stored
     * value stay in step.
     */
    public void setRateUsShown(boolean isShowed) {
        rateUsShown = isShowed;

        PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                .edit()
                .putBoolean("isRateUsShowed", isShowed)
                .apply();
    }

    public int getAdsOfferCount() {
        if (adsOfferCount == null) {
            adsOfferCount = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getInt("adsOfferCount", 0);
        }
        return adsOfferCount;
    }

    /**
     * Returns the share of finished levels solved in the fewest steps. A level counts as finished
     * when its userSteps is nonzero, and as perfect when userSteps equals the length of its steps
     * array. For example, 4 finished levels with 3 perfect give "75.0%". With none finished, the
     * fixed "0.0%" avoids a division by zero.
     */
    public String calculateSolvedPercent(List<JsonGame> games) {
        Intrinsics.checkParameterIsNotNull(games, "games");
        int finishedSize = 0;
        int perfectSize = 0;
        int n = games.size();
        for (int i = 0; i < n; ++i) {
            if (games.get(i).getUserSteps() == 0) continue;
            ++finishedSize;
            if (games.get(i).getUserSteps() != games.get(i).getSteps().length) continue;
            ++perfectSize;
        }
        if (finishedSize == 0) return "0.0%";
        // Locale.US keeps a dot as the decimal mark. Perfect levels are counted only among
        // finished ones, so the value stays between 0 and 100 and the grouping flag never adds a
        // comma.
        return String.format(Locale.US, "%,.1f%%", 100.0 * perfectSize / finishedSize);
    }

    public void setAdsOfferCount(int count) {
        adsOfferCount = count;

        PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                .edit()
                .putInt("adsOfferCount", count)
                .apply();
    }

    /**
     * The key defaults to true on read, so a fresh install counts as a first run until false is
     * saved here.
     */
    public void setFirstRunningTime(boolean isTrue) {
        firstRunningTime = isTrue;

        PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                .edit()
                .putBoolean("isFirstRunningTime", isTrue)
                .apply();
    }

    public void setFirstFetchAllowAds(boolean isTrue) {
        firstFetchAllowAds = isTrue;

        PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                .edit()
                .putBoolean("isFirstFetchAllowAds", isTrue)
                .apply();
    }

    /**
     * Reads "isAdsRemoved" once, defaulting to false.
     */
    public boolean isAdsRemoved() {
        if (adsRemoved == null) {
            adsRemoved = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getBoolean("isAdsRemoved", false);
        }
        return adsRemoved;
    }

    public void setFirstSuccessFetch(boolean isTrue) {
        firstSuccessFetch = isTrue;

        PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                .edit()
                .putBoolean("isFirstSuccessFetch", isTrue)
                .apply();
    }

    /**
     * Reads "isUnlimitedHints" once, defaulting to false; shouldShowAds also relies on this value.
     */
    public boolean isUnlimitedHints() {
        if (unlimitedHints == null) {
            unlimitedHints = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getBoolean("isUnlimitedHints", false);
        }
        return unlimitedHints;
    }

    public boolean isRateUsShown() {
        if (rateUsShown == null) {
            rateUsShown = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getBoolean("isRateUsShowed", false);
        }
        return rateUsShown;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isFirstRunningTime() {
        if (firstRunningTime == null) {
            firstRunningTime = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getBoolean("isFirstRunningTime", true);
        }
        return firstRunningTime;
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public boolean isFirstFetchAllowAds() {
        if (firstFetchAllowAds == null) {
            firstFetchAllowAds = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getBoolean("isFirstFetchAllowAds", false);
        }
        return firstFetchAllowAds;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isFirstSuccessFetch() {
        if (firstSuccessFetch == null) {
            firstSuccessFetch = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getBoolean("isFirstSuccessFetch", true);
        }
        return firstSuccessFetch;
    }

    /**
     * The value is stored under the key "adsShowedCount", which incrementAdsShownCount also
     * writes.
     */
    public int getAdsShownCount() {
        if (adsShownCount == null) {
            adsShownCount = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                    .getInt("adsShowedCount", 0);
        }
        return adsShownCount;
    }

    /**
     * Goes through the getter so the stored count is loaded before 1 is added; for example, a
     * stored 4 becomes 5 in both the cache and the preference.
     */
    public void incrementAdsShownCount() {
        adsShownCount = getAdsShownCount() + 1;

        PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance())
                .edit()
                .putInt("adsShowedCount", adsShownCount)
                .apply();
    }

    /**
     * True when unlimited hints are on or today's key is not in the saved date set. The key comes
     * from getTodayKey, so after local midnight this turns true again until a new solution date is
     * saved.
     */
    public boolean shouldShowAds() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance());
        Set<String> solutionDates = sharedPreferences.getStringSet("solutionDates", SetsKt.emptySet());
        return isUnlimitedHints() || !solutionDates.contains(getTodayKey());
    }

    /**
     * Adds today's key to the stored date set. A fresh set holding today plus the old entries is
     * written, because SharedPreferences does not allow changes to the set it returns. If today is
     * already present, the set keeps just one copy.
     */
    public void saveSolutionDateToday() {
        Set<String> newDateSet = SetsKt.mutableSetOf(getTodayKey());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance());
        Set<String> allDateSet = sharedPreferences.getStringSet("solutionDates", SetsKt.emptySet());
        Intrinsics.checkExpressionValueIsNotNull(allDateSet, "sharedPreferences.getStr\u2026SOLUTIONS_DATES, setOf())");
        newDateSet.addAll(allDateSet);

        sharedPreferences.edit().putStringSet("solutionDates", newDateSet).apply();
    }

    /**
     * Parses levels.json on the first call and caches the result, so later calls return the same
     * list. Each parsed game whose objectId has a database row takes that row's userSteps, so
     * saved progress shows in the list. Any failure, including the checked IOException from
     * opening the asset, is rethrown unchanged through sneakyThrow. A failure leaves the cache
     * null, so the next call tries again.
     */
    private List<JsonGame> loadNormalGames() {
        try {
            if (normalGames != null) return normalGames;

            InputStream inputStream = App.Companion.getInstance().getAssets().open("levels.json");
            Intrinsics.checkExpressionValueIsNotNull(inputStream, "App.instance.assets.open(\"levels.json\")");
            Charset charset = Charsets.UTF_8;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
            Throwable failure = null;
            List<JsonGame> jsonGameList;
            try {
                String fullText = TextStreamsKt.readText(reader);
                Type type = new NormalGamesType().getType();
                Gson gsonInstance = new Gson();
                jsonGameList = gsonInstance.fromJson(fullText, type);

                List<LocalGame> localGameList = this.getDatabase().gameDao().getAllGames();
                // Indexed by objectId so each parsed game needs only one lookup; if two rows share
                // an id, the later one wins.
                Map<String, LocalGame> localGameMap = new LinkedHashMap<>();
                for (LocalGame localGame : localGameList) {
                    localGameMap.put(localGame.getObjectId(), localGame);
                }
                int n = jsonGameList.size();
                for (int i = 0; i < n; ++i) {
                    JsonGame jsonGame = jsonGameList.get(i);
                    LocalGame localGame = localGameMap.get(jsonGame.getObjectId());
                    // Games with no saved row keep the userSteps parsed from the file.
                    if (localGame == null) continue;
                    jsonGame.setUserSteps(localGame.getUserSteps());
                }
                normalGames = jsonGameList;
            } catch (Throwable error) {
                failure = error;
                throw error;
            } finally {
                // Closes the reader without hiding an earlier failure
                CloseableKt.closeFinally(reader, failure);
            }
            return jsonGameList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Works like loadNormalGames, but reads levels2.json and fills the extra-games cache.
     */
    private List<JsonGame> loadExtraGames() {
        try {
            if (extraGames != null) return extraGames;

            InputStream inputStream = App.Companion.getInstance().getAssets().open("levels2.json");
            Intrinsics.checkExpressionValueIsNotNull(inputStream, "App.instance.assets.open(\"levels2.json\")");
            Charset charset = Charsets.UTF_8;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
            Throwable failure = null;
            List<JsonGame> jsonGameList;
            try {
                String fullText = TextStreamsKt.readText(reader);
                Type type = new ExtraGamesType().getType();
                Gson gsonInstance = new Gson();
                jsonGameList = gsonInstance.fromJson(fullText, type);

                List<LocalGame> localGameList = this.getDatabase().gameDao().getAllGames();
                Map<String, LocalGame> localGameMap = new LinkedHashMap<>();
                for (LocalGame localGame : localGameList) {
                    localGameMap.put(localGame.getObjectId(), localGame);
                }
                int n = jsonGameList.size();
                for (int i = 0; i < n; ++i) {
                    JsonGame jsonGame = jsonGameList.get(i);
                    LocalGame localGame = localGameMap.get(jsonGame.getObjectId());
                    if (localGame == null) continue;
                    jsonGame.setUserSteps(localGame.getUserSteps());
                }
                extraGames = jsonGameList;
            } catch (Throwable error) {
                failure = error;
                throw error;
            } finally {
                // Closes the reader without hiding an earlier failure
                CloseableKt.closeFinally(reader, failure);
            }
            return jsonGameList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the Room database file "db.sqlite" on first use and reuses it afterwards. Allowing
     * main-thread queries lets the synchronous DAO calls in this class run when called from the UI
     * thread, where Room would otherwise throw.
     */
    private AppDatabase getDatabase() {
        if (database != null) return database;

        database = Room.databaseBuilder(App.Companion.getInstance(), AppDatabase.class, "db.sqlite").allowMainThreadQueries().build();
        Intrinsics.checkExpressionValueIsNotNull(database, "database");
        return database;
    }

    // Year and day of year, e.g. "2020-45"
    private String getTodayKey() {
        // In the default time zone, so the key changes at local midnight. The day is not
        // zero-padded, which is fine since keys are only compared for equality.
        GregorianCalendar calendar = new GregorianCalendar();
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets callers write "throw sneakyThrow(...)" so
        // the compiler treats that branch as ending; the method itself never returns.
        throw (T) thrown;
    }
}
