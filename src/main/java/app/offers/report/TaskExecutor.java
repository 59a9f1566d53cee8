package app.offers.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad point and device info reports, one at a time.
 */
public class TaskExecutor {
    public static final TaskExecutor instance = new TaskExecutor();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
