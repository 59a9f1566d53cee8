/*
 * Identifiers of the layouts that the preload and plain web view activities inflate through
 * setContentView.
 */
package com.galvedex;

public final class R$layout {
    public static final int activity_app_luck_pre_load_web_view = 2131558428;
    public static final int activity_app_luck_web_view = 2131558429;
    public static final int activity_close_layout = 2131558430;

    private R$layout() {
    }
}
