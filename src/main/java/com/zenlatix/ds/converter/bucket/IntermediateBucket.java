package com.zenlatix.ds.converter.bucket;

import java.util.Iterator;

/**
 *
 * データ変換時の中間データ保存先であるバッファバケットとしいてのインターフェース。<br>
 * 内部コンバータが読み込みあるいは書き込みを行います。
 * <p>
 * データ長を意識する必要はない。
 * バケットは列ごとにObject配列の形でデータを保持し、データ長が明示的に０の時はそのデータが終了したことを意味する。
 *
  */
public interface IntermediateBucket {

	/**
	 * バケット名を取得します。
	 *
	 * @return バケット名
	 */
	String getName();

	/**
	 * ロギング用のバケット名を取得します。
	 *
	 * @return バケット名
	 */
	String getSimpleName();

	/**
	 * バッファバケットから１行分のデータを読み込みます。
	 *
	 * @return 格納されていたデータ（列単位Objectの配列、長さ０の配列は読み込み終了）
	 * @throws Exception ファイルの読み出しに失敗した場合。
	 */
	Object[] readObjects() throws Exception;

	/**
	 * 読み込み終了時にバケットと接続していたストリームを解放します。
	 * @throws BucketCloseFailedException ストリームの解放に失敗した場合
	 */
	void closeReadingStream();

	/**
	 * バッファバケットに列単位のオブジェクトをすべて格納します。
	 *
	 * @param objData 格納データ（オブジェクト配列)
	 * @throws Exception ファイルの書き込みに失敗した場合。
	 */
	void writeObjects(Object[] objData) throws Exception;

	/**
	 * バッファバケットに１行単位のオブジェクトをすべて格納します。
	 *
	 * @param objData 格納データ
	 * @throws Exception ファイルの書き込みに失敗した場合。
	 */
	void writeObjects(Iterator<Object> objData) throws Exception;

	/**
	 * 出力ストリームを解放します。
	 */
	void closeWritingStream();

	/**
	 * バケットのデータを削除します。
	 * @throws BucketDeleteFailedException ファイルの削除に失敗した場合
	 */
	void delete() throws BucketDeleteFailedException;

}
