/*
 * Holds the configuration of a join converter, all kept in the base attributes: the names of its
 * left and right inputs, the column names and types of each side, the join keys, the output
 * sources and a join type string. getInitArgs packs these into the positional initialization
 * arguments for RuntimeJoinConverter. pruneMementoForComparison leaves the input names out when
 * two configurations are compared.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.runtime.RuntimeJoinConverter;

public class JoinConverterComponent extends ConverterComponent {

    //================================================================================
    // Class members
    //================================================================================

    //------------------------------------------------------------------------------
    // Public fields
    //------------------------------------------------------------------------------

    public static final String CONVERTER_TYPE = "join";

    //------------------------------------------------------------------------------
    // Private fields
    //------------------------------------------------------------------------------

    private static final String KEY_JOIN_KEYS = "joinKeys";

    /**
     * Column names and column types for each side are separate list attributes, and each list is
     * replaced only by its own setter, so changing a side's columns takes both the names setter
     * and the types setter.
     */
    private static final String KEY_LEFT_COLUMN_NAMES = "leftColumnNames";

    private static final String KEY_LEFT_COLUMN_TYPES = "leftColumnTypes";

    private static final String KEY_RIGHT_COLUMN_NAMES = "rightColumnNames";

    private static final String KEY_RIGHT_COLUMN_TYPES = "rightColumnTypes";

    private static final String KEY_OUTPUT_SOURCES = "outputSources";

    private static final String KEY_LEFT_INPUT = "leftInput";

    private static final String KEY_RIGHT_INPUT = "rightInput";

    private static final String KEY_JOIN_TYPE = "joinType";

    //================================================================================
    // Instance members
    //================================================================================

    //------------------------------------------------------------------------------
    // Constructors and initializers
    //------------------------------------------------------------------------------

    public JoinConverterComponent() {
        super();
    }

    JoinConverterComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }

    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------

    public String getLeftInput() {
        return getBaseAttributes().getString(KEY_LEFT_INPUT);
    }

    public void setLeftInput(String input) {
        getBaseAttributes().setString(KEY_LEFT_INPUT, input);
    }

    public String getRightInput() {
        return getBaseAttributes().getString(KEY_RIGHT_INPUT);
    }

    public void setRightInput(String input) {
        getBaseAttributes().setString(KEY_RIGHT_INPUT, input);
    }

    public String[] getLeftColumnNames() {
        return getBaseAttributes().getListAttribute(KEY_LEFT_COLUMN_NAMES).toArray();
    }

    public void setLeftColumnNames(String[] names) {
        getBaseAttributes().getListAttribute(KEY_LEFT_COLUMN_NAMES).setStrings(names);
    }

    public String[] getLeftColumnTypes() {
        return getBaseAttributes().getListAttribute(KEY_LEFT_COLUMN_TYPES).toArray();
    }

    public void setLeftColumnTypes(String[] types) {
        getBaseAttributes().getListAttribute(KEY_LEFT_COLUMN_TYPES).setStrings(types);
    }

    public String[] getRightColumnNames() {
        return getBaseAttributes().getListAttribute(KEY_RIGHT_COLUMN_NAMES).toArray();
    }

    public void setRightColumnNames(String[] names) {
        getBaseAttributes().getListAttribute(KEY_RIGHT_COLUMN_NAMES).setStrings(names);
    }

    public String[] getRightColumnTypes() {
        return getBaseAttributes().getListAttribute(KEY_RIGHT_COLUMN_TYPES).toArray();
    }

    public void setRightColumnTypes(String[] types) {
        getBaseAttributes().getListAttribute(KEY_RIGHT_COLUMN_TYPES).setStrings(types);
    }

    public String[] getJoinKeys() {
        return getBaseAttributes().getListAttribute(KEY_JOIN_KEYS).toArray();
    }

    public void setJoinKeys(String[] keys) {
        getBaseAttributes().getListAttribute(KEY_JOIN_KEYS).setStrings(keys);
    }

    public String[] getOutputSources() {
        return getBaseAttributes().getListAttribute(KEY_OUTPUT_SOURCES).toArray();
    }

    public void setOutputSources(String[] outputs) {
        getBaseAttributes().getListAttribute(KEY_OUTPUT_SOURCES).setStrings(outputs);
    }

    /**
     * The join type is a free string with no check here; it reaches the runtime unchanged as the
     * first init argument.
     */
    public String getJoinType() {
        return getBaseAttributes().getString(KEY_JOIN_TYPE);
    }

    public void setJoinType(String joinType) {
        getBaseAttributes().setString(KEY_JOIN_TYPE, joinType);
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.ConverterComponent#getRuntimeClass()
     */
    String getRuntimeClass() {
    	return RuntimeJoinConverter.class.getName();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.ConverterComponent#getInitArgs()
     */
    Argument[] getInitArgs()
            throws Exception {

        // The slots are positional: join type, left column map, right column map, join keys,
        // output sources, manual-output flag. Reordering them changes what each slot carries. The
        // join keys and the output sources both go through the same map helper, each from a single
        // string array.
        return new Argument[] {
                new Argument(Argument.TYPE_STRING, getJoinType(), true),
                createInputColumnConfigMapArgument(getLeftColumnNames(), getLeftColumnTypes()),
                createInputColumnConfigMapArgument(getRightColumnNames(), getRightColumnTypes()),
                createMapArgument(getJoinKeys()),
                createMapArgument(getOutputSources()),
                new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(getManualOutputSetup()), true)
        };
    }
    
    //------------------------------------------------------------------------------
    // Overriden methods
    //------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.ConverterComponent#pruneMementoForComparison(MementoImpl)
     */
    protected void pruneMementoForComparison(MementoImpl memento) {
        // The superclass pruning runs first so its removals still apply; this override then adds
        // the two input names.
        super.pruneMementoForComparison(memento);

        Attributes baseAttributes = memento.getBaseAttributes();

        // With these keys removed, two joins that differ only in which inputs feed them compare as
        // equal on their remaining settings.
        baseAttributes.remove(KEY_LEFT_INPUT);
        baseAttributes.remove(KEY_RIGHT_INPUT);
    }
}
