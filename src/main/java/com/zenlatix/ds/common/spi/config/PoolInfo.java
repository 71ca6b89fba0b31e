/*
 * Carries a pool's current state, read by an MBean: its configuration, its type code (one of the
 * TYPE_ constants), its current load and its passive size. All fields are filled in by setters,
 * and the name is copied from the configuration by setConf.
 */
package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;

/**
 * MBeanから参照するプール状態のクラス
 *
 */
public class PoolInfo implements Serializable {
    /**
     * for Serializable
     */
    private static final long serialVersionUID = 1100593415770800079L;
    
    /**
     * 無効なPoolを表す
     */
    public final static int TYPE_DISABLED = 0;
    
    /**
     * 無制限Poolを表す
     */
    public final static int TYPE_UNLIMITED = 1;
    
    /**
     * 制限付きPoolを表す
     */
    public final static int TYPE_LIMITED = 2;
    
    private PoolConf conf;
    /**
     * Set only by setConf, so it stays null until a configuration is assigned.
     */
    private String name;
    private int type;
    private int currentLoad;
    private int passiveSize;
    
    public String getName() {
        return name;
    }

    public PoolConf getConf() {
        return conf;
    }
    
    public void setConf(PoolConf conf) {
        this.conf = conf;
        // Dereferences conf, so passing null throws a NullPointerException after conf has already
        // been assigned.
        this.name = conf.getName();
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Stores any int; nothing checks it against the TYPE_ constants.
        this.type = type;
    }

    public int getCurrentLoad() {
        return currentLoad;
    }

    public void setCurrentLoad(int currentLoad) {
        this.currentLoad = currentLoad;
    }

    public int getPassiveSize() {
        return passiveSize;
    }
    
    public void setPassiveSize(int passiveSize) {
        this.passiveSize = passiveSize;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: name "p", type 2, load 3 and passive 1 give
        // "PoolInfo[p][TYPE=2,LOAD=3,PASSIVE=1]".
        sb.append("PoolInfo[").append(name).append("]");
        sb.append("[TYPE=").append(type);
        sb.append(",LOAD=").append(currentLoad);
        sb.append(",PASSIVE=").append(passiveSize);
        sb.append("]");
        return sb.toString();
    }
}
