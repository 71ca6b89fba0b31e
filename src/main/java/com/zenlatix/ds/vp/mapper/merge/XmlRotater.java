package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XMLを巡回するためのハンドラです。
 */
public class XmlRotater extends XmlHandlerAdapter {

    private XmlRotaterElementHandler[] handlerStack;

    private Map<String, Integer>[]     handlerIndexStack;

    private int                        handlerStackPointer;

    /**
     * A nameless base handler sits below the root so the document element is looked up as a child.
     */
    public XmlRotater(XmlRotaterElementHandler rootHandler) {
        XmlRotaterElementHandler base = new XmlRotaterElementHandler(null);
        base.addChildren(rootHandler);
        initHandlerStack(base);
        pushHandler(base);
    }

    private void initHandlerStack(XmlRotaterElementHandler baseHandler) {
        int stageCount = countStage(baseHandler);
        handlerStack = new XmlRotaterElementHandler[stageCount];
        handlerIndexStack = new Map[stageCount];
        handlerStackPointer = -1;
    }

    /**
     * Depth of the handler tree, used as the initial stack size; pushHandler grows it when needed.
     */
    private int countStage(XmlRotaterElementHandler parentHandler) {
        int maxStageCount = 0;
        XmlRotaterElementHandler[] children = parentHandler.getAllChildren();
        for (int i = 0, len = children.length; i < len; i++) {
            int stageCount = countStage(children[i]);
            if (maxStageCount < stageCount) {
                maxStageCount = stageCount;
            }
        }
        return 1 + maxStageCount;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Exact qName wins; otherwise the positional form like item[2] is tried, counting
        // unmatched siblings of the same name under the current parent.
        XmlRotaterElementHandler handler = peekHandler().getChild(qName);
        if (handler == null) {
            // 名前で見つからない場合は位置指定付きの名前で探す
            // The counter of this name rises for every sibling not matched by plain name, even
            // when the positional lookup also fails.
            int position = handlerIndexStack[handlerStackPointer].merge(qName, 1, Integer::sum);
            handler = peekHandler().getChild(qName + "[" + position + "]");
        }
        if (handler != null) {
            handler.startElement(namespaceURI, localName, qName, atts);
            pushHandler(handler);
        } else {
            // Unknown elements get a throwaway handler so pop stays balanced and their subtree is
            // ignored.
            pushHandler(new XmlRotaterElementHandler(localName));
        }
    }

    public void startCDATA() throws SAXException {
        peekHandler().startCDATA();
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        peekHandler().characters(ch, start, length);
    }

    public void endCDATA() throws SAXException {
        peekHandler().endCDATA();
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        popHandler().endElement(namespaceURI, localName, qName);
    }

    /**
     * {@link XmlRotaterElementHandler}をスタックにプッシュします。
     * 
     * @param handler {@link XmlRotaterElementHandler}
     */
    private void pushHandler(XmlRotaterElementHandler handler) {
        handlerStack[++handlerStackPointer] = handler;
        handlerIndexStack[handlerStackPointer] = new HashMap<>();
        // Doubles both stacks once the top slot is used, so the next push always has room.
        if (handlerStack.length == handlerStackPointer + 1) {
            XmlRotaterElementHandler[] newHandlerStack = new XmlRotaterElementHandler[handlerStack.length * 2];
            System.arraycopy(handlerStack, 0, newHandlerStack, 0, handlerStack.length);
            handlerStack = newHandlerStack;
            Map<String, Integer>[] newHandlerIndexStack = new Map[handlerIndexStack.length * 2];
            System.arraycopy(handlerIndexStack, 0, newHandlerIndexStack, 0, handlerIndexStack.length);
            handlerIndexStack = newHandlerIndexStack;
        }
    }

    /**
     * {@link XmlRotaterElementHandler}をスタックから参照します。
     * 
     * @return {@link XmlRotaterElementHandler}
     */
    private XmlRotaterElementHandler peekHandler() {
        return handlerStack[handlerStackPointer];
    }

    /**
     * {@link XmlRotaterElementHandler}をスタックからポップします。
     * 
     * @return {@link XmlRotaterElementHandler}
     */
    private XmlRotaterElementHandler popHandler() {
        // Drops the sibling counters of the popped level; a later element at that depth gets new
        // ones that start counting from 1.
        handlerIndexStack[handlerStackPointer] = null;
        return handlerStack[handlerStackPointer--];
    }
}
