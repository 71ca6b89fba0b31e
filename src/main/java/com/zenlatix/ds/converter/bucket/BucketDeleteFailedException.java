package com.zenlatix.ds.converter.bucket;

/**
 * バケットの削除に失敗したことを表す例外です。
 *
  */
@SuppressWarnings("serial")
public class BucketDeleteFailedException extends RuntimeException {

	/**
	 * 例外を構築します。
	 * @param bucket 該当するバケット
	 * @param cause 原因
	 */
	BucketDeleteFailedException(IntermediateBucket bucket, Throwable cause) {
		// Unchecked like the close failure; the message names the bucket whose file could not be
		// removed.
		super(Messages.getString("BucketDeleteFailedException.Msg", bucket.getName()), cause); //$NON-NLS-1$
	}
}
