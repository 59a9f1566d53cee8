package com.beldaza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's one background thread (getInstance().execute and b().a are the same). */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public static TaskExecutor b() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void a(Runnable task) {
        executor.execute(task);
    }
}
