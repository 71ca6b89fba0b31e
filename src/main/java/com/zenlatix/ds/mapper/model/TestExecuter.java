/*
 * Runs a mapping once against the test data kept in its TestDataConfiguration and writes the
 * results back into that same configuration. The public execute chooses one of three private
 * overloads by the mapping's runtime type. Each overload builds a Properties model whose TYPE key
 * names the script kind, turns it into text, and has ProcessorBuilderFactory build a Processor
 * from that text. It then fills the shared TestProcessorContext with input documents and, for
 * document and variable mappings, with variables and component properties, before passing that
 * context to processor.execute. Output documents are read from the "main_data" entry of the result
 * map, and output variables are read back from the context by convertToVariableProperties.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.optimizer.IOptimizer;
import com.zenlatix.ds.mapper.model.optimizer.MemoryVariableMappingCompiler;
import com.zenlatix.ds.mapper.model.optimizer.OptimizerManager;
import com.zenlatix.ds.script.variable.Processor;
import com.zenlatix.ds.script.variable.ProcessorBuilderFactory;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.table.MemoryTableDataBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * データマッパーのマッピング情報のデータ型別に、テスト実行とその実行結果を
 * セットするための機能を提供するクラスです。
 */
public class TestExecuter {

    /**
     * 引数の Mapping 型が VariableMapping、DocumentMapping、または MergeMapping かを判別し、
     * それぞれのテスト実行一括メソッドを呼び出す。
     * @param mapping マッピング情報
     * @param context 実行時コンテキスト
     * @throws Exception テスト実行時に発生した例外
     */
    public static void execute(Mapping mapping, TestProcessorContext context) throws Exception {
        // DocumentMapping is tested first, so if an object matched more than one of these types,
        // the first matching branch wins. A mapping of any other type returns without running
        // anything.
        if ( mapping instanceof DocumentMapping) {
            execute((DocumentMapping) mapping, context);
        } else if ( mapping instanceof VariableMapping) {
            execute((VariableMapping) mapping, context);
        } else if ( mapping instanceof MergeMapping) {
            execute((MergeMapping) mapping, context);
        }
    }

    /**
     * DocumentMapping を簡易テストスクリプトにコンパイルし、
     * モジュールの生成とそのテスト実行を行い、結果をテストデータ設定にセットする。
     * @param mapping マッピング情報
     * @param context 実行時コンテキスト
     * @throws Exception テスト実行時に発生した例外
     */
    private static void execute(DocumentMapping mapping, TestProcessorContext context) throws Exception {
        Assert.notNull(mapping, "mapping");

        TestDataConfiguration configuration = mapping.getTestDataConfiguration();

        // With no optimizer for this mapping, nothing is compiled or run, and the configuration is
        // left exactly as it was.
        IOptimizer optimizer = OptimizerManager.getOptimizer(mapping);
        if ( optimizer == null ) return;
        
        // ファストコンバータの情報を取得。
        final String fastConverterName = optimizer.getFastConverterName();

        // The converter name decides how the test input reaches the context. For xml2xml it goes
        // in as a DOM Document, and for expressionInput or simpleInput as TableData. Any other
        // name aborts with IllegalStateException before a processor is built.
        boolean isInputDataTableType = false;
        
        // 入力ドキュメントがテーブルかどうかを判別
        if ( "xml2xml".equals(fastConverterName) ) { // ファイルタイプの場合
            isInputDataTableType = false;
        } else if ( "expressionInput".equals(fastConverterName) ||
                "simpleInput".equals(fastConverterName) ) { // テーブルタイプの場合
            isInputDataTableType = true;
        } else {
        	throw new IllegalStateException("fast converter name is invalid : " + fastConverterName);
        }

        Properties properties = new Properties();

        // 簡易テストスクリプトのタイプを dataMapper に設定。
        properties.put("TYPE", "dataMapper");

        // The adapter name of this input icon becomes INPUT_ADAPTER. The same icon is passed later
        // to load its test document into the context.
        DataIcon inputDataIcon = mapping.getInputData();

        // Xpath から VariableIcon へのマッピング
        properties.put("VARIABLES_MAPPER_INFORMATION",
          MemoryVariableMappingCompiler.compile(
            mapping.getOutputVariableCategory()));

        properties.put("INPUT_ADAPTER", inputDataIcon.getAdapterName());
        // The document key is fixed to main_data, the same key the result is read from after
        // execution.
        properties.put("INPUT_ADAPTER_DOCUMENT", "main_data");

        // ファストコンバータの情報をセット。
        properties.put("FAST_CONVERTER_NAME", fastConverterName);
        // The optimizer derives the converter-specific information from the mapping. It is stored
        // alongside the converter name chosen above.
        properties.put("FAST_CONVERTER_INFORMATION", optimizer.createFastConverterInformation(mapping));

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        properties.store(bos, "");

        // String にデコードする。
        final String model = IOUtils.toString(bos.toByteArray());
        
        // Compile し、テスト実行。
        final Processor processor =
            ProcessorBuilderFactory.createBuilder().buildProcessor(model);

        // Inputs must be set before processor.execute so that the context passed in already holds
        // them. The input document uses the table flag chosen from the converter name.
        setContextForInputDocument(context, configuration, mapping.getInputData(), isInputDataTableType);
        setContextForVariable(context, configuration);
        setContextForComponentProperty(context, configuration);

        Map<Object, Object> outputs;

        // Any exception from running or serializing is caught, and it leaves the output document
        // as an empty string, so output variables are still collected below. A result that is
        // neither StructuredData nor a Document fails the cast on the else branch and ends in the
        // same catch.
        try {
            outputs = processor.execute(context);
            final Object result = outputs.get("main_data");
            if ( result instanceof StructuredData ) {
                configuration.setOutputDocument(XMLUtil.toString(((StructuredData) result).getXmlDocument()));
            } else {
                configuration.setOutputDocument(XMLUtil.toString((Document) result));
            }
        } catch ( Exception ex ) {
            configuration.setOutputDocument("");
        }

        // Output variables are gathered even after a failed run, taking whatever values the
        // context holds at that point.
        configuration.setOutputVariableProperties(
            convertToVariableProperties(mapping, context));

    }

