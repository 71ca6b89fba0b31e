/*
 * Supplies the query fetch size, resolved once at construction from the key statement.fetchsize in
 * META-INF/resource.properties on the context's class loader, falling back to a caller-given
 * default; run only returns the stored value.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 検索時のフェッチサイズを返します.<br />
 * 
 */
public class DefaultGetFetchSizeAction implements Actions.GetFetchSize {
    /**
     * Stays -1 for the no-argument constructor, a null context, or an unparsable value.
     */
    private int fetchSize = -1;
    private static final String fetchSizeKey = "statement.fetchsize";
    
    /** コンストラクタ */
    public DefaultGetFetchSizeAction() {
        
    }
    
    /**
     * @param context コンテキスト
     * @param defaultValue 代替値
     */
    @SuppressWarnings("boxing")
    protected DefaultGetFetchSizeAction(DataProcessingModuleContext context, String defaultValue) {
        if (context == null) {
            return;
        }
        InputStream is = null;
        try {
            final ClassLoader loader = context.getClassLoader();
            final String path = "META-INF/resource.properties";
            is = loader.getResourceAsStream(path);
            // A non-numeric value throws NumberFormatException, which is caught and logged below
            // so construction still completes.
            loadFetchSize(is, defaultValue);
        } catch (NumberFormatException e) {
            context.log().warn(Messages.getString("DefaultGetFetchSizeAction.log.message.get.fetchsize.failure"), e);
        } finally {
            // Closing here releases the stream even when parsing throws.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    context.log().warn(Messages.getString("DefaultGetFetchSizeAction.log.message.close.inputstream.failure"), e);
                }
            }
        }
    }

    private void loadFetchSize(InputStream is, String defaultValue) throws NumberFormatException {
        final Properties prop = new Properties();
        String value = defaultValue;
        if (is != null) {
            try {
                prop.load(new BufferedInputStream(is));
            } catch (IOException e) {
                this.fetchSize = Integer.parseInt(defaultValue);
            }
            value = prop.getProperty(fetchSizeKey, defaultValue);
        }
        // A file value "500" gives 500; a missing key with default "100" gives 100; a missing key
        // or file with a null default gives -1.
        this.fetchSize = (value == null) ? -1 : Integer.parseInt(value);
    }
    
    /**
     * 検索時のフェッチサイズを返します.<br />
     * 
     * @return 検索時のフェッチサイズ
     * @throws Exception 引動数設定に失敗した場合
     */
    @SuppressWarnings("boxing")
    @Override
    public int run() throws Exception {
        return fetchSize;
    }
}
