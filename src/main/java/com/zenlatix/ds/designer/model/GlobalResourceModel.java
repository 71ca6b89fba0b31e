/*
 * Designer model for a global shared resource, backed by a PoolConf and a
 * DataProcessingResourceConfigEntry, both required to be non-null. The constructor copies the
 * name, module name, resource name, properties, pool-disabled flag and migration source ID from
 * the PoolConf into fields, then registers a listener. Each later change to one of five field IDs
 * updates the matching PoolConf attribute and sends the whole PoolConf to the server service
 * through updateGlobalResource. Failures during that update are reported to the exception handler,
 * not thrown.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.script.project.DataProcessingResourceConfigEntry;

/**
 * Global共有リソースのモデルクラス
 */
public class GlobalResourceModel extends ResourceModel {

	/**
	 * PoolDisabled オプションのフィールド名
	 */
	public static final String FIELD_POOL_DISABLED = "poolDisabled"; //$NON-NLS-1$

	/**
	 * MigrationSourceID オプションのフィールドID
	 */
	public static final String FIELD_MIGRATION_SOURCE_ID = "migrationSourceID"; //$NON-NLS-1$

	/**
	 * Mirrors the PoolConf's migration source ID; edits are pushed back through the change
	 * listener.
	 */
	private final StringField migrationSourceID = addField(new StringField(
			FIELD_MIGRATION_SOURCE_ID, false));

	private final BooleanField poolDisabled = addField(new BooleanField(
			FIELD_POOL_DISABLED));

	/**
	 * Supplies the resource ID and the config entry; it is never modified here.
	 */
	private final DataProcessingResourceConfigEntry entry;

	/**
	 * The single object the listener updates and sends to the server on every field change.
	 */
	private final PoolConf poolConf;

	GlobalResourceModel(DataProcessingResourceConfigEntry entry,
			PoolConf poolConf) throws Exception {
		// Fails fast on null arguments before any field is populated from them.
		Assert.notNull(entry, "Entry"); //$NON-NLS-1$
		Assert.notNull(poolConf, "PoolConf"); //$NON-NLS-1$

		this.entry = entry;
		this.poolConf = poolConf;

		super.setName(poolConf.getName());
		setModuleName(poolConf.getModuleName());
		setResourceName(poolConf.getResourceName());
		setProperties(poolConf.getResourceProperties());
		setPoolDisabled(poolConf.getPoolDisabled());
		setMigrationSourceID(poolConf.getMigrationSourceID());

		// Registered after the initial copies, so loading from the PoolConf does not trigger an
		// update on the server.
		addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					// For example, changing the resource name sets it on the PoolConf and then
					// sends the full PoolConf, not just the changed attribute.
					if ("moduleName".equals(e.getId())) { //$NON-NLS-1$
						getPoolConf().setModuleName(getModuleName());
						getParentProject().getServerService()
								.updateGlobalResource(getPoolConf());
					} else if ("resourceName".equals(e.getId())) { //$NON-NLS-1$
						getPoolConf().setResourceName(getResourceName());
						getParentProject().getServerService()
								.updateGlobalResource(getPoolConf());
					} else if ("properties".equals(e.getId())) { //$NON-NLS-1$
						getPoolConf().setResourceProperties(getProperties());
						getParentProject().getServerService()
								.updateGlobalResource(getPoolConf());
					} else if (FIELD_POOL_DISABLED.equals(e.getId())) {
						getPoolConf().setPoolDisabled(isPoolDisabled());
						getParentProject().getServerService()
								.updateGlobalResource(getPoolConf());
					} else if (FIELD_MIGRATION_SOURCE_ID.equals(e.getId())) {
						getPoolConf().setMigrationSourceID(getMigrationSourceID());
						getParentProject().getServerService()
								.updateGlobalResource(getPoolConf());
					}
				} catch (Exception ex) {
					getExceptionHandler().error(
							ModelConstants.SERVERMODEL_UPDATE, ex);
				}
			}
		});
	}

	@Override
	public String getResourceID() {
		// The ID comes from the config entry, not from the PoolConf.
		return entry.getID();
	}

	/**
	 * このリソースを参照しているIOの情報を更新する
	 * @throws Exception
	 */
	@Override
	public void refreshRelatedComponentIO() throws Exception {
		// ParentProjectがnullの場合は処理しない
		if (getParentProject() == null)
			return;

		// The project's container is assumed to be a WorkspaceModel, which refreshes the IO of the
		// components that use this resource.
		WorkspaceModel workspace = (WorkspaceModel) getParentProject()
				.getContainer();
		workspace.refreshIOWithResource(this);
	}

	/**
	 * リソースプール設定のServer Modelを返す
	 * @return server model 
	 */
	public PoolConf getPoolConf() {
		// Returns the same instance the listener mutates, so callers see field edits reflected in
		// it.
		return poolConf;
	}

	/**
	 * リソースコンフィグの設定エントリを返す
	 * @return config entry
	 */
	@Override
	public DataProcessingResourceConfigEntry getDataProcessingResourceConfigEntry() {
		return entry;
	}

	/**
	 * PoolDisabledを設定する
	 * @param disabled disabledならtrue
	 */
	public void setPoolDisabled(boolean disabled) {
		poolDisabled.setValue(disabled);
	}

	/**
	 * PoolDisabled設定を返す
	 * @return PoolDisabledならtrue
	 */
	public boolean isPoolDisabled() {
		return poolDisabled.getValue();
	}

	/**
	 * MigrationSourceIDを設定する
	 * @param id MigrationSourceID
	 */
	public void setMigrationSourceID(String id) {
		migrationSourceID.setValue(id);
	}

	/**
	 * MigrationSourceIDの設定を返す
	 * @return MigrationSourceID
	 */
	public String getMigrationSourceID() {
		return migrationSourceID.getValue();
	}
}
