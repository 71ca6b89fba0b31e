/*
 * Loads the fieldconstraints.properties file that LocalSystem resolves and, for each of four
 * constraint groups, registers with AdapterManager one FieldConstraintAdapterFactory per
 * configured pair of constraint class and editor factory class. Each group lists a count plus
 * numbered type and editor class names, and each editor is built through its no-argument
 * constructor. A static flag makes later calls return at once after a full success.
 */
package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class FieldConstraintAdapterFactoryInitializer {
	private static boolean initialized = false;

	public static void initialize() throws Exception {
		if (initialized) {
			return;
		}
		
		Properties fieldConstraintConf = new Properties();
		InputStream in = null;
		try {
			String path = LocalSystem.getSystemConfFile("fieldconstraints.properties"); //$NON-NLS-1$
			in = new BufferedInputStream(new FileInputStream(path));
			fieldConstraintConf.load(in);
			
			initializeFieldConstraintAdapterFactory(
				"propertyconstraint", fieldConstraintConf); //$NON-NLS-1$
			initializeFieldConstraintAdapterFactory(
				"actionconstraint", fieldConstraintConf); //$NON-NLS-1$
			initializeFieldConstraintAdapterFactory(
				"treeconstraint", fieldConstraintConf); //$NON-NLS-1$
			initializeFieldConstraintAdapterFactory(
				"tableconstraint", fieldConstraintConf); //$NON-NLS-1$
			
		} finally {
			if (in != null) {
				in.close();
			}
		}
		// The flag is set only after every group has registered, so if loading or any registration
		// throws, a later call retries and registers again the groups that had already succeeded.
		initialized = true;
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void initializeFieldConstraintAdapterFactory(
		String constraintType, Properties props) throws Exception {
		
		// A missing count key makes parseInt throw NumberFormatException; for example,
		// propertyconstraint.count=2 reads propertyconstraint.0.type and .editor, then
		// propertyconstraint.1.type and .editor.
		int count = Integer.parseInt(props.getProperty(constraintType + ".count")); //$NON-NLS-1$
		for (int i = 0; i < count; i++) {
			String type = props.getProperty(constraintType + "." + i + ".type"); //$NON-NLS-1$ //$NON-NLS-2$
			String editor = props.getProperty(constraintType + "." + i + ".editor"); //$NON-NLS-1$ //$NON-NLS-2$
			
			Class typeClass = Class.forName(type);
			Class editorClass = Class.forName(editor);
			
			AdapterManager.register(new FieldConstraintAdapterFactory(typeClass, 
				(FieldConstraintEditorFactory) editorClass.newInstance()));
		}
	}
}
