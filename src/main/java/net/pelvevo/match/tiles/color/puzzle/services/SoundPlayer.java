/*
 * Plays the win and swipe effects through a shared SoundPool and keeps the user's sound on/off
 * choice. playSound loads the pool on first use, then plays only if sound is enabled. The enabled
 * flag is read once from the default shared preferences (default true) and cached in a static
 * field. setSoundEnabled updates both the cache and the preference and logs an analytics event.
 */
package net.pelvevo.match.tiles.color.puzzle.services;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.LinkedHashMap;
import java.util.Map;

import net.pelvevo.match.tiles.color.puzzle.dbzq.m.R;

public final class SoundPlayer {

    public static final SoundPlayer INSTANCE = new SoundPlayer();

    private static SoundPool soundPool;
    private static Map<Sound, Integer> soundIds;
    /**
     * Boxed so that null means the preference has not been read yet.
     */
    private static Boolean soundEnabled;

    private SoundPlayer() {
    }

    public final void playSound(Context context, Sound sound) {

        SoundPool localSoundPool = soundPool;
        Map<Sound, Integer> localSoundIds = soundIds;

        // Loads on first use; the fields are then read again, because the locals still hold the
        // old nulls.
        if (localSoundPool == null || localSoundIds == null) {
            loadSounds(context);

            localSoundPool = soundPool;
            localSoundIds = soundIds;
        }

        if (localSoundPool == null || localSoundIds == null) return;

        if (isSoundEnabled(context)) {
            Integer soundId = localSoundIds.get(sound);
            // Plays at 0.2 volume on both channels, priority 1, no loop, normal rate.
            localSoundPool.play(soundId, 0.2f, 0.2f, 1, 0, 1f);
        }
    }

    public final void setSoundEnabled(Context context, boolean enabled) {
        Analytics.INSTANCE.logEvent("General", "Sound " + enabled, null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("soundEnabled", enabled).apply();
        soundEnabled = enabled;
    }

    public final boolean isSoundEnabled(Context context) {
        Boolean localSoundEnabled = soundEnabled;
        if (localSoundEnabled == null) {
            localSoundEnabled = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("soundEnabled", true);
            soundEnabled = localSoundEnabled;
        }
        return localSoundEnabled;
    }

    public final void loadSounds(Context context) {

        // At most 6 sounds can play at once.
        SoundPool localSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        Map<Sound, Integer> localSoundIds = new LinkedHashMap<>();

        localSoundIds.put(Sound.WIN, localSoundPool.load(context, R.raw.win, 1));
        localSoundIds.put(Sound.SWIPE, localSoundPool.load(context, R.raw.swipe, 1));

        soundPool = localSoundPool;
        soundIds = localSoundIds;
    }

    public enum Sound {
        WIN,
        SWIPE
    }
}