    /**
     * VariableMapping を VariableMapping の出力変数とその式から構成される簡易スクリプトにコンパイルし、
     * モジュールの生成とそのテスト実行を行い、結果をテストデータ設定にセットする。
     * @param mapping マッピング情報
     * @param context 実行時コンテキスト
     * @throws Exception テスト実行時に発生した例外
     */
    private static void execute(VariableMapping mapping, TestProcessorContext context) throws Exception {
        Assert.notNull(mapping, "mapping");

        TestDataConfiguration configuration = mapping.getTestDataConfiguration();

        // Unlike the document case, the model holds no adapter or fast converter keys: only the
        // script type and the compiled output-variable mapping.
        Properties properties = new Properties();
        properties.put("TYPE", "variableMapper");
        final String variablesMapperInformation = MemoryVariableMappingCompiler.compile(mapping.getOutputVariableCategory());
        properties.put("VARIABLES_MAPPER_INFORMATION", variablesMapperInformation);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        properties.store(bos, "");

        // String(Single-byte) にデコードする。
        final String model = IOUtils.toString(bos.toByteArray());

        // Compile し、テスト実行。
        final Processor processor = ProcessorBuilderFactory.createBuilder().buildProcessor(model);

        // With TestProcessorContextImpl, string variables and XML inputs share one map keyed by
        // name. Because variables are set before the input documents here, an input icon without a
        // document property name replaces a variable of the same name.
        setContextForVariable(context, configuration);
        setContextForComponentProperty(context, configuration);

        // Data icons hanging off the start icon are loaded first, then those of the input data
        // category. All of them take the non-table Document path. When getStart returns null, only
        // the category's data are loaded.
        StartIcon start = mapping.getInputDataCategory().getStart();
        if ( start != null ) {
            DataIcon[] datas = start.getDatas();
            for ( DataIcon data : datas ) {
                setContextForInputDocument(context, configuration, data);
            }
        }
        
        // 入力データカテゴリの各データをコンテキストにセットする。
        DataIcon[] datas = mapping.getInputDataCategory().getDatas();
        for ( DataIcon data : datas ) {
        	setContextForInputDocument(context, configuration, data);
        }

        // Exceptions from the run are discarded and the returned map is not read. Results for this
        // mapping type are taken from the context variables just below.
        try {
        	processor.execute(context);
        } catch ( Exception ex ) {}

        configuration.setOutputVariableProperties(
           convertToVariableProperties(mapping, context));

    }

