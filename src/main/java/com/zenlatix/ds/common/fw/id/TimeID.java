package com.zenlatix.ds.common.fw.id;

/**
 * 全ての id の元となる time 部分のみを生成する。
 */
public final class TimeID {
	private final long start;
	private long last;
	
	/**
	 * コンストラクタ。
	 */
	public TimeID() {
		this.start = System.currentTimeMillis();
	}
	
	/**
	 * 生成した時間を取得する。
	 * @return 生成した TimeID インスタンスの時間 (System.currentTimeMillis() から取得
	 *         したもの)
	 */
	public long getStart() {
		return this.start;
	}
	
	/**
	 * 最後の ID を返す。
	 * @return ID、または最後に ID が生成された時間
	 */
	public long getLast() {
		synchronized(this) {
			return this.last;
		}
	}
	
	/**
	 * インスタンス生成時からの差。
	 * @return 時間
	 */
	public long nextDifference() {
		return this.next() - this.start;
	}
	
	/**
	 * ID を取得する。
	 * @return ID
	 */
	public long next() {
		synchronized(this) {
			long now = System.currentTimeMillis();
			
			// Values never repeat or go backwards: if the clock has not advanced, last is bumped
			// by one, so it can run ahead of real time.
			if (this.last < now)
				this.last = now;
			else
				this.last++;
			
			return this.last;
		}
	}
}
