/*
 * Forwards the mapper's document and element events to an XmlBuilder and keeps a stack of open
 * element names, so that debug lines can show a slash-joined path. Text arrives as expressions: a
 * null value is only logged, a node-producing expression appends its own nodes, and other values
 * are logged and passed on as text. Each startElement must be matched by an endElement so the path
 * stays in step.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import java.util.LinkedList;

import org.xml.sax.Attributes;

/**
 * 通常のXMLデータ構築用インターフェイス及び{@link IExpression}を利用し、Node構築により値の構築が可能なXMLビルダーを構築します。
 *
 */
class MapperXmlXmlBuilder implements IMapperXmlBuilder {

    /**
     * {@link XmlBuilder}にこのMapper内で発生するイベントを委譲します。
     */
    private final XmlBuilder delegated;

    /**
	 * ログ。
	 */
	private final LoggingContext logger;

    /**
     * ログ用の現在の要素パス。
     */
    private final LinkedList<String> currentPath;

    /**
	 * 指定されたXML構築用インターフェイス及び引数を使ってMapperに用いるXMLビルダーを構築します。
	 *
	 * @param delegated XML構築用インターフェイス
	 * @param logger ログ出力先
	 */
	public MapperXmlXmlBuilder(XmlBuilder delegated, LoggingContext logger) {
		this.delegated = delegated;
		this.logger = logger;
		this.currentPath = new LinkedList<>();
	}

	@Override
    public void characters(IExpression expression) throws Exception {
	    // A missing expression writes nothing and logs nothing.
	    if (expression == null) {
            return;
        }

	    if (expression.isNull()) {
            logger.debug(() -> elementLog(null));
	    } else if (expression instanceof NodeResultExpression) {
            ((NodeResultExpression) expression).appendNodes();
        } else {
            final String text = expression.getStringValue();
            logger.debug(() -> elementLog(text));
            // An empty string is logged but not forwarded, so no empty text node is produced.
            if (text != null && !"".equals(text)) {
                delegated.characters(text);
            }
        }
    }

    private String elementLog(String text) {
        return Messages.getString("MapperXmlXmlBuilder.ElementLog", getCurrentPath(), text); //$NON-NLS-1$
    }

    private String getCurrentPath() {
        // Open elements table and row give the path table/row; with none open, the path is empty.
        return String.join("/", currentPath); //$NON-NLS-1$
    }

    @Override
    public void endDocument() throws Exception {
        delegated.endDocument();
    }

    @Override
    public void endElement(String tagName) throws Exception {
        delegated.endElement(tagName);
        // Removes the innermost name; an endElement with nothing open makes LinkedList.removeLast
        // throw NoSuchElementException.
        currentPath.removeLast();
    }

    @Override
    public Object getResultData() throws Exception {
        return delegated.getResult();
    }

    @Override
    public void startDocument() throws Exception {
        delegated.startDocument();
    }

	@Override
    public void startElement(String tagName) throws Exception {
	    delegated.startElement(tagName);
        currentPath.add(tagName);
    }
    @Override
    public void startElement(String tagName, Attributes atts) throws Exception {
        delegated.startElement(tagName, atts);
        currentPath.add(tagName);
        // ログ出力
        if(logger.isDebugEnabled()) {
            // With debug on, the attributes must be a LoggingAttributes or this cast fails; with
            // debug off, any Attributes is accepted.
            LoggingAttributes loggingAttributes = (LoggingAttributes)atts;
            loggingAttributes.log(logger, getCurrentPath());
        }
    }

    /**
     * {@inheritDoc}
     * 同クラスではXML構築用のインターフェイスを返します。
     */
    @Override
    public XmlHandler getXmlHandler() {
        return delegated;
    }

}
