/*
 * Defines the required force checkbox, checked by default, and reads its saved on/off state back
 * from an operation configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * Force のチェックボックスです.
 *
 */
public class ForceProperty extends CheckBox {
    private static final long serialVersionUID = 6017023700352175244L;

    ForceProperty() {
        setChecked(true);
        setSelective(true);
        setLabel(Res.getString(LocalKeys.LABEL_FORCE));
        setRequired(true);
        setDescription(PropertyConstants.getDescription(PropertyConstants.FORCE));
        setShortcut("U");
    }
    
    /**
     * Force チェックボックスのオン・オフを設定から取り出す.
     * @param conf オペレーション
     * @return ForceのValue
     */
    public static boolean getValue(OperationConfiguration conf) {
        Assert.notNull(conf, "conf");
        // The value's text is compared with "true" using case-sensitive String.equals, so "TRUE"
        // or any other text reads as false.
        return Boolean.TRUE.toString().equals(
                conf.getValue("FORCE").toString());
    }
}
