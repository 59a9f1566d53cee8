package net.youmi.overseas.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.core.SdkConfig;
import ui.dialog.LoadingDialog;
import ui.dialog.NetErrorDialog;
import ui.dialog.VpnCheckDialog;

/**
 * Base of the offer-wall pages. The subclasses use two sets of hooks (getLayoutResId/initViews/
 * loadLocaleSetup and getLayoutId/initView/initData) and each overrides only its own, so none of
 * them is abstract: the layout is set, then the views hook runs, then the data hook.
 */
public class YoumiBaseActivity extends FragmentActivity {

    public Context context;
    public LoadingDialog progressDialog;
    public NetErrorDialog netErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutResId() != 0 ? getLayoutResId() : getLayoutId());
        initViews();
        initView();
        loadLocaleSetup();
        initData();
    }

    public int getLayoutResId() {
        return 0;
    }

    public int getLayoutId() {
        return 0;
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void loadLocaleSetup() {
    }

    public void initData() {
    }

    public void initStatusBar(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * Only the page without a page report (0) is used, so the type only sets up the status bar.
     */
    public void initPage(int reportType) {
        initStatusBar(0);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showErrorDialog() {
        if (isFinishing() || isDestroyed()) return;
        if (netErrorDialog == null) {
            netErrorDialog = new NetErrorDialog(this);
        }
        if (!netErrorDialog.isShowing()) {
            netErrorDialog.show();
        }
    }

    public void showNetworkErrorDialog() {
        showErrorDialog();
    }

    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows VpnCheckDialog when the config asks for the VPN (or proxy) check and one is on.
     */
    public void checkVpnAndProxy() {
        SdkConfig config = SdkConfig.getInstance();
        boolean vpn = false;
        if (config.checkVpn) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                vpn |= capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }
        boolean proxy = config.checkProxy && !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
        if ((vpn || proxy) && !isFinishing()) {
            new VpnCheckDialog(this).show();
        }
    }
}
