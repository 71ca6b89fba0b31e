/*
 * Supplies the editor configuration for the select-query icon and keeps its fields in step while
 * the user edits. getAdapter registers a database resource picker, a query text box, a parameter
 * table with name and type columns, a hidden input count and the no-such-record options, then
 * attaches observers to the resource and query fields. When the query changes, QueryObserver pulls
 * out the {name} tokens that follow each '?' and rebuilds the table rows and the input count. When
 * the resource changes, ResourceNameObserver loads that resource's supported types into the
 * table's type column.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.util.DatabaseUtilAdapterConnector;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.AbstractSimpleFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.MultipleLineFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ObserverHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.SingleLineFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.TableFieldHandler;
import com.zenlatix.ds.mapper.model.ExecuteSelectQueryIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExecuteSelectQueryLogicAdapterFactory extends AdapterFactory {

	/**
	 * Matches a segment that starts with '{' and captures the shortest non-empty text up to the
	 * first '}'; DOTALL lets the rest of the segment span lines. For "{id} and b=" the capture is
	 * "id".
	 */
	private static final Pattern PATTERN = Pattern.compile("^\\{(.+?)\\}.*$",
			Pattern.DOTALL);

	public ExecuteSelectQueryLogicAdapterFactory() {
		super(ExecuteSelectQueryIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object target, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			ResourceFieldHandler resourceHandler = new ResourceFieldHandler(
					Messages.getString("ExecuteSelectQueryLogicAdapterFactory.ResourceName")); //$NON-NLS-1$
			definition.register("referenceName", resourceHandler); //$NON-NLS-1$
			definition
					.register(
							"query", new MultipleLineFieldHandler(Messages.getString("ExecuteSelectQueryLogicAdapterFactory.Query"))); //$NON-NLS-1$ //$NON-NLS-2$
			// Parameter names cannot be edited in the table, and QueryObserver rewrites them from
			// the query text.
			Fillin nameConstraint = new Fillin();
			nameConstraint.setLabel(Messages.getString("ExecuteSelectQueryLogicAdapterFactory.ParameterName")); //$NON-NLS-1$
			nameConstraint.setEditable(false);
			TableColumn nameColumn = new TableColumn("tableColumnNames", //$NON-NLS-1$
					nameConstraint);
			// The type column starts with no items until ResourceNameObserver fills them. That
			// observer addresses this column as index 1, so the column order below must stay name,
			// then type.
			Multi typeConstraint = new Multi();
			typeConstraint.setLabel(Messages.getString("ExecuteSelectQueryLogicAdapterFactory.ParameterType")); //$NON-NLS-1$
			TableColumn typeColumn = new TableColumn("tableColumnTypes", //$NON-NLS-1$
					typeConstraint);
			definition
					.register(
							"tableParameters", //$NON-NLS-1$
							new TableFieldHandler(
									Messages.getString("ExecuteSelectQueryLogicAdapterFactory.ParameterDefinition"), //$NON-NLS-1$
									new TableColumn[] { nameColumn, typeColumn },
									false));
			// Hidden from the user; QueryObserver writes the placeholder count into it.
			SingleLineFieldHandler inputCountHandler = new SingleLineFieldHandler(
					Messages.getString("ExecuteSelectQueryLogicAdapterFactory.InputCount")); //$NON-NLS-1$
			inputCountHandler.setVisible(false);
			definition.register("inputCount", inputCountHandler); //$NON-NLS-1$
			// The first mode, "exception", is passed as the combo-box default.
			final Item[] noSuchRecordModes = new Item[] {
					new Item(
							"exception", Messages.getString("ExecuteSelectQueryLogicAdapterFactory.RaiseException")), //$NON-NLS-1$ //$NON-NLS-2$
					new Item(
							"substitute", Messages.getString("ExecuteSelectQueryLogicAdapterFactory.ReplaceWithString")), //$NON-NLS-1$ //$NON-NLS-2$
			};
			definition
					.register(
							Messages.getString("ExecuteSelectQueryLogicAdapterFactory.NoSuchRecord"), "noSuchRecordMode", //$NON-NLS-1$ //$NON-NLS-2$
							LogicAdapterFactoryUtil
									.createComboBoxFieldHandler(Messages.getString("ExecuteSelectQueryLogicAdapterFactory.ProcessingOption"), //$NON-NLS-1$
											noSuchRecordModes,
											noSuchRecordModes[0]));
			// Holds the replacement text and shares its leading label string with noSuchRecordMode
			// above.
			definition
					.register(Messages.getString("ExecuteSelectQueryLogicAdapterFactory.NoSuchRecord"), //$NON-NLS-1$
							"noSuchRecordSubstitute", //$NON-NLS-1$
							Messages.getString("ExecuteSelectQueryLogicAdapterFactory.AlternativeString")); //$NON-NLS-1$
			// These second registrations attach observer handlers to the same keys that received
			// field handlers above.
			definition.register("referenceName",
					new ResourceNameObserverHandler());
			definition.register("query", new QueryObserverHandler());
			return definition;
		}
		return null;
	}

	/**
	 * The returned connection belongs to the caller, which must close it; both callers here close
	 * it in a finally block.
	 */
	private static DataProcessingConnection getDataProcessingConnection(
			DataSpiderShell shell) throws Exception {
		DataProcessingConnectionManager dpcManager = shell
				.getProxy(DataProcessingConnectionManager.class);
		return dpcManager.getConnection(null);
	}

	private static GlobalResource[] getGlobalResources(DataSpiderShell shell)
			throws Exception {
		DataProcessingConnectionManager dpcManager = shell
				.getProxy(DataProcessingConnectionManager.class);
		return dpcManager.getGlobalResources();
	}

	/**
	 * Uses each string as both value and label, so {"A"} becomes Item("A", "A").
	 */
	private static Item[] toItems(String[] itemLabels) {
		Item[] items = new Item[itemLabels.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(itemLabels[i], itemLabels[i]);
		}
		return items;
	}

	/**
	 * Field handler for referenceName whose choices are the database resource names, read anew
	 * each time a parameter object is created.
	 */
	private static class ResourceFieldHandler extends
			AbstractSimpleFieldHandler {

		public ResourceFieldHandler(String label) {
			super(label);
		}

		public ParameterObject createParameterObject(String id,
				DataSpiderShell shell) {
			Multi constraint = new Multi();
			constraint.setLabel(getLabel());
			String[] resourceNames = null;
			// Any failure, including one thrown while closing the connection, is logged as a
			// warning and swallowed, so the field still appears but with no items set.
			try {
				DataProcessingConnection connection = null;
				try {
					connection = getDataProcessingConnection(shell);
					resourceNames = DatabaseUtilAdapterConnector
							.getDBResourceNames(connection,
									getGlobalResources(shell));
				} finally {
					if (connection != null) {
						connection.close();
					}
				}
			} catch (Exception e) {
				Res.log().warn("", e); //$NON-NLS-1$
			}
			if (resourceNames != null) {
				constraint.setItems(toItems(resourceNames));
			}
			return new SimpleParameter(id, constraint);
		}

	}

	private static class ResourceNameObserverHandler implements ObserverHandler {

		public ParameterObserver createParameterObserver(String key,
				DataSpiderShell shell) {
			return new ResourceNameObserver(shell);
		}

		private static class ResourceNameObserver implements ParameterObserver {

			private final DataSpiderShell shell;

			private ResourceNameObserver(DataSpiderShell shell) {
				this.shell = shell;
			}

			/**
			 * Loads the types that the chosen resource supports into the type column of
			 * tableParameters and reports that key as changed. Unlike ResourceFieldHandler, it
			 * lets exceptions reach the caller once the connection is closed.
			 */
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				String referenceName = ((SimpleParameter) parameter)
						.getCurrentValue();
				// With no resource chosen, nothing is queried and no parameter is reported as
				// changed.
				if (referenceName == null || referenceName.isEmpty()) {
					return new String[0];
				}
				DataProcessingConnection connection = null;
				try {
					connection = getDataProcessingConnection(shell);
					String[] supportTypes = DatabaseUtilAdapterConnector
							.getSupportTypes(connection, referenceName);
					TableParameter parameterParam = (TableParameter) configurator
							.getParameter("tableParameters"); //$NON-NLS-1$
					// Column 1 is the type column, matching the nameColumn, typeColumn order given
					// to the TableFieldHandler in getAdapter; existing row values are left as they
					// are.
					parameterParam.getColumn(1).getConstraint()
							.setItems(toItems(supportTypes));
					return new String[] { "tableParameters" }; //$NON-NLS-1$
				} finally {
					if (connection != null) {
						connection.close();
					}
				}
			}

		}

	}

	private static class QueryObserverHandler implements ObserverHandler {

		public ParameterObserver createParameterObserver(String key,
				DataSpiderShell shell) {
			return new QueryObserver();
		}

		private static class QueryObserver implements ParameterObserver {

			/**
			 * Rebuilds the parameter table from the query, with one row per placeholder in query
			 * order, each keeping the type already chosen for the same name. Example: current rows
			 * {id, INT} and {old, CHAR} with query "a=?{id} and b=?{name}" give rows {id, INT} and
			 * {name, null}, so names no longer in the query are dropped and new names start with
			 * no type. It then sets inputCount to the row count and returns both changed keys.
			 */
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				String query = ((SimpleParameter) parameter).getCurrentValue();
				String[] params = getSQLParameters(query);
				TableParameter parameterParam = (TableParameter) configurator
						.getParameter("tableParameters"); //$NON-NLS-1$
				String[][] currentValues = parameterParam.getCurrentValues();
				// If the current table repeats a name, the type from the later row wins.
				Map<String, String> currentNameTypeMap = new HashMap<String, String>();
				for (String[] parameterRow : currentValues) {
					currentNameTypeMap.put(parameterRow[0], parameterRow[1]);
				}
				String[][] newValues = new String[params.length][2];
				for (int i = 0; i < newValues.length; i++) {
					String[] row = newValues[i];
					row[0] = params[i];
					row[1] = currentNameTypeMap.get(params[i]);
				}
				parameterParam.setNewValues(newValues);
				SimpleParameter inputCount = (SimpleParameter) configurator
						.getParameter("inputCount"); //$NON-NLS-1$
				// Stored as a decimal string, for example "2" for two placeholders.
				inputCount.setNewValue("" + params.length); //$NON-NLS-1$
				return new String[] { "inputCount", "tableParameters" }; //$NON-NLS-1$ //$NON-NLS-2$
			}

			/**
			 * Splits on every '?' and keeps, in order, each segment that begins with a {name}
			 * token, so a repeated name gives repeated entries; expects a non-null query. For
			 * "x=?{a} y=?{b}" the segments are "x=", "{a} y=" and "{b}", and the result is [a, b].
			 */
			private static String[] getSQLParameters(String query) {
				List<String> paramList = new ArrayList<String>();
				String[] words = query.split("\\?"); //$NON-NLS-1$
				for (String word : words) {
					Matcher matcher = PATTERN.matcher(word);
					if (matcher.matches()) {
						// The pattern has one capture group, so groupCount() is 1 and this takes
						// the text inside the braces.
						paramList.add(matcher.group(matcher.groupCount()));
					}
				}
				return paramList.toArray(new String[0]);
			}

		}

	}

}
