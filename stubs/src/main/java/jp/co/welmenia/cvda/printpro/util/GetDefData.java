/*
 * Stand-in for the print product's data definition reader (jp.co.welmenia.cvda.printpro.util),
 * which the print adapter (printpro.adapter) uses; the product's library is not served. Called members
 * only.
 */
package jp.co.welmenia.cvda.printpro.util;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the forms and items of a data definition file (.def). The stand-in's definition file is a
 * UTF-8 text file with one entry a line: "FORM=&lt;form name&gt;" or "ITEM=&lt;item name&gt;";
 * empty lines and lines starting with '#' are skipped.
 * <p>
 * As the observer of the definition file setting (PPDEFNAME) it refills the choices of the form
 * (PPSELECTFORM), linked item (PPFORMLINKITEM) and page break item (PPKEYBREAKITEM) settings.
 */
public class GetDefData implements ParameterObserver {

    /**
     * The forms ([0]) and items ([1]) of the definition file, in file order.
     */
    public String[][] getdef_f_i(String path) throws IOException {
        List<String> forms = new ArrayList<String>();
        List<String> items = new ArrayList<String>();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                line = line.trim();
                if (line.startsWith("FORM=")) {
                    forms.add(line.substring(5).trim());
                } else if (line.startsWith("ITEM=")) {
                    items.add(line.substring(5).trim());
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    throw new IOException(path + ": not a definition line: " + line);
                }
            }
        } finally {
            r.close();
        }
        return new String[][] { forms.toArray(new String[0]), items.toArray(new String[0]) };
    }

    /**
     * Refills the form and item choices from the newly chosen definition file (no choices when it
     * cannot be read).
     */
    public String[] valueChanged(ParameterObject po, Configurator conf) throws Exception {
        String path = ((SimpleParameter) po).getCurrentValue();
        String[][] def;
        try {
            def = path == null || path.length() == 0 ? new String[][] { {}, {} } : getdef_f_i(path);
        } catch (IOException e) {
            def = new String[][] { {}, {} };
        }
        ((SimpleParameter) conf.getParameter("PPSELECTFORM")).getConstraint().setItems(toItems(def[0]));
        ((SimpleParameter) conf.getParameter("PPFORMLINKITEM")).getConstraint().setItems(toItems(def[1]));
        ((SimpleParameter) conf.getParameter("PPKEYBREAKITEM")).getConstraint().setItems(toItems(def[1]));
        return new String[] { "PPSELECTFORM", "PPFORMLINKITEM", "PPKEYBREAKITEM" };
    }

    private static Item[] toItems(String[] names) {
        Item[] items = new Item[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = new Item(names[i]);
        }
        return items;
    }
}
