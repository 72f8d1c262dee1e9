// Stand-in for Google Play services Fitness (com.google.android.gms.fitness): keeps inserted
// sessions in memory, so they can be read back.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;
import java.util.List;

public class SessionsApi {

    private final List<SessionInsertRequest> inserted = new ArrayList<>();

    public synchronized PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        inserted.add(request);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public synchronized List<SessionInsertRequest> getInsertedSessions() {
        return new ArrayList<>(inserted);
    }
}
