/*
 * Stores rows of column objects in one file through the FileManager, writing each row as colCount
 * consecutive serialized objects and reading them back the same way. The output and input object
 * streams are opened lazily on first use and kept open across calls until the matching close
 * method runs. Closing the writing stream records the file's last-modified time, and
 * checkModification compares against it whenever a stream is opened, failing if the file has
 * vanished or changed since. delete removes the file and drops the FileManager, after which
 * opening either stream throws IllegalStateException.
 */
package com.zenlatix.ds.converter.bucket;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * 複数列データを保持する、ファイルベースのバッファバケットの基本実装。
 *
 *  <p>デフォルトで {@link BufferedInputStream} や {@link ObjectInputStream} を使用する点に注意すること。</p>
  */
public class BasicFileBucket implements IntermediateBucket {

	/** ファイルシステム管理クラス。delete()以降は利用できない */
	private FileManager fm;
	/** バケットの絶対パス */
	private final String path;
	/** ストリームの生成、解放タイミングが不定であるため、バケットごとにObjectOutputStreamを生成 */
	private ObjectOutputStream objOs;
	/** ストリームの生成、解放タイミングが不定であるため、バケットごとにObjectInputStreamを生成 */
	private ObjectInputStream objIs;
	/** バケットが ファイルシステム上に存在する(true)か否(false)かを表すフラグ */
	private boolean exists;

	/** バケット非存在を表す値。{@link #timestamp}をこの値で初期化する */
	private static final long VOID_TIME = 0L;

	/** 書き込み完了時点でのタイムスタンプ。 */
	private long timestamp;
	/** キャッシング処理用ハッシュ値。よく使うので実値を保持しておく。*/
	private final int hash;
	/** 保持するバケットの列数 */
	private final int colCount;

	/**
	 * バッファバケットオブジェクトを構築します。<br>
	 * 構築時、ストリームのオープンは行いません。
	 * ストリームは読み書きの際に必要に応じて生成されます。
	 * @param fm ファイルマネージャ
	 * @param path バケットのパス
	 * @param colCount 列数
	 * @throws Exception バケットの生成に失敗した場合
	 */
	public BasicFileBucket(FileManager fm, String path, int colCount) throws Exception {
		this.timestamp = VOID_TIME;
		this.fm = fm;
		this.path = path;
		// A file that already exists at construction can be read without writing first, and
		// getOutputStream will not create it again.
		this.exists = fm.exists(path);
		this.colCount = colCount;
		// Computed once from the path, so two buckets on the same path report the same hash code.
		this.hash = path.hashCode();
	}



	@Override
	public String getName() {
		return path;
	}

	@Override
	public String getSimpleName() {
		// When the separator is absent, lastIndexOf gives -1 and the +1 yields 0, so the whole
		// path is returned; otherwise only the text after the last separator is returned.
		return getName().substring(getName().lastIndexOf(DataSpiderSystem.SEPARATOR) + 1);
	}

	@Override
	public Object[] readObjects() throws Exception {
		/* すでに削除されている場合 */
		if (!exists) {
			// A deleted or never-created bucket gives null rather than an empty array, and
			// IntermediateBucketReaders treats both as end of data.
			return null;
		}
		// Each call consumes exactly colCount objects, so rows must be written with that same
		// column count or later rows come back shifted.
		Object[] ret = new Object[colCount];
		// MEMO: getInputStreamの内部処理は、自オブジェクトの準備ができているかを調べるだけなので
		// 次の処理を同期化する必要はない。
		ObjectInputStream is = getInputStream();
		// MEMO: ObjectInputStream.readObject() は内部で synchronize されており、
		// 下記ループ処理の一部分ですでにロックがかかっている可能性がある
		// この状態で is をロックしようとして自前で同期化すると、デッドロックを引き起こす恐れがある
		synchronized (this) {
			for (int i = 0, len = ret.length; i < len; i++) {
				ret[i] = is.readUnshared();
			}

		}
		return ret;
	}

