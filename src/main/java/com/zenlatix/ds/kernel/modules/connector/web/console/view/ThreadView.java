/*
 * Pairs a thread count with a free-text thread description; both are fixed at construction and
 * nothing ties the count to the text.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view;

public class ThreadView {
	private final long threadCount;
	private final String threadInfo;
	
	public ThreadView( long threadCount, String threadInfo ){
		this.threadCount = threadCount;
		this.threadInfo = threadInfo;
	}
	
	public long getThreadCount(){ return threadCount; }
	public String getThreadInfo(){ return threadInfo; }
}
