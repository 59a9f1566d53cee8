/*
 * Keeps one lazily created Tracker that hands events to the engine through EngineManager.
 * initialize sets up EngineManager once, guarded by an AtomicBoolean. It uses a default ReliConfig
 * when the given one is empty, then records an application-start event; repeat calls only log a
 * warning. trackCustomEvent lets an event through only if EventChecker accepts it, then passes it
 * to track. setUserUniqueId writes straight to the engine's user info.
 */
package app.tracker;

import android.content.Context;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;

import app.tracker.util.EventChecker;
import app.tracker.util.ObjectUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class Tracker {

    /**
     * Singleton Holder
     */
    private static final class InstanceHolder {
        private static final Tracker INSTANCE = new Tracker();
    }

    public static Tracker getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * 初始化，只允许调用一次
     *
     * @param context     应用的上下文
     * @param appId       项目id
     * @param channel     渠道
     * @param reliConfig  配置项，为空时使用默认配置
     */
    public synchronized void initialize(Context context, String appId, String channel, ReliConfig reliConfig) {
        // compareAndSet flips the flag only for the first caller, so any later call, even from
        // another thread, goes to the else branch and leaves the engine as it was.
        if (initialized.compareAndSet(false, true)) {
            EngineManager.getInstance().init(context, appId, channel, ObjectUtils.isEmpty(reliConfig) ? new ReliConfig.Builder().build() : reliConfig);
            // The start event is recorded right after init, and only on that first successful
            // call.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE, null,null, null));
        } else {
            EngineManager.getInstance().getLogger().warn("SolarEngine", "请不要重复调用 initialize");
        }
    }

    /**
     * 设置用户唯一设别号
     *
     * @param unique_id 用户唯一设别号
     */
    public void setUserUniqueId(String unique_id) {
        EngineManager.getInstance().getUserInfo().setUniqueId(unique_id);
    }

    /**
     * 上报数据
     *
     * @param event 事件对象
     */
    public synchronized void track(TrackEvent event) {
        EngineManager.getInstance().getEventTracker().track(event);
    }

    /**
     * 自定义上报事件
     *
     * @param eventName      事件名称
     * @param properties     事件属性
     */
    public synchronized void trackCustomEvent(String eventName, JSONObject properties) {
        // Events that fail EventChecker are dropped with nothing logged here.
        if (EventChecker.checkCustomEvent(eventName, properties)) {
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, eventName, null,properties));
        }
    }

    private Tracker() {
    }

    /**
     * No method resets this flag, so initialize can succeed only once for the singleton.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
}
