// Stand-in for Firebase JobDispatcher's dispatcher, which no registry serves:
// it hands each job to its driver.
package unnamed;

public class JobDispatcherClient {
    private final JobDriver driver;

    public JobDispatcherClient(JobDriver driver) {
        this.driver = driver;
    }

    public JobSpec.Builder newJobBuilder() {
        return new JobSpec.Builder();
    }

    public void scheduleOrThrow(JobSpec job) throws ScheduleException {
        driver.schedule(job);
    }

    public static class ScheduleException extends RuntimeException {
        public ScheduleException(String message) {
            super(message);
        }
    }
}
