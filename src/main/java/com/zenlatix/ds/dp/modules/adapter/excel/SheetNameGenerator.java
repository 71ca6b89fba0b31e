package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

import jxl.Workbook;

/**
 * XML builder for sheet name of Excel XLS workbook.
 * 
 * 
 */
public class SheetNameGenerator  {

    /** <code>XmlBuilder</code> */
    private final XmlBuilder builder;

    /** <code>jxl.Workbook</code> */
    private final Workbook book;

    /** <code>OperationContext</code> */
    private final OperationContext context;

    /** sheet count */
    private int sheetCount;

    /**
     * constructor
     * 
     * @param book <code>jxl.Workbook</code> workbook
     * @param builder  <code>XmlBuilder</code>
     * @param context  <code>OperationContext</code>
     */
    /* default */ SheetNameGenerator(Workbook book, XmlBuilder builder, OperationContext context) {
        this.book = book;

        this.builder = builder;
        this.context = context;
    }

    /**
     * create sheet names.
     * 
     * 
     * @throws Exception if failed to create sheet name.
     */
    /* default */ void createSheetNames() throws Exception {
        // Writes a <book> document with one CDATA <sheet> element per sheet, in workbook order.
        String[] sheetNames = book.getSheetNames();
        
        builder.startDocument();
        builder.startElement("book");
        
        startSheet(sheetNames);
        
        builder.endElement("book");
        builder.endDocument();
    }

    /**
     * <p>start SHEET tag.</p>
     * 
     * @param sheetNames sheet name array
     * 
     * @throws Exception if failed to build xml.
     */
    private void startSheet(String[] sheetNames) throws Exception {
        
        for (String sheetName : sheetNames) {
            
            builder.startElement("sheet");
            
            // CDATA keeps sheet names containing markup characters intact.
            builder.startCDATA();
            builder.characters(sheetName);
            builder.endCDATA();
            
            builder.endElement("sheet");
            
            // sheetCount is never reset, so calling createSheetNames twice doubles the count.
            sheetCount++;
            
            if (context.log().isDebugEnabled()) {
                context.log().debug(
                        Messages.getString("SheetNameGenerator.msg.sheetCount",
                                Integer.valueOf(sheetCount)) + sheetName + "]");
            }
        }
        
    }

    /**
     * get the current sheet count.
     * 
     * 
     * @return number of sheet.
     */
    /* default */ int getSheetCount() {
        return sheetCount;
    }
}
