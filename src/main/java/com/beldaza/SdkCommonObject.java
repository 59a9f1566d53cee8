/*
 * Bridges a game to a set of reporting, login and payment services, and registers itself with
 * MainApplication as the SDK, the request handler and the activity-lifecycle listener.
 * initCommonSdkObject stores the activity and settles privacy consent and runtime permissions. It
 * also gathers device identifiers (IMEI through DeviceInfo, OAID through a reflected identifier
 * SDK), uploads an activation record, initializes the reporter singletons and fetches the
 * anti-addiction settings. Login, role and payment callbacks update shared fields such as
 * accountId, sessionId, playerData and payData, then forward JSON to the game listener. Upload
 * reports go out once a device id exists; until then a one-second timer polls deviceId, which the
 * OAID listener fills in. Anti-addiction state arrives through onRequest, drives the heartbeat
 * that onResume starts and onPause stops, and gates pay() by age band, price and monthly total.
 */
package com.beldaza;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beldaza.a.AppLifecycleManager;
import com.beldaza.a.ChannelManager;
import com.beldaza.a.DeviceManager;
import com.beldaza.a.StatisticsManager;
import com.beldaza.a.GlobalStatisticsManager;
import com.beldaza.a.UploadCallbacks;
import com.beldaza.a.ServiceManager;
import com.beldaza.a.EventReporter;
import com.beldaza.a.ConfigManager;
import com.beldaza.a.BehaviorReporter;
import com.beldaza.a.ActivityResultManager;
import com.beldaza.a.RoleReporter;
import com.beldaza.a.PayReporter;
import com.beldaza.a.LoginManager;
import com.beldaza.a.SessionManager;
import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.permissions.PermissionCallback;
import com.beldaza.permissions.PermissionUtils;
import com.beldaza.utils.CryptoUtils;
import com.beldaza.utils.DeviceInfo;
import com.beldaza.utils.HttpRequest;
import com.beldaza.utils.LoadingDialog;
import com.beldaza.utils.PrivacyDialog;
import com.beldaza.utils.SignUtils;
import com.beldaza.utils.TaskExecutor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the platform-specific behaviour on top of this shared state. The activity and
 * the four timer fields are static, so every instance of any subclass sees and overwrites the same
 * values.
 */
public abstract class SdkCommonObject implements SdkBase, RequestBase, ActivityLifeListener, WebViewCallback, WebViewListener {

    /**
     * Tag for every Log call in this class; it is not final, so a subclass may replace it.
     */
    String logTag = "SdkCommonObject";
    protected String accountId = null;
    protected String sessionId = null;
    protected String extraToken = null;

    /**
     * Set at login only when hasGameMark or isRealIdMatch holds; in that case the reports send it
     * in act_account_id instead of accountId.
     */
    private String nickName = null;

    /**
     * Updated by enterGame and userUpLevel, and passed as the player level to the purchase
     * reporters in onPaidRequest.
     */
    private int playerLevel = 0;

    /**
     * Cache for getAdCode. Null means the APK has not been scanned yet; after one scan it holds
     * the suffix found or "", so the scan does not repeat.
     */
    private String adCode = null;

    /**
     * Static, so the activity last passed to initCommonSdkObject, onActivityCreate or
     * setCurrentActivity is what getParentActivity and getCurrentContext return for all instances.
     */
    private static Activity currentActivity;

    //用户协议
    SharedPreferences protocolPrefs = null;
    /**
     * Holds the "permission_refuse_status" flag. It is assigned in initCommonSdkObject, so
     * requestPermissions must not run before that method.
     */
    SharedPreferences permissionPrefs = null;

    /**
     * Placeholder the report builders write whenever a field value is empty.
     */
    private String defaultValue = "unknown";

    private boolean initFlag = false;

    /**
     * host and areaId are concatenated into the web-pay URL in openWebPay; with these empty
     * defaults the URL has no host.
     */
    String host = "";
    String areaId = "";

    /**
     * Filled from getDeviceIdValue (IMEI first, then OAID). The report flows wait on this field
     * becoming non-empty before they upload.
     */
    protected String deviceId = null;
    protected String oaid = null;
    protected String imei = null;
    protected String androidId = null;

    final static String[] permissions = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The heartbeat pair is created in onResume and cancelled in onPause. The deviceId pair is
     * reused by every polling flow, so starting a new poll overwrites the reference to any poll
     * still running.
     */
    private static TimerTask heartbeatTask;
    private static Timer heartbeatTimer;
    private static Timer deviceIdTimer;
    private static TimerTask deviceIdTask;

    /**
     * Dismissed and cleared by openWebPay just before the payment web view opens.
     */
    protected LoadingDialog progressDialog;
    private LoginData loginData;

    private PayData payData;
    PlayerData playerData;

    /**
     * Maps an order id to its order so onWebviewPayFinish can recover the PayData the web view
     * reports on.
     */
    private HashMap<String, PayData> pendingPayOrders = new HashMap<>();
    /**
     * isCreatingOrder is true only while pay() or checkRechargeAmount is inside
     * MainApplication.pay. isOrderCreated holds the last allow/deny decision; isCreateOrder and
     * isCreated expose both values.
     */
    protected boolean isCreatingOrder = false;
    private boolean isOrderCreated = false;

    /**
     * Becomes true after a login with the SUCCESS code; heartbeats in onResume and onPause run
     * only when it is set.
     */
    private boolean isFormalLogin = false;

    //默认初始状态，防成年人后续需要设置改变状态，影响支付和login
    private int antiAddictionStatus = 0;

    /**
     * 1 enables the anti-addiction checks and 0 disables them. The value is overwritten from the
     * "fflag" config field by fetchAppConfig.
     */
    private int antiAddictionSwitch = 1;

    /**
     * Defaults that hold until fetchAppConfig succeeds. lflag 1 suppresses heartbeat-driven
     * logout, aflag 1 forces status 19, pflag 1 skips payment limits, and dflag 1 enables device
     * time checks for unverified users.
     */
    private int loginLimitFlag = 1;
    private int antiAddictionAlertFlag = 0;
    private int payLimitFlag = 1;
    private int deviceLimitFlag = 0;
    /**
     * Heartbeat period in seconds; onResume multiplies it by 1000 for the timer.
     */
    private int heartbeatInterval = 180;
    /**
     * Notice toasted by onRequest when the status falls in the minor range; logoutNotice is
     * toasted just before a forced logout.
     */
    String minorWarning = "根据国家针对未成年人参与网络游戏保护的要求，系统监测您属于未实名认证或未成年玩家，您的游戏时间不在规定的时间段将强制下线，请注意自我保护，享受健康游戏。";
    private String logoutNotice = "您处于禁用时间段登录，系统将强制下线休息，请合理安排游戏时间，注意休息。";


    //构造
    public SdkCommonObject() {
        // Registration happens in the constructor, so MainApplication can reach this object before
        // a subclass constructor has finished.
        MainApplication.getInstance().setSdkInstance(this);
        MainApplication.getInstance().setRequestInstance(this);
        MainApplication.getInstance().setActivityLifeListener(this);
    }

    /**
     * Marks the order with pWay=default and hands it to MainApplication. This relies on getEx
     * returning a mutable, non-null map.
     */
    final void payDirect(PayData order) {
        Map<String, String> ex = order.getEx();
        ex.put("pWay", "default");
        order.setEx(ex);
        MainApplication.getInstance().pay(order);

    }

    protected JSONObject initParams = new JSONObject();

    /**
     * Returns the ZQCPID property, or "1" when the property equals "". A null property value is
     * not equal to "" and is returned as is.
     */
    private String getCpId() {
        if (!"".equals(getPropertiesByKey("ZQCPID"))) {
            return getPropertiesByKey("ZQCPID");
        } else {
            return "1";
        }
    }

