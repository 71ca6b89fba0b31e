/*
 * Serializable result pairing deployed scripts with a flag set when an inaccessible service was
 * found.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

public class DeployedScripts implements Serializable {
	/**
	 * The array is stored and returned as the same reference, so a caller's changes show here.
	 */
	private final DeployedScript[] scripts;
	private final boolean inaccessibleServiceDetected;

	public DeployedScripts(DeployedScript[] scripts, boolean inaccessibleServiceDetected) {
		this.scripts = scripts;
		this.inaccessibleServiceDetected = inaccessibleServiceDetected;
	}

	/**
	 * 対応不可能なサービスを検出した場合はtrue
	 */
	public boolean isInaccessibleServiceDetected() {
		return this.inaccessibleServiceDetected;
	}

	public DeployedScript[] getScripts() {
		return this.scripts;
	}
}
