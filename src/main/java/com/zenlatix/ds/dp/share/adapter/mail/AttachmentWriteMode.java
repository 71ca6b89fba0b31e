/*
 * Two fixed attachment write modes, overwrite and sequential, each with a stored key and a
 * localized display string.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

/** 添付ファイルの出力モードを表すクラス
 */
public abstract class AttachmentWriteMode implements PropertyKey {

	public static final AttachmentWriteMode OVERWRITE = new OverwriteMode(); 
	
	public static final AttachmentWriteMode SEQUENTIAL = new SequentialMode();
	
	/**
	 * Only an exact match on the sequential key selects SEQUENTIAL; anything else, including null,
	 * "" or "ATTACH_OVERWRITE", gives OVERWRITE, since equals is called on the constant key.
	 */
	public static AttachmentWriteMode getAttachmentWriteMode(String value) {
		String sequentialModeValue = SEQUENTIAL.getKey();
		if (sequentialModeValue.equals(value)) {
			return SEQUENTIAL;
		}
		return OVERWRITE;
	}
	
	public abstract String getKey();
	
	public abstract String getDisplayString();
	
	// static inner classes
	
	private static class OverwriteMode extends AttachmentWriteMode {
		@Override
		public String getKey() {
			return "ATTACH_OVERWRITE";
		}
		@Override
		public String getDisplayString() {
			return Messages.getString("AttachmentWriteMode.OVERWRITE");
		}
	}
	
	private static class SequentialMode extends AttachmentWriteMode {
		@Override
		public String getKey() {
			return "ATTACH_MODE_SEQUENTIAL";
		}
		@Override
		public String getDisplayString() {
			return Messages.getString("AttachmentWriteMode.SEQUENTIAL");
		}
	}
	
}
