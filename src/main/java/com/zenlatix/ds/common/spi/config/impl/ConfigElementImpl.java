/*
 * Base config element tied to a ConfigElementProvider. It offers item loading, verification and
 * event notifications to its subclasses. Each update notification goes first to this element's own
 * listeners and then to the provider together with the parameter object. That parameter comes from
 * getParameterObject, which subclasses must override, because the base version throws.
 * Configuration and configurator access always go through the provider given at construction.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ItemLoader;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.Verifier;

import java.io.IOException;

/**
 * <p>クラス説明：ConfigElementImplクラスは、クライアント間で状態を共有するオブジェクトの基底クラスです。</p>
 * <p>「プログラムの作成方針」：</p>
 *
 */
public class ConfigElementImpl extends AbstractConfigElement {
    private final ConfigElementProvider configElementProvider;
    /**コンストラクタ
     * @param param ParameterObject
     * @param configuratorImpl ConfigElementProvider
     */
    ConfigElementImpl(ParameterObject param,
            ConfigElementProvider configuratorImpl) {
        // super must run first, so a null param fails here with NullPointerException before the
        // provider check.
        super(param.getKey());
        Assert.notNull(configuratorImpl, "ConfigElementProvider");
        this.configElementProvider = configuratorImpl;
    }

    public ParameterObject getParameterObject() {
        // Also reached from notifyConfigElementUpdated, so a subclass that does not override this
        // cannot send update notifications.
        throw new UnsupportedOperationException("must be overridden");
    }

     /** getFieldConstraintメソッド
     *  @return FieldConstraint
     */
    public FieldConstraint getFieldConstraint() {
        throw new UnsupportedOperationException("must be overridden");
    }

    /**　actionPerformedメソッド
     * @param event Object
     * @throws PlugInException
     * @throws IOException
     */
    public void actionPerformed(Object event) throws PlugInException, IOException {
        // Hands the event and this element to the provider, which decides what the action does.
        getConfigElementProvider().actionPerformed(event, this);
    }

    /**　loadItemsメソッド
     * @param constraint Constraint
     * @param loader ItemLoader
     * @return Item[]
     * @throws PlugInException 
     */
    Item[] loadItems(PropertyConstraint constraint, ItemLoader loader) throws PlugInException {
        // Static items come from the constraint and dynamic ones from the optional loader, which
        // reads the provider's configurator.
        Item[] staticItems = constraint.getItems();
        Item[] dynamicItems = null;
        if (loader != null) {
            try {
                dynamicItems = loader.loadItems(getConfigElementProvider()
                        .getConfigurator());
            } catch (PlugInException e) {
                // A PlugInException passes through unchanged; any other exception is wrapped so
                // callers see only PlugInException.
                throw e;
            } catch (Exception e) {
                throw new PlugInException(e);
            }
        }
        // Both sources absent gives an empty array, never null.
        if (staticItems == null && dynamicItems == null) {
            return new Item[0];
        }
        if (dynamicItems == null) {
            return staticItems;
        }
        if (staticItems == null) {
            return dynamicItems;
        }
        // When both are present, static items come first; for example, 2 static and 3 dynamic give
        // 5 items, with the dynamic ones at indexes 2 to 4.
        Item[] items = new Item[staticItems.length + dynamicItems.length];
        System.arraycopy(staticItems, 0, items, 0, staticItems.length);
        System.arraycopy(dynamicItems, 0, items, staticItems.length, dynamicItems.length);
        return items;
    }

    /**　verifyメソッド
     * @param constraint Constraint
     * @param verifier Verifier
     * @param str String
     * @throws PlugInException
     */
    public void verify(PropertyConstraint constraint, Verifier verifier,
            String str) throws PlugInException {
        // With no verifier, every value is accepted.
        if (verifier == null) {
            return;
        }
        try {
            verifier.verify(str, getConfigElementProvider()
                    .getConfigurator());
        } catch (Exception e) {
            // Any failure from the verifier, checked or not, is wrapped in a
            // VerificationException.
            throw new VerificationException(e);
        }
    }

    /**　notifyParameterUpdatedメソッド
     * 
     */
    public void notifyParameterUpdated() {
        // The three update notifications differ only in the integer passed to ConfigEvent: 0 here,
        // 1 for a value change and 2 for a constraint change.
        notifyConfigElementUpdated(new ConfigEvent(this, getKey(), 0));
    }

    /**　notifyValueChangedメソッド
     * 
     */
    void notifyValueChanged() {
        notifyConfigElementUpdated(new ConfigEvent(this, getKey(), 1));
    }

    /**　notifyConstraintChangedメソッド
     * 
     */
    public void notifyConstraintChanged() {
        notifyConfigElementUpdated(new ConfigEvent(this, getKey(), 2));
    }

    /**　notifyUpdateFailedメソッド
     * @param t Throwable
     */
    public void notifyUpdateFailed(Throwable t) {
        // Failures go to local listeners only and are not forwarded to the provider.
        notify(new ConfigEvent(this, getKey(), t));
    }

    private void notifyConfigElementUpdated(ConfigEvent evt) {
        // Local listeners are notified before the provider, so an exception from a listener stops
        // the provider from being told.
        notify(evt);
        getConfigElementProvider().configElementUpdated(evt,
                getParameterObject());
    }

    /**
     * parameterUpdatedメソッド
     *
     */
    public void parameterUpdated() {
        // NOP
    }

    /** getConfigElementProviderメソッド
     *  @return ConfigElementProvider 
     */
    public ConfigElementProvider getConfigElementProvider() {
        return configElementProvider;
    }

    /**　getConfigurationメソッド
     * @return Configuration 
     */
    Configuration getConfiguration() {
        return configElementProvider.getConfiguration();
    }

    /**　getConfiguratorメソッド
     * @return Configurator 
     */
    Configurator getConfigurator() {
        return configElementProvider.getConfigurator();
    }

}
