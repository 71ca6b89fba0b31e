package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.Assert;

class LocalEntryType {

    // convert class name to type
    private static final String TYPE_PREFIX = "com.zenlatix.ds.script.project."; //$NON-NLS-1$
    /**
     * Types are class names with the package prefix removed, so entry classes must sit in this
     * package. Example: com.zenlatix.ds.script.project.Foo gives "Foo".
     */
    private static final int TYPE_PREFIX_SIZE = TYPE_PREFIX.length();


    static String toString(Class entryClass) {
        Assert.notNull(entryClass, "entryClass"); //$NON-NLS-1$

        String entryClassName = entryClass.getName();
        // A class from another package would give a substring that does not map back through
        // toClass.
        return entryClassName.substring(TYPE_PREFIX_SIZE);
    }


    static Class toClass(String type) throws ProjectException {
        Assert.notNullNorBlank(type, "type"); //$NON-NLS-1$

        try {
            return Class.forName(TYPE_PREFIX + type);
        } catch (ClassNotFoundException e) {
            throw new ProjectException(e);
        }
    }


    static LocalEntry newInstance(String type) throws ProjectException {
        return newInstance(toClass(type));
    }


    static LocalEntry newInstance(Class entryClass) throws ProjectException {
        try {
            // Needs a public or package-visible no-argument constructor; any failure becomes a
            // ProjectException naming the class.
            return ( LocalEntry ) entryClass.newInstance();
        } catch (Exception e) {
            throw new ProjectException(Messages.getString("local.project.schema.new.local.entry.failed", entryClass.getName()), e);
        }
    }
}
