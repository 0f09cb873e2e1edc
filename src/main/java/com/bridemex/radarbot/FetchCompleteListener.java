/*
 * Completes the fetch started in Ads.getRemoteConfig: on success the fetched values become active;
 * on failure the previous ones stay.
 */
package com.bridemex.radarbot;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class FetchCompleteListener implements OnCompleteListener<Void> {
    FetchCompleteListener() {
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Ads.remoteConfig.activateFetched();
        }
    }
}
