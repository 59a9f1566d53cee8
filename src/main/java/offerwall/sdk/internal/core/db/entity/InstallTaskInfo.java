package offerwall.sdk.internal.core.db.entity;

/**
 * A row of youmi_install_task_info: the task step waiting for an app to be installed.
 */
public class InstallTaskInfo {
    public String userId;
    public String packageName;
    public String reportId;
    public long taskId;
    public long adId;
    public long stepId;
    public int step;
}
