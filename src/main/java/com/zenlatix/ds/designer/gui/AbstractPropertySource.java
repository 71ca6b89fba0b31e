/*
 * Base for property sources that own one PropertyTableModel and redraw it when watched fields or
 * container models change. init stores the Services and then runs the afterInit hook.
 * setTableModel needs those Services, so it can only run after init, for example from afterInit.
 * dispose runs disposeContent and then detaches every listener recorded by the addMonitor methods.
 * Both lifecycle methods are final, so subclasses customize only through the two hooks.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>
 * ＜AbstractPropertySource＞はPropertySourceクラスであり、
 * 固有のPropertyTableModelを持ちます。
 * </p>
 * <p>
 * サブクラスは{@link #setTableModel(PropertyTableModel)}でテーブルモデルを設定する必要があります。
 * 監視対象のフィールドやモデルが変更されると、テーブルの表示を更新します。
 * </p>
 * 
 */
public abstract class AbstractPropertySource implements PropertySource {

	/** リスナ */
	private PropertySourceListener listener = null;
	
	/**
	 * Set only by init; getServices throws until then, while setTableModel reads this field
	 * directly.
	 */
	private Services services;

	/** テーブルモデル */
	private PropertyTableModel tableModel = null;
	
	/**
	 * One listener instance of each kind is shared by all monitored objects, so the same reference
	 * can be passed to remove when clearing.
	 */
	private final FieldValueChangeListener tableUpdateFieldValueChangeListener = new FieldValueChangeListenerImpl();
	private final ClientContainerListener tableUpdateClientContainerListener = new ClientContainerListenerImpl();

	/**
	 * Records each object passed to the addMonitor methods so dispose can detach the listeners. An
	 * object added twice appears twice and is detached once per entry.
	 */
	private final List<Field> monitoredFieldList = new ArrayList<Field>();
	private final List<ClientContainerModel> monitoredContainerModelList = new ArrayList<ClientContainerModel>();
	
	/** {@inheritDoc} */
	public void setListener(PropertySourceListener listener) {
		this.listener = listener;
	}
	
	/**
	 * プロパティソースを初期化します。
	 * @param services プロパティソースが所属する画面全体のモデルを保持し、画面全体でサービスを提供する他のMVCモデル群へアクセスするためのクラス
	 */
	@Override
	public final void init(Services services) throws Exception {
		Assert.notNull(services, "Services");
		this.services = services;
		afterInit();
	}

	/**
	 * プロパティソースを解放します。
	 */
	@Override
	public final void dispose() throws Exception {
		// The subclass hook runs before listeners are detached, while the monitor lists are still
		// populated.
		disposeContent();
		clearMonitorFields();
		clearMonitorDisposedModels();
	}

	/**
	 * テーブルモデルを返します。
	 * @return テーブルモデル
	 */
	public PropertyTableModel getTableModel() {
		// Throws instead of returning null, so a call made before setTableModel fails at once with
		// a message naming setTableModel.
		if (tableModel == null) {
			throw new IllegalStateException("PropertyTableModel is not set. setTableModel() need to be called.");
		}
		return tableModel;
	}

	// --------------------------------------------------------------------------------
	// ▼初期化・解放処理
	// --------------------------------------------------------------------------------

	/**
	 * プロパティソースを初期化します。
	 * @throws Exception 例外
	 */
	protected void afterInit() throws Exception {
	}

	/**
	 * プロパティソースを解放します。
	 * @throws Exception 例外
	 */
	protected void disposeContent() throws Exception {
	}

	protected void clearMonitorFields() {
		for (Field field : monitoredFieldList) {
			field.removeFieldValueChangeListener(tableUpdateFieldValueChangeListener);
		}
		monitoredFieldList.clear();
	}

	protected void clearMonitorDisposedModels() {
		for (ClientContainerModel model : monitoredContainerModelList) {
			model.removeContainerListener(tableUpdateClientContainerListener);
		}
		monitoredContainerModelList.clear();
	}

	// --------------------------------------------------------------------------------
	// ▲ここまで
	// --------------------------------------------------------------------------------

	// --------------------------------------------------------------------------------
	// ▼テーブルモデル設定メソッド
	// --------------------------------------------------------------------------------

	/**
	 * テーブルモデルを設定します。
	 * TransactionalPropertyTableModelでない場合は、編集中のスクリプトを対象とするものでラップします。
	 * @param tableModel テーブルモデル
	 */
	protected void setTableModel(PropertyTableModel tableModel) {
		// A plain model is wrapped. If a VariableModel is selected, its parent script is used; if
		// nothing is selected, the selection is not a variable, or the variable has no parent
		// script, the ContextService's editing script is used. A model that is already
		// transactional is stored as is.
		if (!(tableModel instanceof TransactionalPropertyTableModel)) {
			ModelModificationManager modelModificationManager = null;

			SelectionService selectionService = services.find(SelectionService.class);
			if (selectionService.getCurrent() != null && selectionService.getCurrent().getSelection() instanceof VariableModel) {
				modelModificationManager = ((VariableModel) selectionService.getCurrent().getSelection()).getParentScript();
			}
			if (modelModificationManager == null) {
				ContextService contextService = services.find(ContextService.class);
				modelModificationManager = contextService.getEditingScript();
			}

			tableModel = new TransactionalPropertyTableModel(tableModel, modelModificationManager);
		}
		this.tableModel = tableModel;
	}

	// --------------------------------------------------------------------------------
	// ▲ここまで
	// --------------------------------------------------------------------------------

	/**
	 * プロパティソース要求イベントを発行します。
	 */
	public void fireRefreshRequired() {
		// Only the single listener last passed to setListener is notified; with none set, the call
		// does nothing.
		if (listener != null) {
			listener.refreshRequired(new PropertySourceEvent(this));
		}
	}
	
	protected Services getServices() {
		if (services == null) {
			throw new IllegalStateException("Services is not set.");
		}
		return services;
	}

	protected void addMonitorField(Field field) {
		Assert.notNull(field, "Field");
		monitoredFieldList.add(field);
		field.addFieldValueChangeListener(tableUpdateFieldValueChangeListener);
	}

	protected void addMonitorContainerModel(ClientContainerModel model) {
		Assert.notNull(model, "Model");
		monitoredContainerModelList.add(model);
		model.addContainerListener(tableUpdateClientContainerListener);
	}

	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
		/**
		 * Any change to a monitored field refreshes the whole table through fireTableDataChanged
		 * rather than a single row.
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			if (getTableModel() != null) {
				getTableModel().fireTableDataChanged();
			}
		}
	}
	
	private class ClientContainerListenerImpl implements ClientContainerListener {
		/**
		 * Only the added callback is implemented, so only additions to a monitored container
		 * trigger a refresh.
		 */
		public void added(ClientContainerEvent event) throws Exception {
			if (getTableModel() != null) {
				getTableModel().fireTableDataChanged();
			}
		}
	}

}
