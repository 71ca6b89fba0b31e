package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;

/**
 * <p>クラス説明：ResourceIdentifierクラスは、フレームワーク上で行われる接続に使用されるあらゆるタイプのリソースを識別する情報を保持するエンティティクラスです。</p>
 * <p>「プログラムの作成方針」：</p>
 * <p>「このクラスに関する補足説明」：ResourceIdentifierクラスは、フレームワーク上で行われる接続に使用されるあらゆるタイプのリソースを識別する情報（モジュール名，リソース名）を設定する、または取得するクラスです。</p>
 *
 */
public class ResourceIdentifier implements Serializable {
    /** for Serializable */
    private static final long serialVersionUID = -7488412528017080381L;
    
    /** モジュール名 */
    private String moduleName;
    /** リソース名 */
    private String resourceName;
    
    /** モジュール名を返す
     * @default-label return
     * @return モジュール名
     */
    public String getModuleName() {
        // Null until setModuleName is called.
        return moduleName;
    }
    /** モジュール名を設定する
     * @param newModuleName 新規モジュール名
     */
    public void setModuleName(String newModuleName) {
        moduleName = newModuleName;
    }
    /** リソース名を返す
     * @default-label return
     * @return リソース名
     */
    public String getResourceName() {
        // Null until setResourceName is called.
        return resourceName;
    }
    /** リソース名を設定する
     * @param newResourceName 新規リソース名
     */
    public void setResourceName(String newResourceName) {
        resourceName = newResourceName;
    }
}
