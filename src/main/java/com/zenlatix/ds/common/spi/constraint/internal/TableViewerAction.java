/*
 * Previewer constraint subclass that adds nothing beyond its serial version id.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

/**
 * 参照ボタンのアクションを記憶しておくクラス<br>
 *
 */
public class TableViewerAction extends PreviewerConstraint {

	private static final long serialVersionUID = 2962340956772065633L;
}
