/*
 * Builds the settings for the icon that converts values by looking them up in a database table,
 * and links its fields. Choosing a reference name makes ResourceNameObserver load that resource's
 * table names into the tableName combo box. Choosing a table makes TableNameObserver load its
 * column names into both the key-column table and the value-column combo box. Each lookup opens a
 * connection through the shell's DataProcessingConnectionManager proxy and closes it in a finally
 * block. Prefix, suffix and the two record-count modes are static fields, while match type and
 * replace type come from the shared parent factory.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.util.DatabaseUtilAdapterConnector;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.AbstractSimpleFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.EditableComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ObserverHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.TableFieldHandler;
import com.zenlatix.ds.mapper.model.ConvertByDBIcon;

@SuppressWarnings("rawtypes")
public class ConvertByDBLogicAdapterFactory
    extends AbstractConvertLogicAdapterFactory
{

  /**
   * Key of the key-column table field. It is used when the field is registered, when
   * TableNameObserver looks the parameter up, and when it reports that parameter as changed, so
   * all three stay in step.
   */
  private static final String FIELD_KEY_TABLE = "table";

  public ConvertByDBLogicAdapterFactory()
  {
    super(ConvertByDBIcon.class, new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object getAdapter(Object adaptable, Class adapterType)
      throws Exception
  {
    if (adapterType == LogicIconConstraintDefinition.class)
    {
      LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
      // Resource names are queried only when the handler creates its parameter object, so building
      // the definition itself opens no connection.
      ResourceFieldHandler resourceHandler = new ResourceFieldHandler(
          Messages.getString("ConvertByDBLogicAdapterFactory.1"));
      definition.register("referenceName", resourceHandler);
      // Starts with no choices; ResourceNameObserver replaces them once a non-blank reference name
      // is chosen.
      definition.register("tableName",
          new EditableComboBoxFieldHandler(Messages.getString("ConvertByDBLogicAdapterFactory.2"), new String[0]));
      definition.register(FIELD_KEY_TABLE, createTableKeyColumn());
      definition.register("tableValueColumn",
          new EditableComboBoxFieldHandler(Messages.getString("ConvertByDBLogicAdapterFactory.3"), new String[0]));
      definition.register("checkType", createMatchTypeFieldHandler());
      definition.register("replaceType", createReplaceTypeFieldHandler());
      definition.register(Messages.getString("ConvertByDBLogicAdapterFactory.4"), "prefix",
          Messages.getString("ConvertByDBLogicAdapterFactory.6"));
      definition.register(Messages.getString("ConvertByDBLogicAdapterFactory.7"), "suffix",
          Messages.getString("ConvertByDBLogicAdapterFactory.9"));
      // Three modes are stored as "0", "1" and "2". The item at index 2, whose value is "2", is
      // passed as the third argument of createComboBoxFieldHandler. The file-based factory fills
      // that same slot with the default charset name.
      Item[] noSuchRecordModes = new Item[] { new Item("0", Messages.getString("ConvertByDBLogicAdapterFactory.11")),
          new Item("1",
              Messages.getString("ConvertByDBLogicAdapterFactory.13")),
          new Item("2", Messages.getString("ConvertByDBLogicAdapterFactory.15")) };
      definition.register(Messages.getString("ConvertByDBLogicAdapterFactory.16"), "noSuchRecordMode",
          LogicAdapterFactoryUtil.createComboBoxFieldHandler(
              Messages.getString("ConvertByDBLogicAdapterFactory.17"), noSuchRecordModes,
              noSuchRecordModes[2]));
      definition.register(Messages.getString("ConvertByDBLogicAdapterFactory.18"), "noSuchRecordSubstitute",
          Messages.getString("ConvertByDBLogicAdapterFactory.19"));
      // Uses the same "0"/"1"/"2" scheme, but here the item at index 1, value "1", is the one
      // passed in the third slot.
      Item[] multipleSuchRecordModes = new Item[] {
          new Item("0", Messages.getString("ConvertByDBLogicAdapterFactory.21")),
          new Item("1", Messages.getString("ConvertByDBLogicAdapterFactory.23")),
          new Item("2", Messages.getString("ConvertByDBLogicAdapterFactory.25")) };
      definition.register(Messages.getString("ConvertByDBLogicAdapterFactory.26"),
          "multipleSuchRecordsMode",
          LogicAdapterFactoryUtil.createComboBoxFieldHandler(
              Messages.getString("ConvertByDBLogicAdapterFactory.27"), multipleSuchRecordModes,
              multipleSuchRecordModes[1]));
      // These second registrations attach observer handlers under keys that already carry field
      // handlers. This ties the lookups below to the reference-name and table-name parameters.
      definition.register("referenceName", new ResourceNameObserverHandler());
      definition.register("tableName", new TableNameObserverHandler());
      return definition;
    }
    return null;
  }

  /**
   * Builds a table field with one column, tableKeyColumn, on a FillinMulti constraint. Its items
   * start empty, and TableNameObserver later fills them by looking up that column id, so the id
   * must match there.
   */
  private static TableFieldHandler createTableKeyColumn()
  {
    FillinMulti constraint = new FillinMulti();
    constraint.setLabel(Messages.getString("ConvertByDBLogicAdapterFactory.28"));
    TableColumn tableKeyColumn = new TableColumn("tableKeyColumn", constraint);
    return new TableFieldHandler(Messages.getString("ConvertByDBLogicAdapterFactory.29"),
        new TableColumn[] { tableKeyColumn });
  }

  /**
   * Returns a new connection from the manager proxy. Each caller must close it, and every caller
   * here does so in a finally block.
   */
  private static DataProcessingConnection getDataProcessingConnection(DataSpiderShell shell)
      throws Exception
  {
    DataProcessingConnectionManager dpcManager = shell
        .getProxy(DataProcessingConnectionManager.class);
    return dpcManager.getConnection(null);
  }

  /**
   * Reads the global resources from the same manager proxy. ResourceFieldHandler passes them to
   * getDBResourceNames together with the connection.
   */
  private static GlobalResource[] getGlobalResources(DataSpiderShell shell)
      throws Exception
  {
    DataProcessingConnectionManager dpcManager = shell
        .getProxy(DataProcessingConnectionManager.class);
    return dpcManager.getGlobalResources();
  }

  /**
   * Turns each string into an Item whose value and label are both that string. For example,
   * {"A","B"} becomes Item("A","A") and Item("B","B"). An empty array gives an empty result, and a
   * null array fails with NullPointerException, which is why ResourceFieldHandler checks for null
   * first.
   */
  private static Item[] toItems(String[] itemLabels)
  {
    Item[] items = new Item[itemLabels.length];
    for (int i = 0; i < items.length; i++)
    {
      items[i] = new Item(itemLabels[i], itemLabels[i]);
    }
    return items;
  }

  /**
   * Plain field whose choices are the database resource names, read anew each time its parameter
   * object is created.
   */
  private static class ResourceFieldHandler
      extends AbstractSimpleFieldHandler
  {

    public ResourceFieldHandler(String label)
    {
      super(label);
    }

    @Override
    public ParameterObject createParameterObject(String id, DataSpiderShell shell)
    {
      Multi constraint = new Multi();
      constraint.setLabel(getLabel());
      // Stays null if any step below throws. In that case no items are set, and the parameter is
      // still returned, just with no choices.
      String[] resourceNames = null;
      try
      {
        DataProcessingConnection connection = null;
        try
        {
          connection = getDataProcessingConnection(shell);
          resourceNames = DatabaseUtilAdapterConnector.getDBResourceNames(connection, getGlobalResources(shell));
        } finally
        {
          if (connection != null)
            connection.close();
        }
      } catch (Exception e)
      {
        // Any failure, including failing to obtain the connection, is logged as a warning with an
        // empty message and is not rethrown. As a result, createParameterObject always returns a
        // parameter.
        Res.log().warn("", e);
      }
      if (resourceNames != null)
      {
        constraint.setItems(toItems(resourceNames));
      }
      return new SimpleParameter(id, constraint);
    }

  }

  /**
   * Creates a new observer on each call, bound to the given shell; the key argument is not used.
   */
  private static class ResourceNameObserverHandler
      implements ObserverHandler
  {

    @Override
    public ParameterObserver createParameterObserver(String key, DataSpiderShell shell)
    {
      return new ResourceNameObserver(shell);
    }

    private static class ResourceNameObserver
        implements ParameterObserver
    {
      /**
       * Kept so that each value change can open its own connection.
       */
      private final DataSpiderShell shell;

      private ResourceNameObserver(DataSpiderShell shell)
      {
        this.shell = shell;
      }

      @Override
      public String[] valueChanged(ParameterObject parameter, Configurator configurator)
          throws Exception
      {
        // The result lists the keys of parameters whose choices were replaced, and an empty array
        // means nothing changed.
        String referenceName = ((SimpleParameter) parameter).getCurrentValue();

        // 値チェック
        if (referenceName == null || referenceName.isEmpty())
        {
          // A blank reference name changes nothing, so tableName keeps whatever choices it already
          // had.
          return new String[0];
        }

        // テーブル名を取得
        DataProcessingConnection connection = null;
        // Unlike ResourceFieldHandler, failures here propagate to the caller, after the connection
        // has been closed.
        try
        {
          connection = getDataProcessingConnection(shell);
          String[] tableNames = DatabaseUtilAdapterConnector.getTableNames(connection, referenceName);
          // The cast relies on tableName having been registered with a single-value field handler,
          // as it is above.
          SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter("tableName");
          tableNameParam.getConstraint().setItems(toItems(tableNames));
          return new String[] { "tableName" };
        } finally
        {
          if (connection != null)
            connection.close();
        }
      }

    }
  }

  /**
   * Mirrors ResourceNameObserverHandler: it creates one TableNameObserver per call and ignores the
   * key argument.
   */
  private static class TableNameObserverHandler
      implements ObserverHandler
  {

    @Override
    public ParameterObserver createParameterObserver(String key, DataSpiderShell shell)
    {
      return new TableNameObserver(shell);
    }

    private static class TableNameObserver
        implements ParameterObserver
    {
      private final DataSpiderShell shell;

      private TableNameObserver(DataSpiderShell shell)
      {
        this.shell = shell;
      }

      @SuppressWarnings("unchecked")
      @Override
      public String[] valueChanged(ParameterObject parameter, Configurator configurator)
          throws Exception
      {
        // The reference name is read through the configurator, because this observer is only
        // handed the table-name parameter.
        String referenceName = ((SimpleParameter) configurator.getParameter("referenceName"))
            .getCurrentValue();

        // 値チェック1
        if (referenceName == null || referenceName.isEmpty())
        {
          return new String[0];
        }

        String tableName = ((SimpleParameter) parameter).getCurrentValue();

        // 値チェック2
        if (tableName == null || tableName.isEmpty())
        {
          // If either value is blank, nothing is looked up and no choices change.
          return new String[0];
        }

        // カラム名を取得
        DataProcessingConnection connection = null;
        try
        {
          connection = getDataProcessingConnection(shell);
          String[] columnNames = DatabaseUtilAdapterConnector.getColumnNames(connection, referenceName, tableName);
          // The key column and the value column receive the same list. For example, columns {ID,
          // NAME} become the choices of both.
          TableParameter keyColumnParam = (TableParameter) configurator.getParameter(FIELD_KEY_TABLE);
          keyColumnParam.getColumn("tableKeyColumn").getConstraint().setItems(toItems(columnNames));
          SimpleParameter valueColumnParam = (SimpleParameter) configurator.getParameter("tableValueColumn");
          valueColumnParam.getConstraint().setItems(toItems(columnNames));
          // Both keys are returned, because both parameters had their choices replaced.
          return new String[] { FIELD_KEY_TABLE, "tableValueColumn" };
        } finally
        {
          if (connection != null)
            connection.close();
        }
      }

    }
  }
}
