/*
 * Passes on to a wrapped SAX handler only the events that fall in a window of zero-based node
 * counts, beginIndex to endIndex, as counted by a NodeCountManager for a given path. The window
 * can be moved between slices. When the begin node is reached inside the path context, the start
 * tags of the elements the manager has recorded as started are replayed, so the forwarded slice is
 * well formed. At the end node those elements are closed and the document is ended. endDocument
 * marks the handler suspended, wakes any threads waiting on the public mutex, and then blocks the
 * parsing thread. It stays blocked until another thread clears suspension or sets destroyed, or
 * until the timeout runs out.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.xmlfw.compat.BaseXmlHandler;
import com.zenlatix.ds.xmlfw.compat.ElementInfo;
import com.zenlatix.ds.xmlfw.compat.NodeCountManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class FilterXmlHandler extends BaseXmlHandler {
    
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final long DEFAULT_TIMEOUT = 10 * 60 * 1000;
    
    private final NodeCountManager nodeCountManager;
    /**
     * Both ends of the window are inclusive. They are not final, because the setters move the
     * window for the next slice.
     */
    private int beginIndex, endIndex;
    private final SuspendManager suspendManager = new SuspendManager();
    /**
     * This is the lock returned by getMutex. It is separate from the SuspendManager's own monitor,
     * and releaseLock wakes every thread waiting on it.
     */
    private final Object mutex = new Object();
    private final long timeout;

    // |beginIndex | endIndex|
    //                ^------ the latest node count
    public FilterXmlHandler(XmlHandler handler, String path, int beginIndex, int endIndex) throws Exception {
        this(handler, path, beginIndex, endIndex, DEFAULT_TIMEOUT);
    }
    
    // |beginIndex | endIndex|
    //                ^------ the latest node count
    public FilterXmlHandler(XmlHandler handler, String path, int beginIndex, int endIndex, long timeout) throws Exception {
        super(handler);
        // Both bounds must be non-negative and ordered. beginIndex == endIndex is allowed and
        // selects a single node.
        if (beginIndex < 0) {
            throw new IllegalArgumentException("beginIndex is less than 0.");
        }
        
        if (endIndex < 0) {
            throw new IllegalArgumentException("endIndex is less than 0.");
        }
        
        if (endIndex < beginIndex) {
            throw new IllegalArgumentException("endIndex is less than beginIndex.: " + beginIndex + ", " + endIndex);
        }
        
        this.nodeCountManager = new NodeCountManager(path);
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.timeout = timeout;
    }
    
    public Object getMutex() {
        return this.mutex;
    }
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // The element is registered before counting, so count - 1 is the zero-based index of the
        // node just started. The first counted node has count 1 and index 0. At the begin index
        // inside the path context, the recorded start tags are replayed instead of the single tag.
        // Past that point every start is forwarded, and there is no upper-bound test here.
        this.nodeCountManager.startElement(new ElementInfo(namespaceURI, localName, qName, atts));
        int nodeCount = this.nodeCountManager.getNodeCount() - 1;
        if (nodeCount == this.beginIndex && this.nodeCountManager.isInPathContext()) {
            // Tags must not be embeded if the current context is not in any specified path.
            generateStartTags();
        } else if (this.beginIndex <= nodeCount) {
            getCurrentHandler().startElement(namespaceURI, localName, qName, atts);
        }
    }
    
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // The index is read before the manager is told that the element ended. At the end index
        // inside the path context, all recorded elements are closed and the document is ended.
        // Otherwise only the ends within the window are forwarded.
        int nodeCount = this.nodeCountManager.getNodeCount() - 1;
        if (nodeCount == this.endIndex && this.nodeCountManager.isInPathContext()) {
            generateEndTags();
        } else if (this.beginIndex <= nodeCount && nodeCount <= this.endIndex) {
            super.endElement(namespaceURI, localName, qName);
        }
        this.nodeCountManager.endElement();
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException {
        int nodeCount = this.nodeCountManager.getNodeCount() - 1;
        int depth = this.nodeCountManager.getStartedElementsInfo().length;
        // Text is forwarded only inside the window. Text that arrives while exactly one element is
        // open is dropped.
        if (this.beginIndex <= nodeCount && nodeCount <= this.endIndex && depth != 1) {
            super.characters(ch, start, length);
        }
    }
    
    public void endDocument() throws SAXException {
        // Suspension is set before waiters on the mutex are woken, so a woken thread already sees
        // isSuspended() as true. checkStatus comes last, and it is what blocks the parsing thread.
        this.suspendManager.setSuspended(true);
        super.endDocument();
        releaseLock();
        this.suspendManager.checkStatus();
    }
    
    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
    
    public int getCurrentNodeCount() {
        return nodeCountManager.getNodeCount();
    }
    
    public void setSuspended(boolean b) {
        this.suspendManager.setSuspended(b);
    }
    
    public void setDestroyed(boolean b) {
        this.suspendManager.setDestroyed(b);
    }
    
    public boolean isSuspended() {
        return this.suspendManager.isSuspended();
    }
    
    public boolean isDestroyed() {
        return this.suspendManager.isDestroyed();
    }
    
    public void releaseLock() {
        // notifyAll needs the monitor of the mutex to be held, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (this.mutex) {
            this.mutex.notifyAll();
        }
    }
    
    private void generateStartTags() throws SAXException {
        // The start tags are replayed outermost first, with their original attributes.
        ElementInfo[] infos = nodeCountManager.getStartedElementsInfo();
        for (int i = 0, length = infos.length; i < length; i++) {
            ElementInfo info = infos[i];
            getCurrentHandler().startElement(info.getNamespaceURI(), info.getLocalName(), info.getQName(), info.getAttributes());
        }
    }
    
    private void generateEndTags() throws SAXException {
        // The tags are closed innermost first, the reverse of generateStartTags. endDocument then
        // suspends the parsing thread.
        ElementInfo[] infos = nodeCountManager.getStartedElementsInfo();
        for (int i = infos.length - 1; i >= 0; i--) {
            ElementInfo info = infos[i];
            super.endElement(info.getNamespaceURI(), info.getLocalName(), info.getQName());
        }
        endDocument();
    }
    
    /**
     * Keeps the suspended and destroyed flags under its own monitor. Each setter calls notifyAll,
     * so a thread blocked in checkStatus wakes on any change.
     */
    private class SuspendManager {
        
        private final Object mutex = new Object();
        private boolean suspended = false;
        private boolean destroyed = false;
        
        SuspendManager() {}
        
        boolean isSuspended() {
            synchronized (mutex) {
                return suspended;
            }
        }
        
        boolean isDestroyed() {
            synchronized (mutex) {
                return destroyed;
            }
        }
        
        void setSuspended(boolean b) {
            synchronized (mutex) {
                suspended = b;
                mutex.notifyAll();
            }
        }

        void setDestroyed(boolean b) {
            synchronized (mutex) {
                destroyed = b;
                mutex.notifyAll();
            }
        }
        
        /**
         * If destroyed is set, this throws at once. If not suspended, it returns and parsing goes
         * on. If suspended, it waits up to timeout ms; a timeout of 0 waits until notified. If the
         * thread is still suspended after waking, whether by another flag change or by the
         * timeout, it marks itself destroyed and throws. An interrupt is turned into
         * EndOfProcessingException with the InterruptedException as its cause.
         */
        void checkStatus() throws SAXException {
            synchronized (mutex) {
                if (destroyed) {
                    throw new EndOfProcessingException();
                }
                if (suspended) {
                    try {
                        mutex.wait(timeout);
                    } catch (InterruptedException e) {
                        EndOfProcessingException ex = new EndOfProcessingException();
                        ex.initCause(e);
                        throw ex;
                    }
                    
                    if (suspended) {
                        setDestroyed(true);
                        throw new EndOfProcessingException();
                    }
                }
            }
        }
        
    }
}
