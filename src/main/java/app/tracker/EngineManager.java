package app.tracker;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.utils.store.PreferenceStore;

import app.tracker.storage.EventDbManager;

/**
 * Holds what the tracker runs on: its config, app id and channel, the logger, the user's info and
 * the event tracker. Tracker.initialize calls init once.
 */
public final class EngineManager {

    private static final class InstanceHolder {
        private static final EngineManager INSTANCE = new EngineManager();
    }

    public static EngineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Opens the event store and sends again the events that failed to go out in an earlier run.
     */
    public void init(Context context, String appId, String channel, ReliConfig config) {
        this.appId = appId;
        this.channel = channel;
        this.config = config;
        EventDbManager.getInstance().init(context);
        PreferenceStore.init(context);
        eventTracker.sendFailedEvents();
    }

    public Logger getLogger() {
        return logger;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public ReliConfig getConfig() {
        return config;
    }

    String getAppId() {
        return appId;
    }

    String getChannel() {
        return channel;
    }

    public static final class Logger {

        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void error(String tag, String msg, Exception e) {
            Log.e(tag, msg, e);
        }
    }

    public static final class UserInfo {

        private volatile String uniqueId;

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getUniqueId() {
            return uniqueId;
        }
    }

    private final Logger logger = new Logger();
    private final UserInfo userInfo = new UserInfo();
    private final EventTracker eventTracker = new EventTracker();
    private volatile ReliConfig config = new ReliConfig.Builder().build();
    private volatile String appId;
    private volatile String channel;

    private EngineManager() {
    }
}
