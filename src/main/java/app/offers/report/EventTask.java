package app.offers.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the step start and user info reports, one at a time.
 */
public class EventTask {
    public static final EventTask instance = new EventTask();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