    /**
     * MergeMapping を簡易スクリプトにコンパイルし、モジュールの生成と
     * そのテスト実行を行い、結果をテストデータ設定にセットする。
     * @param mapping マッピング情報
     * @param context 実行時コンテキスト
     * @throws Exception テスト実行時に発生した例外
     */
    private static void execute(MergeMapping mapping, TestProcessorContext context) throws Exception {
        Assert.notNull(mapping, "mapping");

        TestDataConfiguration configuration = mapping.getTestDataConfiguration();

        Properties properties = new Properties();

        // 簡易テストスクリプトのタイプを mergeMapper に設定
        properties.put("TYPE", "mergeMapper");

        // Builds two comma-separated lists of equal length: the adapter names with their own
        // commas escaped, and one main_data entry per adapter. An empty adapter array leaves both
        // strings empty.
        StringBuffer inputAdapterNames = new StringBuffer();
        StringBuffer inputAdapterDocumentPropertyNames = new StringBuffer();

        String[] adapterNames = mapping.getInputAdapterNames();
        // Example: adapters {"A", "B,C"} give A,B\,C and main_data,main_data. The last element
        // gets no trailing comma.
        for ( int i = 0 ; i < adapterNames.length ; i ++ ) {
            if ( i == adapterNames.length-1 ) {
                inputAdapterNames.append(escapeForExpression(adapterNames[i]));
                inputAdapterDocumentPropertyNames.append("main_data");
            } else {
                inputAdapterNames.append(escapeForExpression(adapterNames[i]) + ",");
                inputAdapterDocumentPropertyNames.append("main_data,");
            }
        }

        // マージ情報の生成。
        final String mergeInformation =
            XMLUtil.toString(MergeInformationBuilder.toDocument(mapping));
        // The merge definition is passed as XML text, built from the mapping by
        // MergeInformationBuilder.
        properties.put("MERGE_INFORMATION", mergeInformation);

        properties.put("INPUT_ADAPTER_NAMES", inputAdapterNames.toString());
        properties.put("INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES",
                       inputAdapterDocumentPropertyNames.toString());

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        properties.store(bos, "");

        // String(Single-byte) にデコードする
        final String model = IOUtils.toString(bos.toByteArray());

        // Compile し、テスト実行。
        final Processor processor =
        ProcessorBuilderFactory.createBuilder().buildProcessor(model);

        // Only the input data category is loaded here. No variables or component properties are
        // set for merge mappings.
        DataIcon[] datas = mapping.getInputDataCategory().getDatas();
        for ( DataIcon data : datas ) {
            setContextForInputDocument(context, configuration, data);
        }

        // Unlike the document case, a result that is neither StructuredData nor Document leaves
        // the output document untouched, and only an exception sets it to an empty string. No
        // output variables are collected for merge mappings.
        try {
            Map<Object, Object> outputs = processor.execute(context);

            Object result = outputs.get("main_data");
            
            if ( result instanceof StructuredData ) {
                configuration.setOutputDocument(XMLUtil.toString(((StructuredData) result).getXmlDocument()));
            } else if ( result instanceof Document ) {
                configuration.setOutputDocument(XMLUtil.toString((Document) result));
            }
        } catch ( Exception ex ) {
            configuration.setOutputDocument("");
        }
    }

    /**
     * 文字列に含まれる「,」文字の前に「\」をつける。
     * @param argument 対象文字列
     * @return 変換後文字列
     */
    private static String escapeForExpression(String argument) {
        // The regex \, matches a literal comma, and the replacement \\, inserts a backslash in
        // front of it, so a,b becomes a\,b. Backslashes already in the text are left as they are.
        argument = argument.replaceAll("\\,", "\\\\,");

        return argument;
    }

    /**
     * テスト入力データを表す Document 型のオブジェクトから TableData オブジェクトに
     * 変換し、カラムの値は標準形式に変換する。
     * @param document 変換対象データ
     * @param icon 入力カテゴリアイコン
     * @return 変換後の TableData オブジェクト
     * @throws Exception 変換中に発生した例外
     */
    private static TableData toTableData(Document document, DataIcon icon) throws Exception {

        Assert.notNull(document, "Document");
        final Element root = document.getDocumentElement();
        if ( root == null ) {
            throw new IllegalArgumentException("Root element is not found.");
        }

        // The input must be an XML document whose root is named table; anything else is rejected
        // before the builder is created.
        if ( !root.getNodeName().equals("table") ) {
            throw new IllegalArgumentException("Name of root element is not table.: " + root.getNodeName());
        }

        // Column types come from the element icons under the first child of the icon's root, one
        // type per column position. Every row reuses this same type array.
        ElementIcon[] columnIcons = icon.getRoot().getElements()[0].getElements();
        int[] columnTypes = new int[columnIcons.length];
        for ( int i = 0; i < columnIcons.length; i ++ ) {
            columnTypes[i] = columnIcons[i].getType();
        }

        TableDataBuilder builder = new MemoryTableDataBuilder(columnTypes);

        // startConstruction must come before any row and endConstruction after the last one,
        // before getResult is read.
        builder.startConstruction();

        // Only element children named row become rows, and only element children named column
        // become cells. Whitespace text and other elements are skipped. Cells are matched to types
        // by counting column elements only, so a row with more columns than there are column icons
        // throws ArrayIndexOutOfBoundsException. A shorter row simply gets fewer cells.
        NodeList rows = root.getChildNodes();
        final int length = rows.getLength();
        for ( int i = 0; i < length; i ++ ) {
            Node row = rows.item(i);
            if ( row.getNodeType() == Node.ELEMENT_NODE ) {
                if ( row.getNodeName().equals("row") ) {

                    // Each startRow is paired with the endRow below, even when the row holds no
                    // column elements.
                    builder.startRow();

                    NodeList columns = row.getChildNodes();
                    int columnIndex = 0;
                    final int columnCount = columns.getLength();
                    for ( int j = 0; j < columnCount; j ++ ) {
                        Node column = columns.item(j);
                        if ( column.getNodeType() == Node.ELEMENT_NODE ) {
                            if ( column.getNodeName().equals("column") ) {

                                String columnValue = createColumnValue(column);

//                              標準形式に変換した値を取得
                                builder.column(toValidTypeTestDataObject(
                                                columnTypes[columnIndex],
                                                columnValue));

                                columnIndex ++;
                            }
                        }
                    }

                    builder.endRow();
                }
            }
        }

        builder.endConstruction();

        return (TableData) builder.getResult();
    }

