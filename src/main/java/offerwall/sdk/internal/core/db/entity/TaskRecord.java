package offerwall.sdk.internal.core.db.entity;

/**
 * A row of youmi_task_record_data: a task event of a user, waiting for upload.
 */
public class TaskRecord {
    public String userId;
    public String aid;
    public int event;
    public String eventTime;
}
