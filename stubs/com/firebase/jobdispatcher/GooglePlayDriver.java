// Stand-in for Firebase JobDispatcher's driver, which no registry serves:
// it starts the job's service at once with the job's extras.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(context, job.service).putExtras(job.extras);
        try {
            if (context.startService(intent) == null)
                throw new FirebaseJobDispatcher.ScheduleFailedException("No service " + job.service.getName());
        } catch (IllegalStateException | SecurityException e) {
            throw new FirebaseJobDispatcher.ScheduleFailedException(e.getMessage());
        }
    }
}
