/*
 * Holds process-wide SDK settings as volatile public fields on one lazily created shared instance.
 * SdkPresenter fills several of them from the registration, locale and config responses, and
 * AdPresenter reads userId for its records.
 */
package app.core;

/**
 * SDK配置类
 */
public class SdkConfig {
    public volatile String appId;
    public volatile String signKey;
    public volatile String aid;
    public volatile String thirdUid;
    //货币名称
    public volatile String currencyName;
    //SDK 后台获取
    public volatile String token;
    public volatile String userId;
    public volatile String advertisingId;
    //是否检测vpn
    public volatile boolean checkVpn;
    //是否检测代理
    public volatile boolean checkProxy;
    public volatile boolean isNewUser;
    public volatile boolean openWithBrowser;
    //新用户引导弹窗
    public volatile String newUserGuidePopup;
    //是否支持客户端回调
    public volatile boolean clientCallback;

    public static volatile SdkConfig INSTANCE;

    /**
     * Double-checked locking: the volatile INSTANCE lets the unsynchronized first check see a
     * fully built object, and the second check under the lock stops two threads from each creating
     * one.
     */
    public static SdkConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkConfig();
                }
            }
        }
        return INSTANCE;
    }
}
