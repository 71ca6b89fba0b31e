/*
 * Adds configuration parameters that limit how many tables and procedures get listed, and reads
 * the saved settings back as a length. For each list, a check box and a natural-number length
 * field go into one shared group. An observer enables the length field only while the check box is
 * checked. It runs once during setup with the saved value and again on each change.
 * getLimitTablesLength and getLimitProceduresLength turn the saved pair into an int the caller
 * uses.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

public class DBResourceConfigurationUtil {
	/** group of list settings */
	private static final String KEY_GROUP_LIST_SETTINGS = "GROUP_LIST_SETTINGS"; //$NON-NLS-1$
	/** limit tables list */
	private static final String KEY_LIMIT_TABLES = "LIMIT_TABLES"; //$NON-NLS-1$
	/** length of table list to limit */
	private static final String KEY_LIMIT_TABLES_LENGTH = "LIMIT_TABLES_LENGTH"; //$NON-NLS-1$
	/** limit procedures list */
	private static final String KEY_LIMIT_PROCEDURES = "LIMIT_PROCEDURES"; //$NON-NLS-1$
	/** length of procedures list to limit */
	private static final String KEY_LIMIT_PROCEDURES_LENGTH = "LIMIT_PROCEDURES_LENGTH"; //$NON-NLS-1$ 

	/**
	 * Holds only static helpers and is not meant to be instantiated.
	 */
	private DBResourceConfigurationUtil() {
	}

	/**
	 * Adds the shared group once, then places both the table and the procedure parameters into it
	 * by the group key.
	 */
	public static void setupTableAndProceduresListConfigurators(DBResourceFactoryImpl factory, ResourceConfigurator configurator) {
		final ResourceConfiguration conf = configurator.getConfiguration();
		configurator.addGroup(new ParameterGroup(KEY_GROUP_LIST_SETTINGS, 
				Messages.getString("DBResourceConfigurationUtil.list.settings.groupo.label"))); //$NON-NLS-1$

		setupTableList(factory, configurator, conf);

		setupProceduresList(factory, configurator, conf);
	}

	/**
	 * Same as setupTableAndProceduresListConfigurators but for the table list alone.
	 */
	public static void setupTableListConfigurators(DBResourceFactoryImpl factory, ResourceConfigurator configurator) {
		final ResourceConfiguration conf = configurator.getConfiguration();
		configurator.addGroup(new ParameterGroup(KEY_GROUP_LIST_SETTINGS, 
				Messages.getString("DBResourceConfigurationUtil.list.settings.groupo.label"))); //$NON-NLS-1$

		setupTableList(factory, configurator, conf);
	}

	private static void setupTableList(DBResourceFactoryImpl factory, final ResourceConfigurator configurator, final ResourceConfiguration conf) {
		configurator.addSimpleParameter(KEY_GROUP_LIST_SETTINGS, createLimitTablesParameter());

		configurator.addSimpleParameter(KEY_GROUP_LIST_SETTINGS, createLimitTablesLengthParameter(factory));

		// The length parameter must already be added, because updateParams looks it up through the
		// configurator; the saved check box value, or "true" when unset, sets the length field's
		// initial state before the observer takes over.
		final LimitListObserver limitTablesObserver = new LimitListObserver(KEY_LIMIT_TABLES_LENGTH);
		limitTablesObserver.updateParams(conf.getValue(KEY_LIMIT_TABLES).toString(Boolean.TRUE.toString()), configurator);
		configurator.setObserver(KEY_LIMIT_TABLES, limitTablesObserver);
	}

	/**
	 * Mirrors setupTableList for procedures, with the same ordering need: the length parameter is
	 * added before the observer looks it up.
	 */
	private static void setupProceduresList(DBResourceFactoryImpl factory, final ResourceConfigurator configurator, final ResourceConfiguration conf) {
		configurator.addSimpleParameter(KEY_GROUP_LIST_SETTINGS, createLimitProceduresParameter());
		configurator.addSimpleParameter(KEY_GROUP_LIST_SETTINGS, createLimitProceduresLengthParameter(factory));

		final LimitListObserver limitProceduresObserver = new LimitListObserver(KEY_LIMIT_PROCEDURES_LENGTH);
		limitProceduresObserver.updateParams(conf.getValue(KEY_LIMIT_PROCEDURES).toString(Boolean.TRUE.toString()), configurator);
		configurator.setObserver(KEY_LIMIT_PROCEDURES, limitProceduresObserver);
	}

	public static int getLimitTablesLength(ResourceConfiguration conf, final int defaultValue) {
		// Three outcomes: no saved value returns defaultValue; "true" returns the saved length,
		// falling back to defaultValue; anything else, such as "false", returns -1. For example,
		// checked with length 200 gives 200, and unchecked gives -1.
		final String limitTablesValue = conf.getValue(KEY_LIMIT_TABLES).toString(null);
		if (limitTablesValue == null) {
			return defaultValue;
		} else if (limitTablesValue.equals(Boolean.TRUE.toString())) {
			return conf.getValue(KEY_LIMIT_TABLES_LENGTH).toInt(defaultValue);
		}
		return -1;
	}

	public static int getLimitProceduresLength(ResourceConfiguration conf, final int defaultValue) {
		// Same rules as getLimitTablesLength, applied to the procedure keys.
		final String limitProceduresValue = conf.getValue(KEY_LIMIT_PROCEDURES).toString(null);
		if (limitProceduresValue == null) {
			return defaultValue;
		} else if (limitProceduresValue.equals(Boolean.TRUE.toString())) {
			return conf.getValue(KEY_LIMIT_PROCEDURES_LENGTH).toInt(defaultValue);
		}
		return -1;
	}

	private static SimpleParameter createLimitTablesParameter() {
		final CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("DBResourceConfigurationUtil.limit.tables.param.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBResourceConfigurationUtil.limit.tables.param.desc")); //$NON-NLS-1$
		// Checked by default, matching the "true" fallback used when setup reads the saved value.
		constraint.setChecked(true);

		return new SimpleParameter(KEY_LIMIT_TABLES, constraint);
	}

	private static SimpleParameter createLimitTablesLengthParameter(DBResourceFactoryImpl factory) {
		// The initial length comes from the factory property "action.gettablenames", or 500 when
		// that property is not set.
		final int defaultLimitTablesLength = factory.getPropertyAsInt("action.gettablenames", 500); //$NON-NLS-1$

		final NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("DBResourceConfigurationUtil.limit.tables.length.param.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBResourceConfigurationUtil.limit.tables.length.param.desc")); //$NON-NLS-1$
		// Accepts whole numbers from 0 through Integer.MAX_VALUE, both ends included, and is
		// indented one level under its check box.
		constraint.setMinValue(0.0d);
		constraint.setAllowMin(true);
		constraint.setMaxValue(Integer.MAX_VALUE);
		constraint.setAllowMax(true);
		constraint.setAllowDouble(false);
		constraint.setIndentDepth(1);
		constraint.setInitialValue(Integer.toString(defaultLimitTablesLength));

		return new SimpleParameter(KEY_LIMIT_TABLES_LENGTH, constraint);
	}

	private static SimpleParameter createLimitProceduresParameter() {
		final CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("DBResourceConfigurationUtil.limit.procedures.param.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBResourceConfigurationUtil.limit.procedures.param.desc")); //$NON-NLS-1$
		constraint.setChecked(true);

		return new SimpleParameter(KEY_LIMIT_PROCEDURES, constraint);
	}

	private static SimpleParameter createLimitProceduresLengthParameter(DBResourceFactoryImpl factory) {
		// The initial length comes from the factory property "action.getprocedurenames", or 500
		// when that property is not set.
		final int defaultProceduresTablesLength = factory.getPropertyAsInt("action.getprocedurenames", 500); //$NON-NLS-1$

		final NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("DBResourceConfigurationUtil.limit.procedures.length.param.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBResourceConfigurationUtil.limit.procedures.length.param.desc")); //$NON-NLS-1$
		constraint.setMinValue(0.0d);
		constraint.setAllowMin(true);
		constraint.setMaxValue(Integer.MAX_VALUE);
		constraint.setAllowMax(true);
		constraint.setAllowDouble(false);
		constraint.setIndentDepth(1);
		constraint.setInitialValue(Integer.toString(defaultProceduresTablesLength));

		return new SimpleParameter(KEY_LIMIT_PROCEDURES_LENGTH, constraint);
	}

	/**
	 * Enables the length parameter only while its limit check box is checked.
	 */
	private static class LimitListObserver implements ParameterObserver {
		private final String targetParamKey;

		private LimitListObserver(String targetParamKey) {
			this.targetParamKey = targetParamKey;
		}

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			// The cast relies on the observer being registered on the SimpleParameter check boxes
			// created in this class.
			final SimpleParameter param =(SimpleParameter)parameter;
			return updateParams(param.getCurrentValue(), configurator);
		}

		/**
		 * Only the exact string "true" enables the field; any other value, including null, makes
		 * it both non-editable and disabled. The returned array names the target key as the
		 * parameter whose state changed.
		 */
		private String[] updateParams(String currentValue, Configurator configurator) {
			SimpleParameter targetParam =(SimpleParameter)configurator.getParameter(targetParamKey);
			final boolean enable = Boolean.TRUE.toString().equals(currentValue);
			targetParam.getConstraint().setEditable(enable);
			targetParam.getConstraint().setEnabled(enable);
			return new String[] {targetParamKey};
		}

	}
}
