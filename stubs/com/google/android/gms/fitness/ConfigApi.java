// Stand-in for Google Play services Fitness (com.google.android.gms.fitness): unlinking succeeds.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ConfigApi {

    public PendingResult<Status> disableFit(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
