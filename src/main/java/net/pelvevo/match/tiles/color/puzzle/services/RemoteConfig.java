/*
 * Wraps Firebase Remote Config for ad, promotion and rating settings. initialize must run first:
 * it applies non-developer settings, registers defaults, stores the instance and starts a fetch
 * whose listener activates new values. Until then remoteConfig is null and fetch does nothing.
 * Each getter then returns a hard-coded fallback equal to the matching default.
 */
package net.pelvevo.match.tiles.color.puzzle.services;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteConfig {

    /**
     * Static and null until initialize runs; fetch and every getter check it.
     */
    private static FirebaseRemoteConfig remoteConfig;
    /**
     * Fetched values younger than this are served from the cache instead of the server.
     */
    private static final long cacheExpiration = 3600L; // 1 hour in seconds.

    public static final RemoteConfig INSTANCE = new RemoteConfig();

    private RemoteConfig() {
    }

    public final void initialize() {

        FirebaseRemoteConfig localFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Set the default config settings.
        localFirebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());

        // Each key's type matches the getter that reads it, and the fallbacks in those getters
        // repeat these values.
        Map<String, Object> defaultValues = new LinkedHashMap<>();
        defaultValues.put("adsSkipToLevel", 10L);
        defaultValues.put("adsInterval", 4L);
        defaultValues.put("adsOfferAfterLevel", 20L);
        defaultValues.put("showPlayText", true);
        defaultValues.put("promoIcon", "");
        defaultValues.put("promoText", "");
        defaultValues.put("promoPackage", "");
        defaultValues.put("forceShowAds", false);
        defaultValues.put("onceShowAds", false);
        defaultValues.put("rateUsLevel", 20L);

        // Set default values.
        localFirebaseRemoteConfig.setDefaults(defaultValues);

        // Assigned before fetch because fetch returns early while the field is null.
        remoteConfig = localFirebaseRemoteConfig;

        // Fetch.
        fetch();
    }

    public final void fetch() {

        if (remoteConfig != null) {

            long localCacheExpiration = cacheExpiration;

            //Fetch config from server
            if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                localCacheExpiration = 0L;
            }

            // The listener activates the result; getters do not see fetched values until then.
            remoteConfig.fetch(localCacheExpiration)
                    .addOnCompleteListener(new FetchCompleteListener(remoteConfig));
        }
    }

    public final long getAdsSkipToLevel() {
        if (remoteConfig != null) {
            // After initialize this is the active fetched value or, if none was fetched, the
            // default of 10.
            return remoteConfig.getLong("adsSkipToLevel");
        }
        return 10L;
    }

    public final long getAdsInterval() {
        if (remoteConfig != null) {
            return remoteConfig.getLong("adsInterval");
        }
        return 4L;
    }

    public final String getPromoIcon() {
        if (remoteConfig != null) {
            String value = remoteConfig.getString("promoIcon");
            // Guards against a null from the SDK so the caller never gets null.
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    public final String getPromoText() {
        if (remoteConfig != null) {
            String value = remoteConfig.getString("promoText");
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    public final String getPromoPackage() {
        if (remoteConfig != null) {
            String value = remoteConfig.getString("promoPackage");
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    public final boolean getShowPlayText() {
        if (remoteConfig != null) {
            return remoteConfig.getBoolean("showPlayText");
        }
        return true;
    }

    public final boolean getForceShowAds() {
        if (remoteConfig != null) {
            return remoteConfig.getBoolean("forceShowAds");
        }
        return false;
    }

    public final boolean getOnceShowAds() {
        if (remoteConfig != null) {
            return remoteConfig.getBoolean("onceShowAds");
        }
        return false;
    }

    public final long getRateUsLevel() {
        if (remoteConfig != null) {
            return remoteConfig.getLong("rateUsLevel");
        }
        return 20L;
    }
}
