/*
 * Static int constants name plural-string resource identifiers, and the private constructor keeps
 * the class a pure holder that is never instantiated.
 */
package com.quavoto.gfcsy.libzqsdk;

public final class R$plurals {
    private R$plurals() {
    }

    public static final int al_exo_controls_fastforward_by_amount_description = 2131755008;
    public static final int al_exo_controls_rewind_by_amount_description = 2131755009;
    public static final int mtrl_badge_content_description = 2131755010;
}
