package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.beldaza.models.PayData;
import com.beldaza.upload.ErrorUploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import standin.BillingService;

/**
 * The SDK's hub: holds the SDK object, its request handler and activity-life listener, the game's listener,
 * and the application's settings (assets/appConfig.properties; a System property of the same key wins).
 */
public class MainApplication {

    private static final MainApplication instance = new MainApplication();

    private SdkBase sdkInstance;
    private RequestBase requestInstance;
    private ActivityLifeListener activityLifeListener;
    private ZqgameSdkListener zqgameSdkListener;

    private Context context;
    private Properties settings;
    private Application proxyApplication;

    public static MainApplication getInstance() {
        return instance;
    }

    public void setSdkInstance(SdkBase sdk) {
        this.sdkInstance = sdk;
    }

    public void setRequestInstance(RequestBase request) {
        this.requestInstance = request;
    }

    public RequestBase getRequestInstance() {
        return requestInstance;
    }

    public void setActivityLifeListener(ActivityLifeListener listener) {
        this.activityLifeListener = listener;
    }

    public ActivityLifeListener getActivityLifeListener() {
        return activityLifeListener;
    }

    public void setZqgameSdkListener(ZqgameSdkListener listener) {
        this.zqgameSdkListener = listener;
    }

    public ZqgameSdkListener getZqgameSdkListener() {
        return zqgameSdkListener;
    }

    /**
     * The setting (a System property of the same name wins), "" when appConfig.properties lacks it, null before the
     * application is attached. The file is read once.
     */
    public String getPropertiesByKey(String key) {
        if (System.getProperty(key) != null) return System.getProperty(key);
        if (settings == null) {
            if (context == null) return null;
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("appConfig.properties")) {
                p.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            settings = p;
        }
        String v = settings.getProperty(key);
        return v == null ? "" : new String(v.trim().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        context = base;
    }

    public void onAppCreate(Application application) {
        Application proxy = proxyApplication(application);
        if (proxy != null) proxy.onCreate();
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Application proxy = proxyApplication(application);
        if (proxy != null) proxy.onConfigurationChanged(newConfig);
    }

    /** The proxy application's resources, null (the framework's) when the meta-data names none. */
    public Resources getAppResources(Application application) {
        Application proxy = proxyApplication(application);
        return proxy == null ? null : proxy.getResources();
    }

    public Object getAppSystemService(Application application, String name) {
        Application proxy = proxyApplication(application);
        return proxy == null ? null : proxy.getSystemService(name);
    }

    /** The application the plugin meta-data names (ZQ_APPLICATION_PROXY_OTHER_NAME), made once on the same base. */
    private Application proxyApplication(Application application) {
        if (proxyApplication == null) {
            String name = PluginFactory.getInstance().getMetaData(application).getString("ZQ_APPLICATION_PROXY_OTHER_NAME");
            if (name == null) return null;
            try {
                Application proxy = (Application) Class.forName(name).newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(proxy, context != null ? context : application.getBaseContext());
                proxyApplication = proxy;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return proxyApplication;
    }

    public void getOAID() {
        sdkInstance.getOAID();
    }

    public void getIsAntiAddiction() {
        sdkInstance.getIsAntiAddiction();
    }

    /** A forced logout: the channel signs the player out and tells the game. */
    public void logout() {
        sdkInstance.logout();
    }

    /** Hands {"code","msg"} to the request handler, which passes it to the game's onResult. */
    public void onResult(int code, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInstance.onRequest("onResult", o.toString());
    }

    public void uploadErrorData(String query, ErrorUploader.UploadCallback callback) {
        ErrorUploader.upload(getPropertiesByKey("ApiHost") + "/sdk/upload/error", query, callback);
    }

    /**
     * An order the anti-addiction limits refused ends unpaid; a new order goes to the pay monitor (PayProcessRunnable),
     * which pays it directly (pWay=default: the channel's billing) or opens the web pay page.
     */
    public void pay(final PayData payData) {
        SdkCommonObject sdk = (SdkCommonObject) sdkInstance;
        if (sdk.isCreateOrder() && !sdk.isCreated(payData)) {
            requestInstance.onPaidRequest(payData, 11);
        } else if (!"default".equals(payData.getEx().get("pWay"))) {
            sdk.getParentActivity().runOnUiThread(new PayProcessRunnable(sdk, payData));
        } else {
            BillingService.purchase(sdk.getParentActivity(), payData.getMyOrderId(), new BillingService.Callback() {
                @Override
                public void onPurchase(String orderId, boolean paid) {
                    requestInstance.onPaidRequest(payData, paid ? 10 : 11);
                }
            });
        }
    }
}
