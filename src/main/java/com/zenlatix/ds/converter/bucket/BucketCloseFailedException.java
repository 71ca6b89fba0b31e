package com.zenlatix.ds.converter.bucket;

/**
 * バケットのクローズに失敗したことを表す例外です。
 *
  */
@SuppressWarnings("serial")
public class BucketCloseFailedException extends RuntimeException {

	/**
	 * 例外を構築します。
	 * @param bucket 該当するバケット
	 * @param cause 原因
	 */
	BucketCloseFailedException(IntermediateBucket bucket, Throwable cause) {
		// Unchecked so that close calls need no throws clause; the bucket name goes into the
		// message.
		super(Messages.getString("BucketCloseFailedException.Msg", bucket.getName()), cause); //$NON-NLS-1$
	}
}
