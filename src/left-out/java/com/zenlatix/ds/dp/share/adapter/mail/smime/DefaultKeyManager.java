package com.zenlatix.ds.dp.share.adapter.mail.smime;

import com.zenlatix.ds.dp.spi.OperationContext;

import javax.activation.DataHandler;

/**
 * Key manager that does nothing. Every lookup and conversion returns null and nothing is stored.
 * Every key is reported as absent, not new and invalid, so callers never get a usable key from it.
 */
class DefaultKeyManager extends KeyManager {

	DefaultKeyManager( OperationContext ctx ) {
		super( ctx );
	}

	/**
	 * PrivateKeyのインスタンスを作成し、返します。
	 * <br>
	 * この実装は何もしません。
	 * @param address メールアドレス
	 * @param password パスワード
	 * @return 秘密鍵
	 */
	@Override
    protected PrivateKey doGetPrivateKey( String address, String password ) {
		return null;
	}

	/**
	 * PublicKeyのインスタンスを作成し、返します。
	 * <br>
	 * この実装は何もしません。
	 * @param address メールアドレス。 
	 * @return 公開鍵
	 */
	@Override
    protected PublicKey doGetPublicKey( String address ) {
		return null;
	}
	
	/**
	 * 既に鍵が存在するかどうかを返します。
	 * <br>
	 * この実装は常にfalseを返します。
	 * @param key リストに存在するかどうかを判定する鍵
	 * @return リストに既に存在すればtrue
	 */
	@Override
    protected boolean existsPublicKey( Object key ) {
	    return false;    
	}
	
	/**
	 * 鍵が新しいものかどうかを返します。
	 * <br>
	 * この実装では常に falseを返します。
	 * @param key 新しいものかどうか判定する鍵
	 * @return 新しいものの場合true
	 */
	@Override
    protected boolean isNewPublicKey( Object key ) {
	    return false;	    
	}
	
	/**
	 * 公開鍵の情報に問題ないかチェックする。
	 * <br>
	 * この実装では常にfalseを返します。
	 * @param key チェックする公開鍵
	 * @return エラーがあればfalse エラーがなければtrue
	 */
	@Override
    protected boolean isValidKey( Object key ) {
		// Returning false makes every key count as invalid here.
		return false;
	}
	
	/**
	 * 公開鍵を格納します。
	 * <br>
	 * この実装では何もしません。
	 * @param address メールアドレス
	 * @param key 格納する鍵
	 */
	@Override
    protected void doStorePublicKey( String address, Object key ) {
	    
	}
	
	/**
	 * {@link DataHandler} の保持するバイナリイメージを解析して、公開鍵のインスタンスを返します。
	 * <br>
	 * この実装では何もせずnullを返します。
	 * @param handler 公開鍵をバイナリイメージで保持する{@link DataHandler}
	 * @return 公開鍵のインスタンス
	 */
	@Override
    public PublicKey toPublicKey( DataHandler handler ) {
	    return null;
	}
	      
} // DefaultKeyManager
