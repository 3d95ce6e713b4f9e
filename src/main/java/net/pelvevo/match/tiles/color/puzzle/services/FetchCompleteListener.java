/*
 * Callback for a Remote Config fetch started by RemoteConfig.fetch. On success it activates the
 * fetched values so the getters can see them. While the store's first-success flag is set, it
 * copies onceShowAds into the store and then clears the flag. A failed fetch changes nothing.
 */
package net.pelvevo.match.tiles.color.puzzle.services;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.pelvevo.match.tiles.color.puzzle.model.GameStore;

final class FetchCompleteListener implements OnCompleteListener<Void> {

    final FirebaseRemoteConfig remoteConfig;

    FetchCompleteListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            // After config data is successfully fetched, activate it.
            remoteConfig.activateFetched();

            if (GameStore.INSTANCE.isFirstSuccessFetch()) {
                GameStore.INSTANCE.setFirstFetchAllowAds(RemoteConfig.INSTANCE.getOnceShowAds());
                GameStore.INSTANCE.setFirstSuccessFetch(false);
            }
        }
    }
}
