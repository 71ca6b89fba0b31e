/*
 * Keeps a table of typed SQL parameters in step with the query text: when the WIZARD value
 * changes, QueryObserver pulls out each "{name}" marker that follows a '?' placeholder and
 * rewrites the TYPE_TABLE rows as name/type pairs. Types already chosen for a name are carried
 * over, so editing the query does not drop them.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.TableParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The database operation factory for query operations.
 */
abstract public class CompatDrsumDBQueryOperationFactory extends CompatDrsumDBOperationFactory {

   protected final String KEY_WIZARD = "WIZARD";

   protected CompatDrsumDBQueryOperationFactory(final String connectionResourceNameRegex) {
      super(connectionResourceNameRegex);
   }

   /**
    * Adds nothing beyond the connection parameter that the base factory's
    * createOperationConfigurator registers.
    */
   @Override
   protected void setupParameters(final OperationConfigurator configurator) throws Exception {
   }

   protected class QueryObserver implements ParameterObserver {
      /**
       * Matches a piece that starts with a braced name; the lazy group stops at the first '}', and
       * DOTALL lets the rest of the piece span lines.
       */
      private Pattern pattern = Pattern.compile("^\\{(.+?)\\}.*$" , Pattern.DOTALL);

      public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) {
         final OperationConfiguration conf = (OperationConfiguration) parameter.getConfiguration();
         final String query = conf.getValue(KEY_WIZARD).toString();
         String[] queryParams = getSQLParameters(query);
         TableParameter typeTableParam = (TableParameter) configurator.getParameter(KEY_TYPETABLE);
         String[][] currentValues = typeTableParam.getCurrentValues();
         typeTableParam.setNewValues(createValue(queryParams, currentValues));
         return new String[]{KEY_TYPETABLE};
      }

      /**
       * For example, "a=?{id} and b=?{code}" splits into "a=", "{id} and b=" and "{code}", giving
       * ["id", "code"]; the first piece counts only if the query itself opens with a brace.
       */
      private String[] getSQLParameters(String query) {
         List<String> paramList = new ArrayList<String>();
         final String[] words = query.split("\\?");
         for (String word : words) {
            Matcher matcher = this.pattern.matcher(word);
            if (matcher.matches()) {
               paramList.add(matcher.group(matcher.groupCount()));
            }
         }
         return paramList.toArray(new String[]{});
      }

      private String[][] createValue(String[] params, String[][] currentValues) {
         List<String[]> rowList = new ArrayList<String[]>();
         for (String param : params) {
            String type = getCurrentType(param, currentValues);
            String[] row = {param, type};
            rowList.add(row);
         }
         return rowList.toArray(new String[][]{});
      }

      /**
       * Returns the first stored type for the name, or "" for a new parameter; a name used twice
       * yields two rows with the same type.
       */
      private String getCurrentType(String param, String[][] currentValues) {
         for (String[] row : currentValues) {
            if (param.equals(row[0])) {
               return row[1];
            }
         }
         return "";
      }
   }
}
