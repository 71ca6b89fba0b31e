package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.jidesoft.grid.PropertyTableModel;

/**
 * プロパティシート用の設定ソースの規定です。
 */
public interface PropertySource extends Disposable {

    /**
     * These labels are read from Messages once, when the interface is initialized, so a later
     * change of locale does not affect them.
     */
    String BASIC = Messages.getString("PropertySource.BaseSetting"); //$NON-NLS-1$
    String MANDATORY = Messages.getString("PropertySource.MandatorySetting"); //$NON-NLS-1$
    String COMMENT = Messages.getString("PropertySource.Comment"); //$NON-NLS-1$

    /**
     * 初期化処理です。
     * @param services Services
     * @throws Exception ある事情により処理を完了できません。
     */
    void init(Services services) throws Exception;

    /**
     * 設定ソースから値が変化したときに通知するリスナです。
     * @param listener 値変化通知リスナ
     */
    void setListener(PropertySourceListener listener);

    /**
     * 設定ソースに含まれる情報をモデル化します。
     * @return 情報を含むモデル
     */
    PropertyTableModel getTableModel();

    /**
     * 設定ソースの種別を表すラベルです。
     * @return 種別ラベル
     */
    String getTypeLabel();

    /**
     * 出力用に設定ソースに含まれる情報をモデル化します。 デフォルト実装はgetTableModelと同じです。
     * @return 情報を含むモデル
     */
    default PropertyTableModel getInformationToBeOutput() {
        // Implementations that need a different model for output override this; otherwise output
        // shows the same model as the sheet.
        return getTableModel();
    }

}
