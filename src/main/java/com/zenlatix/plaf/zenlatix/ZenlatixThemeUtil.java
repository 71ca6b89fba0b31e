/*
 * Computes the fonts once, in a private singleton built when the class loads, and exposes them
 * through static getters. The canvas icon font equals the theme font unless the theme font matches
 * one specific family name; in that case a fixed plain 12-point font is used.
 */
package com.zenlatix.plaf.zenlatix;

import java.awt.Font;

/**
 * テーマ関連のユーティリティクラス。 フォントの取得を行う。
 */
public class ZenlatixThemeUtil {
    
    private static final ZenlatixThemeUtil INSTANCE = new ZenlatixThemeUtil();
    private final Font themeFont;
    private final Font canvasIconFont;
    
    private ZenlatixThemeUtil() {
        ZenlatixTheme theme = new ZenlatixTheme();
        themeFont = theme.getFont0();
        // テーマフォントがMeiryoの場合、キャンバスアイコンにはMS UI Gothicを使用する
        canvasIconFont = themeFont.getName().equals("Meiryo") ? new Font("MS UI Gothic", Font.PLAIN, 12) : themeFont;
    }
    
    public static Font getThemeFont() {
        return INSTANCE.themeFont;
    }
    
    public static Font getCanvasIconFont() {
        return INSTANCE.canvasIconFont;
    }
    
}
