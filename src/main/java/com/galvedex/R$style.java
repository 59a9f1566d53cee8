/*
 * Integer identifiers for the app bar and popup overlay theme styles.
 */
package com.galvedex;

public final class R$style {
    public static final int Theme_Appluckintergrationguideuniwebviewandroid_AppBarOverlay = 2131952075;
    public static final int Theme_Appluckintergrationguideuniwebviewandroid_PopupOverlay = 2131952076;

    private R$style() {
    }
}
