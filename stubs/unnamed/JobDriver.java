// Stand-in for Firebase JobDispatcher's driver, which no registry serves:
// it starts the job's service at once with the job's extras.
package unnamed;

import android.content.Context;
import android.content.Intent;

public class JobDriver {
    private final Context context;

    public JobDriver(Context context) {
        this.context = context;
    }

    void schedule(JobSpec job) {
        Intent intent = new Intent(context, job.service).putExtras(job.extras);
        try {
            if (context.startService(intent) == null)
                throw new JobDispatcherClient.ScheduleException("No service " + job.service.getName());
        } catch (IllegalStateException | SecurityException e) {
            throw new JobDispatcherClient.ScheduleException(e.getMessage());
        }
    }
}
