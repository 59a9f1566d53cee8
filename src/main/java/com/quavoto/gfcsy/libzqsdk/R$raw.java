/*
 * Exposes int identifiers for raw resources as compile-time constants, letting callers pass a name
 * instead of a literal number.
 */
package com.quavoto.gfcsy.libzqsdk;

public final class R$raw {
    public static final int applovin_consent_flow_gdpr = 2131820544;
    public static final int applovin_consent_flow_privacy_policy = 2131820545;
    public static final int applovin_consent_flow_terms_of_service_and_privacy_policy = 2131820546;
    public static final int data = 2131820547;
    public static final int keep_cronet_api = 2131820548;
    public static final int omsdk_v1 = 2131820549;
    public static final int omsdk_v_1_0 = 2131820550;

    /**
     * Private, so no instance is ever created.
     */
    private R$raw() {
    }
}
