package com.zenlatix.ds.dp.share.adapter.mail.resource;

import com.zenlatix.ds.dp.share.adapter.mail.SocketConnection;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

/**
 * Groups the pluggable actions of the mail resource. Each nested interface has a single run
 * method, and the Default* classes supply the standard behaviour.
 */
public interface Actions {

	/**
	 * <code>ToConnectionInfo</code>の操作内容を定義します。
	 * @see ToConnectionInfo 
	 */
	static interface ToConnectionInfo {
		
		/**
		 * 接続先の情報を実現したプロパティクラスに変換します。<br>
		 * <pre>
		 * [{@link DefaultToConnectionInfoAction} の実装]
		 * 変換は{@link com.zenlatix.ds.dp.share.adapter.mail.PropertyKey}と同じキーにします。
		 * 以下の情報を設定します。
		 * HOST
		 * PORT
		 * </pre>
		 * @param conf 
		 * @param context 
		 * @param factory 
		 * @return 接続先の情報を実現したプロパティクラス　
		 * @throws Exception 
		 */
		public Properties run( ResourceConfiguration conf, ResourceContext context, MailResourceFactory factory ) throws Exception;
	} // interface ToConnectionInfo
	
	/**
	 * <code>CheckConnAvailability</code>の操作内容を定義します。
	 * @see CheckConnAvailability 
	 */
	static interface CheckConnAvailability {
	    
	    /**
		 * 接続が使用可能かどうかをチェックします。
		 * <br>
	     * [{@link DefaultCheckConnAvailabilityAction} の実装]
		 * 接続が切れているを場合例外をスローします。
		 * @param con 接続
		 * @throws Exception 
	     */
	    public void run( SocketConnection con ) throws Exception;
	} // interface CheckConnAvailability
	
	
} // Actions
