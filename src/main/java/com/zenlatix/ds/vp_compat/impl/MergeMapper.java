/*
 * Merges several XML inputs into one output when merge information is configured. It reads the
 * inputs named by two parallel comma-separated lists and picks large-data mode if any input is
 * large. It then parses the variable-expanded merge information into a DOM document. Inputs,
 * document and a matching XmlBuilder go to MergeConverterImpl, and its result is stored under
 * "main_data". Without merge information, no inputs are read and the result map is empty.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp_compat.mapper.merge.MergeConverterImpl;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * マージマッピングを実装したクラス
 */
final class MergeMapper extends Mapper {
	/**
	 * 入力ソースアダプターの名前を格納したプロパティ名。
	 * この値が指定された時にのみ、入力ソースアダプターからの入力を利用するようになる。複数のアダプタの名前をコンマ区切りで連結したものが指定される。
	 * <br>
	 * <pre>
	 * #sourceAdapter1,sourceAdapter2,validatedsourceAdapter3,ValSrcAdapter4,vs5
	 * INPUT_ADAPTER_NAMES = sourceAdapter1,sourceAdapter2,validatedsourceAdapter3,ValSrcAdapter4,vs5
	 * </pre>
	 */
	static final String PROPERTY_INPUT_SOURCE_NAMES = "INPUT_ADAPTER_NAMES";

	/**
	 * 入力ソースアダプターのDOCUMENT PROPERTYの名前を格納したプロパティ名。
	 * この値が指定され、かつ有効なの場合にのみ、入力ソースアダプターからの入力を利用するようになる。
	 * 複数のアダプタの名前をコンマ区切りで連結したものが指定される。
	 * また、対応するアダプターの名前とドキュメントプロパティの名前の数は同じくなければならない。
	 * INPUT_ADAPTER_NAMESプロパティの項目に対応する配置位置にて、ドキュメント プロパティの名前の設定を同じにする必要がある。
	 * <br>
	 * <pre>
	 * #sourceAdapter1,sourceAdapter2,validatedsourceAdapter3,ValSrcAdapter4,vs5
	 * INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES = INPUT_ADAPTER_DOCUMENT,IADAPTER_DOCUMENT_2,INPUT_ADAPTER_DOCUMENT,,
	 * </pre>
	 */
	static final String PROPERTY_INPUT_DATA_NAMES = "INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES";


	/**
	 * マージの実行情報が格納されたプロパティ名
	 */
	static final String PROPERTY_EXECUTION_INFORMATION = "MERGE_INFORMATION";

	MergeMapper(Properties properties) {
		super(properties);
	}

	@Override
	public Map execute(ProcessorContext context) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();

		//本処理
		if(hasProperty(PROPERTY_EXECUTION_INFORMATION)) {
			//初期処理
			Object[] inputs = getInputs(context);
			// A single large input switches both the builder and the converter to large-data mode
			// for the whole merge.
			boolean isLargeData = containsLargeInputData(inputs);
			// A null executor name leaves resolved variable values unescaped in the XML text
			// before parsing.
			Document mappingDocument = XMLUtil.parseString(
			          MapperUtil.replaceByVariableValues(null, context, getProperty(PROPERTY_EXECUTION_INFORMATION))
			          );

			//出力先の作成
			XmlBuilder builder = DataBuilderFactory.newXmlBuilder(isLargeData);

			Object output = (new MergeConverterImpl(context)).convert(inputs, mappingDocument, builder, isLargeData);
			result.put("main_data", output);
		}

		return result;
	}


	/**
	 * Element i of the data names pairs with element i of the source names. For example, sources
	 * "a,b" with data names ",doc" give getInput(a, "") and getInput(b, "doc"). The data-name list
	 * must have at least as many entries as the source list. A missing source property still
	 * yields one entry with an empty name.
	 */
	private Object[] getInputs(ProcessorContext context) throws Exception {
		String[] inputSourceNames = getStringArrayProperty(PROPERTY_INPUT_SOURCE_NAMES);

		String[] inputDataNames = getStringArrayProperty(PROPERTY_INPUT_DATA_NAMES);

		Object[] inputs = new Object[inputSourceNames.length];
		for(int i = 0; i < inputs.length; i++) {
			inputs[i] = MapperUtil.getInput(context, inputSourceNames[i], inputDataNames[i]);
		}

		return inputs;
	}

	/**
	 * ORs the check over all inputs, so the result is true if any one input is large.
	 */
	private boolean containsLargeInputData(Object[] inputs) {
		boolean isLargeData = false;
		for(Object input : inputs) {
			isLargeData |= DataBuilderFactory.isLargeData(input);
		}

		return isLargeData;
	}

}