    /**
     * 引数の要素に含まれるテキストノードとCDATAノードをカラムの文字列として結合する。
     * @param column ノード
     * @return 文字列
     */
    private static String createColumnValue(Node column) {
        // Text and CDATA children are joined in document order, so
        // <column>a<![CDATA[b]]>c</column> gives abc. Nested elements and their text are ignored,
        // and an empty column yields an empty string.
        StringBuilder sb = new StringBuilder();
        NodeList contentNodeList = column.getChildNodes();
        final int contentLength = contentNodeList.getLength();
        for ( int k = 0; k < contentLength; k ++ ) {
            Node contentNode = contentNodeList.item(k);
            if ( (contentNode.getNodeType() == Node.CDATA_SECTION_NODE) ||
                (contentNode.getNodeType() == Node.TEXT_NODE) ) {
                sb.append(contentNode.getNodeValue());
            }
        }

        return sb.toString();
    }

    /**
     * カラムの型を考慮して TestDataConfiguration 内の値を TableData 用の標準形式に変換する。
     *
     * @param type カラムの型
     * @param data 変換対象データ
     * @return 標準形式のオブジェクト
     * @throws Exception 変換中に発生した例外
     */
    private static Object toValidTypeTestDataObject(int type, String data)
       throws Exception {
        Assert.notNull(data, "data");

        Object validTypeObject = null;

        // For every type except 9, an empty string becomes null instead of being converted, so an
        // empty cell is stored as null. Type 9 always goes through TableDataTypeUtil. A null
        // argument is stopped by the assertion above.
        switch ( type ) {

        // 型 9 は空文字列でも変換する
        case 9:
            validTypeObject = TableDataTypeUtil.toValidTypeObject(type, data);
            break;

        default:
            if ( !"".equals(data) ) {
                validTypeObject = TableDataTypeUtil.toValidTypeObject(type, data);
            }
        }

        return validTypeObject;
    }

    /**
     * Processor の入力ドキュメントコンテキストに値をセットする。
     * 入力ドキュメントは Document 型としてセットする。
     *
     * @param context 実行時コンテキスト
     * @param configuration テストデータセットマネージャ
     * @param data データアイコン
     * @throws Exception 変換中に発生した例外
     */
    private static void setContextForInputDocument(TestProcessorContext context,
                                                   TestDataConfiguration configuration,
                                                   DataIcon data)
       throws Exception {
        // Shorthand used by the variable and merge paths: it always loads the input as a DOM
        // Document, never as TableData.
        setContextForInputDocument(context, configuration, data, false);
    }

