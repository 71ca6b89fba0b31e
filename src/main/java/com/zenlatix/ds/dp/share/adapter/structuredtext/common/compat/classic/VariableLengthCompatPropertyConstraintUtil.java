/*
 * Builds the compatibility parameter group for a variable-length structured-text operation and
 * wires how those parameters react to one another. Both add methods register the COMPATIBILITY
 * flag, a SCHEMA_TYPE choice, the STRUCTURETEXT_TREE definition tree and a file-import action, and
 * the get variant also registers IGNORE_INVALID_CHAR. Each built constraint starts enabled or
 * disabled from the current COMPATIBILITY value. Later, a COMPATIBILITY change toggles those
 * parameters and inverts RESOURCE, a SCHEMA_TYPE change is pushed into the tree constraint, and an
 * import replaces the tree with a parsed file. The observers and handler fetch parameters by key,
 * so the add methods must run before any change or action fires.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.internal.CompatStructuredTextTreeConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.FileSelectionAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TreeParameter;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class VariableLengthCompatPropertyConstraintUtil implements VariableLengthCompatConstants {

    /**
     * Registers the group first so every later parameter can be attached to GROUP_COMPATIBILITY.
     * The observers and the handler are set only after all the parameters they look up have been
     * added.
     */
    public static void addGetCompatConstraints(OperationConfigurator conf, OperationConfiguration current) throws Exception {
        /** GROUP_COMPATIBILITY */
        conf.addGroup(CompatibilityUtil.createCompatibilityGroup());
        /** COMPATIBILITY */
        conf.addSimpleParameter("GROUP_COMPATIBILITY", CompatibilityUtil.createCompatibilityParameter());
        /** SCHEMA_TYPE */
        conf.addSimpleParameter("GROUP_COMPATIBILITY", createSchemaTypeParameter(current));
        /** STRUCTUREDTEXT_TREE */
        conf.addTreeParameter("GROUP_COMPATIBILITY", createStructureTextTreeParameter(current));
        /** STRUCTUREDTEXT_FILE_IMPORT */
        conf.addActionParameter("GROUP_COMPATIBILITY", createStructurdTextImportActionParameter(current));

        /** IGNORE_INVALID_CHAR */
        conf.addSimpleParameter("GROUP_COMPATIBILITY", createIgnoreInvalidCharParameter(current));

        /** COMPATIBILITY Ovserver & SCHEMA_TYPE Observer */
        conf.setObserver("COMPATIBILITY", new CompatibilityObserver());
        // Keeps the tree constraint's schema type in step with the selected SCHEMA_TYPE value.
        conf.setObserver("SCHEMA_TYPE", new SchemaTypeObserver());

        /** STRUCTUREDTEXT_FILE_IMPORT Handler */
        conf.setActionHandler("STRUCTUREDTEXT_FILE_IMPORT", new StructuredTextFileImportReloader());
    }

    /**
     * Same registration as the get variant without IGNORE_INVALID_CHAR, which is why
     * CompatibilityObserver has to handle that parameter being absent.
     */
    public static void addPutCompatConstraints(OperationConfigurator conf, OperationConfiguration current) throws Exception {
        /** GROUP_COMPATIBILITY */
        conf.addGroup(CompatibilityUtil.createCompatibilityGroup());
        /** COMPATIBILITY */
        conf.addSimpleParameter("GROUP_COMPATIBILITY", CompatibilityUtil.createCompatibilityParameter());
        /** SCHEMA_TYPE */
        conf.addSimpleParameter("GROUP_COMPATIBILITY", createSchemaTypeParameter(current));
        /** STRUCTUREDTEXT_TREE */
        conf.addTreeParameter("GROUP_COMPATIBILITY", createStructureTextTreeParameter(current));
        /** STRUCTUREDTEXT_FILE_IMPORT */
        conf.addActionParameter("GROUP_COMPATIBILITY", createStructurdTextImportActionParameter(current));

        /** COMPATIBILITY Ovserver & SCHEMA_TYPE Observer */
        conf.setObserver("COMPATIBILITY", new CompatibilityObserver());
        conf.setObserver("SCHEMA_TYPE", new SchemaTypeObserver());

        /** STRUCTUREDTEXT_FILE_IMPORT Handler */
        conf.setActionHandler("STRUCTUREDTEXT_FILE_IMPORT", new StructuredTextFileImportReloader());
    }

    /**
     * Offers exactly two schema types; the choice is selectable only while compatibility mode is
     * on.
     */
    private static SimpleParameter createSchemaTypeParameter(OperationConfiguration current) {
        Multi constraint = new Multi(new String[] { "DEFAULT", "COLUMN_NAME" });
        constraint.setLabel(Messages.getString("VariableLengthCompatPropertySchemaType.Label"));
        constraint.setDescription(Messages.getString("VariableLengthCompatPropertySchemaType.Desc"));
        constraint.setShortcut("S");
        constraint.setEnabled(isCompatibility(current));

        return new SimpleParameter("SCHEMA_TYPE", constraint);
    }

    /**
     * The tree is both editable and enabled only in compatibility mode, and it is seeded with the
     * saved schema type so it matches SCHEMA_TYPE from the start.
     */
    private static TreeParameter createStructureTextTreeParameter(OperationConfiguration current) {
        CompatStructuredTextTreeConstraint constraint = new CompatStructuredTextTreeConstraint(Messages.getString("VariableLengthCompatPropertyConstraintUtil.2"));
        constraint.setLabel(Messages.getString("VariableLengthCompatPropertyConstraintUtil.3"));

        boolean isCompatibility = isCompatibility(current);
        constraint.setEditable(isCompatibility);
        constraint.setEnabled(isCompatibility);
        constraint.setShortcut("D");
        
        constraint.setSchemaType(getSchemaType(current));

        TreeParameter param = new TreeParameter("STRUCTURETEXT_TREE", constraint);
        // Reads the tree already stored in the current configuration, so a saved definition is
        // shown again when the screen is reopened.
        NodeValue root = current.getTree("STRUCTURETEXT_TREE").toNodeValues();
        // An unnamed root means no tree has been defined yet, so start from an empty default root.
        param.setNewValues(root.getName() == null ? new NodeValue(Messages.getString("VariableLengthCompatPropertyConstraintUtil.5"), "") //
                : root);
        return param;
    }

    /**
     * The import is optional, so leaving it unused does not block the configuration.
     */
    private static ActionParameter createStructurdTextImportActionParameter(OperationConfiguration current) {
        FileSelectionAction constraint = new FileSelectionAction();
        constraint.setRequired(false);
        constraint.setShortcut("P");
        constraint.setEnabled(isCompatibility(current));
        constraint.setLabel(Messages.getString("VariableLengthCompatPropertyConstraintUtil.8"));
        return new ActionParameter("STRUCTUREDTEXT_FILE_IMPORT", constraint);
    }

    /**
     * Reuses the shared XML framework parameter and only adjusts its enabled state to follow
     * compatibility mode.
     */
    private static SimpleParameter createIgnoreInvalidCharParameter(OperationConfiguration current) {
        SimpleParameter param = XmlFrameworkConstraints.createIgnoreInvalidCharParameter();
        param.getConstraint().setEnabled(isCompatibility(current));

        return param;
    }
    
    private static String getSchemaType(OperationConfiguration current) {
        return current.getValue("SCHEMA_TYPE").toString();
    }

    /**
     * Read from the stored configuration, so the initial enabled states reflect the saved setting
     * and not any pending edit.
     */
    private static boolean isCompatibility(OperationConfiguration current) {
        return current.getValue("COMPATIBILITY").toBoolean();
    }

    /**
     * Returns the tree key so the configurator knows which parameter's state was changed and must
     * be refreshed.
     */
    private static class SchemaTypeObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter schemaTypeParam = (SimpleParameter) parameter;
            String currentValue = schemaTypeParam.getCurrentValue();

            TreeParameter treeParam = (TreeParameter) configurator.getParameter("STRUCTURETEXT_TREE");
            CompatStructuredTextTreeConstraint constraint = (CompatStructuredTextTreeConstraint) treeParam.getConstraint();
            constraint.setSchemaType(currentValue);

            return new String[] { "STRUCTURETEXT_TREE" };
        }
    }

    /**
     * Toggles the compatibility parameters together and flips RESOURCE the other way, so exactly
     * one of the two input sources is active at a time.
     */
    private static class CompatibilityObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter param = (SimpleParameter) parameter;
            // Boolean.valueOf yields true only for the text "true", ignoring case; any other
            // value, including null, counts as off.
            boolean compatibility = Boolean.valueOf(param.getCurrentValue());

            OperationConfigurator oc = (OperationConfigurator) configurator;
            SimpleParameter schemaTypeParam = (SimpleParameter) oc.getParameter("SCHEMA_TYPE");
            TreeParameter treeParam = (TreeParameter) oc.getParameter("STRUCTURETEXT_TREE");
            ActionParameter actionParam = (ActionParameter) oc.getParameter("STRUCTUREDTEXT_FILE_IMPORT");
            SimpleParameter ignoreInvalidCharParam = (SimpleParameter) oc.getParameter("IGNORE_INVALID_CHAR");
            ResourceParameter resourceParam = (ResourceParameter) oc.getParameter("RESOURCE");

            schemaTypeParam.getConstraint().setEnabled(compatibility);
            treeParam.getConstraint().setEnabled(compatibility);
            actionParam.getConstraint().setEnabled(compatibility);

            // With compatibility on, RESOURCE is disabled and not required; with it off, RESOURCE
            // becomes enabled and required.
            resourceParam.getConstraint().setEnabled(!compatibility);
            resourceParam.getConstraint().setRequired(!compatibility);

            // IGNORE_INVALID_CHAR is only registered for the get operation.
            if ( ignoreInvalidCharParam == null ) {
            	return new String[] { "SCHEMA_TYPE", "STRUCTURETEXT_TREE", "STRUCTUREDTEXT_FILE_IMPORT", "RESOURCE" };
            } else {
            	ignoreInvalidCharParam.getConstraint().setEnabled(compatibility);
            	return new String[] { "SCHEMA_TYPE", "STRUCTURETEXT_TREE", "STRUCTUREDTEXT_FILE_IMPORT", "IGNORE_INVALID_CHAR","RESOURCE" };
            }
        }
    }

    /**
     * Loads a structure-definition file chosen by the user and replaces the tree's values with its
     * parsed content.
     */
    private static class StructuredTextFileImportReloader implements ParameterActionHandler {
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
            OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
            
            ActionParameter selectedFileParam = (ActionParameter) configurator.getParameter("STRUCTUREDTEXT_FILE_IMPORT");
            // The action argument is taken to be the selected file path, resolved through the
            // context's FileManager.
            String selectedFile = (String) arg;

            OperationConfigurator oc = (OperationConfigurator) configurator;
            OperationContext context = oc.getContext();

            FileManager fm = context.getProxy(FileManager.class);
            ParameterActionResponse response = new ParameterActionResponse();
            NodeValue root = null;
            // Only an existing regular file is parsed; a missing path or a directory leaves root
            // null and the tree unchanged.
            if (fm.exists(selectedFile) && !fm.isDirectory(selectedFile)) {
                InputStream in = null;
                try {
                    in = new BufferedInputStream(fm.getInputStream(selectedFile));
                    StructuredDefinitionFileImportExecuter executer = StructuredDefinitionFileImportExecuter
                            .getInstance(null, in);
                    root = executer.parse(); // Structured Text의 파라미터 정보

                } catch (Exception e) {
                    // A parse or read failure is printed and swallowed, so root stays null and the
                    // action still completes normally.
                    e.printStackTrace();
                } finally {
                    // Closes the stream whether or not parsing succeeded; the null check covers a
                    // failure inside getInputStream.
                    if ( in != null ) in.close();
                }

            }

            if (root != null) {
                TreeParameter treeParam = (TreeParameter) configurator.getParameter("STRUCTURETEXT_TREE");
                treeParam.setNewValues(root);
            }

            // The tree key is always reported as updated, even when nothing was loaded.
            response.setUpdatedParameterKeys(new String[] { "STRUCTURETEXT_TREE" });
            return response;
        }
    }

}
/* end of class */
