/*
 * Builds the property-sheet rows for an if-style logic icon: a condition group (target input,
 * compare method, relation, value) and a true group and a false group, each with a method row and
 * a value row. Each row reads and writes one or more fields of the model. It translates between
 * stored keys such as "constant", "variable" or "equals" and localized display text from Messages.
 * Input links come either from the edited model or from the icon held as the edit context's user
 * object, chosen by the context type. Links are shown as "n. name" strings and mapped back by
 * rebuilding the same strings. A listener on the target row resets the relation, and for some
 * targets the compare settings, whenever the target changes.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.IfIcon;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Property source for IfIcon models; the constructor accepts any LogicIcon, but every model access
 * below casts it to IfIcon or reads IfIcon field names.
 */
public class IfIconPropertySource extends LogicIconPropertySource {

    /**
     * Display names for the two methods, each in two wordings: "compare with" for the condition
     * group and "output" for the true and false groups. They are loaded once at class
     * initialization, and toMethod matches them with equals, so if two messages resolve to the
     * same text, the first branch checked in toMethod wins.
     */
    private final static String METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Method.CompareWith.Constant");

    private final static String METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Method.CompareWith.Variable");

    private final static String METHOD_OUTPUT_CONSTANT_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Method.Output.Constant");

    private final static String METHOD_OUTPUT_VARIABLE_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Method.Output.Variable");

    /**
     * Display names for the eight relation keys, mapped both ways by toRelationExprDisplayName and
     * toRelationExpr; if two messages share the same text, the earlier branch in toRelationExpr
     * decides which key is stored.
     */
    private final static String RELATION_EQUALS_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.Equals");

    private final static String RELATION_STARTS_WITH_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.StartWith");

    private final static String RELATION_ENDS_WITH_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.EndsWith");

    private final static String RELATION_CONTAINS_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.Contains");

    private final static String RELATION_SMALLER_THAN_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.SmallerThan");

    private final static String RELATION_LARGER_THAN_DIAPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.LargerThan");

    private final static String RELATION_NOT_MORE_THAN_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.NotMoreThan");

    private final static String RELATION_NOT_LESS_THAN_DISPLAY_NAME =
        Messages.getString("IfIconPropertySource.Relation.NotLessThan");

    /**
     * Category names group the rows in the sheet; CATEGORY_CONDITION is also compared in
     * toMethodDisplayName to choose the "compare with" wording over the "output" wording.
     */
    private final static String CATEGORY_CONDITION =
        Messages.getString("IfIconPropertySource.Category.Condition");

    private final static String CATEGORY_TRUE =
        Messages.getString("IfIconPropertySource.Category.True");

    private final static String CATEGORY_FALSE =
        Messages.getString("IfIconPropertySource.Category.False");


    public IfIconPropertySource(LogicIcon model) {
        super(model);
    }