    /**
     * Prefers the IMEI; when the IMEI is null or empty it falls back to the OAID, which may itself
     * still be null.
     */
    private String getDeviceIdValue() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        } else {
            return oaid;
        }
    }


    /**
     * Keeps the last three decimal digits of the platform id, for example "10015" gives 10015 %
     * 1000 = 15. A non-numeric id makes Integer.valueOf throw NumberFormatException.
     */
    private String getPlatformShortId() {
        String platformId = getPlatformId();
        if (TextUtils.isEmpty(platformId)) {
            return "";
        }

        return "" + Integer.valueOf(platformId) % 1000;
    }

    /**
     * Calls init on fourteen reporter and manager singletons. Several startup paths reach this
     * method, and whether a repeated call is harmless depends on those singletons.
     */
    private void initSdkModules() {
        SessionManager.getInstance().init();
        RoleReporter.getInstance().init();
        BehaviorReporter.getInstance().init();
        GlobalStatisticsManager.getInstance().init();
        EventReporter.getInstance().init();
        PayReporter.getInstance().init();
        StatisticsManager.getInstance().init();
        ConfigManager.getInstance().init();
        ServiceManager.getInstance().init();
        ActivityResultManager.getInstance().init();
        DeviceManager.getInstance().init();
        LoginManager.getInstance().init();
        ChannelManager.getInstance().init();
        AppLifecycleManager.getInstance().init();
    }

    /**
     * Probes for a class by name; Class.forName also initializes the class when it is found.
     */
    private boolean isClassExist(String name){
        try {
            Class.forName(name);
        } catch (ClassNotFoundException ex) {
           Log.d(logTag, name+" is not exist");
            return false;
        }
        return true;
    }

    /**
     * True when the platform id ends in 15 under the modulo-1000 rule, for example "2015" or "15".
     */
    private boolean isRealIdMatch(){
        String shortId = getPlatformShortId();
        Log.d(logTag,"realid:"+shortId);
        return "15".equals(shortId);
    }

    /**
     * True when the GameMark property is set. Together with isRealIdMatch, this decides whether
     * reports use the nickname as the account id.
     */
    private boolean hasGameMark(){
        return  !TextUtils.isEmpty(getPropertiesByKey("GameMark"));
    }

    /**
     * Chooses between asking for the phone-state and storage permissions and skipping the prompt.
     * All three resulting paths then init the modules, start OAID lookup and report activation
     * once a device id is available or known to be unobtainable.
     */
    private void requestPermissions(){
        // The prompt is also skipped once a refusal has been stored, so a user who denied it is
        // not asked again on later launches.
        boolean isUseGamePermission = Boolean.parseBoolean(getPropertiesByKey("isHidePermission"));
        boolean permissionRefused = permissionPrefs.getBoolean("permission_refuse_status", false);
        if (permissionRefused){
            isUseGamePermission = true;
        }

        // With the prompt skipped, only a permission granted earlier can yield an IMEI.
        if(isUseGamePermission){
            initSdkModules();

            MainApplication.getInstance().getOAID();

            // The inner version check always holds when this method is reached through
            // initCommonSdkObject, which already requires Android M or later.
            if(TextUtils.isEmpty(deviceId)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without the phone-state permission no IMEI can be read, so activation is
                    // reported at once with whatever identifier exists, possibly "unknown".
                    if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                        Log.d(logTag, "已经获取到权限，不需要再次申请了");
                        imei = DeviceInfo.getImei(getParentActivity());
                        deviceId = getDeviceIdValue();
                        // Permission is granted but no IMEI came back, so the OAID is awaited:
                        // OaidListenerHandler sets deviceId, and the timer below notices it.
                        if(TextUtils.isEmpty(deviceId)){
                            MainApplication.getInstance().getOAID();
                            // Polls every second with no deadline. When deviceId is non-empty, the
                            // task cancels the timer and itself, then reports activation once.
                            deviceIdTimer = new Timer();
                            deviceIdTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        Log.d(logTag, "did is not null");
                                        if (deviceIdTimer != null) {
                                            deviceIdTimer.cancel();
                                            deviceIdTimer = null;
                                            // TimerTask.cancel stops this task; the Timer.cancel
                                            // above it stops the timer thread.
                                            cancel();
                                            deviceIdTask = null;
                                        }
                                        reportActivation();
                                    }
                                }
                            };
                            // A delay of 0 makes the first check run immediately, then again at
                            // 1000 ms intervals.
                            deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                        }else{
                            reportActivation();
                        }
                    } else {
                        reportActivation();
                    }
                }
            } else {
                reportActivation();
            }

        } else {
            // Shows the system permission dialog for the two permissions; the callbacks below
            // continue startup whichever way the user answers.
            PermissionUtils.with(currentActivity)
                    .add("android.permission.READ_PHONE_STATE")
                    .add("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                Log.d(logTag, "被永久拒绝授权，请手动授予权限");
                            } else {
                                Log.d(logTag, "获取权限失败");
                            }

                            // Persisting the refusal makes the next launch take the no-prompt path
                            // in requestPermissions.
                            permissionPrefs.edit().putBoolean("permission_refuse_status", true).commit();
                            MainApplication.getInstance().getOAID();

                            // Modules are initialized after a denial as well, so the SDK keeps
                            // working without the permissions.
                            initSdkModules();

                            if(TextUtils.isEmpty(deviceId)){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                                        Log.d(logTag, "已经获取到权限，不需要再次申请了");
                                        imei = DeviceInfo.getImei(getParentActivity());
                                        deviceId = getDeviceIdValue();
                                        if(TextUtils.isEmpty(deviceId)){
                                            MainApplication.getInstance().getOAID();
                                            deviceIdTimer = new Timer();
                                            deviceIdTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(deviceId)) {
                                                        Log.d(logTag, "did is not null");
                                                        if (deviceIdTimer != null) {
                                                            deviceIdTimer.cancel();
                                                            deviceIdTimer = null;
                                                            cancel();
                                                            deviceIdTask = null;
                                                        }
                                                        reportActivation();
                                                    }
                                                }
                                            };
                                            deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                                        }else{
                                            reportActivation();
                                        }
                                    } else {
                                        reportActivation();
                                    }
                                }
                            } else {
                                reportActivation();
                            }

                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // "all" means both permissions were granted. With a partial grant, the
                            // IMEI is still read when phone-state was among the granted ones.
                            if (all) {
                                Log.d(logTag, "获取权限成功");
                                imei = DeviceInfo.getImei(getParentActivity());
                                Log.d(logTag, "i:" + imei);
                                deviceId = getDeviceIdValue();
                            } else {
                                Log.d(logTag, "获取权限成功，部分权限未正常授予");

                                if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                                    Log.d(logTag, "设备权限已经获取，准备获取IMEI");
                                    imei = DeviceInfo.getImei(getParentActivity());
                                    Log.d(logTag, "i:" + imei);
                                    deviceId = getDeviceIdValue();
                                }
                            }

                            // Reached after either grant case. If deviceId is still empty, the
                            // same wait-for-OAID logic as the denial path runs.
                            initSdkModules();
                            MainApplication.getInstance().getOAID();

                            if(TextUtils.isEmpty(deviceId)){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                                        Log.d(logTag, "已经获取到权限，不需要再次申请了");
                                        imei = DeviceInfo.getImei(getParentActivity());
                                        deviceId = getDeviceIdValue();
                                        if(TextUtils.isEmpty(deviceId)){
                                            MainApplication.getInstance().getOAID();
                                            deviceIdTimer = new Timer();
                                            deviceIdTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(deviceId)) {
                                                        Log.d(logTag, "did is not null");
                                                        if (deviceIdTimer != null) {
                                                            deviceIdTimer.cancel();
                                                            deviceIdTimer = null;
                                                            cancel();
                                                            deviceIdTask = null;
                                                        }
                                                        reportActivation();
                                                    }
                                                }
                                            };
                                            deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                                        }else{
                                            reportActivation();
                                        }
                                    } else {
                                        reportActivation();
                                    }
                                }
                            } else {
                                reportActivation();
                            }


                        }
                    });
        }
    }

    /**
     * Opens the web checkout for an order, on the UI thread because it touches a dialog and starts
     * an activity.
     */
    final void openWebPay(PayData payData) {
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registered before the web view opens, so the result callback can find the
                    // order by id.
                    pendingPayOrders.put(payData.getMyOrderId(), payData);

                    // The remark is "orderId|productName|price|". For order A1, product Gem and
                    // price 600 it is "A1|Gem|600|".
                    String info = payData.getMyOrderId() + "|" + payData.getProductName() + "|" + payData.getProductRealPrice() + "|";

                    Log.d(logTag, info);

                    // URL-encoding turns the separators into %7C and spaces and non-ASCII names
                    // into escapes, so the remark survives as one query value.
                    String infoEncode = URLEncoder.encode(info, "UTF-8");

                    String url = "https://" + host + "/pay/toPayModel/" + getPropertiesByKey("gid") + "?accounts=1&areaId=" + areaId + "&remark=" + infoEncode + "&select=0&thirdtype=001&noDispame=1&autoSubmit=true";

                    Log.d(logTag, url);

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // This object is passed as both web-view callbacks, so onWebviewFinish and
                    // onWebviewPayFinish below receive the results.
                    WebViewActivity.startMe(getParentActivity(), url, SdkCommonObject.this, SdkCommonObject.this);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e(logTag, "encode err");
                }
            }
        });
    }

    /**
     * Builds the activation record from device and config values, writing "unknown" for each empty
     * field, and hands the JSON text to UploadCallbacks on the calling thread.
     */
    private void reportActivation(){
        JSONObject actData = new JSONObject();
        try {
            // Epoch milliseconds, as a string.
            actData.put("act_time", "" + new Date().getTime());
            actData.put("act_system", "android " + DeviceInfo.getOsVersion());
            actData.put("act_local_ip", "");
            actData.put("act_platform_id", getPlatformId());
            actData.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? defaultValue : getAdCode(getParentActivity()));
            actData.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? defaultValue : getServerAppId());
            actData.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? defaultValue : getCpId());
            actData.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? defaultValue : DeviceInfo.getModel());
            // Appending "" turns a null operator name into the text "null", which is not empty, so
            // the placeholder is used only for an empty name.
            actData.put("act_operator", TextUtils.isEmpty(DeviceInfo.getOperatorName(getParentActivity()) + "") ? defaultValue : DeviceInfo.getOperatorName(getParentActivity()) + "");
            actData.put("act_mac_address", TextUtils.isEmpty(DeviceInfo.getMacAddress(getParentActivity())) ? defaultValue : DeviceInfo.getMacAddress(getParentActivity()));
            // Uses the IMEI-or-OAID value at send time, which is why callers wait for deviceId
            // before calling this.
            actData.put("act_unique_id", !TextUtils.isEmpty(getDeviceIdValue()) ? getDeviceIdValue() : defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UploadCallbacks.getInstance().uploadActivation(actData.toString());
    }

    /**
     * Fetches the anti-addiction switches on a background thread. Until it finishes, the field
     * defaults apply, and on any failure they stay in place.
     */
    private void fetchAppConfig() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject params = new JSONObject();
                    // Integer.valueOf throws on a missing or non-numeric id; the outer catch
                    // swallows that and the request is not sent.
                    params.put("appid", Integer.valueOf(getServerAppId()));
                    params.put("platid", Integer.valueOf(getPlatformId()));

                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" +
                            "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r" +
                            "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" +
                            "2Qi6x/p1SkuzottbbwIDAQAB";

                    // Request protocol shared by the config, heartbeat, device-limit and recharge
                    // calls: the JSON bytes are RSA-encrypted with the embedded public key,
                    // Base64-encoded and posted to ApiHost with a "do" action.
                    byte[] encrypted = CryptoUtils.rsaEncrypt(params.toString().getBytes(), publicKey);
                    String requestData  = CryptoUtils.base64(encrypted);
                    Log.d(logTag, "requestData:" + requestData);

                    String response = HttpRequest.post(getPropertiesByKey("ApiHost") + "/sdk/api?do=SearchAppConfig", requestData);
                    JSONObject result = new JSONObject(response);
                    // A state of "0" means success; any other state leaves the current settings
                    // untouched.
                    if ("0".equals(result.optString("state"))) {
                        String msg = result.optString("msg");

                        JSONObject data = result.optJSONObject("data");

                        //0 为关闭防成年人系统， 1 开关开启,
                        antiAddictionSwitch = data.optInt("fflag", 1);
                        // optInt falls back to the same defaults as the field initializers, so a
                        // key missing from the reply keeps the default behaviour.
                        loginLimitFlag = data.optInt("lflag", 1);
                        antiAddictionAlertFlag = data.optInt("aflag", 0);
                        payLimitFlag = data.optInt("pflag", 1);
                        deviceLimitFlag = data.optInt("dflag", 0);
                        // Read by onResume the next time the heartbeat timer is created; a timer
                        // already running keeps its old period.
                        heartbeatInterval = data.optInt("interval", 180);

                        Log.d(logTag, "msg:" + msg + " fflag:" + antiAddictionSwitch + " lflag:" + loginLimitFlag + " aflag:" + antiAddictionAlertFlag + " pflag:" + payLimitFlag + " dflag:" + deviceLimitFlag + " interval:" + heartbeatInterval);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //检查设备时间限制
    private void checkDeviceTimeLimit(int ts) {

        // Asks the server whether a device with the given accumulated seconds must stop playing. A
        // reply with pflag 0 shows the logout notice and logs the user out.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject params = new JSONObject();
                    params.put("appid", Integer.valueOf(getServerAppId()));
                    params.put("deviceid", DeviceInfo.getAndroidId(getParentActivity()));
                    // The Android id identifies the device here, not deviceId, because this check
                    // is meant for users without a verified account.
                    params.put("ts", ts);

                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" +
                            "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r" +
                            "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" +
                            "2Qi6x/p1SkuzottbbwIDAQAB";

                    byte[] encrypted = CryptoUtils.rsaEncrypt(params.toString().getBytes(), publicKey);
                    String requestData  = CryptoUtils.base64(encrypted);
                    Log.d(logTag, "requestData:" + requestData);

                    String response = HttpRequest.post(getPropertiesByKey("ApiHost") + "/sdk/api?do=DeviceTimeLimit", requestData);
                    Log.d(logTag, "r:" + response);
                    JSONObject result = new JSONObject(response);
                    // Any failure, including a null data object, lands in the catch and leaves the
                    // session running.
                    if ("0".equals(result.optString("state"))) {
                        String msg = result.optString("msg");

                        JSONObject data = result.optJSONObject("data");

                        int pflag = data.optInt("pflag", 1);

                        Log.d(logTag, "msg:" + msg + " guest pflag:" + pflag);

                        // 0 means play must end; the default of 1 keeps the session when the field
                        // is absent.
                        if (pflag == 0) {
                            Log.d(logTag, "引导游客注销");
                            showToast(logoutNotice);
                            MainApplication.getInstance().logout();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //发送心跳
    private void sendHeartBeat(int status) {
        // Runs on a background thread and reports the session state. The flag is 0 on a periodic
        // beat and 1 when the activity pauses.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only unverified users (-1) and statuses 1 to 17 send heartbeats; 0, 18 and above
                // skip the request.
                if(antiAddictionStatus == -1 || (antiAddictionStatus >= 1 && antiAddictionStatus < 18)){
                    try {

                        JSONObject params = new JSONObject();
                        params.put("appid", Integer.valueOf(getServerAppId()));
                        params.put("platid", Integer.valueOf(getPlatformId()));

                        if (!TextUtils.isEmpty(accountId)) {
                            params.put("plataccount", accountId);
                        }

                        if (!TextUtils.isEmpty(sessionId)) {
                            params.put("session", sessionId);
                        }

                        // The status argument is sent as "flag" so the server can tell a regular
                        // beat from a pause.
                        params.put("flag", status);

                        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" +
                                "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r" +
                                "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" +
                                "2Qi6x/p1SkuzottbbwIDAQAB";

                        byte[] encrypted = CryptoUtils.rsaEncrypt(params.toString().getBytes(), publicKey);
                        String requestData  = CryptoUtils.base64(encrypted);
                        Log.d(logTag, "requestData:" + requestData);

                        String response = HttpRequest.post(getPropertiesByKey("ApiHost") + "/sdk/api?do=AccountHeartBeat", requestData);
                        JSONObject result = new JSONObject(response);
                        if ("0".equals(result.optString("state"))) {
                            String msg = result.optString("msg");

                            JSONObject data = result.optJSONObject("data");

                            int ts = data.optInt("ts");
                            int pflag = data.optInt("pflag", 1);

                            Log.d(logTag, "msg:" + msg + " ts:" + ts + " pflag:" + pflag);

                            // For an unverified user on a device-limited config, once the server
                            // reports 3600 or more seconds the decision moves to
                            // checkDeviceTimeLimit, and the pflag below is ignored for this beat.
                            if (antiAddictionStatus == -1 && deviceLimitFlag == 1 && ts >= 3600) {
                                checkDeviceTimeLimit(ts);
                                return;
                            }


                            // With pflag 0 the user is logged out unless lflag is 1. In that case
                            // the logout is skipped and only logged.
                            if (pflag == 0) {
                                Log.d(logTag, "引导注销");
                                // loginLimitFlag defaults to 1, so forced logout here needs the
                                // server config to set lflag to 0.
                                if (loginLimitFlag == 1) {
                                    Log.d(logTag, "终止注销");
                                } else {
                                    showToast(logoutNotice);
                                    MainApplication.getInstance().logout();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //检查充值金额
    private void checkRechargeAmount() {
        // Queries the account's recharge total on a background thread and then finishes the
        // pending order through MainApplication.pay. pay() calls this only for statuses 8 to 17
        // with a price under the per-order cap.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("appid", Integer.valueOf(getServerAppId()));
                    params.put("platid", Integer.valueOf(getPlatformId()));

                    // The platform account id is taken from the order's UserId extra when present,
                    // in addition to the login account and session.
                    if (payData != null && !TextUtils.isEmpty(payData.getEx().get("UserId"))) {
                        params.put("plataccoid", payData.getEx().get("UserId"));
                    }

                    if (!TextUtils.isEmpty(accountId)) {
                        params.put("plataccount", accountId);
                    }

                    if (!TextUtils.isEmpty(sessionId)) {
                        params.put("session", sessionId);
                    }

                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" +
                            "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r" +
                            "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" +
                            "2Qi6x/p1SkuzottbbwIDAQAB";

                    byte[] encrypted = CryptoUtils.rsaEncrypt(params.toString().getBytes(), publicKey);
                    String requestData  = CryptoUtils.base64(encrypted);
                    Log.d(logTag, "requestData:" + requestData);

                    String response = HttpRequest.post(getPropertiesByKey("ApiHost") + "/sdk/api?do=SearchAccountRecharge", requestData);
                    JSONObject result = new JSONObject(response);
                    if ("0".equals(result.optString("state"))) {
                        String msg = result.optString("msg");

                        JSONObject data = result.optJSONObject("data");

                        int amount = data.optInt("amount");
                        Log.d(logTag, "msg:" + msg + " amount:" + amount);

                        //按当月充值额度决定是否允许下单
                        if (antiAddictionStatus >= 8 && antiAddictionStatus < 16) {
                            // The two age bands are handled the same way here: a total of 40000 or
                            // more denies the order, and a smaller total approves it. Both
                            // outcomes still call MainApplication.pay, with the decision readable
                            // through isCreated.
                            isCreatingOrder = true;
                            // For example, an amount of 39999 gives isOrderCreated true; 40000
                            // shows the monthly-limit toast and gives false.
                            if (amount >= 40000) {
                                isOrderCreated = false;
                                showToast("您当月充值已达上限，请您理性消费。");
                            }else {
                                isOrderCreated = true;
                            }
                            MainApplication.getInstance().pay(payData);
                            isCreatingOrder = false;
                        } else if (antiAddictionStatus >= 16 && antiAddictionStatus < 18) {
                            isCreatingOrder = true;
                            if (amount >= 40000) {
                                isOrderCreated = false;
                                showToast("您当月充值已达上限，请您理性消费。");
                            }else {
                                isOrderCreated = true;
                            }
                            MainApplication.getInstance().pay(payData);
                            isCreatingOrder = false;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any error, including a failed request or unreadable reply, the order is
                    // approved rather than blocked.
                    isCreatingOrder = true;
                    isOrderCreated = true;
                    MainApplication.getInstance().pay(payData);
                    isCreatingOrder = false;
                }
            }
        });
    }

    /**
     * Builds two records, a role record and an active-user record, on the calling thread, then
     * uploads both from a background task.
     */
    private void reportRoleEnter() {
        String actJson;
        String arActJson;
        JSONObject actData = new JSONObject();
        JSONObject arActData = new JSONObject();
        try {
            // roleCTime is read as seconds and multiplied by 1000, for example "120" becomes
            // "120000". Without it the time is "1". A non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            actData.put("act_time", "" + ((playerData.getEx() != null && playerData.getEx().containsKey("roleCTime")) ? Long.valueOf(playerData.getEx().get("roleCTime")) * 1000 : 1));
            actData.put("act_local_ip", "");
            actData.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? defaultValue : getCpId());
            actData.put("act_platform_id", getPlatformId());
            actData.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? defaultValue : getAdCode(getParentActivity()));
            actData.put("act_account_id", TextUtils.isEmpty(accountId) ? defaultValue : accountId);
            // The account id written just above is replaced by the nickname (or "unknown") when
            // the game-mark or platform-15 rule applies.
            if (hasGameMark()|| isRealIdMatch()) {
                actData.put("act_account_id", TextUtils.isEmpty(nickName) ? defaultValue : nickName);
            }
            actData.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? defaultValue : getRoleId() + "");
            actData.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? defaultValue : getServerAppId());
            actData.put("act_server_id", TextUtils.isEmpty(playerData.getServerNo()) ? defaultValue : playerData.getServerNo());
            actData.put("act_session_id", TextUtils.isEmpty(sessionId) ? defaultValue : sessionId);

            arActData.put("act_time", "" + System.currentTimeMillis());
            arActData.put("act_local_ip", "");
            arActData.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? defaultValue : getCpId());
            arActData.put("act_platform_id", getPlatformId());
            arActData.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? defaultValue : getAdCode(getParentActivity()));
            arActData.put("act_account_id", TextUtils.isEmpty(accountId) ? defaultValue : accountId);
            if (hasGameMark()|| isRealIdMatch()) {
                arActData.put("act_account_id", TextUtils.isEmpty(nickName) ? defaultValue : nickName);
            }
            arActData.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? defaultValue : getRoleId() + "");
            arActData.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? defaultValue : getServerAppId());
            arActData.put("act_server_id", TextUtils.isEmpty(playerData.getServerNo()) ? defaultValue : playerData.getServerNo());
            arActData.put("act_session_id", TextUtils.isEmpty(sessionId) ? defaultValue : sessionId);
            arActData.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? defaultValue : DeviceInfo.getModel());
            arActData.put("act_operator", TextUtils.isEmpty(DeviceInfo.getOperatorName(getParentActivity()) + "") ? defaultValue : DeviceInfo.getOperatorName(getParentActivity()));
            arActData.put("act_mac_address", TextUtils.isEmpty(DeviceInfo.getMacAddress(getParentActivity())) ? defaultValue : DeviceInfo.getMacAddress(getParentActivity()));
            arActData.put("act_unique_id", TextUtils.isEmpty(getDeviceIdValue()) ? defaultValue : getDeviceIdValue());
            arActData.put("act_system", TextUtils.isEmpty("android " + DeviceInfo.getOsVersion()) ? defaultValue : "android "+ DeviceInfo.getOsVersion());
            arActData.put("act_package_name", TextUtils.isEmpty(DeviceInfo.getPackageName(getParentActivity())) ? defaultValue : DeviceInfo.getPackageName(getParentActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        actJson = actData.toString();
        arActJson = arActData.toString();

        // The JSON strings are fixed before the task runs, so values captured now are sent even if
        // fields change during the wait below.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no account id yet, the upload waits 30 seconds once and then proceeds
                // regardless; the payload does not pick up the later id.
                if (TextUtils.isEmpty(accountId)) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                UploadCallbacks.getInstance().uploadRole(actJson);
                UploadCallbacks.getInstance().uploadActive(arActJson);
            }
        });
    }

    /**
     * Uploads the login record from loginData, which onLoginedRequest sets before calling this; a
     * null loginData would throw here.
     */
    private void reportLogin() {
        String actJson;
        JSONObject actData = new JSONObject();
        try {
            actData.put("act_time", "" + new Date().getTime());
            actData.put("act_local_ip", "");
            actData.put("act_platform_id", getPlatformId());
            actData.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? defaultValue : getAdCode(getParentActivity()));
            actData.put("act_unique_id", TextUtils.isEmpty(getDeviceIdValue()) ? defaultValue : getDeviceIdValue());
            actData.put("act_account_id", TextUtils.isEmpty(loginData.getUserId()) ? defaultValue : loginData.getUserId());
            if (hasGameMark() || isRealIdMatch()) {
                actData.put("act_account_id", TextUtils.isEmpty(nickName) ? defaultValue : nickName);
            }
            actData.put("act_session_id", TextUtils.isEmpty(loginData.getSessionId()) ? defaultValue : loginData.getSessionId());
            actData.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? defaultValue : getServerAppId());
            actData.put("act_cp_id", !TextUtils.isEmpty(getCpId()) ? getCpId() : defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        actJson = actData.toString();

        // Same single 30-second delay as the role report when the account id is still empty.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accountId)) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                UploadCallbacks.getInstance().uploadLogin(actJson);
            }
        });

    }

    /**
     * Uploads the payment record synchronously on the calling thread, which is the caller's thread
     * or the polling timer's thread.
     */
    private void reportPay() {
        JSONObject actData = new JSONObject();
        try {
            actData.put("act_time", "" + new Date().getTime());
            actData.put("act_local_ip", "");
            actData.put("act_platform_id", getPlatformId());
            // Most fields come from the order's extras map, so payData and its getEx must be
            // non-null when this runs.
            actData.put("act_account_id", TextUtils.isEmpty(payData.getEx().get("UserId")) ? defaultValue : payData.getEx().get("UserId"));
            if (hasGameMark()|| isRealIdMatch()) {
                actData.put("act_account_id", TextUtils.isEmpty(nickName) ? defaultValue : nickName);
            }
            actData.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? defaultValue : getCpId());

            actData.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? defaultValue : getAdCode(getParentActivity()));
            actData.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? defaultValue : getServerAppId());
            actData.put("act_server_id", TextUtils.isEmpty(payData.getEx().get("UserServerId")) ? defaultValue : payData.getEx().get("UserServerId"));
            actData.put("act_role_id", TextUtils.isEmpty(payData.getEx().get("UserRoleId")) ? defaultValue : payData.getEx().get("UserRoleId"));
            actData.put("act_client_server", "1");
            actData.put("act_plat_order", TextUtils.isEmpty(payData.getEx().get("OutOrderID")) ? defaultValue : payData.getEx().get("OutOrderID"));
            actData.put("act_game_order", TextUtils.isEmpty(payData.getMyOrderId()) ? defaultValue : payData.getMyOrderId());
            actData.put("act_goods_id", TextUtils.isEmpty(payData.getProductId()) ? defaultValue : payData.getProductId());
            actData.put("act_gold", TextUtils.isEmpty(payData.getEx().get("GameMoneyAmount")) ? defaultValue : payData.getEx().get("GameMoneyAmount"));
            actData.put("act_amount", TextUtils.isEmpty(payData.getProductRealPrice() + "") ? defaultValue : payData.getProductRealPrice() + "");
            actData.put("act_role_level", TextUtils.isEmpty(payData.getEx().get("UserLevel")) ? defaultValue : payData.getEx().get("UserLevel"));
            actData.put("act_vip_level", TextUtils.isEmpty(payData.getEx().get("UserGamerVip")) ? defaultValue : payData.getEx().get("UserGamerVip"));
            // The platform ad code is added only when the key exists; an existing but empty value
            // becomes "unknown".
            if (payData.getEx().containsKey("PlatAdcode")) {
                actData.put("act_plat_adcode", !TextUtils.isEmpty(payData.getEx().get("PlatAdcode")) ? payData.getEx().get("PlatAdcode") : defaultValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the role and login reports, there is no delay for a missing account id.
        UploadCallbacks.getInstance().uploadPay(actData.toString());

    }

    /**
     * Same active-user record as the second half of reportRoleEnter, sent alone when a role enters
     * the game.
     */
    private void reportEnterGame() {
        String arActJson;
        JSONObject arActData = new JSONObject();
        try {
            arActData.put("act_time", "" + System.currentTimeMillis());
            arActData.put("act_local_ip", "");
            arActData.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? defaultValue : getCpId());
            arActData.put("act_platform_id", getPlatformId());
            arActData.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? defaultValue : getAdCode(getParentActivity()));
            arActData.put("act_account_id", TextUtils.isEmpty(accountId) ? defaultValue : accountId);
            if (hasGameMark()|| isRealIdMatch()) {
                arActData.put("act_account_id", TextUtils.isEmpty(nickName) ? defaultValue : nickName);
            }
            arActData.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? defaultValue : getRoleId() + "");
            arActData.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? defaultValue : getServerAppId());
            arActData.put("act_server_id", TextUtils.isEmpty(playerData.getServerNo()) ? defaultValue : playerData.getServerNo());
            arActData.put("act_session_id", TextUtils.isEmpty(sessionId) ? defaultValue : sessionId);
            arActData.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? defaultValue : DeviceInfo.getModel());
            arActData.put("act_operator", TextUtils.isEmpty(DeviceInfo.getOperatorName(getParentActivity()) + "") ? defaultValue : DeviceInfo.getOperatorName(getParentActivity()));
            arActData.put("act_mac_address", TextUtils.isEmpty(DeviceInfo.getMacAddress(getParentActivity())) ? defaultValue : DeviceInfo.getMacAddress(getParentActivity()));
            arActData.put("act_unique_id", TextUtils.isEmpty(getDeviceIdValue()) ? defaultValue : getDeviceIdValue());
            arActData.put("act_system", TextUtils.isEmpty("android " + DeviceInfo.getOsVersion()) ? defaultValue : "android "+ DeviceInfo.getOsVersion());
            arActData.put("act_package_name", !TextUtils.isEmpty(DeviceInfo.getPackageName(getParentActivity())) ? DeviceInfo.getPackageName(getParentActivity()) : defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arActJson = arActData.toString();

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accountId)) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                UploadCallbacks.getInstance().uploadActive(arActJson);
            }
        });

    }


    /**
     * Can be called from background tasks because the toast is posted to the UI thread.
     */
    private void showToast(final String message) {

        // Setting the cancelToast property to true routes messages to the debug log instead of the
        // screen.
        if (Boolean.parseBoolean(getPropertiesByKey("cancelToast"))) {
            Log.d(logTag, message + "");
        } else {
            getParentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getParentActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Only logs the requested name; nothing is invoked.
     */
    public void callMethod(String methodName) {
        Log.d(logTag, "动态方法调用：call " + methodName);
    }

    public void clearInstances() {
        //清除sdk内部实例
        StartBaseActivity.clearInstance();
    }

    /**
     * Stores the new role, notifies the reporters, then sends the role report. The report is sent
     * at once if deviceId is known. Otherwise it is sent after the IMEI is read, or once the OAID
     * arrives through the polling timer.
     */
    public void createRole(PlayerData playerData) {
        this.playerData = playerData;

        Log.d(logTag, "创建角色：" + playerData.toString());

        BehaviorReporter.getInstance().onRegister(accountId, "registered", "-1", playerData.getServerNo(), playerData.getRoleName());
        GlobalStatisticsManager.getInstance().onRegister(accountId, "registered", getPlatformId(), "-1", playerData.getServerNo(), playerData.getRoleName());
        EventReporter.getInstance().onRegister("examplesoft", true);
        RoleReporter.getInstance().onRole(accountId, playerData.getLevel(), playerData.getServerNo(), playerData.getRoleName());
        PayReporter.getInstance().onRegister("examplesoft", true);
        StatisticsManager.getInstance().onRegister(accountId);
        ChannelManager.getInstance().onRole(getRoleId());

        // Below Android M, or without phone-state permission, an empty deviceId means this call
        // sends no role report.
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                    Log.d(logTag, "已经获取到权限，不需要再次申请了");
                    imei = DeviceInfo.getImei(getParentActivity());
                    deviceId = getDeviceIdValue();
                    if(TextUtils.isEmpty(deviceId)){

                        MainApplication.getInstance().getOAID();

                        deviceIdTimer = new Timer();
                        deviceIdTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(deviceId)) {
                                    reportRoleEnter();
                                    if (deviceIdTimer != null) {
                                        deviceIdTimer.cancel();
                                        deviceIdTimer = null;
                                        cancel();
                                    }
                                }
                            }
                        };
                        deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                    }else{
                        reportRoleEnter();
                    }

                }
            }
        } else {
            reportRoleEnter();
        }

    }

    /**
     * Shows an exit-confirmation dialog on the UI thread; only the positive button continues to
     * onExitAppRequest.
     */
    public void defaultOnkeyBack() {
        getParentActivity().runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(getParentActivity()).setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onExitAppRequest();
                            }

                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Records the role and level, notifies the reporters, and sends the enter-game report with the
     * same wait-for-deviceId logic as createRole.
     */
    public void enterGame(PlayerData playerData) {

        this.playerData = playerData;

        Log.d(logTag, "进入游戏：" + playerData.toString());
        this.playerLevel = playerData.getLevel();

        BehaviorReporter.getInstance().onEnterGame(accountId, playerData.getLevel(), playerData.getServerNo(), "-1", playerData.getRoleName());
        GlobalStatisticsManager.getInstance().onEnterGame(accountId, playerData.getLevel(), playerData.getServerNo(), getPlatformId(), "-1", playerData.getRoleName());
        RoleReporter.getInstance().onRole(accountId, playerLevel, playerData.getServerNo(), playerData.getRoleName());
        PayReporter.getInstance().onLogin(accountId, "examplesoft", true);

        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                    Log.d(logTag, "已经获取到权限，不需要再次申请了");
                    imei = DeviceInfo.getImei(getParentActivity());
                    deviceId = getDeviceIdValue();
                    if (TextUtils.isEmpty(deviceId)) {
                        MainApplication.getInstance().getOAID();
                        deviceIdTimer = new Timer();
                        deviceIdTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(deviceId)) {
                                    reportEnterGame();
                                    if (deviceIdTimer != null) {
                                        deviceIdTimer.cancel();
                                        deviceIdTimer = null;
                                        cancel();
                                        deviceIdTask = null;
                                    }
                                }
                            }
                        };
                        deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                    } else {
                        reportEnterGame();
                    }
                }
            }
        } else {
            reportEnterGame();
        }

        //防成年人查询
        if (antiAddictionSwitch == 1) {
            // The status comes back through onRequest with code 29 or 30, where it sets
            // antiAddictionStatus and may start heartbeats.
            MainApplication.getInstance().getIsAntiAddiction();
        }

    }

    /**
     * Reads the ad code from the installed APK's file names rather than from properties.
     */
    public String getAdCode(Context context) {
        if (adCode != null) {
            return adCode;
        }

        // sourceDir is the path of the installed APK, which is a ZIP archive.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The first entry whose name contains the marker wins, and its suffix is the code;
                // for example "META-INF/adcode_abc" gives "abc".
                if (entryName.contains("META-INF/adcode_")) {
                    adCode = entryName.replace("META-INF/adcode_", "");
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An unreadable APK or a missing marker leaves "", which is cached, so later calls return
        // "" without rescanning.
        if (adCode == null) {
            adCode = "";
        } else if (adCode.length() <= 0) {
            adCode = "";
        }
        return adCode;
    }

    public String getAppId() {
        return getPropertiesByKey("AppId");
    }

    public String getAppKey() {
        return getPropertiesByKey("AppKey");
    }

    public String getAppSecret() {
        return getPropertiesByKey("AppSecret");
    }

    public Activity getCurrentContext() {
        return currentActivity;
    }

    /**
     * Returns a JSON object with just PlatformId, for example {"PlatformId":"10015"}.
     */
    public String getInitJSONParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("PlatformId", getPlatformId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Default answer: result code 29 with the value "19". Stored as a status, 19 falls in the
     * 18-and-over range that pay() lets through.
     */
    public void getIsAntiAddiction() {
        MainApplication.getInstance().onResult(29, String.valueOf(19));
    }

    public LoginData getLoginData() {
        return this.loginData;
    }

    public String getNotifyUri() {
        return getPropertiesByKey("NotifyUri");
    }

    /**
     * Starts OAID retrieval through an identifier SDK loaded by reflection, with a dynamic proxy
     * as its listener. It also reports the identifiers gathered so far through result code 33 when
     * the SDK does not return one of the two expected codes.
     */
    public void getOAID() {
        Class<?> listenerClass = null;

        int ret = -1;
        try {
            Object idListener = null;

            // Two listener interface names are probed. If both exist the second wins; if neither
            // exists, listenerClass stays null, Proxy creation throws, and the catch leaves ret at
            // -1.
            if(isClassExist("com.bun.supplier.IIdentifierListener")){
                listenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            }

            // Using the first name that exists would change which interface the proxy implements.
            if(isClassExist("com.bun.miitmdid.interfaces.IIdentifierListener")){
                listenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            }

            //创建反射处理类
            InvocationHandler handler = new OaidListenerHandler();

            //返回代理
            idListener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, handler);

            // The timing measures how long InitSdk takes to return; it is only logged.
            long begin = System.currentTimeMillis();
            // 调用方法InitSdk。这里只获取返回值
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            //全局Sdk初始化函数
            ret = (Integer) helperClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass).invoke(null, getParentActivity(), Boolean.TRUE, idListener);
            long end = System.currentTimeMillis();
            long cost = end - begin;
            // 验证ret, 看是否同步返回
            Class<?> errorCodeClass = Class.forName("com.bun.miitmdid.core.ErrorCode");
            // The error-code constants are read from the SDK's class at run time instead of being
            // copied, then unboxed for the comparison; the result is only logged.
            if (ret == (Integer) errorCodeClass.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null)) {
                Log.e(logTag, "不支持的设备");
            } else if (ret == (Integer) errorCodeClass.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null)) {
                Log.e(logTag, "加载配置文件失败");
            } else if (ret == (Integer) errorCodeClass.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null)) {
                Log.e(logTag, "不支持的设备厂商");
            } else if (ret == (Integer) errorCodeClass.getField("INIT_ERROR_RESULT_DELAY").get(null)) {
                Log.e(logTag, "数据异步返回");
            } else if (ret == (Integer) errorCodeClass.getField("INIT_HELPER_CALL_ERROR").get(null)) {
                Log.e(logTag, "反射调用失败");
            }
            Log.d(logTag, "consume time:" + cost + "ms");
            Log.d(logTag, "return value: " + ret);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, e.getMessage()+"");
        }

        // For return values 0 and 1008614 nothing is sent here, leaving the report to
        // OaidListenerHandler if the SDK calls it. Any other value, including -1 after a
        // reflection failure, reports IMEI, Android id and OAID at once.
        if(ret != 1008614 && ret != 0){
            if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                imei = TextUtils.isEmpty(DeviceInfo.getImei(getParentActivity())) ? "" : DeviceInfo.getImei(getParentActivity());
            }
            androidId = DeviceInfo.getAndroidId(getParentActivity());
            try {
                JSONObject o = new JSONObject();
                o.put("imei", imei);
                o.put("androidid", androidId);
                o.put("oaid", oaid);
                MainApplication.getInstance().onResult(33, o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //OAID返回监听回调这里
    private class OaidListenerHandler implements InvocationHandler {

        /**
         * Handles every method invoked on the proxy, not only the identifier callback. It expects
         * the identifier supplier as the second argument.
         */
        public Object invoke(Object proxy, Method method, final Object[] args) {

            try {
                // A missing or short args array throws here; the catch logs it and the identifiers
                // are still reported below.
                Class<?> idSupplierClass = args[1].getClass();
                oaid = (String) idSupplierClass.getMethod("getOAID").invoke(args[1]);

                Log.d(logTag, "OnSupport: oaid:" + oaid);

                // Writing deviceId here is what ends the one-second polling timers elsewhere in
                // this class.
                deviceId = getDeviceIdValue();
                Log.d(logTag, "OnSupport: deviceid:" + deviceId);

            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }

            // The IMEI is re-read on each callback when permitted, so the result-33 payload holds
            // current values.
            if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                imei = TextUtils.isEmpty(DeviceInfo.getImei(getParentActivity())) ? "" : DeviceInfo.getImei(getParentActivity());
            }

            androidId = DeviceInfo.getAndroidId(getParentActivity());

            try {
                JSONObject o = new JSONObject();
                o.put("imei", imei);
                o.put("androidid", androidId);
                o.put("oaid", oaid);
                MainApplication.getInstance().onResult(33, o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Null until an activity has been stored; nearly every UI and device call in this class goes
     * through it.
     */
    public Activity getParentActivity() {
        return currentActivity;
    }

    public PayData getPayData() {
        return this.payData;
    }

    /**
     * Logs on every call, and the report builders call it many times per record.
     */
    public String getPlatformId() {
        Log.d(logTag, "call getPlatformId,pid=" + getPropertiesByKey("PlatformId"));
        return getPropertiesByKey("PlatformId");
    }

    /**
     * All configuration reads go through MainApplication's property lookup.
     */
    public String getPropertiesByKey(String key) {
        return MainApplication.getInstance().getPropertiesByKey(key);
    }


    /**
     * Needs playerData from createRole, enterGame or userUpLevel. It prefers the string role id
     * and falls back to the numeric id as text.
     */
    public String getRoleId(){
        String id = playerData.getRoleIdStr();
        if(TextUtils.isEmpty(id)){
            return playerData.getRoleId()+"";
        }else {
            return id;
        }
    }

    public String getServerAppId() {
        return getPropertiesByKey("SAppId");
    }

    /**
     * The TreeMap keeps keys sorted, so the signed text is in key order. Empty values are skipped,
     * the trailing "&" is dropped and SAppKey is appended before MD5.
     */
    public String getSign(TreeMap<String, String> param) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            // For {a=1, b="", c=3} the text is "a=1&c=3" followed by the app key.
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        String s = sb.toString();
        // At least one non-empty value is required; with none, the builder is empty and
        // substring(0, -1) throws.
        s = s.substring(0, s.length() - 1) + getPropertiesByKey("SAppKey");
        s = SignUtils.md5(s);
        Log.d(logTag, s);
        return s;
    }

    /**
     * Entry point for startup; later callbacks depend on the fields it sets.
     */
    public void initCommonSdkObject(Activity activity) {

        currentActivity = activity;

        // Both preference files must be opened before requestPermissions runs, since it reads the
        // refusal flag.
        protocolPrefs = activity.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE);
        permissionPrefs = currentActivity.getSharedPreferences("sdkpermission", Context.MODE_PRIVATE);
        // A stored value of 1 skips the privacy dialog further down; 0 is assumed when nothing is
        // stored.
        int protocolStatus = protocolPrefs.getInt("SP_PROTOCOL_KEY", 0);

        // OAID lookup starts early so the identifier may be ready by the time reports need it.
        MainApplication.getInstance().getOAID();

        // Runtime permissions apply only when the device runs M or later and the app targets API
        // 23 or higher; otherwise the IMEI is read directly below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= 23) {
            // When the game handles permissions itself, the SDK asks for nothing and just waits
            // for a device id.
            if (!Boolean.parseBoolean(getPropertiesByKey("isUseGamePermission"))) {
                // ProtocolPrivacy "no" means no privacy dialog is shown before the permission
                // step.
                if ("no".equals(getPropertiesByKey("ProtocolPrivacy"))) {
                    requestPermissions();
                } else {
                    PrivacyDialog dialog = new PrivacyDialog(activity);
                    dialog.setCallback(new PrivacyDialog.PrivacyCallback() {
                        @Override
                        public void agree() {
                            requestPermissions();
                        }

                        @Override
                        public void cancel() {
                            // Declining the privacy dialog still reports activation and
                            // initializes modules, but requests no permissions.
                            reportActivation();

                            initSdkModules();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    // The dialog is not cancelable, so the user must choose agree or cancel.
                    if (protocolStatus != 1) {
                        dialog.show();
                    } else {
                        requestPermissions();
                    }
                }
            } else {
                // The wait below has no deadline; if no IMEI or OAID ever arrives, activation is
                // never reported and the modules are not initialized on this path.
                deviceId = getDeviceIdValue();
                deviceIdTimer = new Timer();
                deviceIdTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(deviceId)) {
                            Log.d(logTag, "did is not null");
                            if (deviceIdTimer != null) {
                                deviceIdTimer.cancel();
                                deviceIdTimer = null;
                                cancel();
                                deviceIdTask = null;
                            }
                            reportActivation();
                            initSdkModules();
                        }
                    }
                };
                deviceIdTimer.schedule(deviceIdTask, 0, 1000);
            }
        } else {

            // Pre-M devices or older target SDKs grant permissions at install, so the IMEI can be
            // read straight away.
            imei = DeviceInfo.getImei(getParentActivity());
            deviceId = getDeviceIdValue();

            reportActivation();

            initSdkModules();

        }

        // Runs asynchronously, so early pay or heartbeat decisions may still use the default
        // flags.
        fetchAppConfig();

        String initData = getInitJSONParams();
        Log.d(logTag, "getInitJSONParams:" + initData);

        // Re-stores the same activity as the current one.
        onActivityCreate(getParentActivity());
    }

    /**
     * Checks the running process list for this package with foreground importance; a null list
     * counts as not in foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) this.getParentActivity()
                .getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getParentActivity().getApplication()
                .getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only during the MainApplication.pay calls made by pay() or checkRechargeAmount.
     */
    public boolean isCreateOrder() {
        return isCreatingOrder;
    }

    /**
     * Ignores its argument and returns the decision from the most recent pay attempt.
     */
    public boolean isCreated(PayData payData) {
        return isOrderCreated;
    }

    /**
     * Posts an empty task to the UI thread.
     */
    public void isOther(PayData payData) {
        this.getParentActivity().runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public void login() {
        LoginManager.getInstance().login();
    }

    public void onActivityCreate(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityDestroy() {

    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onApplicationStart(final Application application) {

    }

    public void onApplicationTerminate() {

    }

    /**
     * Replaces any existing extras with a single status entry before sending the JSON to the game
     * listener.
     */
    public void onChangeAccountRequest(LoginData loginData, int status) {
        HashMap<String, String> ex = new HashMap<>();
        ex.put("status", "" + status);
        loginData.setEx(ex);

        String data = loginData.toJSON();

        Log.d(logTag, "onChangeAccountResult LoginData:" + data);

        MainApplication.getInstance().getZqgameSdkListener().onChangeAccountResult(data);
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {
        AppLifecycleManager.getInstance().onDestroy();
    }

    /**
     * Notifies three reporters of the exit, then tells the game listener.
     */
    public void onExitAppRequest() {
        BehaviorReporter.getInstance().onExit();
        PayReporter.getInstance().onExit();
        GlobalStatisticsManager.getInstance().onExit();

        MainApplication.getInstance().getZqgameSdkListener().onExitAppResult();
    }

    public void onGameFade() {

    }

    public void onGameResume() {

    }

    /**
     * Wraps the code, message and platform id into JSON for the game's init callback.
     */
    public void onInitComplete(int code, String msg) {

        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            result.put("PlatformId", getPlatformId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String initData = result.toString();

        Log.d(logTag, "initData:" + initData);

        MainApplication.getInstance().getZqgameSdkListener().onInitComplete(initData);
    }

    public void onKeyBack() {
    }

    /**
     * The account and session fields are updated whatever the status, while the formal-login flag
     * and the login report need SUCCESS.
     */
    public void onLoginedRequest(LoginData loginData, int status) {
        this.loginData = loginData;

        // Setting isFormalLogin enables heartbeats on the next onResume.
        if (status == LoginCode.SUCCESS.code) {
            isFormalLogin = true;
            ChannelManager.getInstance().onLogin(loginData.getUserId(), "examplesoft", true);
        }
        accountId = loginData.getUserId();
        sessionId = loginData.getSessionId();
        // Nickname capture follows the same rule the reports use to substitute it for the account
        // id.
        if (hasGameMark() || isRealIdMatch()) {
            nickName = loginData.getNickName();
        }

        HashMap<String, String> ex = loginData.getEx();

        if (ex != null) {
            String pid = ex.get("PlatformId");
            // An extras PlatformId of "35" starts another LoginManager login before this result is
            // forwarded.
            if ("35".equals(pid)) {
                LoginManager.getInstance().login();
            }
        } else {
            ex = new HashMap<>();
        }

        // The status is stored in the extras as text so the game listener sees it inside the login
        // JSON.
        ex.put("status", "" + status);
        loginData.setEx(ex);

        String data = loginData.toJSON();

        Log.d(logTag, "LoginData:" + data);

        MainApplication.getInstance().getZqgameSdkListener().onLoginResult(data);

        // Failed logins are forwarded to the game but produce no login report.
        if(status == LoginCode.SUCCESS.code){
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                        Log.d(logTag, "已经获取到权限，不需要再次申请了");
                        imei = DeviceInfo.getImei(getParentActivity());
                        deviceId = getDeviceIdValue();
                        if (TextUtils.isEmpty(deviceId)) {
                            MainApplication.getInstance().getOAID();
                            deviceIdTimer = new Timer();
                            deviceIdTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        reportLogin();
                                        if (deviceIdTimer != null) {
                                            deviceIdTimer.cancel();
                                            deviceIdTimer = null;
                                            cancel();
                                            deviceIdTask = null;
                                        }
                                    }
                                }
                            };
                            deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                        } else {
                            reportLogin();
                        }
                    }
                }
            } else {
                reportLogin();
            }
        }
    }

    /**
     * Forwards the status as text to the game listener.
     */
    public void onLogoutRequest(int status) {

        Log.d(logTag, "" + status);

        MainApplication.getInstance().getZqgameSdkListener().onLogoutResult("" + status);
    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Status 10 marks success; onWebviewPayFinish uses 10 and 11 for success and failure. Any
     * other code is treated as a failed purchase.
     */
    public void onPaidRequest(PayData payData, int status) {
        this.payData = payData;

        Log.d(logTag, "code:" + status + " ,d:" + payData.toJSON());

        // The payment report follows the same wait-for-deviceId logic as login and role reports.
        if (status == 10) {
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                        Log.d(logTag, "已经获取到权限，不需要再次申请了");
                        imei = DeviceInfo.getImei(getParentActivity());
                        deviceId = getDeviceIdValue();
                        if(TextUtils.isEmpty(deviceId)){
                            MainApplication.getInstance().getOAID();
                            deviceIdTimer = new Timer();
                            deviceIdTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        reportPay();
                                        if (deviceIdTimer != null) {
                                            deviceIdTimer.cancel();
                                            deviceIdTimer = null;
                                            cancel();
                                            deviceIdTask = null;
                                        }
                                    }
                                }
                            };
                            deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                        }else{
                            reportPay();
                        }
                    }
                }
            } else {
                reportPay();
            }
        }

        if (status == 10) {
            // Each reporter gets its own background task, so an exception in one, such as
            // Float.valueOf on a missing GameMoneyAmount, does not stop the others.
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    BehaviorReporter.getInstance().onPurchase(payData.getMyOrderId(), "channel" + getPlatformId(), "CNY", payData.getProductRealPrice() / 100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), playerLevel);
                }
            });

            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    GlobalStatisticsManager.getInstance().onPurchase(payData.getMyOrderId(), "channel" + getPlatformId(), "USD", payData.getProductRealPrice() / 100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), playerLevel, payData.getProductId(), payData.getEx().get("UserId"), payData.getEx().get("UserRoleName"));
                }
            });

            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    EventReporter.getInstance().onPurchase("pay", payData.getProductName(), payData.getProductId(), payData.getProductCount(), "wechat", "CNY", true, payData.getProductRealPrice() / 100);
                }
            });

            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    RoleReporter.getInstance().onPaid(payData.getMyOrderId());
                }
            });

            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    PayReporter.getInstance().onPurchase("pay", payData.getProductName(), payData.getProductId(), payData.getProductCount(), "wechat", "CNY", true, payData.getProductRealPrice() / 100);
                }
            });

            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    StatisticsManager.getInstance().onPaid(payData.getMyOrderId(), payData.getProductRealPrice() / 100f, payData.getProductName());
                }
            });

            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    ChannelManager.getInstance().onPaid(accountId, payData.getProductRealPrice() / 100f, true);
                }
            });
        } else {
            // A failed payment is reported only to PayReporter, with the success flag false.
            PayReporter.getInstance().onPurchase("pay", payData.getProductName(), payData.getProductId(), payData.getProductCount(), "wechat", "CNY", false, payData.getProductRealPrice() / 100);
        }

        // The status is added to the order's extras before the JSON goes to the game.
        Map<String, String> ex = payData.getEx();
        ex.put("status", "" + status);
        payData.setEx(ex);

        String data = payData.toJSON();

        Log.d(logTag, "payData:" + data);

        MainApplication.getInstance().getZqgameSdkListener().onPayResult(data);
    }

    /**
     * After a formal login with anti-addiction on, one pause heartbeat (flag 1) is sent and the
     * periodic timer is stopped.
     */
    public void onPause() {
        SessionManager.getInstance().onPause(getParentActivity());
        RoleReporter.getInstance().onPause(getParentActivity());
        PayReporter.getInstance().onPause(getParentActivity());
        ChannelManager.getInstance().onPause(getParentActivity());
        //防成年
        if(isFormalLogin && antiAddictionSwitch == 1){
            Log.d(logTag, "heartbeat 1");
            sendHeartBeat(1);
            // Cancelling here pairs with the new timer onResume creates, so pause/resume cycles do
            // not stack timers.
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }
    }

    /**
     * Forwards every request result to the game listener after checking for anti-addiction codes.
     */
    public void onRequest(String type, String data) {

        int code = 0;

        JSONObject json = null;
        try {
            json = new JSONObject(data);

            code = json.optInt("code");
            // Codes 29 and 30 carry the anti-addiction status in "msg"; other codes only pass
            // through.
            if (code == 29 || code == 30) {

                //支持防成年人
                if(antiAddictionSwitch == 1){
                    // With aflag 1 the status is forced to 19, which pay() and sendHeartBeat treat
                    // as an adult.
                    if(antiAddictionAlertFlag == 1){
                        antiAddictionStatus = 19;
                    }else{
                        // A non-numeric msg throws NumberFormatException, which the JSONException
                        // catch does not handle, so the result would not be forwarded.
                        antiAddictionStatus = Integer.valueOf(json.optString("msg"));
                    }

                    // Unverified users on device-limited configs get a device check with zero
                    // accumulated seconds.
                    if (deviceLimitFlag == 1 && antiAddictionStatus == -1) {
                        checkDeviceTimeLimit(0);
                    }

                    // Statuses 0 to 17 show the minor warning and send a heartbeat; for example
                    // msg "12" gives status 12, a toast and sendHeartBeat(0).
                    if (antiAddictionStatus >= 0 && antiAddictionStatus < 18) {
                        showToast(minorWarning);
                        sendHeartBeat(0);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(logTag, "onRequest ret:" + data);

        // Reached for every parsed or unparsable JSON, as long as no other exception escaped
        // above.
        MainApplication.getInstance().getZqgameSdkListener().onResult(data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {

    }

    /**
     * Resumes the reporters and, after a formal login with anti-addiction on, starts a new
     * heartbeat timer.
     */
    public void onResume() {
        SessionManager.getInstance().onResume(getParentActivity());
        RoleReporter.getInstance().onResume(getParentActivity());
        PayReporter.getInstance().onResume(getParentActivity());
        StatisticsManager.getInstance().onResume(getParentActivity());
        ChannelManager.getInstance().onResume(getParentActivity());
        //防成年,开关开启，则心跳
        if(isFormalLogin && antiAddictionSwitch == 1) {
            // A fresh timer on each resume is the counterpart of the cancel in onPause.
            heartbeatTimer = new Timer();
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d(logTag, "heartbeat 0");
                    sendHeartBeat(0);
                }
            };
            // The first beat runs immediately, then every heartbeatInterval seconds, for example
            // 180 gives 180000 ms. A non-positive interval makes Timer.schedule throw.
            heartbeatTimer.schedule(heartbeatTask, 0, heartbeatInterval * 1000);
        }
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    @Override
    public void onWebviewFinish() {
        Log.d(logTag, "close webview");
    }

    /**
     * Called by the web view with the order id it paid; the id is matched against
     * pendingPayOrders.
     */
    @Override
    public void onWebviewPayFinish(boolean result, String orderId) {
        Log.d(logTag, "pay result:" + result + "  pay order:" + orderId);

        // The order must have been registered by openWebPay; an unknown id gives null, which
        // onPaidRequest cannot handle.
        PayData payData = pendingPayOrders.get(orderId);

        if (result) {
            onPaidRequest(payData, 10);
        } else {
            onPaidRequest(payData, 11);
        }
    }

    /**
     * Reports the order, then decides whether it may proceed. Approved and denied orders both go
     * to MainApplication.pay, with isCreatingOrder true and isOrderCreated holding the decision
     * during the call; unverified users and orders waiting on a monthly-total check do not reach
     * it here.
     */
    public void pay(final PayData payData) {
        this.payData = payData;
        //统计
        BehaviorReporter.getInstance().onOrder(payData.getMyOrderId(), "channel" + getPlatformId(), "CNY", payData.getProductRealPrice() / 100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount());
        GlobalStatisticsManager.getInstance().onOrder(payData.getMyOrderId(), "channel" + getPlatformId(), "USD", payData.getProductRealPrice() / 100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), payData.getProductId(), payData.getEx().get("UserId"), payData.getEx().get("UserRoleName"));
        RoleReporter.getInstance().onOrder(payData.getMyOrderId(), payData.getProductName(), "CNY", Double.valueOf(payData.getProductRealPrice() / 100), Double.valueOf(payData.getEx().get("GameMoneyAmount")), "channel" + getPlatformId());
        StatisticsManager.getInstance().onOrder(payData.getMyOrderId(), payData.getProductRealPrice() / 100f, payData.getProductName());

        // Anti-addiction off: approve without further checks.
        if(antiAddictionSwitch == 0){
            isCreatingOrder = true;
            isOrderCreated = true;
            MainApplication.getInstance().pay(payData);
            isCreatingOrder = false;

            return;
        }

        //开关关闭，不做防成年
        if (payLimitFlag == 1) {
            // pflag 1, the default, also approves without checking age or price.
            isCreatingOrder = true;
            isOrderCreated = true;
            MainApplication.getInstance().pay(payData);
            isCreatingOrder = false;

            return;
        }

        // Status 0 is approved here, so the 0-to-7 branch below applies only to statuses 1 to 7.
        if (antiAddictionStatus == 0) {
            isCreatingOrder = true;
            isOrderCreated = true;
            MainApplication.getInstance().pay(payData);
            isCreatingOrder = false;
        } else if (antiAddictionStatus == -1) {
            // Unverified users get a notice and a new status query; no order is passed on.
            showToast("未实名认证用户不支持购买该商品，请尽快实名认证哦！");
            MainApplication.getInstance().getIsAntiAddiction();
        } else if (antiAddictionStatus >= 0 && antiAddictionStatus < 8) {
            // Statuses 1 to 7 are denied outright.
            isCreatingOrder = true;
            isOrderCreated = false;
            showToast("小朋友不可以购买该商品哦！");
            MainApplication.getInstance().pay(payData);
            isCreatingOrder = false;
        } else if (antiAddictionStatus >= 8 && antiAddictionStatus < 16) {
            // Statuses 8 to 15 have a per-order cap of 5000, for example 5000 is denied and 4999
            // goes to the monthly-total check.
            if (this.payData.getProductRealPrice() >= 5000) {
                isCreatingOrder = true;
                isOrderCreated = false;
                showToast("该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
                MainApplication.getInstance().pay(payData);
                isCreatingOrder = false;
            } else {
                //查询账号充值额度
                checkRechargeAmount();
            }
        } else if (antiAddictionStatus >= 16 && antiAddictionStatus < 18) {
            // Statuses 16 and 17 have a cap of 10000 per order before the monthly-total check.
            if (this.payData.getProductRealPrice() >= 10000) {
                isCreatingOrder = true;
                isOrderCreated = false;
                showToast("该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
                MainApplication.getInstance().pay(payData);
                isCreatingOrder = false;
            } else {
                //查询账号充值额度
                checkRechargeAmount();
            }
        } else if (antiAddictionStatus >= 18) {
            // 18 and above are approved; statuses below -1 match no branch and the order is not
            // passed on.
            isCreatingOrder = true;
            isOrderCreated = true;
            MainApplication.getInstance().pay(payData);
            isCreatingOrder = false;
        }

    }

    /**
     * Overwrites the static activity used by every instance.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setGameActivity(Activity activity) {

    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public void setMainActivity(Activity activity) {

    }

    public void setPayData(PayData payData) {
        this.payData = payData;
    }

    public void setRestartWhenSwitchAccount(boolean needRestart) {
    }

    public void uploadScore(String score, String topnId) {
        Log.d(logTag, "上传积分: strScore：" + score + " topnid:" + topnId);
    }

    /**
     * Stores the role and its new level, then notifies RoleReporter and ChannelManager.
     */
    public void userUpLevel(PlayerData playerData) {
        this.playerData = playerData;
        Log.d(logTag, "角色升级：" + playerData.toString());
        this.playerLevel = playerData.getLevel();
        RoleReporter.getInstance().onRole(accountId, playerLevel, playerData.getServerNo(), playerData.getRoleName());
        ChannelManager.getInstance().onLevelUp(playerLevel);
    }

    /**
     * The login type is only logged; the same LoginManager login runs for every type.
     */
    public void login(int loginType) {
        Log.d(logTag, "登录选择方式：" + loginType);
        LoginManager.getInstance().login();
    }

    public void showUserCenter() {

    }

    public void showToolBar() {

    }

    public void destroyToolBar() {

    }

    public void changeAccount() {

    }

    @Override
    public void logout() {
    }

    /**
     * Returns null rather than a code.
     */
    @Override
    public SdkBase.LoginCode getLoginCode() {
        return null;
    }

    /**
     * Same as getInitJSONParams() plus the given text under "IsInit".
     */
    public String getInitJSONParams(String sdkParams) {
        JSONObject params = new JSONObject();

        try {
            params.put("PlatformId", getPlatformId());
            params.put("IsInit", sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

}
