/*
 * Wraps an OperationInfo built from the context's module name and the factory's operation name,
 * and offers typed accessors that read and write named attributes on it. The constructor also
 * loads the operation icon from the module's meta files, keyed by operation name, and stores it as
 * a binary attribute. Each getter and setter pair shares one attribute key string, so changing the
 * key on only one side breaks the round trip.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.spi.system.MetaDataUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * オペレーション属性情報です。
 * 
 */
public class OperationMetaData {
	private final OperationFactory factory;
	private final OperationContext context;
	private final OperationInfo info;

	public OperationMetaData(OperationFactory factory, OperationContext context) {
		Assert.notNull(factory, "factory");
		Assert.notNull(context, "context");
		this.factory = factory;
		this.context = context;
		this.info = new OperationInfo(context.getModuleName(), factory
				.getOperationName());
		info.setBinaryAttribute("operation.icon", loadOperationIcon());
	}

	/**
	 * Reads the meta file operation.<operation name>.icon from the module directory; for the name
	 * put_data that is operation.put_data.icon. Any exception is printed and null is returned, so
	 * a missing icon does not stop the constructor and null is passed to setBinaryAttribute.
	 */
	private byte[] loadOperationIcon() {
		InputStream in = null;
		try {
			in = MetaDataUtil.getMetaFileInputStream(context.getModuleDir(),
					"operation." + factory.getOperationName() + ".icon");
			return StreamUtil.toByteArray(in);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// The stream is closed in finally whether reading succeeded or not, and a failure to
			// close is ignored so it cannot replace the returned bytes.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * 表示名を返します。
	 * 
	 * @return
	 */
	public String getLabel() {
		return info.getStringAttribute("operation.label");
	}

	/**
	 * 表示名をセットします。
	 * 
	 * @param newLabel
	 */
	public void setLabel(String newLabel) {
		info.setStringAttribute("operation.label", newLabel);
	}

	/**
	 * 機能の本質的な名前
	 * @param baseName
	 */
	public void setBaseName(String baseName) {
		info.setStringAttribute("operation.basename", baseName);
	}

	/**
	 * 機能の本質的な名前を返す
	 * @return
	 */
	public String getBaseName() {
		return info.getStringAttribute("operation.basename");
	}

	/**
	 * オペレーションが、スキーマの編集に対応していることを設定します。
	 */
	public void setEditSchemaSupported(boolean value) {
		info.setBooleanAttribute("edit.schema.supported", value);
	}

	/**
	 * オペレーションが、スキーマの編集に対応していることを返します。
	 * @return
	 */
	public boolean isEditSchemaSupported() {
		return info.getBooleanAttribute("edit.schema.supported");
	}

	/**
	 * PSPをサポートするかどうかを設定する。入力と出力の個別設定も同じ値になる。
	 * 
	 * @param value
	 */
	public void setPSPSupported(boolean value) {
		// Writes the overall flag and then sets both per-direction flags to the same value, so
		// earlier setInputPSPSupported or setOutputPSPSupported calls are overwritten; to make
		// input and output differ, call the individual setters after this one.
		info.setBooleanAttribute("operation.supports.psp", value);
		setInputPSPSupported(value);
		setOutputPSPSupported(value);
	}

	/**
	 * PSPがサポートされているかを返す
	 * 
	 * @return
	 */
	public boolean isPSPSupported() {
		return info.getBooleanAttribute("operation.supports.psp");
	}

	/**
	 * 入力について、PSPをＯＮにします。これは、setPSPSupportedと、同様な働きをしますが、個別設定です。
	 * 
	 * @param value
	 */
	public void setInputPSPSupported(boolean value) {
		info.setBooleanAttribute("operation.supports.input.psp", value);
	}

	/**
	 * 入力について、PSPがサポートされているかを返す
	 * 
	 * @return
	 */
	public boolean isInputPSPSupported() {
		return info.getBooleanAttribute("operation.supports.input.psp");
	}

	/**
	 * 出力について、PSPをＯＮにします。これは、setPSPSupportedと、同様な働きをしますが、個別設定です。
	 * 
	 * @param value
	 */
	public void setOutputPSPSupported(boolean value) {
		info.setBooleanAttribute("operation.supports.output.psp", value);
	}

	/**
	 * 出力について、PSPがサポートされているかを返す
	 * 
	 * @return
	 */
	public boolean isOutputPSPSupported() {
		return info.getBooleanAttribute("operation.supports.output.psp");
	}

	/**
	 * オペレーションの説明文を返します。
	 * 
	 * @return
	 */
	public String getDescription() {
		return info.getStringAttribute("operation.description");
	}

	/**
	 * オペレーションの説明分を設定します。
	 * 
	 * @param newDescription
	 *            新しい説明文
	 */
	public void setDescription(String newDescription) {
		info.setStringAttribute("operation.description", newDescription);
	}

	/**
	 * OperationInfoを返します
	 * 
	 * @return OperationInfo
	 */
	public OperationInfo getInfo() {
		return info;
	}
}
