/*
 * Holds the Application passed to init and tracks the latest activity through lifecycle callbacks,
 * so code without a context can reach one. getContext and getAppContext both return the
 * application.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 提供 application context 与当前 activity; the app registers it once at start with init(Application)
 */
public class AppContextProvider {

    private static Application application;
    private static Activity activity;

    public static void init(Application app) {
        application = app;
        // Only events after this registration are seen, so an activity created earlier is tracked
        // once it resumes again.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                activity = a;
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Both create and resume set the current activity, so after a return from another
                // screen it points to the one in front.
                activity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Clears only when the tracked activity itself is destroyed; getActivity then
                // returns null until another activity is created or resumes.
                if (activity == a) {
                    activity = null;
                }
            }
        });
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }
}
