/*
 * Turns a BasicFileBucket into an iterator of rows that keeps one row read ahead: next returns the
 * stored row and immediately reads the following one. When a read gives null, an empty array or
 * EOFException, the iterator closes the reading stream and deletes the bucket, so the data can be
 * iterated only once.
 */
package com.zenlatix.ds.converter.bucket;

import java.io.EOFException;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * {@link IntermediateBucket} に格納されている内容を読み込み可能にするユーテリ提供クラス。
 *
  */
public class IntermediateBucketReaders {

	private IntermediateBucketReaders() {}

	/**
	 * {@link IntermediateBucket} に格納されている内容を読み込むイテレータを返す。
	 * @param bucket 目的のバケット
	 * @return 返却されるイテレータは、{@link Iterator#next()} の呼び出しを行うたびにバケットのストリームから
	 * 1行分の内容を読み込み、Object 配列の形式で返す。
	 * また、イテレータは読み込み完了後にバケットのイメージをバケット内のデータとともに削除を行う。
	 */
	public static Iterator<Object[]> asIterator(IntermediateBucket bucket) {
		if (bucket == null) {
			// A null bucket is treated as having no rows.
			return Collections.emptyIterator();
		}
		if (bucket instanceof BasicFileBucket) {
			return new SimplePeekingIterator((BasicFileBucket) bucket);
		} else {
			throw new IllegalArgumentException("Unsupported implementation class: " + bucket.getClass());
		}
	}

	private static class SimplePeekingIterator implements Iterator<Object[]> {
		private final BasicFileBucket bucket;
		private boolean hasNext = true;
		private Object[] nextLine = null;
		private final BooleanSupplier nextLineReader = new NextLineReader();
		
		private Supplier<Object[]> nextLineGetter = () -> nextLine;

		SimplePeekingIterator(BasicFileBucket bucket) {
			this.bucket = bucket;
			// The first row is read here, so an empty bucket is closed and deleted as soon as the
			// iterator is created.
			hasNext = nextLineReader.getAsBoolean();
		}

		@Override
		public boolean hasNext() {
			return hasNext;
		}
		
		@Override
		public Object[] next() {
			Object[] line = nextLineGetter.get();
			hasNext = nextLineReader.getAsBoolean();
			return line;
		}

		private class NextLineReader implements BooleanSupplier {
			@Override
			public boolean getAsBoolean() {
				try {
					nextLine = bucket.readObjects();
					if (nextLine != null && nextLine.length != 0) {
						return true;
					}
				} catch (EOFException e) {
					// nop
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				nextLine = null;
				// From now on next throws NoSuchElementException, as Iterator requires after the
				// end.
				nextLineGetter = () -> {
					throw new NoSuchElementException();
				};
				try {
					bucket.closeReadingStream();
				} finally {
					// delete runs even when closing fails; the close exception then propagates.
					bucket.delete();
				}
				return false;
			}
		}
	}
}
