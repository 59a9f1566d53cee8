package com.galvedex.sdk.server.dto;

/**
 * 插屏入口: what the server returns for a placement (sk)
 */
public class PlacementDtoV2 {
    public String sk;
    // 入口图标
    public String icon;
    public int width;
    public int height;
    public String extra;
}
