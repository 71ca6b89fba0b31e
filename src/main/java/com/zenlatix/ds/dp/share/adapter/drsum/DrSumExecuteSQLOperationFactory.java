/*
 * Adds two callback types for an Execute SQL setting on top of DrSumOperationFactoryImpl.
 * ResourceObserver turns a parameter change into a list of updated keys by delegating to the
 * subclass's resourceValueChanged. RefreshActionHandler looks up the connection resource named by
 * the CONNECTION setting, refreshes it and restarts the matching connection pool. It reports the
 * outcome as a dialog response instead of throwing for failures inside its try block.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 設定項目「Execute SQL」を提供する <code>DrSumOperationFactoryImpl</code> の抽象クラスです。
 * 同クラスに問題が無い場合は、本クラスのサブクラスとして実装してください。
 *
 */
public abstract class DrSumExecuteSQLOperationFactory extends DrSumOperationFactoryImpl {

    /**
     * コンストラクタ
     *
     * @param connectionResourceNameRegex
     *            コネクション名のパターンを指定します
     * @param props
     *            プロパティ
     */
    public DrSumExecuteSQLOperationFactory(String connectionResourceNameRegex, Properties props) {
        // The regex and properties are passed to the parent unchanged; a null regex is rejected
        // there.
        super(connectionResourceNameRegex, props);
    }

    /**
     * Inner class, so each observer calls resourceValueChanged on its enclosing factory instance.
     */
    protected class ResourceObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject param, Configurator conf) throws Exception {
            List<String> updateKeyList = new ArrayList<String>();
            // The subclass appends the keys it changed to the shared list, and those keys come
            // back as the observer's result; an empty list yields an empty array.
            resourceValueChanged(updateKeyList, (OperationConfigurator) conf);
            return updateKeyList.toArray(new String[0]);
        }
    }

    /**
     * Subclasses receive the configurator already cast and add to updateKeyList the key of every
     * parameter they update.
     */
    protected abstract void resourceValueChanged(List<String> updateKeyList, OperationConfigurator conf)
            throws Exception;

    /**
     * 接続を再取得し、コネクションプールを再起動します。
     *
     */
    protected class RefreshActionHandler implements ParameterActionHandler {
        /**
         * コールバック処理を行います。
         *
         * @param arg
         *            引数を設定します。
         * @param param
         *            ParameterObjectを指定します。
         * @param conf
         *            Configuratorを指定します。
         * @return ParameterActionResponse
         * @throws Exception
         */
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject param, Configurator conf)
                throws Exception {
            OperationConfiguration config = ((OperationConfigurator) conf).getConfiguration();
            OperationContext context = ((OperationConfigurator) conf).getContext();
            ParameterActionResponse res = new ParameterActionResponse();
            Resource resource = null;
            DialogResponse dr = null;
            try {
                // The CONNECTION value names the resource; a missing value fails with
                // NullPointerException inside the try and so becomes an error dialog.
                String referenceName = config.getValue(KEY_CONNECTION).toString();

                resource = context.getResource(referenceName);
                if (resource == null) {
                    // A missing resource is raised here so the catch below turns it into a code-1
                    // dialog carrying the resource name.
                    throw new ResourceNotFoundException(referenceName);
                }
                DrsumConnectionResource resObj = (DrsumConnectionResource) resource;
                // The connection is refreshed before the pool restart, and if refresh throws, the
                // pool is not restarted.
                resObj.refreshConnection();

                DataProcessingConnectionManager dataProcessingConnectionManager =
                    context.getProxy(DataProcessingConnectionManager.class);
                // The pool to restart is found by the same CONNECTION value plus the fixed name
                // "default".
                dataProcessingConnectionManager.restartPool(config.getValue(KEY_CONNECTION).toString(),
                        "default");

                // Code 0 marks success and carries the localized success message.
                dr = new DialogResponse(0);
                dr.setTitle(DrsumUtil.REFRESH_CONNECTION_ACTION_LABEL);
                dr.setMessage(Messages.getString("DrsumExecuteSelectQueryOperationFactory.0"));
            } catch (Exception ex) {
                // Every exception from the try block, including a failed cast of the resource,
                // becomes a code-1 dialog with its message and the throwable.
                dr = new DialogResponse(1);
                dr.setTitle(DrsumUtil.REFRESH_CONNECTION_ACTION_LABEL);
                dr.setMessage(ex.getMessage());
                dr.setThrowable(ex);
            }

            res.setActionResponse(dr);
            return res;
        }
    }

}
