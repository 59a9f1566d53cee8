/*
 * Integer identifiers for the close and reward drawable resources.
 */
package com.galvedex;

public final class R$drawable {
    public static final int close = 2131230976;
    public static final int reward = 2131231211;

    private R$drawable() {
    }
}
