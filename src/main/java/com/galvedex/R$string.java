/*
 * Integer identifier for the reward_text string resource.
 */
package com.galvedex;

public final class R$string {
    public static final int reward_text = 2131886391;

    private R$string() {
    }
}
