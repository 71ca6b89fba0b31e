/*
 * Holds this package's two shared loggers, one for the file trigger module and one for boot
 * messages, created once when the class loads.
 */
package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * リソースクラス
 * 
 * 
 */
class Res {

		private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.cm.file");
		private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
		
		/**
		 * Static access only.
		 */
		private Res(){}
		
        /**
         * LogAPIクラスの取得メソッド
         * 
         * @return ログAPI
         */
		public static LogAPI log(){ return log; }
		
        /**
         * bootLogAPIクラスの取得メソッド
         * 
         * @return bootログAPI
         */
		public static LogAPI boot(){ return boot; }
}
