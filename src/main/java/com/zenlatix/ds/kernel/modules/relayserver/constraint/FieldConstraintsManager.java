/*
 * Converts a configuration element and its field constraint into a Param tree that describes the
 * field's value, validation status and display settings. The public generate method looks up a
 * generator for the constraint's runtime class in TYPE_MAPPING, walking up the superclass chain
 * until it finds a registered class, and asks a newly created generator to build the result. Each
 * generator first builds an "element" Param from the config element, then appends the constraint's
 * settings as typed child params, with subclasses adding their entries after the shared ones.
 * Table and tree generators resolve a nested generator for each column or node and use only its
 * constraint part. The static initializer fills the mapping when the class loads, and lookups
 * afterwards only read it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.Node;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Date;
import com.zenlatix.ds.common.spi.constraint.DateTime;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Label;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.common.spi.constraint.ServerAccessURLConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.Time;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ActiveDirectoryConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.FileSelectionAction;
import com.zenlatix.ds.common.spi.constraint.internal.FixedLengthFormatDefinitionConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.GlobalSchemaSelectionAction;
import com.zenlatix.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.StructuredTextWriteFieldConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TableBrowserConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.VariableLengthFormatDefinitionConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;
import com.zenlatix.ds.common.spi.wizard.WizardStructureConstraint;
import com.zenlatix.ds.dp.oauth2.common.OAuth2ActionConstraint;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.TimeSpanConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldConstraintsManager {

    /**
     * Entry point: the constraint is taken from the element itself, so the generator is chosen by
     * the constraint's runtime class and not by the element's type. A constraint whose class and
     * superclasses are all unregistered ends in an IllegalArgumentException carrying the element
     * key and the constraint's class name.
     */
    public static Param generate(final DataSpiderShell shell, final ConfigElement element) throws Exception {

        FieldConstraint constraint = element.getFieldConstraint();
        // Returns a new generator on every call, with its class name already set to the registered
        // constraint class's canonical name.
        final FieldConstraintGenerator generator = getGenerator(shell, constraint);

        if (generator == null) {
            throw new IllegalArgumentException(Messages.getString("FieldConstraintsManager.GeneratorNotFound", element.getKey(), constraint.getClass().getCanonicalName()));
        } else {
            return generator.generate(constraint, element);
        }

    }

    /**
     * Base of every generator. The template method generate fixes the order: first the element
     * part, which differs by value kind (simple, resource, table, tree, information), then the
     * constraint part, built up by each subclass calling super first.
     */
    private static abstract class FieldConstraintGenerator {

        /**
         * Canonical name of the constraint class the factory was registered under. getGenerator
         * fills it in right after creation, and it becomes the "className" attribute of element,
         * column and node params.
         */
        private String constraintClassName;

        public String getConstraintClassName() {
            return constraintClassName;
        }

        public void setConstraintClassName(String constraintClassName) {
            this.constraintClassName = constraintClassName;
        }

        /**
         * The element Param must exist before the constraint settings can be attached to it, so
         * the two steps always run in this order and the element Param is what the caller
         * receives.
         */
        public final Param generate(final FieldConstraint constraint, final ConfigElement element) throws Exception {
            final Param param = generateElementParam(element);
            generateConstraintParam(param, constraint);
            return param;
        }

        protected abstract Param generateElementParam(final ConfigElement element) throws Exception;

        /**
         * Appends the nine settings shared by every constraint kind, each as a child Param
         * carrying a type attribute. Subclasses call this first, so these entries always come
         * before kind-specific ones.
         */
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {
            param.addParam(createStringParam("description", constraint.getDescription()));
            // The label goes out with any trailing one-letter mnemonic marker removed, for example
            // "Save(S)" becomes "Save".
            param.addParam(createStringParam("label", cleanseMnemonic(constraint.getLabel())));
            param.addParam(createStringParam("shortcut", constraint.getShortcut()));
            param.addParam(createBooleanParam("required", constraint.isRequired()));
            param.addParam(createBooleanParam("enabled", constraint.isEnabled()));
            param.addParam(createBooleanParam("editable", constraint.isEditable()));
            param.addParam(createBooleanParam("visible", constraint.isVisible()));
            // Sent as a word rather than the raw int. Any position other than top or left is
            // reported as "default".
            param.addParam(createStringParam("labelPosition", labelPositionString(constraint.getLabelPosition())));
            param.addParam(createIntegerParam("indentDepth", constraint.getIndentDepth()));
        }

        /**
         * Removes a trailing single-letter mnemonic in parentheses and keeps a following ellipsis.
         * "Open(O)..." becomes "Open...", "Save(S)" becomes "Save", and "Size (mm)" is returned
         * unchanged because the parentheses hold two letters. Null comes back as null.
         */
        private String cleanseMnemonic(final String label) {
            if (label == null) {
                return label;
            }
            // The last "(" is used because the marker the pattern accepts must sit at the end. For
            // "A(B)(C)" this cuts at index 4 and gives "A(B)".
            final int leftBracketIndex = label.lastIndexOf("(");
            // No "(" at all (-1), or a "(" as the very first character (0), leaves the label as it
            // is. The cut must leave some text in front of the marker.
            if (leftBracketIndex <= 0) {
                return label;
            }
            // Whole-label match: any text, then "(" with exactly one ASCII letter and ")", then
            // either nothing or exactly three dots at the end. "Open(O)...." with four dots does
            // not match.
            final Pattern p = Pattern.compile(".*\\([a-zA-Z]{1}\\)(\\.{3})?$");
            final Matcher m = p.matcher(label);
            if (!m.matches()) {
                return label;
            }
            String newLabel = null;
            // The ellipsis is put back after the cut, because substring drops everything from the
            // "(" onward, including the dots.
            if (label.endsWith("...")) {
                newLabel = label.substring(0, leftBracketIndex) + "...";
            } else {
                newLabel = label.substring(0, leftBracketIndex);
            }
            return newLabel;
        }

        /**
         * Turns the label position constant into the string sent out. The default branch makes
         * unknown values fall back to "default" rather than fail.
         */
        private String labelPositionString(final int labelPosition) {
            switch (labelPosition) {
            case FieldConstraint.LABEL_POSITION_DEFAULT:
                return "default";
            case FieldConstraint.LABEL_POSITION_TOP:
                return "top";
            case FieldConstraint.LABEL_POSITION_LEFT:
                return "left";
            default:
                return "default";
            }
        }

        /**
         * Every scalar param carries a "type" attribute, so its text value can be read back as the
         * intended kind. A null value is passed to Param unchanged.
         */
        static Param createStringParam(final String name, final String value) {
            return new Param(name, value).attr("type", "string");
        }

        /**
         * Booleans are written as the literal strings "true" or "false".
         */
        static Param createBooleanParam(final String name, final boolean value) {
            return new Param(name, value ? "true" : "false").attr("type", "boolean");
        }

        static Param createIntegerParam(final String name, final int value) {
            return new Param(name, String.valueOf(value)).attr("type", "int");
        }

        /**
         * Each array element becomes a child named "value". A null array still produces the typed
         * "string[]" param, just with no children, so the entry is always present.
         */
        static Param createStringArrayParam(final String name, final String[] values) {
            final Param param = new Param(name).attr("type", "string[]");
            if (values != null) {
                for (String value : values) {
                    param.addParam(new Param("value", value));
                }
            }
            return param;
        }

        /**
         * A two-dimensional array becomes one "row" child per outer element, each holding "value"
         * children. For {{"a","b"},{"c"}} that is two rows with two values and one value. A null
         * or empty array gives an empty "string[][]" param.
         */
        static Param createStringArrayParam(final String name, final String[][] values) {
            final Param param = new Param(name).attr("type", "string[][]");
            if (values != null && values.length > 0) {
                for (String[] row : values) {
                    final Param rowParam = new Param("row");
                    param.addParam(rowParam);
                    // Each inner array is iterated directly, so every row of a non-null array is
                    // expected to be non-null.
                    for (String value : row) {
                        rowParam.addParam(new Param("value", value));
                    }
                }
            }
            return param;
        }

    }

    /**
     * Resource-backed fields. The element part lists the selectable global resource names, which
     * requires asking the shell for the connection manager proxy at generation time.
     */
    private static class ResourceConstraintGenerator extends FieldConstraintGenerator {

        /**
         * Used only to obtain the DataProcessingConnectionManager proxy while building the
         * resource list.
         */
        private final DataSpiderShell shell;

        public ResourceConstraintGenerator(final DataSpiderShell shell) {
            this.shell = shell;
        }

        /**
         * The element carries the available resource names as "resource" children, the validation
         * severity of the referenced resource name and, on ERROR only, the error message. Unlike
         * property elements, it has no "value" attribute; the selected name is only validated.
         */
        @Override
        protected Param generateElementParam(final ConfigElement element) throws Exception {
            final ResourceConfigElement resourceConfigElement = (ResourceConfigElement) element;
            // The proxy is fetched on every call, so each generated element reflects the names the
            // manager reports at that moment.
            final DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
            final Param resoucesParam = new Param("resources").attr("type", "string[]");
            // The names come from the manager, filtered by the element's available resources. They
            // are emitted in the order the manager returns them.
            for (final String resourceName : dpcManager.getGlobalResourceNames(((ResourceConfigElement) element).getAvailableResources())) {
                final Param resourceParam = new Param("resource");
                resourceParam.setText(resourceName);
                resoucesParam.addParam(resourceParam);
            }

            // Validation goes through the constraint together with the element's reference name.
            // Its severity is always written as a number, and the message is added only on ERROR.
            final Status status = FieldConstraintsUtil.validateValue(element.getFieldConstraint(), resourceConfigElement.getReferenceName());
            final Param param = new Param("element")
                                    .param(resoucesParam)
                                    .attr("key", element.getKey())
                                    .attr("className", getConstraintClassName())
                                    .attr("valueType", "resource")
                                    .attr("status", String.valueOf(status.getSeverity()));
            if (status.getSeverity() == Status.ERROR) {
                param.addAttribute("errorMessage", status.getMessage());
            }
            return param;
        }

        /**
         * Adds the resource constraint's initial value, its name regex and its initial resource
         * properties after the shared settings.
         */
        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final ResourceConstraint resourceConstraint = (ResourceConstraint) constraint;
            param.addParam(createStringParam("initialValue", resourceConstraint.getInitialValue()));
            param.addParam(createStringParam("resourceNameRegex", resourceConstraint.getResourceNameRegex()));
            // Properties are flattened into "entry" children with key and value attributes.
            param.addParam(createPropertiesParam("initialResourceProperties", resourceConstraint.getInitialResourceProperties()));

        }

        /**
         * Uses stringPropertyNames, so only entries whose key and value are both strings are
         * included, along with any defaults chained into the Properties. Their order follows the
         * returned set, not insertion order. Null gives an empty "properties" param.
         */
        static Param createPropertiesParam(final String name, final Properties properties) {
            final Param propertiesParam = new Param(name).attr("type", "properties");
            if (properties != null) {
                for (final String propertyName : properties.stringPropertyNames()) {
                    propertiesParam.addParam(new Param("entry").attr("key", propertyName).attr("value", properties.getProperty(propertyName)));
                }
            }
            return propertiesParam;
        }

    }

    /**
     * Base for button or link style actions. The element has valueType "simple" but, unlike
     * property elements, no value or validation status, because an action carries no stored value.
     */
    private static class ActionConstraintGenerator extends FieldConstraintGenerator {

        @Override
        protected Param generateElementParam(final ConfigElement element) throws Exception {
            return new Param("element")
                            .attr("key", element.getKey())
                            .attr("className", getConstraintClassName())
                            .attr("valueType", "simple");
        }

        /**
         * Adds the button style and whether a result dialog is shown, after the shared settings.
         * An unknown button type makes generation fail here.
         */
        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final ActionConstraint actionConstraint = (ActionConstraint) constraint;
            param.addParam(createStringParam("buttonType", buttonTypeString(actionConstraint.getButtonType())));
            param.addParam(createBooleanParam("showResultDialog", actionConstraint.getShowResultDialog()));

        }

        /**
         * Only the link and button constants are accepted. Any other value throws
         * InvalidArgumentsException, which aborts generation of the whole element.
         */
        protected String buttonTypeString(final int type) {
            switch (type) {
            case ActionConstraint.TYPE_LINK:
                return "link";
            case ActionConstraint.TYPE_BUTTON:
                return "button";
            default:
                throw new InvalidArgumentsException();
            }
        }

    }

    /**
     * Text preview actions: on top of the action settings, sends the file to preview and its
     * current charset.
     */
    private static class TextPreviewerConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            // The cast relies on getGenerator having matched a TextPreviewerConstraint or a
            // subclass of it, which is the only way this generator is created.
            final TextPreviewerConstraint textPreviewerConstraint = (TextPreviewerConstraint) constraint;
            param.addParam(createStringParam("buttonType", buttonTypeString(textPreviewerConstraint.getButtonType())));
            param.addParam(createBooleanParam("showResultDialog", textPreviewerConstraint.getShowResultDialog()));
            param.addParam(createStringParam("filePath", textPreviewerConstraint.getFilePath()));
            param.addParam(createStringParam("currentCharset", textPreviewerConstraint.getCurrentCharset()));

        }
    }

    /**
     * XML schema preview actions: on top of the action settings, sends the schema data string.
     */
    private static class XMLSchemaPreviewerConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final XMLSchemaPreviewerConstraint xmlSchemaPreviewerConstraint = (XMLSchemaPreviewerConstraint) constraint;
            param.addParam(createStringParam("buttonType", buttonTypeString(xmlSchemaPreviewerConstraint.getButtonType())));
            param.addParam(createBooleanParam("showResultDialog", xmlSchemaPreviewerConstraint.getShowResultDialog()));
            param.addParam(createStringParam("data", xmlSchemaPreviewerConstraint.getData()));

        }
    }

    /**
     * Table browser actions: on top of the action settings, sends the current table name and
     * whether table selection is enabled.
     */
    private static class TableBrowserConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final TableBrowserConstraint tableBrowsererConstraint = (TableBrowserConstraint) constraint;
            param.addParam(createStringParam("buttonType", buttonTypeString(tableBrowsererConstraint.getButtonType())));
            param.addParam(createBooleanParam("showResultDialog", tableBrowsererConstraint.getShowResultDialog()));
            param.addParam(createStringParam("currentTableName", tableBrowsererConstraint.getCurrentTableName()));
            param.addParam(createBooleanParam("tableSelectEnabled", tableBrowsererConstraint.isTableSelectEnabled()));

        }
    }

    /**
     * SQL input fields are treated as fill-ins, so the element carries a validated value and a
     * length, plus a row count and a mode name.
     */
    private static class SQLFillinGenerator extends FillinConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);
            final SQLFillin fillin = (SQLFillin) constraint;
            param.addParam(createIntegerParam("rows", fillin.getRows()));
            // Mode stays null for any value other than 0, 1 or 2. It is still emitted as a "mode"
            // string param, just with a null value, instead of failing.
            String mode = null;
            // Mapping: 0 gives "read", 1 gives "write", 2 gives "in_parameter".
            switch (fillin.getMode()) {
                case 0:
                    mode = "read";
                    break;
                case 1:
                    mode = "write";
                    break;
                case 2:
                    mode = "in_parameter";
                    break;
                default:
                    break;
            }
            param.addParam(createStringParam("mode", mode));
        }
    }

    /**
     * Table preview actions: like the table browser, but without the table-select flag.
     */
    private static class TablePreviewerConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final TablePreviewerConstraint tableBrowsererConstraint = (TablePreviewerConstraint) constraint;
            param.addParam(createStringParam("buttonType", buttonTypeString(tableBrowsererConstraint.getButtonType())));
            param.addParam(createBooleanParam("showResultDialog", tableBrowsererConstraint.getShowResultDialog()));
            param.addParam(createStringParam("currentTableName", tableBrowsererConstraint.getCurrentTableName()));

        }
    }

    /**
     * File selection actions: sends the base directory, the allowed extensions and the description
     * on top of the action settings.
     */
    private static class FileSelectionActionGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final FileSelectionAction fileSelectionAction = (FileSelectionAction) constraint;

            param.addParam(createStringParam("buttonType", buttonTypeString(fileSelectionAction.getButtonType())));
            param.addParam(createBooleanParam("showResultDialog", fileSelectionAction.getShowResultDialog()));
            param.addParam(createStringParam("baseDir", fileSelectionAction.getBaseDir()));
            // A null extension array still produces an empty "extensions" param through
            // createStringArrayParam.
            param.addParam(createStringArrayParam("extensions", fileSelectionAction.getExtensions()));
            param.addParam(createStringParam("description", fileSelectionAction.getDescription()));

        }
    }

    /**
     * Directory selection actions: sends the setting value, the default value and the wizard icon
     * file name on top of the action settings.
     */
    private static class ActiveDirectoryConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final ActiveDirectoryConstraint fileSelectionAction = (ActiveDirectoryConstraint) constraint;

            param.addParam(createStringParam("buttonType", buttonTypeString(fileSelectionAction.getButtonType())));
            param.addParam(createBooleanParam("showResultDialog", fileSelectionAction.getShowResultDialog()));
            param.addParam(createStringParam("settingItemValue", fileSelectionAction.getSettingItemValue()));
            param.addParam(createStringParam("defaultItemValue", fileSelectionAction.getDefaultItemValue()));
            param.addParam(createStringParam("wizardIconFileName", fileSelectionAction.getWizardIconFileName()));

        }
    }

    /**
     * Salesforce actions: sends the wizard name, the current API fields and two serialized strings
     * describing objects and their structure.
     */
    private static class SalesforceConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final SalesforceConstraint salesforceConstraint = (SalesforceConstraint) constraint;
            param.addParam(createStringParam("wizardFQN", salesforceConstraint.getWizardFQN()));
            // The API fields go out as a "string[]" param, which is empty when the array is null.
            param.addParam(createStringArrayParam("currentApiFields", salesforceConstraint.getCurrentApiFields()));
            param.addParam(createStringParam("sObjectsMapSerializeString", salesforceConstraint.getSObjectsMapSerializeString()));
            param.addParam(createStringParam("sObjectStructureSerializeString", salesforceConstraint.getSObjectStructureSerializeString()));

        }
    }

    /**
     * OAuth2 actions: each relay parameter becomes its own string param named after its map key,
     * followed by the relay action code and the preferred dialog size.
     */
    private static class OAuth2ActionConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

           super.generateConstraintParam(param, constraint);

           final OAuth2ActionConstraint oauth2Constraint = (OAuth2ActionConstraint) constraint;
           // Keys of this map become param names directly, so a key equal to a shared setting
           // name, such as "label", produces a second child with that name.
           final Map<String, String> relayParam = oauth2Constraint.getRelayParameter();
           // Entries are added in the map's iteration order.
           for (Map.Entry<String, String> paramEnt : relayParam.entrySet()) {
               param.addParam(createStringParam(paramEnt.getKey(), paramEnt.getValue()));
           }
           // The relay action is sent as the integer returned by toIntVal, not as a name.
           param.addParam(createIntegerParam("relayAction", oauth2Constraint.getRelayAction().toIntVal()));
           param.addParam(createIntegerParam("preferredDialogHeight", oauth2Constraint.getPreferredDialogHeight()));
           param.addParam(createIntegerParam("preferredDialogWidth", oauth2Constraint.getPreferredDialogWidth()));

        }
    }

    /**
     * Global schema selection actions: sends the schema names that should be hidden.
     */
    private static class GlobalSchemaSelectionActionConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final GlobalSchemaSelectionAction action = (GlobalSchemaSelectionAction) constraint;
            // The collection is copied into a String array so it can reuse createStringArrayParam.
            param.addParam(createStringArrayParam("gsNamesNotToShow", action.getGlobalSchemaNamesNotToShow().toArray(new String[] {})));
        }
    }

    /**
     * Query actions: sends the query text and its variable names on top of the action settings.
     */
    private static class ExecuteQueryActionConstraintGenerator extends ActionConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final ExecuteQueryActionConstraint actionConstraint = (ExecuteQueryActionConstraint) constraint;
            param.addParam(createStringParam("query", actionConstraint.getQuery()));
            // Variables use the one-dimensional array form, so a null array gives an empty list.
            param.addParam(createStringArrayParam("variables", actionConstraint.getVariables()));
        }
    }

    /**
     * Base for all value-bearing simple fields. The element part carries the current value and its
     * validation result, and the constraint part adds the initial value and, for selective fields,
     * the allowed items.
     */
    private static abstract class PropertyConstraintGenerator extends FieldConstraintGenerator {

        /**
         * Validation takes the element and its current value. The severity is always written, the
         * message only on ERROR, and "value" holds the raw value.
         */
        @Override
        protected Param generateElementParam(final ConfigElement element) throws Exception {
            final PropertyConfigElement propertyConfigElement = (PropertyConfigElement) element;
            final Status status = FieldConstraintsUtil.validateValue(propertyConfigElement, propertyConfigElement.getValue());
            // Table columns never reach this method, because the table generator calls only
            // generateConstraintParam on column generators. Column values are validated there
            // instead.
            final Param param = new Param("element")
                                    .attr("key", element.getKey())
                                    .attr("className", getConstraintClassName())
                                    .attr("valueType", "simple")
                                    .attr("status", String.valueOf(status.getSeverity()))
                                    .attr("value", ((PropertyConfigElement) element).getValue());
            // Only ERROR adds a message. Other severities are shown through the numeric "status"
            // attribute alone.
            if (status.getSeverity() == Status.ERROR) {
                param.addAttribute("errorMessage", status.getMessage());
            }
            return param;
        }

        /**
         * Adds the initial value and the selective flag, then the item list only when the
         * constraint is selective.
         */
        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final PropertyConstraint propertyConstraint = (PropertyConstraint) constraint;
            param.addParam(createStringParam("initialValue", propertyConstraint.getInitialValue()));
            param.addParam(createBooleanParam("selective", propertyConstraint.isSelective()));
            // For a non-selective field "items" is left out entirely rather than sent empty.
            if (propertyConstraint.isSelective()) {
                param.addParam(createItemArrayParam("items", propertyConstraint.getItems()));
            }

        }

        /**
         * Each item becomes an "item" child with an "enabled" attribute and "displayString" and
         * "value" children. A null array gives an empty "item[]" param.
         */
        static Param createItemArrayParam(final String name, final Item[] values) {
            final Param items = new Param(name).attr("type", "item[]");
            if (values != null) {
                for (final Item item : values) {
                    final Param itemParam = new Param("item").attr("enabled", String.valueOf(item.isEnabled()));
                    // When an item has no display string, its value is shown instead. For an item
                    // with value "01" and no display string, both children carry "01".
                    itemParam.addParam("displayString", item.getDisplayString() != null ? item.getDisplayString() : item.getValue());
                    itemParam.addParam("value", item.getValue());
                    items.param(itemParam);
                }
            }
            return items;
        }


    }

    /**
     * Labels produce exactly the property output. The className still differs, because it comes
     * from the registered constraint class and not from this generator.
     */
    private static class LabelGenerator extends PropertyConstraintGenerator {

    }

    /**
     * Fill-in fields add a "length" int param to the property settings, and SQL, file and
     * multi-line fill-ins build on it.
     */
    private static class FillinConstraintGenerator extends PropertyConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final Fillin fillin = (Fillin) constraint;
            param.addParam(createIntegerParam("length", fillin.getLength()));

        }

    }

    /**
     * File input fields: sends the accepted extensions, their description, whether the file is
     * local and the selection mode as a raw int.
     */
    private static class FileInputFillinConstraintGenerator extends FillinConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {
            super.generateConstraintParam(param, constraint);
            final FileInputFillin fillin = (FileInputFillin) constraint;
            param.addParam(createStringArrayParam("fileExtensions", fillin.getFileExtensions()));
            param.addParam(createStringParam("fileDescription", fillin.getFileDescription()));
            param.addParam(createBooleanParam("localFile", fillin.isLocalFile()));
            param.addParam(createIntegerParam("fileSelectionMode", fillin.getFileSelectionMode()));
        }

    }

    /**
     * Multi-line fill-ins: adds a "rows" count to the fill-in settings.
     */
    private static class MultipleLineFillinConstraintGenerator extends FillinConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final MultipleLineFillin fillin = (MultipleLineFillin) constraint;
            param.addParam(createIntegerParam("rows", fillin.getRows()));

        }

    }

    /**
     * Password fill-ins produce the same params as plain fill-ins, told apart only by className.
     */
    private static class PasswordFillinConstraintGenerator extends FillinConstraintGenerator {

    }

    /**
     * Check boxes: adds the "checked" state to the property settings.
     */
    private static class CheckBoxConstraintGenerator extends PropertyConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final CheckBox checkbox = (CheckBox) constraint;
            param.addParam(createBooleanParam("checked", checkbox.isChecked()));

        }

    }

    /**
     * Selection fields: adds the display style as a name. An unrecognized style stops generation
     * with an IllegalArgumentException rather than emitting null.
     */
    private static class MultiConstraintGenerator extends PropertyConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final Multi multi = (Multi) constraint;
            String style = null;
             // Five style constants are mapped. The names emitted are exactly the literals below.
             switch (multi.getStyle()) {
                case Multi.STYLE_COMBOBOX:
                    style = "COMBOBOX";
                    break;
                case Multi.STYLE_RADIOBUTTON:
                    style = "RADIOBUTTON";
                    break;
                case Multi.STYLE_LIST:
                    style = "LIST";
                    break;
                case Multi.STYLE_COMBOBOX_AUTOCOMP:
                    style = "COMBOBOX_AUTOCOMP";
                    break;
                case Multi.STYLE_VERTICAL_RADIOBUTTON:
                    style = "VIRTICAL_RADIOBUTTON";
                    break;
                default:
                    throw new IllegalArgumentException("The style of Multi constraint is Invalid. : " + multi.getStyle());

            }
            param.addParam(createStringParam("style", style));

        }

    }

    /**
     * Fill-in selections produce exactly the multi-selection output, including the style check.
     */
    private static class FillinMultiConstraintGenerator extends MultiConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

        }

    }

    /**
     * Image selections produce only the generic property output, with no style entry.
     */
    private static class ImageMultiConstraintGenerator extends PropertyConstraintGenerator {

    }

    /**
     * Color selections produce only the generic property output, with no style entry.
     */
    private static class ColorMultiConstraintGenerator extends PropertyConstraintGenerator {

    }

    /**
     * Time fields: sends which of hour, minute and second are enabled.
     */
    private static class TimeConstraintGenerator extends PropertyConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final Time time = (Time) constraint;
            param.addParam(createBooleanParam("hourEnabled", time.isHourEnabled()));
            param.addParam(createBooleanParam("minuteEnabled", time.isMinuteEnabled()));
            param.addParam(createBooleanParam("secondEnabled", time.isSecondEnabled()));

        }

    }

    /**
     * Date fields: sends which of year, month and day are enabled.
     */
    private static class DateConstraintGenerator extends PropertyConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final Date time = (Date) constraint;
            param.addParam(createBooleanParam("yearEnabled", time.isYearEnabled()));
            param.addParam(createBooleanParam("monthEnabled", time.isMonthEnabled()));
            param.addParam(createBooleanParam("dayEnabled", time.isDayEnabled()));

        }

    }

    /**
     * Date-time fields: sends the date format pattern as a string.
     */
    private static class DateTimeConstraintGenerator extends PropertyConstraintGenerator {

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final DateTime dateTime = (DateTime) constraint;
            param.addParam(createStringParam("dateFormatPattern", dateTime.getDateFormatPattern()));

        }

    }

    /**
     * Wizard structure fields produce only the generic property output.
     */
    private static class WizardStructureConstraintGenerator extends PropertyConstraintGenerator {

    }

    /**
     * Read-only notices: the element has valueType "information" with no value or status, and the
     * constraint part adds a title and a message.
     */
    private static class InformationConstraintGenerator extends FieldConstraintGenerator {

        @Override
        protected Param generateElementParam(final ConfigElement element) throws Exception {
            return new Param("element")
                        .attr("key", element.getKey())
                        .attr("className", getConstraintClassName())
                        .attr("valueType", "information");
        }

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final InformationConstraint info = (InformationConstraint) constraint;
            param.addParam(createStringParam("title", info.getTitle()));
            param.addParam(createStringParam("message", info.getMessage()));

        }
    }

    /**
     * Server access URL fields produce only the generic property output.
     */
    private static class ServerAccessURLConstraintGenerator extends PropertyConstraintGenerator {

    }

    /**
     * Table fields. The element part holds one "column" child per column, built by the column
     * constraint's own generator, together with per-row error statuses for that column and the
     * overall table status.
     */
    private static class TableConstraintGenerator extends FieldConstraintGenerator {

        /**
         * Passed on to getGenerator for each column, so that column generators needing the shell
         * can be created.
         */
        private final DataSpiderShell serverService;

        public TableConstraintGenerator(final DataSpiderShell serverService) {

            super();

            this.serverService = serverService;
        }

        /**
         * Adds the edit-button flag and the table's initial value as a "string[][]" of rows after
         * the shared settings.
         */
        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final TableConstraint table = (TableConstraint) constraint;
            param.addParam(createBooleanParam("displayEditButtons", table.isDisplayEditButtons()));
            param.addParam(createStringArrayParam("initialValue", table.getInitialValue()));

        }

        /**
         * Builds the table element. Columns are processed in getColumns order, and columnIndex
         * ties each column to the same position in every row of getValues.
         */
        @Override
        protected Param generateElementParam(final ConfigElement element) throws Exception {
            final Param param = new Param("element")
                                    .attr("key", element.getKey())
                                    .attr("className", getConstraintClassName())
                                    .attr("valueType", "table");
            // The columns container is attached to the element before it is filled, so children
            // added later still end up in the result.
            final Param columnsParam = new Param("columns").attr("type", "column[]");
            param.addParam(columnsParam);
            final TableConfigElement tableConfigElement = (TableConfigElement) element;
            // The table is validated as a whole once, but its status is written only after all
            // columns are built.
            final Status tableStatus = FieldConstraintsUtil.validateTable(tableConfigElement);
            final String[][] values = tableConfigElement.getValues();
            // Advanced only at the end of each loop pass, so it always equals the position of the
            // current column in getColumns.
            int columnIndex = 0;
            for (final Column column : tableConfigElement.getColumns()) {
                final PropertyConstraint constraint = column.getConstraint();
                // Each column gets its own generator, looked up the same way as a top-level
                // element, with its className taken from the column's constraint class.
                final FieldConstraintGenerator generator = FieldConstraintsManager.getGenerator(serverService, constraint);
                // A column whose constraint has no registered generator stops generation with an
                // IllegalArgumentException that has an empty message.
                if (generator == null) {
                    throw new IllegalArgumentException("");
                }
                // NOTE Validate data for each row.
                final List<ColumnStatus> columnStatusList = new ArrayList<ColumnStatus>();
                // Cell validation runs only for property-kind columns and only when there is at
                // least one row. For other column kinds, or an empty table, the column has no
                // status children.
                if (generator instanceof PropertyConstraintGenerator && values != null && values.length > 0) {
                    final int rowCount = values.length;
                    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                        // Reads cell [row][column], so every row must have at least as many
                        // entries as there are columns. With 3 columns, a row of length 2 fails at
                        // column index 2.
                        final String columnValue = values[rowIndex][columnIndex];
                        // Each cell is validated against the column at this index within the
                        // table. A table with 4 rows may add up to 4 status children to this
                        // column.
                        final Status status = FieldConstraintsUtil.validateColumnValue(tableConfigElement, columnIndex, columnValue);
                        if (status.getSeverity() == Status.ERROR) {
                            /* NOTE Called only when an ERROR. */
                            final ColumnStatus columnStatus = new ColumnStatus(status, rowIndex);
                            columnStatusList.add(columnStatus);
                        }
                    }
                }

                // Only the key and className are set here. Column params have no value or
                // element-level status, because the nested generator's generateConstraintParam is
                // called and not generate.
                final Param columnParam = new Param("column")
                                            .attr("key", column.getKey())
                                            .attr("className", generator.getConstraintClassName());

                if (columnStatusList != null) {
                    for (final ColumnStatus status : columnStatusList) {
                        final Param statusParam = status.toParam();
                        columnParam.addParam(statusParam);
                    }
                }
                // Column constraint settings are added after the error statuses, so status
                // children come first in each column.
                generator.generateConstraintParam(columnParam, constraint);
                // Added last, after the column constraint's own settings.
                columnParam.addParam(createBooleanParam("bulkSelectionEnabled", column.isBulkSelectionEnabled()));
                columnsParam.addParam(columnParam);

                columnIndex++;
            }
            // Written after the loop, so a column whose generator is missing throws before any
            // status is set.
            param.attr("status", String.valueOf(tableStatus.getSeverity()));
            if (tableStatus.getSeverity() == Status.ERROR) {
                param.addAttribute("errorMessage", tableStatus.getMessage());
            }
            return param;
        }

        /**
         * Pairs a cell validation result with its row index so it can be written under the right
         * column. Only ERROR results are stored.
         */
        private static class ColumnStatus {
            private final Status status;
            private final int row;
            public ColumnStatus(final Status status, final int row) {
                this.status = status;
                this.row = row;
            }

            /**
             * Produces a "status" param with the numeric severity and the row index. The message
             * becomes its text only for ERROR, which is the only severity stored.
             */
            private Param toParam() {
                final Param param = new Param("status")
                                        .attr("status", String.valueOf(status.getSeverity()))
                                        .attr("row", String.valueOf(row));
                if (status.getSeverity() == Status.ERROR) {
                    param.setText(status.getMessage());
                }
                return param;
            }

        }

    }

    /**
     * Tree fields. The element part carries the root node string and a flat "nodes" list, where
     * each node is described by the generator of its own constraint.
     */
    private static class TreeConstraintGenerator extends FieldConstraintGenerator {

        private final DataSpiderShell serverService;

        public TreeConstraintGenerator(final DataSpiderShell serverService) {

            super();

            this.serverService = serverService;

        }

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

        }

        /**
         * The root node text comes from the tree constraint held by the element, and the node list
         * comes from the element's nodes.
         */
        @Override
        protected Param generateElementParam(final ConfigElement element) throws Exception {

            final Param param = new Param("element")
                                    .attr("key", element.getKey())
                                    .attr("className", getConstraintClassName())
                                    .attr("valueType", "tree");
            param.addParam(createStringParam("rootNode", ((TreeConfigElement) element).getTreeConstraint().getRootNode()));
            // The nodes come out in one flat "node[]" list, in array order. No child structure is
            // built here.
            param.addParam(generateNodeArrayParam(((TreeConfigElement) element).getNodes()));
            return param;

        }

        /**
         * Each array entry becomes one "node" child. The array is iterated directly, so it must
         * not be null.
         */
        private Param generateNodeArrayParam(final Node[] nodes) {

            final Param param = new Param("nodes").attr("type", "node[]");
            for (final Node node : nodes) {
                final Param nodeParam = generateNodeParam(node);
                param.addParam(nodeParam);
            }
            return param;

        }

        /**
         * Resolves the node's constraint to a generator the same way as a top-level element and
         * fails with the node key and class name if none is registered.
         */
        private Param generateNodeParam(final Node node) {

            final FieldConstraint constraint = node.getConstraint();

            final FieldConstraintGenerator generator = FieldConstraintsManager.getGenerator(serverService, constraint);
            if (generator == null) {
                throw new IllegalArgumentException(Messages.getString("FieldConstraintsManager.GeneratorNotFound", node.getKey(), constraint.getClass().getCanonicalName()));
            }

            // Like table columns, a node gets only key, className and the constraint settings. No
            // value or status is written for it.
            final Param nodeParam = new Param("node")
                                        .attr("key", node.getKey())
                                        .attr("className", generator.getConstraintClassName());

            generator.generateConstraintParam(nodeParam, constraint);

            return nodeParam;
        }

    }

    /**
     * Time span fields use the table output unchanged and are told apart only by className.
     */
    private static class TimeSpanConstraintGenerator extends TableConstraintGenerator {

        public TimeSpanConstraintGenerator(final DataSpiderShell serverService) {

            super(serverService);

        }
    }

    /**
     * Fixed-length format definitions use the tree output unchanged.
     */
    private static class FixedLengthFormatDefinitionConstraintGenerator extends TreeConstraintGenerator {

        public FixedLengthFormatDefinitionConstraintGenerator(final DataSpiderShell serverService) {

            super(serverService);

        }
    }

    /**
     * Variable-length format definitions use the tree output unchanged.
     */
    private static class VariableLengthFormatDefinitionConstraintGenerator extends TreeConstraintGenerator {

        public VariableLengthFormatDefinitionConstraintGenerator(final DataSpiderShell serverService) {

            super(serverService);

        }
    }

    /**
     * Structured text write fields: tree output plus the structured text type as a string.
     */
    private static class StructuredTextWriteFieldConstraintGenerator extends TreeConstraintGenerator {

        public StructuredTextWriteFieldConstraintGenerator(final DataSpiderShell serverService) {

            super(serverService);
        }

        @Override
        public void generateConstraintParam(final Param param, final FieldConstraint constraint) {

            super.generateConstraintParam(param, constraint);

            final StructuredTextWriteFieldConstraint writeConstraint = (StructuredTextWriteFieldConstraint) constraint;

            param.addParam(createStringParam("structuredTextType", writeConstraint.getStructuredTextType()));
        }
    }

    /**
     * Validation fields produce only the generic property output.
     */
    private static class ValidateConstraintGenerator extends PropertyConstraintGenerator {

    }

    /**
     * Pairs a constraint class with a way to create its generator. Creating a generator on each
     * lookup keeps its className setting per call, and it lets table, tree and resource generators
     * receive the shell.
     */
    private static interface FieldConstraintGeneratorFactory {

        /**
         * Called for every lookup. Generators that do not need the shell ignore the argument.
         */
        FieldConstraintGenerator createGenerator(final DataSpiderShell serverService);

        /**
         * Serves both as the TYPE_MAPPING key and as the source of the className that is sent out.
         */
        Class getConstraintClass();

    }

    /**
     * Registry keyed by exact constraint class. Registering the same class a second time replaces
     * the earlier factory. Lookups find keys only through getClass and getSuperclass, so a key
     * that is an interface is never matched.
     */
    private static Map<Class<? extends FieldConstraint>, FieldConstraintGeneratorFactory> TYPE_MAPPING = new HashMap<Class<? extends FieldConstraint>, FieldConstraintGeneratorFactory>();

    static {

        // Registration order does not affect lookup. Matching works from the constraint's runtime
        // class upward, so the most specific registered ancestor wins whatever order the entries
        // were added in.
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new LabelGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return Label.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new FileInputFillinConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return FileInputFillin.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new FillinConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return Fillin.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new MultipleLineFillinConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return MultipleLineFillin.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new PasswordFillinConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return PasswordFillin.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new CheckBoxConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return CheckBox.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new MultiConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return Multi.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new FillinMultiConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return FillinMulti.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new ImageMultiConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return ImageMulti.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new ColorMultiConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return ColorMulti.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new TimeConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return Time.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new DateConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return Date.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new DateTimeConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return DateTime.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new WizardStructureConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return WizardStructureConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new InformationConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return InformationConstraint.class;
            }
        });
        // Table, tree, time span and format definition generators take the shell, because they
        // resolve a generator for every column or node through getGenerator.
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new TableConstraintGenerator(shell);
            }

            @Override
            public Class getConstraintClass() {
                return TableConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new TreeConstraintGenerator(shell);
            }

            @Override
            public Class getConstraintClass() {
                return TreeConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new TimeSpanConstraintGenerator(shell);
            }

            @Override
            public Class getConstraintClass() {
                return TimeSpanConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new FixedLengthFormatDefinitionConstraintGenerator(shell);
            }

            @Override
            public Class getConstraintClass() {
                return FixedLengthFormatDefinitionConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new VariableLengthFormatDefinitionConstraintGenerator(shell);
            }

            @Override
            public Class getConstraintClass() {
                return VariableLengthFormatDefinitionConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new StructuredTextWriteFieldConstraintGenerator(shell);
            }

            @Override
            public Class getConstraintClass() {
                return StructuredTextWriteFieldConstraint.class;
            }
        });
        // The resource generator also takes the shell, because it fetches the connection manager
        // proxy to list resource names.
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new ResourceConstraintGenerator(shell);
            }

            @Override
            public Class getConstraintClass() {
                return ResourceConstraint.class;
            }
        });
        // Base action registration. An action constraint subclass without its own entry falls back
        // to this generic button or link output.
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new ActionConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return ActionConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new SalesforceConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return SalesforceConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new TextPreviewerConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return TextPreviewerConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new XMLSchemaPreviewerConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return XMLSchemaPreviewerConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new TableBrowserConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return TableBrowserConstraint.class;
            }
        });
        // The SQL fill-in generator is property-based, so its element carries a validated value
        // rather than the action form.
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new SQLFillinGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return SQLFillin.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new TablePreviewerConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return TablePreviewerConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new FileSelectionActionGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return FileSelectionAction.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new ActiveDirectoryConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return ActiveDirectoryConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell serverService) {
                return new ServerAccessURLConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return ServerAccessURLConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new OAuth2ActionConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return OAuth2ActionConstraint.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new GlobalSchemaSelectionActionConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return GlobalSchemaSelectionAction.class;
            }
        });
        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new ValidateConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return ValidateConstraint.class;
            }
        });

        registerConstraintGeneratorFactory(new FieldConstraintGeneratorFactory() {
            @Override
            public FieldConstraintGenerator createGenerator(final DataSpiderShell shell) {
                return new ExecuteQueryActionConstraintGenerator();
            }

            @Override
            public Class getConstraintClass() {
                return ExecuteQueryActionConstraint.class;
            }
        });



    }

    /**
     * Keys the factory by the class it reports. This is called only from the static initializer,
     * so the map is filled once when the class loads.
     */
    private static void registerConstraintGeneratorFactory(final FieldConstraintGeneratorFactory factory) {
        TYPE_MAPPING.put(factory.getConstraintClass(), factory);
    }

    /**
     * Finds the nearest registered class for the constraint and returns a new generator for it, or
     * null when none matches. For a hypothetical MyTable extending TableConstraint, the walk goes
     * from MyTable to TableConstraint and returns a TableConstraintGenerator whose className is
     * TableConstraint's canonical name.
     */
    private static FieldConstraintGenerator getGenerator(final DataSpiderShell serverService, final FieldConstraint constraint) {
        Class type = constraint.getClass();
        FieldConstraintGeneratorFactory factory = null;
        // Climbs the superclass chain until a registered class is found. Past Object the type
        // becomes null, which ends the loop.
        while (type != null && !TYPE_MAPPING.containsKey(type)) {
            type = type.getSuperclass();
        }
        // If the walk ran out, type is null and this HashMap lookup of a null key finds nothing,
        // so the method returns null.
        factory = TYPE_MAPPING.get(type);
        if (factory == null) {
            return null;
        }
        final FieldConstraintGenerator generator = factory.createGenerator(serverService);
        // The name set here is that of the matched registered class, not the runtime class, so
        // every subclass routed to one factory reports the same className.
        generator.setConstraintClassName(factory.getConstraintClass().getCanonicalName());
        return generator;
    }

}
