/*
 * Abstract factory that fixes the operation name to put_data and builds metadata whose label and
 * description come from message resources; subclasses supply the remaining OperationFactory
 * methods.
 */
package com.zenlatix.ds.dp.spi;

/**
 * オペレーション実装クラスをインスタンス化するファクトリーの抽象クラスです。
 * 
 * 
 * 
 */
public abstract class PutDataOperationFactory implements OperationFactory {
	static public final String DEFAULT_PUT_DATA_NAME = "put_data";

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("operation.put.label"));
		meta.setDescription(Messages.getString("operation.put.description"));
		return meta;
	}

	/**
	 * オペレーションの種類を一意に識別する名前を返します。<br>  
	 * 
	 * @return オペレーション名
	 */
	@Override
	public String getOperationName() {
		return DEFAULT_PUT_DATA_NAME;
	}
}
