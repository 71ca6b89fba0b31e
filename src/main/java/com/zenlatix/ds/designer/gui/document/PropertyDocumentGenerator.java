/*
 * Writes the HTML table cells for one property row, choosing a layout from the property's runtime
 * type. createDocument sends config-element properties whose holder has a TableConstraint, and
 * TablePropertyInformation properties, to a name cell plus a nested bordered table. String-array
 * properties get a one-column nested table, and all others get one cell per model column. Only td
 * cells are written, so the caller supplies the enclosing row markup.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.designer.gui.view.property.script.ConfigElementProperty;
import com.zenlatix.ds.designer.gui.view.property.script.StringArrayProperty;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.io.PrintWriter;

public class PropertyDocumentGenerator {

    /**
     * Writes the HTML table cells for the property shown in row {@code y} of the table.
     */
    public static void createDocument(PrintWriter pw, PropertyTableModel table, Property property, int y) throws Exception {

        if (property instanceof ConfigElementProperty) {
            ConfigElementProperty configElementProperty = (ConfigElementProperty) property;
            PropertyValueHolder propertyHolder = configElementProperty.getPropertyValueHolder();
            // The holder's constraint decides the layout, not the property class. The wrapper
            // adapts the holder to TablePropertyInformation so both table paths share
            // printTableProperty.
            if (propertyHolder.getConstraint() instanceof TableConstraint) {
                TablePropertyInformation tablePropInfo = new PropertyValueHolderWrapper(propertyHolder);
                printTableProperty(pw, table, tablePropInfo, y);
            } else {
                printProperty(pw, table, property, y);
            }
        } else if (property instanceof StringArrayProperty) {
            StringArrayProperty stringArrayProperty = (StringArrayProperty) property;
            printStringArrayProperty(pw, table, stringArrayProperty, y);
        } else if (property instanceof TablePropertyInformation) {
            printTableProperty(pw, table, (TablePropertyInformation) property, y);
        } else {
            printProperty(pw, table, property, y);
        }
    }

    private static void printProperty(PrintWriter pw, PropertyTableModel table, Property property, int y) throws Exception {

        int columnCount = table.getColumnCount();
        // Reads row y across every model column; a three-column model yields three cells, each
        // cleansed.
        for (int x = 0; x < columnCount; x++) {
            pw.println("<td>");
            pw.print(DocumentGeneratorUtil.cleansePropertyValue(table.getValueAt(y, x)));
            pw.println("</td>");
        }
    }

    private static void printTableProperty(PrintWriter pw, PropertyTableModel table, TablePropertyInformation tablePropInfo, int y)
            throws Exception {
        // Name
        pw.println("<td>");
        // The name comes from column 0 of row y and is printed as is, while values below go
        // through cleansePropertyValue.
        pw.print(table.getValueAt(y, 0));
        pw.println("</td>");
        // Value
        pw.println("<td>");

        pw.println("<table border=\"1\">");
        pw.println("<tr>");

        String[] headers = tablePropInfo.getHeaders();
        for (String column : headers) {
            pw.println("<th>");
            pw.println(column);
            pw.println("</th>");
        }
        pw.println("</tr>");

        String[][] values = tablePropInfo.getValues();
        for (String[] columnValues : values) {
            pw.println("<tr>");
            // Each inner array becomes one row with one cell per element, whatever the header
            // count.
            for (String columnValue : columnValues) {
                pw.println("<td>");
                pw.println(DocumentGeneratorUtil.cleansePropertyValue(columnValue));
                pw.println("</td>");
            }
            pw.println("</tr>");
        }
        pw.println("</table>");
        pw.println("</td>");
    }

    private static void printStringArrayProperty(PrintWriter pw, PropertyTableModel table, StringArrayProperty property, int y) throws Exception {
        // Name
        pw.println("<td>");
        pw.println(table.getValueAt(y, 0));
        pw.println("</td>");
        // Value
        pw.println("<td>");

        pw.println("<table border=\"1\">");
        pw.println("<tr>");
        pw.println("<th>");
        pw.println(DocumentGeneratorUtil.cleansePropertyValue(property.getColumnLabel()));
        pw.println("</th>");
        pw.println("</tr>");
        pw.println();

        // Each string becomes its own one-cell row; an empty array leaves only the header row.
        String[] stringValues = property.getStringValues();
        for (String value : stringValues) {
            pw.println("<tr>");
            pw.println("<td>");
            pw.println(DocumentGeneratorUtil.cleansePropertyValue(value));
            pw.println("</td>");
            pw.println("</tr>");
        }
        pw.print("</table>");
        pw.print("</td>");
    }
}
