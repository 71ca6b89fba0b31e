/*
 * Converts exceptions and dialog responses into Param trees, and checks configuration values
 * against their field constraints, returning a Status. The element-level validators first run the
 * element's own verify, then the constraint check in validateValue(FieldConstraint, String). Any
 * exception along that path is caught and turned into an ERROR status whose text comes from
 * toMessageString, which reads the innermost cause. validateTable only checks that a required
 * table has rows; cell checks go through validateColumnValue.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.MarshalledException;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang.StringUtils;

/**
 * フィールド拘束情報ユーティリティクラス
 */
public class FieldConstraintsUtil {
	/**
	 * {@link Throwable}から構築される{@link Param}を生成します。
	 * 
	 * @param t {@link Throwable}
	 * @return {@link Param}オブジェクト
	 */
	public static Param createThrowableParam(Throwable t) {
		final Param param = new Param("throwable").attr("className", t.getClass().getCanonicalName());
		// trimToEmpty turns a null localized message into an empty string, so the message child is
		// never null.
		final Param messageParam = new Param("message", StringUtils.trimToEmpty(t.getLocalizedMessage()));
		param.addParam(messageParam);
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter writer = new PrintWriter(stringWriter);
		// The whole trace, including any "Caused by" sections, is written into the buffer and
		// stored as plain text in the stackTrace child.
		t.printStackTrace(writer);
		param.addParam("stackTrace", stringWriter.getBuffer().toString());
		return param;
	}

	/**
	 * {@link DialogResponse}を{@link Param}形式に変換します。
	 * 
	 * @param dialog {@link DialogResponse}
	 * @return {@link Param}形式のダイアログ情報
	 */
	public static Param toDialogParam(DialogResponse dialog) {
		// getDialogTypeString throws IllegalArgumentException for any type other than 0, 1 or 2,
		// so an unknown type fails before any Param is returned.
		Param dialogParam = new Param("dialog").attr("type", getDialogTypeString(dialog.getType())).attr("title",
				dialog.getTitle());
		Param messageParam = new Param("message", dialog.getMessage());
		dialogParam.addParam(messageParam);
		// The throwable child is added only when the dialog carries one.
		if (dialog.getThrowable() != null) {
			dialogParam.addParam(createThrowableParam(dialog.getThrowable()));
		}
		return dialogParam;
	}

	/**
	 * コンフィギュレーションのフィールドの値を検証します。
	 * 
	 * @param configElement コンフィギュレーション・エレメントです。
	 * @param value 指定する値です。
	 * @return フィールドの値の検証に対するステータスを返します。
	 */
	public static Status validateValue(PropertyConfigElement configElement, String value) {
		try {
			// verify signals an invalid value by throwing; the catch below reports it as ERROR
			// instead of letting it propagate.
			configElement.verify(value);
			final FieldConstraint constraint = configElement.getFieldConstraint();
			return validateValue(constraint, value);
		} catch (Exception e) {
			return new Status(Status.ERROR, toMessageString(e));
		}
	}

	/**
	 * コンフィギュレーションの複数行に対する検証をします。
	 * 
	 * @param configElement コンフィギュレーション・エレメントです。
	 * @return フィールドの値の検証に対するステータスを返します。
	 */
	public static Status validateTable(TableConfigElement configElement) throws Exception {
		boolean required = configElement.getFieldConstraint().isRequired();
		// A required table with null values or zero rows fails here. Any row, even one with empty
		// cells, passes this check.
		if (required && (configElement.getValues() == null || configElement.getValues().length == 0)) {
			return new Status(Status.ERROR,
					Messages.getString("FieldConstraintsManager.RequireNotEmpty"));
		} else {
			return Status.STATUS_OK;
		}
	}

	/**
	 * コンフィギュレーションの列のフィールドの値を検証します。
	 * 
	 * @param configElement コンフィギュレーション・エレメントです。
	 * @param columnIndex 指定する列を特定するインデックスです。
	 * @param value 指定する値です。
	 * @return フィールドの値の検証に対するステータスを返します。
	 */
	public static Status validateColumnValue(TableConfigElement configElement, int columnIndex, String value) {
		try {
			configElement.verify(columnIndex, value);
			// An index outside getColumns() throws inside the try, so it is reported as an ERROR
			// status rather than thrown.
			FieldConstraint constraint = configElement.getColumns()[columnIndex].getConstraint();
			return validateValue(constraint, value);
		} catch (Exception e) {
			return new Status(Status.ERROR, toMessageString(e));
		}
	}

	/**
	 * 指定した制限値に応じてユーザの入力した値を検証します。 <li>必須指定がある場合、 <li>フィールドがテキストの時
	 * 
	 * @param constraint 制限値です。
	 * @param value チェックする値です。
	 * @return フィールドの値の検証に対するステータスを返します。
	 */
	public static Status validateValue(FieldConstraint constraint, String value) {
		// The constraint's own verify runs first; if it fails, that message is returned and the
		// required check is skipped.
		if (constraint instanceof PropertyConstraint) {
			try {
				PropertyConstraint propertyConstraint = (PropertyConstraint)constraint;
				propertyConstraint.verify(value);
			} catch (Exception e) {
				return new Status(Status.ERROR, toMessageString(e));
			}
		}
		// The required check applies only to property and resource constraints. Only null or ""
		// fail; a value of " " passes.
		if (isStringConstraint(constraint) && constraint.isRequired()) {
			if (value == null || value.equals("")) {
				return new Status(Status.ERROR, Messages.getString("FieldConstraintsManager.RequireNotEmpty"));
			}
		}
		return Status.STATUS_OK;
	}

	public static boolean isStringConstraint(FieldConstraint constraint) {
		return (constraint instanceof PropertyConstraint) || (constraint instanceof ResourceConstraint);
	}

	/**
	 * 例外から適切な日本語文字列のメッセージを取得します。 日本語のメッセージは、例外の末尾のクラスの種類に依存します。
	 * 
	 * @param e 例外です。
	 */
	public static String toMessageString(Throwable e) {
		// The message comes from the deepest cause, not from e itself.
		Throwable cause = getTailException(e);
		String msg = cause.getMessage();
		if (msg != null && cause instanceof MarshalledException) {
			// For a MarshalledException, the text after the first ": " is kept. For example,
			// "x.Err: bad value" becomes "bad value". A delimiter at position 0 is not stripped.
			int delimitterPosition = msg.indexOf(": ");
			if (delimitterPosition > 0) {
				msg = msg.substring(delimitterPosition + ": ".length());
			}
		}
		if (msg == null || msg.equals("")) {
			// With no usable message, toString is used instead, which gives at least the class
			// name.
			msg = cause.toString();
		}
		return msg;
	}

	private static Throwable getTailException(Throwable e) {
		Throwable tailException = null;
		Throwable ex = e;
		// getCause is followed until it returns null. When e has no cause, e itself is returned.
		while (ex != null) {
			tailException = ex;
			ex = ex.getCause();
		}
		return tailException;
	}

	/**
	 * DialogResponseからダイアログの種類を表す文字列を返します。
	 * 
	 * @param type ダイアログの種類を表す定数
	 * @return ダイアログの種類を表す文字列
	 */
	private static String getDialogTypeString(int type) {
		switch (type) {
		case 0:
			return "ok";
		case 1:
			return "error";
		case 2:
			return "warn";
		default:
			throw new IllegalArgumentException("Unsupported dialog type. type=" + type);
		}
	}
}
