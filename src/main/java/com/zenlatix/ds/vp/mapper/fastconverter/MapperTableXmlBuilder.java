/*
 * Turns the mapper's element and text events into calls on a TableDataBuilder. Document start and
 * end become construction start and end, each row element becomes a table row, and text inside a
 * column element becomes one cell. Other element names and all attributes are ignored. The row and
 * column counters exist only for the debug log.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * テーブルデータ構築用インターフェイスの利用をサポートするMapper用XMLビルダーを構築します。
 *
 */
class MapperTableXmlBuilder implements IMapperXmlBuilder {
    /**
     * テーブルデータを結果とする {@link TableDataBuilder} にこのMapper内で発生するイベントを委譲します。
     */
    private final TableDataBuilder delegated;

    /**
	 * ログ。
	 */
	private final LoggingContext logger;

    /**
     * 現在値がカラムか否か。
     */
    private boolean writingColumn;
    /**
     * ログ用の行番号。
     */
    private int rowCount = 0;
    /**
     * ログ用のカラム番号。
     */
    private int columnCount = 0;

    /**
	 * 指定されたテーブルデータ構築用インターフェイス及び引数を使ってMapperに用いるXMLテーブルビルダーを構築します。
	 *
	 * @param delegated テーブルデータ構築用インターフェイス
	 * @param logger ログ出力先
	 */
	public MapperTableXmlBuilder(TableDataBuilder delegated, LoggingContext logger) {
		this.delegated = delegated;
		this.logger = logger;
	}

	@Override
    public void startDocument() throws Exception {
	    delegated.startConstruction();
    }

    @Override
    public void endDocument() throws Exception {
        delegated.endConstruction();
    }

    @Override
    public void startElement(String tagName) throws Exception {
        startElement(tagName, null);
    }
    @Override
    public void startElement(String tagName, Attributes atts) throws Exception {
        if("row".equals(tagName)) { //$NON-NLS-1$
            // Counts rows from 1 and restarts the column count, so the first cell of each row logs
            // as column 1.
            rowCount++;
            columnCount = 0;
            delegated.startRow();
        } else if("column".equals(tagName)) { //$NON-NLS-1$
            writingColumn = true;
        }
    }

    @Override
    public void endElement(String tagName) throws Exception {
        if("row".equals(tagName)) { //$NON-NLS-1$
            delegated.endRow();
        } else if("column".equals(tagName)) { //$NON-NLS-1$
            writingColumn = false;
        }
    }

    @Override
    public Object getResultData() throws Exception  {
        return delegated.getResult();
    }

    @Override
    public void characters(IExpression value) throws Exception {
        // writingColumn is set by a column start and cleared by its end, so text anywhere else,
        // including between columns, is dropped.
        if(!writingColumn) {
            // カラム以外は無視
            return;
        }
        columnCount++;
        final boolean hasLink = value != null;
        // A missing expression and an expression reporting null both give a null cell.
        Object data = hasLink && ! value.isNull() ? value.getStringValue() : null;
        // Only an existing expression is logged; a missing one still adds its null cell, but
        // without a log line.
        if(hasLink) {
            logger.debug(() -> {
                try {
                    String valueString = TableDataTypeUtil.toString(data);
                    return LogUtil.columnLog(valueString, rowCount, columnCount);
                } catch (Exception e) {
                    // If the value cannot be converted for the log, the raw value is written
                    // instead; a null value appears as the text null.
                    logger.debug(e::getMessage, e);
                    // 文字列変換に失敗したときはString.valueOfの結果を出力
                    return String.valueOf(data);
                }
            });
        }
        delegated.column(data);
    }

    /**
     * {@inheritDoc}
     * 同クラスでは常に{@code null}を返します。
     */
    @Override
    public XmlHandler getXmlHandler() {
        return null;
    }
}
