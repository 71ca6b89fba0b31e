/*
 * Loads messagecode.properties from the module directory and turns its grouped entries into
 * MessageCode objects keyed by class name. Each key other than category has the form group.field,
 * where field is class, code or level. The three fields of a group are combined into one
 * MessageCode under the module's category.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.spi.system.MetaDataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * DataProcessingModuleComponentが定義するMessageCode定義情報を保持するクラスです。
 */
public class DataProcessingModuleComponentMessageCodeDefinition {

    private final String category;
    /**
     * Keyed by the group's class value. The value holds category, code and level.
     */
    private final HashMap<String, MessageCode> messageCodeMap = new HashMap<String, MessageCode>();

    /**
     * コンストラクタ
     * 
     * @param moduleComponent
     * @param moduleContext
     */
    public DataProcessingModuleComponentMessageCodeDefinition(DataProcessingModuleComponent moduleComponent, DataProcessingModuleContext moduleContext) {
        Assert.notNull(moduleComponent, "moduleComponent");
        Assert.notNull(moduleContext, "moduleContext");

        InputStream in = null;
        Properties properties = new Properties();
        // Any failure to open or load the file leaves properties empty. The map then stays empty
        // and category is null.
        try {
            in = MetaDataUtil.getMetaFileInputStream(moduleContext.getModuleDir(), "messagecode.properties");
            properties.load(in);
        } catch (Exception e) {
            // 何もしない
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // Read before the loop, so that every MessageCode shares the same category, which may be
        // null.
        this.category = properties.getProperty("category");

        // 各エントリをMap形式に保持しなおす
        Map<String, String[]> map = new HashMap<String, String[]>();
        // Each key must contain a dot. Only the parts before and after the first dot are used, so
        // "a.code.x" counts as the code of group a.
        for (Object key : properties.keySet()) {
            if ("category".equals(key)) {
                continue;
            }
            // Example: a.class=X, a.code=001 and a.level=E fill one array ["X","001","E"]. Unknown
            // fields still create the group but leave its slots null.
            String[] ss = ((String) key).split("\\.");
            String[] codeInfo = map.get(ss[0]);
            if (codeInfo == null) {
                codeInfo = new String[3];
                map.put(ss[0], codeInfo);
            }
            if ("class".equals(ss[1])) {
                codeInfo[0] = properties.getProperty((String) key);
            } else if ("code".equals(ss[1])) {
                codeInfo[1] = properties.getProperty((String) key);
            } else if ("level".equals(ss[1])) {
                codeInfo[2] = properties.getProperty((String) key);
            }
        }

        // MessageCodeを生成し、Mapに保持する。
        for (String[] codeInfo : map.values()) {
            // A group without a class entry is stored under a null key. Groups with the same class
            // overwrite one another in HashMap iteration order.
            MessageCode msgCode = new MessageCode(this.category, codeInfo[1], codeInfo[2]);
            this.messageCodeMap.put(codeInfo[0], msgCode);
        }
    }

    public String getCategory() {
        return this.category;
    }

    public Map<String, MessageCode> getMessageCodeMap() {
        // Returns a shallow copy. Callers may change the returned map without affecting this one,
        // but they share the MessageCode objects.
        return (Map<String, MessageCode>) this.messageCodeMap.clone();
    }

}
