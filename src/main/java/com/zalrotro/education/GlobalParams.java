/*
 * Mutable static fields shared across screens; SplashActivity fills screenHeight at startup.
 */
package com.zalrotro.education;

/**
 * 全局参数
 * 
 */
public class GlobalParams {

    // 是以网页还是原生形式显示(true为wap页;false为原生)
    public static boolean isWap = false;

    public static int screenHeight = 0;// 屏幕高度
}
