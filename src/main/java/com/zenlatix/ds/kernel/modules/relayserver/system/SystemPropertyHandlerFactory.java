/*
 * Produces two handlers that read the Properties returned by the SystemManager proxy. One returns
 * a single named property, and the other returns every property nested under one properties param.
 * Both fetch a fresh Properties through getSystemProperties on each request. Both wrap each name
 * and value through toPropertyParam, so a single lookup and a full listing give entries of the
 * same shape.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * This class is factory to create CommandHandler to get system properties.
 * <ul>
 * <li>"/system/getSystemProperty"</li>
 * <li>"/system/getSystemProperties"</li>
 * </ul>
 */
public class SystemPropertyHandlerFactory {

  /**
   * Creates the handler to get an system property.
   * 
   * @return CommandHandler
   */
  public static CommandHandler createGetSystemPropertyHandler() {
    return new CommandHandler() {

      @Override
      public Result handleCommand(CommandContext context, Command command) throws Exception {
        Properties props = getSystemProperties(context);
        String name = command.getParam("name").getText();
        // getProperty returns null for an unknown name, and trimToEmpty turns that into an empty
        // string, so the reply always carries a property entry. Surrounding whitespace is also
        // removed, so " x " becomes "x". The request must include a name param.
        String value = StringUtils.trimToEmpty(props.getProperty(name));

        return new Result().param(toPropertyParam(name, value));
      }

    };
  }

  /**
   * Creates the handler to get system properties.
   * 
   * @return CommandHandler
   */
  public static CommandHandler createGetSystemPropertiesHandler() {
    return new CommandHandler() {

      @Override
      public Result handleCommand(CommandContext context, Command command) throws Exception {
        Properties props = getSystemProperties(context);
        Param propertiesParam = new Param("properties");

        // Copying the keys into a TreeSet sorts them in natural order, so the listing comes out
        // sorted. For String keys this compares char values, so "Z" comes before "a". A key that
        // is not mutually comparable would make the TreeSet throw ClassCastException.
        for (Object key : new TreeSet<Object>(props.keySet())) {
          String name = key.toString();
          // Unlike the single-property handler, values here are not trimmed.
          // Properties.getProperty returns null for a key whose value is not a String.
          String value = props.getProperty(name);

          propertiesParam.addParam(toPropertyParam(name, value));
        }

        return new Result().param(propertiesParam);
      }

    };
  }

  private static Properties getSystemProperties(CommandContext context) throws Exception {
    SystemManager systemManager = context.getDataSpiderShell().getProxy(
        SystemManager.class);

    return systemManager.getProperties();
  }

  /**
   * The value is passed as the Param's second constructor argument and the name as its name
   * attribute. For example, file.encoding with UTF-8 gives a property param built with UTF-8 and
   * name="file.encoding".
   */
  private static Param toPropertyParam(String name, String value) {
    return new Param("property", value).attr("name", name);
  }

}
