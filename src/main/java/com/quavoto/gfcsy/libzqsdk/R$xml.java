/*
 * Holds int identifiers for XML resources as static final constants that callers reference by
 * name.
 */
package com.quavoto.gfcsy.libzqsdk;

public final class R$xml {
    public static final int gromore_gdt_file_path = 2132082688;
    public static final int gromore_pangle_file_paths = 2132082689;
    public static final int image_share_filepaths = 2132082690;
    public static final int install_file = 2132082691;
    /**
     * Values are not consecutive at this point, so never compute an identifier by offsetting from
     * a neighbouring constant.
     */
    public static final int standalone_badge = 2132082693;
    public static final int standalone_badge_gravity_bottom_end = 2132082694;
    public static final int standalone_badge_gravity_bottom_start = 2132082695;
    public static final int standalone_badge_gravity_top_start = 2132082696;
    public static final int standalone_badge_offset = 2132082697;

    /**
     * Private, so no instance exists.
     */
    private R$xml() {
    }
}
