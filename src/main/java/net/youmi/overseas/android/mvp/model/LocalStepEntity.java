/*
 * Gson model of the locale setup, read field by field through its getters.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The locale setup: currency names, whether links open in the browser, the drawer links.
 */
public class LocalStepEntity {
    /**
     * The plural and single forms of the currency name come as two separate strings.
     */
    @SerializedName("currency_name")
    private String currencyName;
    @SerializedName("currency_name_single")
    private String currencyNameSingle;
    /**
     * An int flag, left at 0 by Gson when the key is missing.
     */
    @SerializedName("open_with_browser")
    private int openWithBrowser;
    /**
     * The drawer links are null when the server omits them.
     */
    @SerializedName("customer_service_url")
    private String customerServiceUrl;
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencyNameSingle() {
        return currencyNameSingle;
    }

    public int getOpenWithBrowser() {
        return openWithBrowser;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }
}
