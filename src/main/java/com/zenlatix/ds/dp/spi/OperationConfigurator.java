/*
 * Configurator for an operation factory. It holds a required configuration and context and adds
 * ResourceParameter entries to the inherited parameter groups.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ResourceParameter;

/**
 * OperationFactoryの設定情報を保持します。
 */
public class OperationConfigurator extends Configurator {

    /**
     * Both fields are checked non-null in the constructor and never change, so the getters never
     * return null.
     */
    private final OperationConfiguration conf;
    private final OperationContext context;

    /**
     * コンストラクタ
     * 
     * @param conf
     * @param context
     */
    public OperationConfigurator(OperationConfiguration conf, OperationContext context) {
        Assert.notNull(conf, "OperationConfiguration");
        Assert.notNull(context, "OperationContext");
        this.conf = conf;
        this.context = context;
    }

    /**
     * OperationFactory のコンフィグレーションを取得します。
     * 
     * @return OperationFactoryのコンフィグレーション
     */
    public OperationConfiguration getConfiguration() {
        return this.conf;
    }

    /**
     * OperationFactoryのコンテキストを取得します。
     * 
     * @return OperationFactoryのコンテキスト
     */
    public OperationContext getContext() {
        return this.context;
    }

    /**
     * Without a group key, the parameter goes into the group named "default". The other overloads
     * take an explicit group or a prebuilt parameter.
     */
    public void addResourceParameter(String key, ResourceConstraint constraint) {
        super.addParameter("default", new ResourceParameter(key, constraint));
    }

    public void addResourceParameter(String groupKey, String key, ResourceConstraint constraint) {
        super.addParameter(groupKey, new ResourceParameter(key, constraint));
    }

    public void addResourceParameter(ResourceParameter parameter) {
        super.addParameter("default", parameter);
    }

    public void addResourceParameter(String groupKey, ResourceParameter parameter) {
        super.addParameter(groupKey, parameter);
    }
    
}
