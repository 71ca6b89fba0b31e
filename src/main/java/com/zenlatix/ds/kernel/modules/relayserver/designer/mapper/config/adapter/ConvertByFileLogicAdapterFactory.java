/*
 * Builds the settings for the icon that converts values using a lookup file. It registers a file
 * path input and an encoding combo box listing the charsets CharsetUtil knows, with its default
 * charset name passed along. It then adds input and output column-number fields, a skip-header
 * check box, and the match-type, replace-type, prefix and suffix fields. The match and replace
 * types come from AbstractConvertLogicAdapterFactory, shared with the table and database variants,
 * and any other adapter type gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.CheckBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.FileInputFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ConvertByFileIcon;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ConvertByFileLogicAdapterFactory
    extends AbstractConvertLogicAdapterFactory
{

  public ConvertByFileLogicAdapterFactory()
  {
    super(ConvertByFileIcon.class, new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptable, Class adapterType)
      throws Exception
  {
    if (adapterType == LogicIconConstraintDefinition.class)
    {
      LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
      definition.register("filePath", new FileInputFieldHandler(
          Messages.getString("ConvertByFileLogicAdapterFactory.1")));
      definition.register("fileEncoding",
          LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("ConvertByFileLogicAdapterFactory.3"),
              CharsetUtil.getCharsetNames(), CharsetUtil.getDefaultCharsetName()));
      // Column numbers are entered as text. The second arguments, "1" for input and "2" for
      // output, are the text values handed to the two single-line fields.
      definition.register("inputColumnNumbers",
          LogicAdapterFactoryUtil.createSingleLineFieldHandler(Messages.getString("ConvertByFileLogicAdapterFactory.14"), "1"));
      definition.register("outputColumnNumber",
          LogicAdapterFactoryUtil.createSingleLineFieldHandler(Messages.getString("ConvertByFileLogicAdapterFactory.15"), "2"));
      definition.register("skipHeader", new CheckBoxFieldHandler(Messages.getString("ConvertByFileLogicAdapterFactory.5")));
      // These are the same two shared field handlers that every convert factory here registers
      // under checkType and replaceType.
      definition.register("checkType", createMatchTypeFieldHandler());
      definition.register("replaceType", createReplaceTypeFieldHandler());
      definition.register(Messages.getString("ConvertByFileLogicAdapterFactory.8"), "prefix",
          Messages.getString("ConvertByFileLogicAdapterFactory.10"));
      definition.register(Messages.getString("ConvertByFileLogicAdapterFactory.11"), "suffix",
          Messages.getString("ConvertByFileLogicAdapterFactory.13"));

      return definition;
    }
    return null;
  }
}
