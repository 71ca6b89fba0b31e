/*
 * Names one attribute to read; the base handle discards the value, so subclasses override it.
 */
package com.zenlatix.ds.vp.mapper.merge;

/**
 * 属性のノード巡回ハンドラです。
 * 
 */
public class XmlRotaterAttributeHandler {

    private final String name;

    public XmlRotaterAttributeHandler(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public void handle(String value) {}
}