    /**
     * Builds eight rows in a fixed order: condition target, condition method, relation, condition
     * value, true method, true value, false method, false value. The returned array keeps this
     * order.
     */
    protected Property[] getProperties() {
        // compareTo,relation
        List<Property>
            r = new ArrayList<Property>();

        ConditionTargetProperty
            conditionTargetProperty = new ConditionTargetProperty();

        // The casts assume the model stores these names as IntField and StringField; any other
        // field type throws ClassCastException here.
        IntField linkNumField = (IntField) getModel().getField("compareToLink");
        StringField compareToField = (StringField) getModel().getField("compareTo");
        StringField methodField = (StringField) getModel().getField("method");

        MethodProperty
            methodProperty = new MethodProperty(
            CATEGORY_CONDITION,
            Messages.getString("IfIconPropertySource.Condition.Method.Name"),
            Messages.getString("IfIconPropertySource.Condition.Method.Description"),
            methodField);
        methodProperty.setMnemonic(Messages.getString("IfIconPropertySource.Condition.Method.Mnemonic"));

        // relation
        ConditionRelationProperty
            conditionRelationProperty = new ConditionRelationProperty();

        ValueProperty
            valueProperty = new ValueProperty(
            CATEGORY_CONDITION,
            Messages.getString("IfIconPropertySource.Condition.Value.Name"),
            Messages.getString("IfIconPropertySource.Condition.Value.Description"),
            linkNumField,
            compareToField,
            methodField);
        valueProperty.setMnemonic(Messages.getString("IfIconPropertySource.Condition.Value.Mnemonic"));

        // Rows must be created before the dependencies below, because each dependency is keyed by
        // the depending row's name with its category.
        r.add(conditionTargetProperty);
        r.add(methodProperty);
        r.add(conditionRelationProperty);
        r.add(valueProperty);

        // A change of target affects the relation, the method and the value; a change of method
        // affects only the value, because the value row switches between link and text mode on the
        // method.
        conditionTargetProperty.addDependingProperty(conditionRelationProperty.getNameWithCategory());
        methodProperty.addDependingProperty(valueProperty.getNameWithCategory());
        conditionTargetProperty.addDependingProperty(methodProperty.getNameWithCategory());
        conditionTargetProperty.addDependingProperty(valueProperty.getNameWithCategory());
        // Runs after the target changes: the relation is set to the first relation the new target
        // supports, and stays unchanged when none is supported.
        conditionTargetProperty.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String[] supported = getSupportedRelationForPropertyEdit();

                if (supported.length >= 1) {
                    getConcreateModel().setConditionRelation(supported[0]);
                }

                // May be null when the selected input slot is empty or the link has no source, in
                // which case the compare settings below are left alone.
                IMapperIcon i = getConditionTargetIconForPropertyEdit();

                // targets of icon type 7 default to comparing with the constant "true"
                if (i != null && i.getType() == 7) {
                    getConcreateModel().setConditionMethod("constant");
                    getConcreateModel().setConditionCompareTo("true");
                }
            }
        });

        // The true branch uses the same method/value pair as the condition, bound to its own three
        // fields; because its category is not CATEGORY_CONDITION, its method row shows the
        // "output" wording.
        IntField
            linkNumField1 = (IntField) getModel().getField("trueValueLink");
        StringField
            valueField = (StringField) getModel().getField("trueValue");
        StringField
            methodField1 = (StringField) getModel().getField("trueMethod");

        MethodProperty methodProperty1 = new MethodProperty(CATEGORY_TRUE,
            Messages.getString("IfIconPropertySource.True.Method.Name"),
            Messages.
            getString(
            "IfIconPropertySource.True.Method.Description"), methodField1);
        methodProperty1.setMnemonic(Messages.getString("IfIconPropertySource.True.Method.Mnemonic"));
        ValueProperty
            valueProperty1 = new ValueProperty(CATEGORY_TRUE,
            Messages.getString("IfIconPropertySource.True.Value.Name"),
            Messages.
            getString(
            "IfIconPropertySource.True.Value.Name.Description"),
            linkNumField1, valueField, methodField1);
        valueProperty1.setMnemonic(Messages.getString("IfIconPropertySource.True.Value.Mnemonic"));
        r.add(methodProperty1);
        r.add(valueProperty1);

        // Only the method-to-value dependency is declared for the output groups, as they do not
        // depend on the condition target.
        methodProperty1.addDependingProperty(valueProperty1.getNameWithCategory());

        // The false branch mirrors the true branch with its own three fields.
        IntField
            linkNumField2 = (IntField) getModel().getField("falseValueLink");
        StringField
            valueField1 = (StringField) getModel().getField("falseValue");
        StringField
            methodField2 = (StringField) getModel().getField("falseMethod");

        MethodProperty methodProperty2 = new MethodProperty(CATEGORY_FALSE,
            Messages.getString(
            "IfIconPropertySource.False.Method.Name"),
            Messages.getString(
            "IfIconPropertySource.False.Method.Description"), methodField2);
        methodProperty2.setMnemonic(Messages.getString("IfIconPropertySource.False.Method.Mnemonic"));
        ValueProperty
            valueProperty2 = new ValueProperty(CATEGORY_FALSE,
            Messages.getString("IfIconPropertySource.False.Value.Name"),
            Messages.
            getString(
            "IfIconPropertySource.False.Value.Description"),
            linkNumField2,
            valueField1, methodField2);
        valueProperty2.setMnemonic(Messages.getString("IfIconPropertySource.False.Value.Mnemonic"));
        r.add(methodProperty2);
        r.add(valueProperty2);

        methodProperty2.addDependingProperty(valueProperty2.getNameWithCategory());

        // Registers eleven model fields for monitoring, including targetValue, which no row above
        // reads or writes directly.
        addMonitorField(getModel().getField("targetValue"));
        addMonitorField(getModel().getField("method"));
        addMonitorField(getModel().getField("relation"));
        addMonitorField(getModel().getField("compareTo"));
        addMonitorField(getModel().getField("compareToLink"));
        addMonitorField(getModel().getField("trueMethod"));
        addMonitorField(getModel().getField("trueValue"));
        addMonitorField(getModel().getField("trueValueLink"));
        addMonitorField(getModel().getField("falseMethod"));
        addMonitorField(getModel().getField("falseValue"));
        addMonitorField(getModel().getField("falseValueLink"));

        return r.toArray(new Property[0]);
    }

    /**
     * Every row reaches the IfIcon API through this cast; a model of another LogicIcon type throws
     * ClassCastException on first use.
     */
    private IfIcon getConcreateModel() {
        return (IfIcon) getModel();
    }

    /**
     * In the inspector context, links come from the model being edited. In the dialog context,
     * they come from the user object, cast to LogicIcon. Any other context type falls through the
     * switch to the exception.
     */
    private Link[] getInputLinksForPropertyEdit() {
        switch (getEditContext().getType()) {
        case LogicIconPropertyEditContext.TYPE_PROPERTY_INSPECTOR:
            return getModel().getInputLinks();

        case LogicIconPropertyEditContext.TYPE_PROPERTY_DIALOG:
            LogicIcon originalLogic = (LogicIcon) getEditContext().getUserObject();
            return originalLogic.getInputLinks();
        }

        throw new IllegalStateException("Edit context is unknown:" + getEditContext().getClass());
    }

    /**
     * The inspector asks the edited model for the relations its current target supports. The
     * dialog asks the user-object icon, passing the target link number held by the edited model.
     * Either way, the returned order is the combo order, and element 0 is the default the target
     * listener applies.
     */
    private String[] getSupportedRelationForPropertyEdit() {
        LogicIconPropertyEditContext editContext = getEditContext();

        switch (editContext.getType()) {
        case LogicIconPropertyEditContext.TYPE_PROPERTY_INSPECTOR:
            return getConcreateModel().getSupportedRelationForTarget();

        case LogicIconPropertyEditContext.TYPE_PROPERTY_DIALOG:
            IfIcon
                originalLogic = (IfIcon) editContext.getUserObject();
            int currentLinkNum = getConcreateModel().getConditionTargetLinkNum();

            return originalLogic.getSupportedRelation(currentLinkNum);

        default:
            throw new IllegalStateException("Edit context is unknown:" + editContext.getClass());
        }
    }

    /**
     * The target link number must be a valid index into the input links array of whichever icon
     * the context selects; a null slot yields null rather than an exception.
     */
    private IMapperIcon getConditionTargetIconForPropertyEdit() {
        LogicIconPropertyEditContext editContext = getEditContext();
        Link l;
        int currentLinkNum = getConcreateModel().getConditionTargetLinkNum();

        switch (editContext.getType()) {
        case LogicIconPropertyEditContext.TYPE_PROPERTY_INSPECTOR:
            l = getConcreateModel().getInputLinks()[currentLinkNum];

            return (l != null) ? l.getSource() : null;

        case LogicIconPropertyEditContext.TYPE_PROPERTY_DIALOG:
            IfIcon
                originalLogic = (IfIcon) editContext.getUserObject();

            l = originalLogic.getInputLinks()[currentLinkNum];

            return (l != null) ? l.getSource() : null;

        default:
            throw new IllegalStateException("Edit context is unknown:" + editContext.getClass());
        }

    }

    /**
     * Shows the condition target as the formatted string of the selected input link and stores
     * only the index of that link in the model.
     */
    private class ConditionTargetProperty
        extends MapperProperty {

        ConditionTargetProperty() {
            super(Messages.getString("IfIconPropertySource.Condition.Target.Name"),
                  Messages.getString("IfIconPropertySource.Condition.Target.Description"),
                  String.class,
                  Messages.getString("IfIconPropertySource.Condition.Target.Category")); // category
            setMnemonic(Messages.getString("IfIconPropertySource.Condition.Target.Mnemonic"));
        }

        public CellEditor getCellEditor() {
            return new GenericCellEditor(getInputLinkCombobox());
        }

        /**
         * False when the selected slot is empty or sourceless, since getValue then returns null.
         */
        public boolean hasValue() {
            return getValue() != null;
        }

        public Object getValue() {
            Link[] links = getInputLinksForPropertyEdit();
            int index = getConcreateModel().getConditionTargetLinkNum();

            // Empty slots and links without a source have nothing to format, so the row shows no
            // value.
            if ((links[index] == null) || (links[index].getSource() == null)) {
                return null;
            }

            IMapperIcon source = links[index].getSource();

            return format(index, source);
        }

        /**
         * Parses the chosen combo string back to a link, then finds that link's index by reference
         * identity in the same array getInputLinkFromString scanned. If no slot holds that exact
         * link, the target link number is not changed.
         */
        public void setValue(Object value) {
            Link link = getInputLinkFromString("" + value);
            Link[] links = getInputLinksForPropertyEdit();

            for (int i = 0; i < links.length; i++) {
                if (links[i] == link) {
                    getConcreateModel().setConditionTargetLinkNum(i);
                    break;
                }
            }
        }
    }

    /**
     * Static because it uses only its own category and field. The category is kept to choose
     * between the "compare with" and "output" wordings of the same two methods.
     */
    private static class MethodProperty
        extends MapperProperty {

        private final String category;

        private final StringField field;

        MethodProperty(final String category,
                       final String name,
                       final String description,
                       final StringField field) {
            super(name, description, String.class, category); // category
            this.category = category;
            this.field = field;
        }

        public CellEditor getCellEditor() {
            // constant, variable
            String[] methods = new String[] {
                IfIconPropertySource.toMethodDisplayName(category, "constant"),
                IfIconPropertySource.toMethodDisplayName(category, "variable")
            };

            return new GenericCellEditor(new JComboBox(methods));
        }

        public boolean hasValue() {
            return true;
        }

        /**
         * A stored method other than "constant" or "variable" is shown as the empty string.
         */
        public Object getValue() {
            return IfIconPropertySource.toMethodDisplayName(category, field.getValue());
        }

        /**
         * Display text that matches neither method, including "null" from a null value, stores the
         * empty string.
         */
        public void setValue(Object value) {
            field.setValue(IfIconPropertySource.toMethod("" + value));
        }
    }

    /**
     * Edits the relation key of the condition; the choices depend on the current target, so the
     * combo is rebuilt on each edit.
     */
    private class ConditionRelationProperty
        extends MapperProperty {

        ConditionRelationProperty() {
            super(Messages.getString("IfIconPropertySource.Condition.Relation.Name"),
                  Messages.getString("IfIconPropertySource.Condition.Relation.Description"),
                  String.class,
                  Messages.getString("IfIconPropertySource.Condition.Relation.Category"));
            setMnemonic(Messages.getString("IfIconPropertySource.Condition.Relation.Mnemonic"));
        }

        public CellEditor getCellEditor() {
            // For example, if the target supports only "equals" and "contains", the combo holds
            // exactly those two display names in that order.
            String[] rel = getSupportedRelationForPropertyEdit();
            List<String>
                display = new ArrayList<String>();

            for (int i = 0; i < rel.length; i++) {
                display.add(IfIconPropertySource.toRelationExprDisplayName(rel[i]));
            }

            JComboBox c = new JComboBox(display.toArray(new String[0]));
            // A JComboBox selects its first item by default, so the selection is cleared when the
            // stored relation has no display name; otherwise the editor would start on a relation
            // the user never chose.
            if ("".equals(getValue())) {
                c.setSelectedItem(null);
            }
            return new GenericCellEditor(c);
        }

        public boolean hasValue() {
            return true;
        }

        public Object getValue() {
            return toRelationExprDisplayName(getConcreateModel().getConditionRelation());
        }

        /**
         * Unrecognized display text stores the empty string as the relation.
         */
        public void setValue(Object value) {
            getConcreateModel().setConditionRelation(toRelationExpr("" + value));
        }
    }

    /**
     * Shared by the condition, true and false groups. The method field decides the mode: in
     * "variable" mode the value is an input-link index held in linkNumField, otherwise it is free
     * text held in stringField.
     */
    private class ValueProperty
        extends MapperProperty {

        private final IntField
            linkNumField;

        private final StringField
            stringField;

        private final StringField methodField;

        ValueProperty(final String category,
                      final String name,
                      final String description,
                      final IntField linkNumField,
                      final StringField stringField,
                      final StringField methodField) {
            super(name, description, String.class, category); // category
            this.linkNumField = linkNumField;
            this.stringField = stringField;
            this.methodField = methodField;
        }

        /**
         * The editor is chosen on each call, so changing the method row changes the editor on the
         * next edit: a link combo for "variable", a text field for anything else.
         */
        public CellEditor getCellEditor() {
            if ("variable".equals(methodField.getValue())) {
                return new GenericCellEditor(getInputLinkCombobox());
            } else {
                return new GenericCellEditor(new JTextField());
            }
        }

        public boolean hasValue() {
            return true;
        }

        /**
         * In variable mode with a link index of 1 whose source is a VariableIcon named x, this
         * returns "2. x". In any other mode it returns the raw text of stringField.
         */
        public Object getValue() {
            if ("variable".equals(methodField.getValue())) {
                Link[] links = getInputLinksForPropertyEdit();
                int index = linkNumField.getValue();

                // The index must be within the links array. An empty or sourceless slot shows no
                // value.
                if ((links[index] == null) || (links[index].getSource() == null)) {
                    return null;
                }

                IMapperIcon source = links[index].getSource();

                return format(index, source);
            } else {
                return stringField.getValue();
            }
        }

        /**
         * Variable mode stores the matching link's index and leaves it unchanged when nothing
         * matches. Other modes store the text, where a null value becomes "null" through string
         * concatenation.
         */
        public void setValue(Object value) {
            if ("variable".equals(methodField.getValue())) {
                Link link = getInputLinkFromString("" + value);
                Link[] links = getInputLinksForPropertyEdit();

                for (int i = 0; i < links.length; i++) {
                    if (links[i] == link) {
                        linkNumField.setValue(i);
                        break;
                    }
                }
            } else {
                stringField.setValue("" + value);
            }

        }
    }

    /**
     * Maps a stored method key to the wording for the row's category; for example, (CATEGORY_TRUE,
     * "constant") gives the output-constant name. Unknown keys, including null, give the empty
     * string.
     */
    private static String toMethodDisplayName(String category, String method) {
        if ("constant".equals(method)) {
            return (CATEGORY_CONDITION.equals(category)) ? METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME :
                METHOD_OUTPUT_CONSTANT_DISPLAY_NAME;
        } else if ("variable".equals(method)) {
            return (CATEGORY_CONDITION.equals(category)) ? METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME :
                METHOD_OUTPUT_VARIABLE_DISPLAY_NAME;
        }
        return "";
    }

    /**
     * Accepts both wordings of each method, because all three groups share the keys "constant" and
     * "variable".
     */
    private static String toMethod(String displayName) {
        if ((METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) ||
            (METHOD_OUTPUT_VARIABLE_DISPLAY_NAME.equals(displayName))) {

            return "variable";
        } else if ((METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) ||
                   (METHOD_OUTPUT_CONSTANT_DISPLAY_NAME.equals(displayName))) {

            return "constant";
        }
        return "";
    }

    /**
     * Maps a stored relation key to its display name; a null, empty or unknown key gives the empty
     * string, which ConditionRelationProperty uses to clear the combo selection.
     */
    private static String toRelationExprDisplayName(String relation) {
        if ("equals".equals(relation)) {
            return RELATION_EQUALS_DISPLAY_NAME;
        } else if ("startsWith".equals(relation)) {
            return RELATION_STARTS_WITH_DISPLAY_NAME;
        } else if ("endsWith".equals(relation)) {
            return RELATION_ENDS_WITH_DISPLAY_NAME;
        } else if ("contains".equals(relation)) {
            return RELATION_CONTAINS_DISPLAY_NAME;
        } else if ("smallerThan".equals(relation)) {
            return RELATION_SMALLER_THAN_DISPLAY_NAME;
        } else if ("largerThan".equals(relation)) {
            return RELATION_LARGER_THAN_DIAPLAY_NAME;
        } else if ("notMoreThan".equals(relation)) {
            return RELATION_NOT_MORE_THAN_DISPLAY_NAME;
        } else if ("notLessThan".equals(relation)) {
            return RELATION_NOT_LESS_THAN_DISPLAY_NAME;
        } else {
            return "";
        }
    }

    /**
     * Inverse of toRelationExprDisplayName; display text that matches no relation name gives the
     * empty string.
     */
    private String toRelationExpr(String displayName) {
        if (RELATION_EQUALS_DISPLAY_NAME.equals(displayName)) {
            return "equals";
        } else if (RELATION_STARTS_WITH_DISPLAY_NAME.equals(displayName)) {
            return "startsWith";
        } else if (RELATION_ENDS_WITH_DISPLAY_NAME.equals(displayName)) {
            return "endsWith";
        } else if (RELATION_CONTAINS_DISPLAY_NAME.equals(displayName)) {
            return "contains";
        } else if (RELATION_SMALLER_THAN_DISPLAY_NAME.equals(displayName)) {
            return "smallerThan";
        } else if (RELATION_LARGER_THAN_DIAPLAY_NAME.equals(displayName)) {
            return "largerThan";
        } else if (RELATION_NOT_MORE_THAN_DISPLAY_NAME.equals(displayName)) {
            return "notMoreThan";
        } else if (RELATION_NOT_LESS_THAN_DISPLAY_NAME.equals(displayName)) {
            return "notLessThan";
        } else {
            return "";
        }
    }

    /**
     * Skips empty slots but numbers entries by array position, so numbers can jump: links [a,
     * null, b] give "1. a" and "3. b". The same numbering is what getInputLinkFromString expects.
     */
    private JComboBox getInputLinkCombobox() {
        Link[] links = getInputLinksForPropertyEdit();

        List<String>
            list = new ArrayList<String>();

        for (int i = 0; i < links.length; i++) {
            if ((links[i] == null) || (links[i].getSource() == null)) {
                continue;
            }

            IMapperIcon source = links[i].getSource();
            list.add(format(i, source));
        }

        return new JComboBox(list.toArray(new String[0]));
    }

    /**
     * Builds the one-based "n. " label for an input source: a VariableIcon shows its name, a
     * ComponentPropertyIcon shows its container's name and its own name joined by a dot, and any
     * other source shows its comment. The cast assumes the container of a ComponentPropertyIcon is
     * a ComponentInputIcon.
     */
    private String format(int i, IMapperIcon source) {
        if (source instanceof VariableIcon) {
            return (i + 1) + ". " + ((VariableIcon) source).getName();
        } else if (source instanceof ComponentPropertyIcon) {
            ComponentPropertyIcon
                propertyIcon = (ComponentPropertyIcon) source;
            ComponentInputIcon
                componentIcon = (ComponentInputIcon) propertyIcon.getContainer();
            return (i + 1) + ". " + componentIcon.getName() + "." + propertyIcon.getName();
        } else {
            return (i + 1) + ". " + source.getComment();
        }
    }

    /**
     * Rebuilds each label the same way format does and returns the first link whose label equals
     * the given string. The index prefix makes every label unique per slot, so at most one link
     * can match, and the method returns null when none does. Any change to format must also be
     * made here, or lookups stop matching.
     */
    private Link getInputLinkFromString(String str) {
        Link[] links = getInputLinksForPropertyEdit();

        for (int i = 0; i < links.length; i++) {
            if ((links[i] == null) || (links[i].getSource() == null)) {
                continue;
            }

            IMapperIcon source = links[i].getSource();
            String display = "";

            if (source instanceof VariableIcon) {
                display = (i + 1) + ". " + ((VariableIcon) source).getName();
            } else if (source instanceof ComponentPropertyIcon) {
                ComponentPropertyIcon
                    propertyIcon = (ComponentPropertyIcon) source;
                ComponentInputIcon
                    componentIcon = (ComponentInputIcon) propertyIcon.getContainer();
                display = (i + 1) + ". " + componentIcon.getName() + "." + propertyIcon.getName();
            } else {
                display = (i + 1) + ". " + source.getComment();
            }

            if (display.equals(str)) {
                return links[i];
            }
        }

        return null;
    }
}
