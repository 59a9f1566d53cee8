package offerwall.sdk.internal.core.db.entity;

/**
 * A row of youmi_app_run_time: how long (seconds) a task's app must run, from startTime (ms) on.
 * runTime is counted, not stored.
 */
public class AppRunTime {
    public long id;
    public String packageName;
    public long taskId;
    public long stepId;
    public long requiredTime;
    public long startTime;
    public long runTime;
}
