/*
 * Base for config elements that own a key and a list of ConfigEventListeners. Listeners can be
 * replaced, added, removed or cleared, and notify pushes each event to every listener registered
 * when it starts. Each event must carry this element's key.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>クラス説明：AbstractConfigElementクラスは、クライアント間で状態を共有するオブジェクトの基底クラスです。</p>
 * <p>「プログラムの作成方針」：</p>
 * <p>&nbsp;ConfigEventListenerのリストを保持し、イベントを全リスナーに通知する。</p>
 *
 */
public abstract class AbstractConfigElement implements ConfigElement {
    
    private final String key;
    /**
     * Duplicates are allowed, so a listener added twice receives each event twice.
     */
    private final List<ConfigEventListener> listenerList = new ArrayList<ConfigEventListener>();
    
    protected AbstractConfigElement(String key) {
        // A null or blank key is rejected before assignment.
        Assert.notNullNorBlank(key, "key");
        this.key = key;
    }
    
    /**
     * @see com.zenlatix.ds.common.spi.config.ConfigElement#getKey()
     */
    public String getKey() {
        return key;
    }
    
    /**
     * @see com.zenlatix.ds.common.spi.config.ConfigElement#setListener(com.zenlatix.ds.common.spi.config.ConfigEventListener)
     */
    public void setListener(ConfigEventListener listener) {
        Assert.notNull(listener, "ConfigEventListener");
        // Clearing first makes the given listener the only one registered.
        clearListeners();
        listenerList.add(listener);
    }
    
    /**
     * @see com.zenlatix.ds.common.spi.config.ConfigElement#addListener(com.zenlatix.ds.common.spi.config.ConfigEventListener)
     */
    public void addListener(ConfigEventListener listener) {
        Assert.notNull(listener, "ConfigEventListener");
        listenerList.add(listener);
    }
    
    /**
     * @see com.zenlatix.ds.common.spi.config.ConfigElement#removeListener(com.zenlatix.ds.common.spi.config.ConfigEventListener)
     */
    public void removeListener(ConfigEventListener listener) {
        Assert.notNull(listener, "ConfigEventListener");
        // List.remove(Object) drops only the first equal entry, so one duplicate registration
        // remains.
        listenerList.remove(listener);
    }
    
    /**
     * @see com.zenlatix.ds.common.spi.config.ConfigElement#clearListeners()
     */
    public void clearListeners() {
        listenerList.clear();
    }
    
    public void notify(ConfigEvent evt[]) {
        // A null array throws NullPointerException; the events go out in array order.
        for (ConfigEvent aEvt : evt) {
            notify(aEvt);
        }
    }
    
    public void notify(ConfigEvent evt) {
    	
        // Rejects an event whose key differs from this element's key before any listener is
        // called.
        Assert.equals(getKey(), evt.getKey(), "ConfigEvent.key");
        // Dispatches over a snapshot array, so a listener that adds or removes listeners during
        // updated does not disturb this loop; such changes take effect from the next event.
        ConfigEventListener[] listeners = listenerList
                .toArray(new ConfigEventListener[listenerList.size()]);
        for (ConfigEventListener listener : listeners) {
        	
            listener.updated(evt);
        }
    }

}
