/*
 * Sets up every offer wall test: it starts a fresh local server, points the SDK's base URL at it,
 * clears the SdkConfig singleton and opens the wall with aid "42" and third uid "host-7", then
 * stops the server after the test. Subclasses use view() for recording proxies, await() to poll
 * for results, register() to run registration to its end and install() to add packages to the
 * shadow package manager.
 */
package ad.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.core.SdkConfig;
import ad.view.TaskHistoryView;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import standin.OfferWallServer;

/**
 * The offer wall stand-in server, the SDK entry as the host calls it, and views that record their
 * callbacks (method name -> arguments of the last call).
 */
public abstract class OfferWallTestBase {
    protected OfferWallServer server;
    protected Application app;
    /**
     * Concurrent because callbacks may be stored from worker threads while the test thread reads;
     * only the last arguments for each method name are kept.
     */
    protected final Map<String, Object[]> got = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new OfferWallServer();
        YoumiOffersWallSdk.apiBaseUrl = server.url();
        // Cleared so that config left by an earlier test cannot carry its user id or token into
        // this one.
        SdkConfig.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        YoumiOffersWallSdk.openOffersWall(app, "42", "host-7");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    protected <V> V view(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here and are never recorded: equals compares identity,
            // hashCode is 0 and toString gives "view", so presenters can compare or log views
            // without them showing up in got.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "view";
            }
            // A call with no arguments arrives with null args; it is stored as an empty array so
            // that containsKey still sees it.
            got.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    /**
     * Makes up to 1000 passes, each idling the main looper so that posted callbacks run and then
     * sleeping 10 ms, which is roughly ten seconds; the final assert makes a timeout fail the
     * test.
     */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Registers as the offer wall does when it opens; returns once the chain's last answer came.
     */
    protected SdkPresenter register() throws InterruptedException {
        SdkPresenter presenter = new SdkPresenter();
        presenter.view = view(TaskHistoryView.class);
        presenter.registerDevice();
        // These three callbacks are the last answers of the registration chain, so all three must
        // be present before returning.
        await(() -> got.containsKey("showTaskRecords") && got.containsKey("showTaskList") && got.containsKey("showCurrencyName"));
        return presenter;
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
