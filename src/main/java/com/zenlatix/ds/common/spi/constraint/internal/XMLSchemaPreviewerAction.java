/*
 * Action constraint subclass with no members beyond its serial version id, so all behavior comes
 * from ActionConstraint.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * XMLSchemaパネルで行なう処理の設定を記憶しておくクラス<br>
 *
 */
public class XMLSchemaPreviewerAction extends ActionConstraint {

	private static final long serialVersionUID = -7227589583091285864L;
}