    /**
     * Processor の入力ドキュメントコンテキストに値をセットする。
     * isTable が false の場合は Document 型を、true の場合は TableData 型を引数にして Context を生成する。
     *
     * @param context 実行時コンテキスト
     * @param configuration テストデータセットマネージャ
     * @param icon データアイコン
     * @param isTable 入力データがテーブルタイプかどうか
     */
    private static void setContextForInputDocument(TestProcessorContext context,
                                                   TestDataConfiguration configuration,
                                                   DataIcon icon,
                                                   boolean isTable) {
        // The test input for each data icon is a StringField keyed by the icon itself. A missing
        // field, a null value or an empty string means nothing is set for that icon.
        Properties props = configuration.getInputDocumentProperties();
        StringField field = (StringField)props.get(icon);
        if ( field != null ) {
            String d = field.getValue();
            if ( d != null && !"".equals(d) ) {
                try {
                    // Parsing and table conversion share one try block. A malformed string, or a
                    // table that fails the checks in toTableData, drops only this input and leaves
                    // the others untouched.
                    Document data = XMLUtil.parseString(d);
                    String documentPropertyName = icon.getDocumentPropertyName();
                    // With a document property name, the input is stored under adapter and
                    // property name: as TableData when isTable is set, otherwise as the parsed
                    // Document.
                    if ( documentPropertyName != null && !"".equals(documentPropertyName) ) {
                        if ( isTable ) {
                            context.setInputDocument(icon.getAdapterName(), 
                                                     icon.getDocumentPropertyName(),
                                                     toTableData(data, icon));
                        } else {
                            context.setInputDocument(icon.getAdapterName(), 
                                                     icon.getDocumentPropertyName(),
                                                     data);
                        }
                    } else {
                        // ドキュメントプロパティ名がないアダプタは XML 変数としてセットする。
                        context.setXML(icon.getAdapterName(), data);
                    }
                } catch ( Exception ex ) {
                    // 変換に失敗した入力データは無視。
                }
            }
        }
    }

    /**
     * 各変数の Context をセットする。
     * @param context 実行時コンテキスト
     * @param configuration テストデータセットマネージャ
     */
    private static void setContextForVariable(TestProcessorContext context,
                                              TestDataConfiguration configuration) {
        // Each key is a VariableIcon and each value is its test text. Every variable is set as a
        // string under the icon's name, whatever its declared type. Keys come out in hash-table
        // order, so if two icons share a name, which value survives is not fixed.
        Properties props = configuration.getInputVariableProperties();
        if ( props != null ) {
            Enumeration enumeration = props.keys();
            while ( enumeration.hasMoreElements() ) {
                VariableIcon icon = (VariableIcon)enumeration.nextElement();
                String key = icon.getName();
                String value = (String)props.get(icon);
                try {
                    // A failure on one variable is ignored, so the remaining variables are still
                    // set.
                    context.setString(key, value);
                } catch ( Exception ex ) {}
            }
        }
    }

    /**
     * 各コンポーネントの Context をセットする。
     * @param context 実行時コンテキスト
     * @param configuration テストデータセットマネージャ
     */
    private static void setContextForComponentProperty(TestProcessorContext context,
                                                       TestDataConfiguration configuration) {
        Properties props = configuration.getInputComponentProperties();
        if ( props != null ) {
            Enumeration enumeration = props.keys();
            while ( enumeration.hasMoreElements() ) {
                ComponentPropertyIcon icon = (ComponentPropertyIcon)enumeration.nextElement();
                // The key joins the container's name and the property name with a dot, then splits
                // them apart again. For example, container Comp and property size give Comp.size,
                // then Comp and size. Any failure, including a split with fewer than two parts,
                // skips just this entry.
                String key = ((ComponentInputIcon)icon.getContainer()).getName() + "." + icon.getName();
                String value = (String)props.get(icon);
                try {
                    String[] keys = StringUtils.split(key, ".");
                    context.setComponentProperties(keys[0], keys[1], value);
                } catch ( Exception ex ) {}
            }
        }
    }

    /**
     * 実行結果の Context から実行結果のプロパティ値を取得して、
     * 新しいプロパティとして返す。
     * @param mapping IOutputVariableCategory オブジェクト
     * @param context 実行時コンテキスト
     * @return VariableIcon をキー、プロパティ値を値とする新しいプロパティ
     */
    private static Properties convertToVariableProperties(IOutputVariableCategory mapping,
                                                          ProcessorContext context) {
        // Only variables already listed as keys in the configuration's current output properties
        // are read back. Each gets the context's string value, or an empty string when that value
        // is null. The mapping must also be a Mapping, since its configuration is reached through
        // that cast.
        Properties newProperties = new Properties();
        Properties oldVariableProperties =
           ((Mapping) mapping).getTestDataConfiguration().getOutputVariableProperties();

        Enumeration enumeration = oldVariableProperties.keys();
        while ( enumeration.hasMoreElements() ) {
            VariableIcon icon = (VariableIcon)enumeration.nextElement();
            // TestProcessorContextImpl returns a NullValue, not null, for a name it never stored.
            String value = context.getValue(icon.getName()).stringValue();

            newProperties.put(icon, (value != null) ? value : "");
        }

        return newProperties;
    }
}
