/*
 * Runs a write against the database in one of three modes read from the PUT_MODE setting. In
 * statement mode a configured SQL statement runs on its own and the input map is not read. In the
 * update/delete and insert modes the "main_data" XML input is streamed through a parser whose
 * handler writes rows and counts them. Either way the result map holds the count as a string under
 * "count", matching the single count output declared by getOutput.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Database operation class that writes data by SQL statement, update/delete
 * or insert.
 */
class CompatDrsumExecuteUpdateOperation extends CompatDrsumDBOperation {

   /**
    * Declares a single XML input whatever the configuration holds; only the non-statement modes
    * consume it, as "main_data".
    */
   static InputValueConstraint[] getInput(final OperationConfiguration conf) throws Exception {
      final XMLInput input = IOConstraint.createXmlInputConstraint();
      return new InputValueConstraint[]{input};
   }

   static OutputValueConstraint[] getOutput(final OperationConfiguration conf) throws Exception {
      return new OutputValueConstraint[]{IOConstraint.createCountOutputConstraint()};
   }

   final private OperationConfiguration configuration;
   final private DatabaseConnection resource;
   final private OperationContext context;

   /**
    * constructor.
    *
    * @param resource      DatabaseConnection
    * @param configuration Configuration
    * @param context       OperationContext
    */
   protected CompatDrsumExecuteUpdateOperation(final DatabaseConnection resource, final OperationConfiguration configuration, final OperationContext context) throws Exception {
      super(resource, context);
      // The resource goes straight to the base constructor; only context and configuration are
      // checked here.
      Assert.notNull(context, "context");
      Assert.notNull(configuration, "configuration");

      this.context = context;
      this.resource = resource;
      this.configuration = configuration;
   }

   /**
    * Execute DataProvider.
    *
    * @param inputData input data
    * @return Map
    * @throws Exception Throws Exception.
    */
   public Map execute(final Map inputData) throws Exception {
      final Map ret = new HashMap();
      // The raw connection from the base class is shared by both write paths and is not closed in
      // this method.
      final Connection conn = getRawConnection();
      int count = 0;
      final int mode = getMode();
      // mode 2: SQL statement, 1: update/delete, 0: insert
      if (mode == PutData.MODE_STATEMENT) {
         final PutDataBySQLStatement putdata = new PutDataBySQLStatement(conn, configuration, context);
         count = putdata.run();
         ret.put("count", String.valueOf(count));
      } else {
         // Input is required only in these modes; a null map fails here before any parsing starts.
         Assert.notNull(inputData, "inputData");
         final Object data = inputData.get("main_data");

         final XmlParser xmlParser = DataParserFactory.newXmlParser(data);
         final DrsumParserHelperHandler helperHandler = new DrsumParserHelperHandler(conn, configuration, mode, context);
         // The handler receives the mode, so the same XML drives either update/delete or insert
         // writes, and it accumulates the row count that is read back afterwards.
         xmlParser.parse(new XmlParserHelper(helperHandler));
         count = helperHandler.getCount();
         ret.put("count", String.valueOf(count));
      }

      return ret;
   }

   /**
    * Compares PUT_MODE exactly against the three known values; any other text, including a
    * different letter case, raises InvalidPropertyException naming the property and the bad value.
    */
   private int getMode() throws InvalidPropertyException {
      final String updateType = configuration.getValue("PUT_MODE").toString();
      if (updateType.equals(DrsumCompatPropertyConstraintUtil.VALUE_PUT_MODE_SQL_STATEMENT)) {
         return PutData.MODE_STATEMENT;
      }
      if (updateType.equals(DrsumCompatPropertyConstraintUtil.VALUE_PUT_MODE_UPDATE_DELETE)) {
         return PutData.MODE_UPDATE_DELETE;
      }
      if (updateType.equals(DrsumCompatPropertyConstraintUtil.VALUE_PUT_MODE_INSERT)) {
         return PutData.MODE_INSERT;
      }
      throw new InvalidPropertyException(Res.getString(Res.PROP_ILLEGAL_VALUE, new Object[]{Res.PROP_PUT_MODE.toString(), updateType}));
   }
}
