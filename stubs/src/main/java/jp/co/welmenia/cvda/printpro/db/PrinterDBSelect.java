/*
 * Stand-in for the print product's printer lookup (jp.co.welmenia.cvda.printpro.db), which the
 * print adapter (printpro.adapter) uses; the product's library is not served. Called members only.
 */
package jp.co.welmenia.cvda.printpro.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import jp.co.welmenia.cvda.printpro.util.GetProperty;

/**
 * Reads the printers registered for a print server from the product's database (connection
 * settings url, id, pass of /CVDB.properties). The stand-in's table is
 * PRINTER_INFO(SERVER_IP, SERVER_HOST, PRINTER_ID, PRINTER_NAME, ADJUST_X, ADJUST_Y,
 * MAGNIFICATION, PRINTER_CODE).
 */
public class PrinterDBSelect {

    private static final String SQL = "SELECT SERVER_IP, PRINTER_ID, PRINTER_NAME, ADJUST_X, ADJUST_Y, MAGNIFICATION, PRINTER_CODE"
            + " FROM PRINTER_INFO WHERE SERVER_IP = ? OR SERVER_HOST = ? ORDER BY PRINTER_ID";

    /**
     * The printers of the print server, by column: [0] server IP address, [1] printer ID,
     * [2] printer name, [3] horizontal adjustment, [4] vertical adjustment, [5] magnification,
     * [6] printer code; [c][i] is column c of printer i.
     */
    public String[][] GetPrinterInfo(String address, String host) throws Exception {
        GetProperty prop = new GetProperty("/CVDB.properties");
        ConnectionAdapter adapter = new ConnectionAdapter(prop.getPropertyData("url"), prop.getPropertyData("id"),
                prop.getPropertyData("pass"));
        Connection con = adapter.getConnection();
        List<String[]> rows = new ArrayList<String[]>();
        try {
            PreparedStatement ps = con.prepareStatement(SQL);
            try {
                ps.setString(1, address);
                ps.setString(2, host);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    String[] row = new String[7];
                    for (int c = 0; c < 7; c++) {
                        row[c] = rs.getString(c + 1);
                    }
                    rows.add(row);
                }
            } finally {
                ps.close();
            }
        } finally {
            con.close();
        }
        String[][] info = new String[7][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            for (int c = 0; c < 7; c++) {
                info[c][i] = rows.get(i)[c];
            }
        }
        return info;
    }
}
