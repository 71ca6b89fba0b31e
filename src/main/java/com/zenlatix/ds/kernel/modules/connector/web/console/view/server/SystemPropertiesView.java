/*
 * Turns a Properties object into a list of name/value entries sorted by key, ready for display.
 * The value of any key ending in "path" gets a line break after each path separator.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class SystemPropertiesView {
    public static class Entity {
        private final String name;
        private final String value;

        public Entity(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }
    }

    private final List<Entity> entityList;

    public SystemPropertiesView(Properties targetProps) {
        String pathSep = targetProps.getProperty("path.separator");

        // The TreeSet sorts keys in natural String order. The double cast assumes every key is a
        // String; a non-String key makes the loop throw ClassCastException.
        TreeSet<String> keySet = new TreeSet<String>(
                (Set<String>) (Set<?>) targetProps.keySet());

        List<Entity> entityList = new ArrayList<Entity>();

        for (String key : keySet) {
            String value = targetProps.getProperty(key);
            if (key.endsWith("path")) {
                // replaceAll reads pathSep as a regular expression. With ":" as the separator,
                // "a:b" becomes "a:\nb".
                value = value.replaceAll(pathSep, pathSep + "\n");
            }
            entityList.add(new Entity(key, value));
        }

        this.entityList = entityList;
    }

    public List<Entity> getList() {
        return this.entityList;
    }
}
