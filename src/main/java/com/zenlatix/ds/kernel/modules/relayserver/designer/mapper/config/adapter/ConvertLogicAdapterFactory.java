/*
 * Builds the settings for the icon that converts values through a table typed directly into the
 * designer. The table field has two free-text columns, keys and values, both plain Fillin
 * constraints, so rows are entered by hand rather than loaded from a file or database. Match type,
 * replace type, prefix and suffix follow the same layout as the file and database variants. Any
 * adapter type other than LogicIconConstraintDefinition gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.TableFieldHandler;
import com.zenlatix.ds.mapper.model.ConvertIcon;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ConvertLogicAdapterFactory
    extends AbstractConvertLogicAdapterFactory
{

  public ConvertLogicAdapterFactory()
  {
    super(ConvertIcon.class, new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptable, Class adapterType)
      throws Exception
  {
    if (adapterType == LogicIconConstraintDefinition.class)
    {
      LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
      Fillin keys = new Fillin();
      keys.setLabel(Messages.getString("ConvertLogicAdapterFactory.0"));
      Fillin values = new Fillin();
      values.setLabel(Messages.getString("ConvertLogicAdapterFactory.1"));
      // Uses the literal "table", the same key the database variant keeps in FIELD_KEY_TABLE, with
      // column ids keys and values.
      definition.register("table",
          new TableFieldHandler(Messages.getString("ConvertLogicAdapterFactory.2"), new TableColumn[] {
              new TableColumn("keys", keys), new TableColumn("values", values) }));
      definition.register("checkType", createMatchTypeFieldHandler());
      definition.register("replaceType", createReplaceTypeFieldHandler());
      definition.register(Messages.getString("ConvertLogicAdapterFactory.3"), "prefix",
          Messages.getString("ConvertLogicAdapterFactory.5"));
      definition.register(Messages.getString("ConvertLogicAdapterFactory.6"), "suffix",
          Messages.getString("ConvertLogicAdapterFactory.8"));
      return definition;
    }
    return null;
  }
}