	/**
	 * 生成済みならばそれを返す。未生成状態からの呼び出し時はストリームを生成する。
	 *
	 * @return 生成済みのObjectInputStream
	 * @throws Exception 何らかの理由でストリーム生成が失敗した場合
	 */
	private synchronized ObjectInputStream getInputStream() throws Exception {
		if (objIs == null) {
			if (fm == null) {
				throw new IllegalStateException(
						Messages.getString("BasicFileBucket.Exception.AccessAfterCleanUp", path)); //$NON-NLS-1$
			}
			// The check runs only when the stream is first opened, so changes made to the file
			// while it is being read are not detected here.
			checkModification();
			InputStream is = fm.getInputStream(path);
			// The ObjectInputStream constructor reads the stream header immediately, so an empty
			// file fails here with EOFException, which the reader iterator treats as end of data.
			objIs = new ObjectInputStream(new BufferedInputStream(is));
		}
		return objIs;
	}

	@Override
	public void closeReadingStream() {
		try {
			if (objIs != null) {
				objIs.close();
				// Clearing the field lets the next readObjects open a fresh stream from the start
				// of the file, after the modification check runs again.
				objIs = null;
			}
		} catch (Exception e) {
			throw new BucketCloseFailedException(this, e);
		}
	}

	@Override
	public void writeObjects(Object[] objData) throws Exception {
		ObjectOutputStream os = getOutputStream();
		// MEMO: getOutputStreamの内部処理は、自オブジェクトの準備ができているかを調べるだけなので
		// 次の処理を同期化する必要はない。
		synchronized (this) {
			for (Object s : objData) {
				os.writeUnshared(s);
			}

		}
	}

	@Override
	public void writeObjects(Iterator<Object> objData) throws Exception {
		ObjectOutputStream os = getOutputStream();
		// MEMO: getOutputStreamの内部処理は、自オブジェクトの準備ができているかを調べるだけなので
		// 次の処理を同期化する必要はない。
		synchronized (this) {
			while (objData.hasNext()) {
				os.writeUnshared(objData.next());
			}

		}
	}

	/**
	 * 生成済みならばそれを返す。未生成状態からの呼び出し時はストリームを生成。
	 * @return 生成済みストリーム
	 * @throws Exception ファイル操作エラー
	 */
	private synchronized ObjectOutputStream getOutputStream() throws Exception {
		if (objOs == null) {
			if (fm == null) {
				throw new IllegalStateException(
						Messages.getString("BasicFileBucket.Exception.AccessAfterCleanUp", path)); //$NON-NLS-1$
			}
			if (!exists) {
				fm.createNewFile(path);
				// Set only after createNewFile succeeds, so a failed creation leaves the bucket
				// marked absent.
				exists = true;
			}
			checkModification();
			OutputStream os = fm.getOutputStream(path);
			objOs = new ObjectOutputStream(new BufferedOutputStream(os));
		}
		// Called on every write batch, so objects from earlier rows are never back-referenced and
		// the stream's handle table does not keep growing.
		objOs.reset(); // reset()の方がクローズより遥かに軽い
		return objOs;
	}

	@Override
	public void closeWritingStream() {
		try {
			if (objOs != null) {
				objOs.close();
				objOs = null;
				/* タイムスタンプを取得 */
				timestamp = fm.getLastModified(path);
			}
		} catch (Exception e) {
			throw new BucketCloseFailedException(this, e);
		}
	}

	/**
	 * 同期化は、このメソッドを呼び出す前に済ませておくこと。
	 *
	 * @throws Exception バケットが削除または変更されていた場合
	 */
	private void checkModification() throws Exception {
		if (!fm.exists(path)) {
			exists = false;
			throw new BucketAccessException(
					Messages.getString("BasicFileBucket.Exception.DeletedDuringConversion", path)); //$NON-NLS-1$

		} else if (timestamp != VOID_TIME && timestamp != fm.getLastModified(path)) {
			throw new BucketAccessException(
					Messages.getString("BasicFileBucket.Exception.ModifiedDuringConversion", path)); //$NON-NLS-1$
		}
	}

	@Override
	public void delete() {
		try {
			if (fm != null) {
				if (exists) {
					fm.rm(path, new RemoveOption(2));
					exists = false;
					timestamp = VOID_TIME;
				}
				// Cleared even when no file existed, so a second delete does nothing and any later
				// stream opening throws IllegalStateException.
				fm = null;
			}
		} catch (Exception e) {
			throw new BucketDeleteFailedException(this, e);
		}
	}

	@Override
	public int hashCode() {
		return hash;
	}

}
