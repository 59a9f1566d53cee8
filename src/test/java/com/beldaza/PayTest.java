/*
 * Checks whether a pay call pays directly or opens the WebViewActivity pay page, depending on the
 * pay monitor's answer and on limits. Each test inits the SDK, enters a role and calls pay. pay
 * returns either the started activity's class name or the latest onPayResult callback. A result
 * containing "pWay":"default" marks direct pay. Before a step, the test sets PlatformServer fields
 * (webPayFrom, monitorStatus, payHost, pflag, recharge) and the gid property to pick the case.
 * request and count then show which monitor and upload requests were sent.
 */
package com.beldaza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldaza.models.PlayerData;
import com.beldaza.utils.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.BillingService;

public class PayTest extends ChannelTestBase {

    private static final String DIRECT = "\"pWay\":\"default\"";
    private static final String WEB = WebViewActivity.class.getName();
    /**
     * Intent started by the latest pay, or null when that pay ended in a callback; the web pay
     * test builds its page from it.
     */
    private Intent opened;

    /**
     * These role fields reach the monitor query as serverNo, roleId=r1 and level=3.
     */
    private void enter(String serverNo) {
        PlayerData p = new PlayerData();
        p.setServerNo(serverNo);
        p.setRoleIdStr("r1");
        p.setLevel(3);
        sdk.enterGame(p);
    }

    /** Pays an order and waits for where it went: the pay page opened (WEB) or the game's pay result. */
    private String pay(int price) throws InterruptedException {
        heard.clear();
        // Clears earlier starts so a previous pay's intent is not taken for this one.
        shadowOf(activity).clearNextStartedActivities();
        sdk.pay(order(price));
        waitFor(() -> heard("onPayResult") != null || shadowOf(activity).peekNextStartedActivity() != null);
        opened = shadowOf(activity).getNextStartedActivity();
        // Prefers the started activity, so a pay that opened the page returns WEB even if a
        // callback also arrived.
        return opened != null ? opened.getComponent().getClassName() : heard("onPayResult");
    }

    @Test
    public void payWithoutLimitsAsksTheMonitorAndTheBillingAnswersUnpaidUnlessSetPaid() throws Exception {
        init(true);
        login("u1");
        enter("s1");
        String r = pay(600);
        assertTrue(r, r.contains(DIRECT) && r.contains("\"status\":\"11\"") && r.contains("o600"));
        assertTrue(request("/sdk/getPayMonitor/1001/1?serverNo=s1&roleId=r1&level=3&money=600 ") != null);
        // The latest dialog is the LoadingDialog, and it has been dismissed by the time the result
        // arrived.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());

        // With billing answering paid, the next result carries status 10 instead of 11, and the
        // order is uploaded and reported.
        BillingService.answerPaid(true);
        r = pay(700);
        assertTrue(r, r.contains(DIRECT) && r.contains("\"status\":\"10\""));
        waitFor(() -> request("/sdk/upload/pay ") != null && request("ChannelManager.paid") != null);
        assertTrue(request("/sdk/upload/pay ").contains("\"act_game_order\":\"o700\""));
        // The 700 price appears as 7 at the end of the purchase report's args.
        assertTrue(request("\"PayReporter.purchase\",\"args\":[\"pay\",\"gems\"").contains("true,7]"));
    }

    @Test
    public void webPayOpensThePageForTheOrderAndItsResultComesBack() throws Exception {
        init(false);
        enter("s1");
        // A price at or above webPayFrom goes to web pay once the monitor answers 200: 600 ≥ 500
        // here, while in the next test 100 < 200 pays directly.
        server.webPayFrom = 500;
        assertEquals(WEB, pay(600));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The remark holds order id, product name and price joined by "|", URL-encoded as %7C.
        assertTrue(url, url.startsWith("https://" + server.payHost + "/pay/toPayModel/1001?accounts=1&areaId=s1&remark=o600%7Cgems%7C600%7C&"));
        // the test plays the browser: it loads the page (the stand-in speaks plain HTTP) and goes where it leads
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace("https:", "http:")).openConnection();
        // The redirect is not followed, so its Location can be handed to the page's WebViewClient
        // the way a navigation would be.
        c.setInstanceFollowRedirects(false);
        // Location may be relative, so it is resolved against the page URL first.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(url), c.getHeaderField("Location")).toString());
        String r = heard("onPayResult");
        assertTrue(r, r.contains("o600") && r.contains("\"status\":\"11\"") && !r.contains(DIRECT));
        // The page finishes once it has passed the result back.
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachMonitorAnswerPaysDirectOrOpensWebPay() throws Exception {
        init(false);
        enter("s1");
        server.webPayFrom = 0;
        // With an empty gid the pay goes direct and no monitor request is made at all.
        System.setProperty("gid", "");
        assertTrue(pay(100).contains(DIRECT));
        assertEquals(0, count("getPayMonitor"));
        System.clearProperty("gid");
        // Monitor status 0 or 403 pays directly; only 200 opens web pay.
        server.monitorStatus = 0;
        assertTrue(pay(100).contains(DIRECT));
        server.monitorStatus = 403;
        assertTrue(pay(100).contains(DIRECT));
        server.monitorStatus = 200;
        assertEquals(WEB, pay(100));
        server.webPayFrom = 200;
        assertTrue(pay(100).contains(DIRECT));
        server.webPayFrom = 0;
        String payHost = server.payHost;
        // An empty payHost falls back to direct pay even though the monitor answered 200.
        server.payHost = "";
        assertTrue(pay(100).contains(DIRECT));
        server.payHost = payHost;
        enter("");
        assertTrue(pay(100).contains(DIRECT));
        // Six monitor requests: statuses 0, 403 and 200, webPayFrom 200, empty payHost and empty
        // serverNo; the empty-gid pay made none.
        assertEquals(6, count("getPayMonitor"));
    }

    @Test
    public void refusedOrdersEndUnpaidWithoutTheMonitorAndAllowedOnesGoOn() throws Exception {
        // pflag is set before init so the SDK sees it from the start.
        server.pflag = 0;
        init(false);
        enter("s1");
        // With age status "7" the 100 order ends unpaid without reaching the monitor; with "10" it
        // pays directly.
        ageStatus("7");
        String r = pay(100);
        assertTrue(r, r.contains("\"status\":\"11\"") && !r.contains(DIRECT));
        ageStatus("10");
        assertTrue(pay(100).contains(DIRECT));
        // A recharge total of 40000 refuses even a 100 order, again without a monitor request.
        server.recharge = 40000;
        r = pay(100);
        assertTrue(r, r.contains("\"status\":\"11\"") && !r.contains(DIRECT));
        // Only the order allowed under age status "10" asked the monitor.
        assertEquals(1, count("getPayMonitor"));
    }

    @Test
    public void webResultsFindTheirPendingOrderById() throws Exception {
        init(false);
        // Two web orders are pending at once; their results arrive in the opposite order, so each
        // must be matched by its id.
        sdk.openWebPay(order(600));
        sdk.openWebPay(order(700));
        shadowOf(getMainLooper()).idle();
        // true ends o700 with status 10; false then ends o600 with status 11.
        sdk.onWebviewPayFinish(true, "o700");
        assertTrue(heard("onPayResult").contains("\"MyOrderId\":\"o700\"") && heard("onPayResult").contains("\"status\":\"10\""));
        sdk.onWebviewPayFinish(false, "o600");
        assertTrue(heard("onPayResult").contains("\"MyOrderId\":\"o600\"") && heard("onPayResult").contains("\"status\":\"11\""));
        assertFalse(heard("onPayResult").contains(DIRECT));
    }
}
