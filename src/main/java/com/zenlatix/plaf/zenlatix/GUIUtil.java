/*
 * Sets the application-wide look and feel in a fixed order: register the JIDE license, set the
 * Zenlatix look and feel on UIManager, then install the JIDE Eclipse-style extension on top.
 */
package com.zenlatix.plaf.zenlatix;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;

import javax.swing.UIManager;

/**
 * GUI関連ユーティリティクラス
 */
public class GUIUtil {
	
	/**
	 * デフォルト・ルック・アンド・フィールを設定する。
	 */
	public static void setupLookAndFeel() {	
    	// JIDEライセンス情報
        Lm.verifyLicense("Example Co.", "DataSpider", "YOUR_JIDE_LICENSE_KEY");
        
        // Errors here are swallowed, so the JIDE extension is still installed over whatever look
        // and feel was already active.
        try {
            // ルック & フィール
			UIManager.setLookAndFeel(new ZenlatixLookAndFeel());
			
		} catch (Exception e) {
			// 失敗しても知らない
		}
        
        // JIDE拡張インストール
        LookAndFeelFactory.installJideExtension(LookAndFeelFactory.EXTENSION_STYLE_ECLIPSE);
	}
}
