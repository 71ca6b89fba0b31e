/*
 * Builds a fixed catalogue of logic icon types once, when the class is initialized, and sorts it
 * into six shared registries: one each for document, variable, merge and XSLT mappers, a derived
 * logic registry, and a combined one. The static block registers every type through the
 * five-argument addIconType. Its four boolean flags, in the order document, variable, merge, XSLT,
 * pick the registries that receive the type. Each registry keeps its types in registration order,
 * and the category and icon queries return results in that same first-seen order. A type that is
 * placed in the document or variable registry, and is not a loop, must expose the file-optimizer
 * methods, or initialization fails.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.AndAppendIcon;
import com.zenlatix.ds.mapper.model.AndIntegrateIcon;
import com.zenlatix.ds.mapper.model.BooleanConstantIcon;
import com.zenlatix.ds.mapper.model.CalculationIcon;
import com.zenlatix.ds.mapper.model.ConstantIcon;
import com.zenlatix.ds.mapper.model.ConvertByDBIcon;
import com.zenlatix.ds.mapper.model.ConvertByFileIcon;
import com.zenlatix.ds.mapper.model.ConvertIcon;
import com.zenlatix.ds.mapper.model.CopyOfIcon;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.DoubleSortLoopIcon;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.GroupingLoopIcon;
import com.zenlatix.ds.mapper.model.IfIcon;
import com.zenlatix.ds.mapper.model.IfLoopIcon;
import com.zenlatix.ds.mapper.model.LeftJoinIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.NumberingIcon;
import com.zenlatix.ds.mapper.model.OrAppendIcon;
import com.zenlatix.ds.mapper.model.OrIntegrateIcon;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.mapper.model.SortLoopIcon;
import com.zenlatix.ds.mapper.model.SwitchIcon;
import com.zenlatix.ds.mapper.model.ToCDATAIcon;
import com.zenlatix.ds.mapper.model.XPathIcon;
import com.zenlatix.ds.mapper.model.XSLTIcon;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Final, with a private constructor, so the six constants below are the only instances that ever
 * exist. Each instance owns an append-only list of LogicIconType objects. That list is filled only
 * while the static block runs, through the private instance addIconType. After that every public
 * method only reads it, so the order in which the static block registers icons is the order every
 * palette query reports.
 */
public final class LogicIconTypes {

    //
    // definition
    //

    public static final LogicIconTypes DOCUMENT_MAPPER_ICON_TYPES = new LogicIconTypes("document");

    /**
     * Receives every type whose second (variable) flag is true. For example, GetCellIcon is
     * registered with only this flag set, so among the mapper-specific registries it appears here
     * alone, and otherwise only in the combined registry.
     */
    public static final LogicIconTypes VARIABLE_MAPPER_ICON_TYPES = new LogicIconTypes("variable");

    /**
     * Receives every type whose third (merge) flag is true. The join and integrate icons
     * registered first in the static block carry only this flag. Those icons, together with
     * XPathIcon, are also kept out of the file-optimizer check, because neither the document nor
     * the variable flag is set for them.
     */
    public static final LogicIconTypes MERGE_MAPPER_ICON_TYPES = new LogicIconTypes("merge");

    /**
     * Receives every type whose fourth (XSLT) flag is true. Several icons, such as NodeExists,
     * NormalizeSpace, FormatNumber, JapanDateConstant, ToCDATA and XSLTIcon, are registered with
     * this flag alone and so appear only here and in the combined registry.
     */
    public static final LogicIconTypes XSLT_MAPPER_ICON_TYPES = new LogicIconTypes("xslt");

    /**
     * Has no flag of its own. A type lands here only when both the document and variable flags are
     * true and canBeAdded(LOGIC_MAPPING) also answers true. That makes this registry a filtered
     * subset of the types shared by the document and variable registries; DocumentIcon, for
     * instance, refuses a LogicMapping and is never added.
     */
    public static final LogicIconTypes LOGIC_MAPPER_ICON_TYPES = new LogicIconTypes("logic");

    /**
     * Receives every registered type unconditionally, so it is a superset of the other five
     * registries and holds the full registration order. The static getType searches only this
     * registry, which lets it resolve an icon of any mapper kind.
     */
    public static final LogicIconTypes ALL_MAPPER_ICON_TYPES = new LogicIconTypes("all");

    /**
     * The single mapping instance passed to canBeAdded when deciding membership in the logic
     * registry. It must be declared before the static block. Otherwise it would still be null
     * during registration, instanceof tests in the canBeAdded overrides would all fail, and every
     * type would fall through to super.canBeAdded(null).
     */
    private static final LogicMapping LOGIC_MAPPING = new LogicMapping();

    /**
     * Set once by the constructor to one of the literal words document, variable, merge, xslt,
     * logic or all, and only read back through getKeyword. The lookups in this class never consult
     * it.
     */
    private final String keyword;

    /**
     * Called only from the static block. The file-optimizer check runs before any registry is
     * touched, so a type that fails it throws without being partly registered. Worked example:
     * SwitchIcon, with flags true, true, true, true, is not a loop, so it is checked. It is then
     * appended to the document, variable, merge and XSLT registries, to the logic registry if
     * canBeAdded allows it, and finally to the combined registry.
     */
    private static void addIconType(boolean hasDocumentMapper, boolean hasVariableMapper,
            boolean hasMergeMapper, boolean hasXSLTMapper, LogicIconType iconType) {
        // Merge-only and XSLT-only types skip the check, as does any type whose isLoopIcon answers
        // true. For example, NodeExists (false, false, false, true) is not checked, while
        // GetCellIcon (false, true, false, false) is checked because its variable flag is set.
        if ((hasDocumentMapper || hasVariableMapper) && !iconType.isLoopIcon()) {
            // Throws IllegalArgumentException when a required method is absent. Raised inside the
            // static block, that exception surfaces as ExceptionInInitializerError. After that the
            // class cannot be initialized again, and later uses of it fail with
            // NoClassDefFoundError, so one unprepared icon class disables the whole palette.
            checkMethodsForFileOptimizer(iconType);
        }
        // Each flag is tested on its own, with no else, so a type may go into any combination of
        // the four mapper registries. Flags that are all false would still leave it in the
        // combined registry.
        if (hasDocumentMapper) {
            DOCUMENT_MAPPER_ICON_TYPES.addIconType(iconType);
        }
        if (hasVariableMapper) {
            VARIABLE_MAPPER_ICON_TYPES.addIconType(iconType);
        }
        if (hasMergeMapper) {
            MERGE_MAPPER_ICON_TYPES.addIconType(iconType);
        }
        if (hasXSLTMapper) {
            XSLT_MAPPER_ICON_TYPES.addIconType(iconType);
        }
        // The && chain short-circuits, so canBeAdded is only evaluated when both mapper flags are
        // true. GroupingLoopIcon and CopyOfIcon, for example, are document-only, so their
        // overridden canBeAdded is never consulted here. DocumentIcon passes both flags but its
        // override returns false for a LogicMapping.
        if (hasDocumentMapper && hasVariableMapper && iconType.canBeAdded(LOGIC_MAPPING)) {
            LOGIC_MAPPER_ICON_TYPES.addIconType(iconType);
        }
        // Unconditional and last, so the combined registry ends with exactly the registration
        // sequence, including types that every flag excludes elsewhere.
        ALL_MAPPER_ICON_TYPES.addIconType(iconType);
    }

    /**
     * Verifies, by reflection only, that the icon class exposes the two methods with the exact
     * parameter list (MapperCompilerContext, Element, Map). Class.getMethod finds public methods,
     * whether declared or inherited. Neither the return type nor any behaviour is checked, and the
     * methods are never invoked here.
     */
    private static void checkMethodsForFileOptimizer(LogicIconType iconType) {
        try {
            // check if the file compiler is implemented for this Icon.
            iconType.getIconClass().getMethod("canGetExpressionForFileOptimizer",
                    new Class[] { MapperCompilerContext.class, Element.class, Map.class });
            // Reached only when the first lookup succeeded, because getMethod throws on absence.
            // So either method missing leads to the same NoSuchMethodException branch.
            iconType.getIconClass().getMethod("getExpressionForFileOptimizer",
                    new Class[] { MapperCompilerContext.class, Element.class, Map.class });
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
            // The message concatenates the Class object, whose toString prefixes the name with
            // class or interface. That string is the only clue to which registration failed when
            // initialization breaks.
            throw new IllegalArgumentException(
                    "Methods for file compiler are not implemented (logic = "
                            + iconType.getIconClass() + ")");
        }
    }

    static {
        // Merge-only registrations, flags false, false, true, false. They are registered before
        // everything else, so ICON_MERGE is the first main category reported by the merge and
        // combined registries. The file-optimizer check is skipped because neither the document
        // nor the variable flag is set.
        addIconType(false, false, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.OrAppendIcon.Detail"),
                Messages.getString("LogicIconTypes.OrAppendIcon.Name"), OrAppendIcon.class,
                Res.getString(LocalStrings.ICON_MERGE),
                Res.getString(LocalStrings.ICON_MERGE_BASIC),
                Res.getString(LocalStrings.ICON_MERGE_BASIC_OR_APPEND)));
        addIconType(false, false, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.OrIntegrateIcon.Detail"),
                Messages.getString("LogicIconTypes.OrIntegrateIcon.Name"), OrIntegrateIcon.class,
                Res.getString(LocalStrings.ICON_MERGE),
                Res.getString(LocalStrings.ICON_MERGE_BASIC),
                Res.getString(LocalStrings.ICON_MERGE_BASIC_OR_INTEGRATE)));
        addIconType(false, false, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.AndAppendIcon.Detail"),
                Messages.getString("LogicIconTypes.AndAppendIcon.Name"), AndAppendIcon.class,
                Res.getString(LocalStrings.ICON_MERGE),
                Res.getString(LocalStrings.ICON_MERGE_BASIC),
                Res.getString(LocalStrings.ICON_MERGE_BASIC_AND_APPEND)));
        addIconType(false, false, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.AndIntegrateIcon.Detail"),
                Messages.getString("LogicIconTypes.AndIntegrateIcon.Name"),
                AndIntegrateIcon.class, Res.getString(LocalStrings.ICON_MERGE),
                Res.getString(LocalStrings.ICON_MERGE_BASIC),
                Res.getString(LocalStrings.ICON_MERGE_BASIC_AND_INTEGRATE)));
        // The last of the five merge icons. All five share main category ICON_MERGE and
        // sub-category ICON_MERGE_BASIC, so getAllIconTypes with those two values on the merge
        // registry returns OrAppend, OrIntegrate, AndAppend, AndIntegrate and LeftJoin, in that
        // order.
        addIconType(false, false, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.LeftJoinIcon.Detail"),
                Messages.getString("LogicIconTypes.LeftJoinIcon.Name"), LeftJoinIcon.class,
                Res.getString(LocalStrings.ICON_MERGE),
                Res.getString(LocalStrings.ICON_MERGE_BASIC),
                Res.getString(LocalStrings.ICON_MERGE_BASIC_LEFT_JOIN)));
        // Anonymous subclass whose only change is isLoopIcon returning true. With flags document
        // and XSLT, the document flag alone would trigger the file-optimizer check; the override
        // skips it. The variable flag is false, so the type never reaches the logic registry.
        addIconType(true, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SimpleLoopIcon.Detail"),
                        Messages.getString("LogicIconTypes.SimpleLoopIcon.Name"),
                        SimpleLoopIcon.class, Res.getString(LocalStrings.ICON_LOOP),
                        Res.getString(LocalStrings.ICON_LOOP_BASIC),
                        Res.getString(LocalStrings.ICON_LOOP_BASIC_SIMPLE)) {
                    // A package-private method can only be overridden from the same package. This
                    // works because LogicIconType, which is not imported, lives in this package;
                    // moving the class would silently turn this into a new, unrelated method.
                    boolean isLoopIcon() {
                        return true;
                    }
                });
        // Built on PSPLogicIconType rather than the base type. It is still passed where a
        // LogicIconType is expected, so it is a subtype. Like the other loops, it overrides
        // isLoopIcon to bypass the file-optimizer check while keeping document and XSLT
        // membership.
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.SortLoopIcon.Detail"),
                Messages.getString("LogicIconTypes.SortLoopIcon.Name"), SortLoopIcon.class,
                Res.getString(LocalStrings.ICON_LOOP), Res.getString(LocalStrings.ICON_LOOP_BASIC),
                Res.getString(LocalStrings.ICON_LOOP_BASIC_SORT)) {
            boolean isLoopIcon() {
                return true;
            }
        });
        // Same pattern as the sort loop: a PSPLogicIconType flagged for document and XSLT, with
        // isLoopIcon forced to true so the file-optimizer methods are not required of
        // DoubleSortLoopIcon.
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.DoubleSortLoopIcon.Detail"),
                Messages.getString("LogicIconTypes.DoubleSortLoopIcon.Name"),
                DoubleSortLoopIcon.class, Res.getString(LocalStrings.ICON_LOOP),
                Res.getString(LocalStrings.ICON_LOOP_BASIC),
                Res.getString(LocalStrings.ICON_LOOP_BASIC_DOUBLE_SORT)) {
            boolean isLoopIcon() {
                return true;
            }
        });
        // Besides the loop override, this type narrows canBeAdded. Its flags are document and XSLT
        // only, so the narrowing is never exercised by the logic-registry test in addIconType. It
        // only matters for callers that ask about a concrete mapping.
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.GroupingLoopIcon.Detail"),
                Messages.getString("LogicIconTypes.GroupingLoopIcon.Name"),
                GroupingLoopIcon.class, Res.getString(LocalStrings.ICON_LOOP),
                Res.getString(LocalStrings.ICON_LOOP_BASIC),
                Res.getString(LocalStrings.ICON_LOOP_BASIC_GROUPING)) {
            // Only one case changes the answer: a DocumentMapping whose is2TableMapping is true
            // gets false. Every other DocumentMapping, and every other mapping type, falls through
            // to super.canBeAdded. So for a non-document mapping the result is exactly the base
            // class's answer.
            public boolean canBeAdded(Mapping mapping) {
                if (mapping instanceof DocumentMapping) {
                    if (((DocumentMapping) mapping).is2TableMapping()) {
                        return false;
                    }
                    return super.canBeAdded(mapping);
                }
                return super.canBeAdded(mapping);
            }

            boolean isLoopIcon() {
                return true;
            }
        });

        // The four loops above use sub-category ICON_LOOP_BASIC, while this one uses
        // ICON_LOOP_CONDITIONAL. The document registry therefore reports two sub-categories under
        // ICON_LOOP, basic first, because it is seen first.
        addIconType(true, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.IfLoopIcon.Detail"),
                        Messages.getString("LogicIconTypes.IfLoopIcon.Name"), IfLoopIcon.class,
                        Res.getString(LocalStrings.ICON_LOOP),
                        Res.getString(LocalStrings.ICON_LOOP_CONDITIONAL),
                        Res.getString(LocalStrings.ICON_LOOP_CONDITIONAL_IF)) {
                    boolean isLoopIcon() {
                        return true;
                    }
                });

        //
        // branch
        //
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.IfIcon.Detail"),
                        Messages.getString("LogicIconTypes.IfIcon.Name"), IfIcon.class,
                        Res.getString(LocalStrings.ICON_BRANCH),
                        Res.getString(LocalStrings.ICON_BRANCH_BASIC),
                        Res.getString(LocalStrings.ICON_BRANCH_BASIC_IF)));
        // Carries all four flags, unlike IfIcon just before it, which lacks XSLT. Both branch
        // icons are therefore in the document, variable and merge registries, but only SwitchIcon
        // is in the XSLT registry.
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SwitchIcon.Detail"),
                        Messages.getString("LogicIconTypes.SwitchIcon.Name"), SwitchIcon.class,
                        Res.getString(LocalStrings.ICON_BRANCH),
                        Res.getString(LocalStrings.ICON_BRANCH_BASIC),
                        Res.getString(LocalStrings.ICON_BRANCH_BASIC_SWITCH)));

        // condition
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.AndIcon.Detail"),
                Messages.getString("LogicIconTypes.AndIconIcon.Name"), CalculationIcon.AndIcon.class,
                Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_BASIC),
                Res.getString(LocalStrings.ICON_CONDITION_BASIC_AND)));
        // Condition icons mostly use flags true, true, false, true. Because none of the
        // ICON_CONDITION entries sets the merge flag, getAllMainCategories on the merge registry
        // never lists ICON_CONDITION.
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.OrIcon.Detail"),
                        Messages.getString("LogicIconTypes.OrIcon.Name"), CalculationIcon.OrIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC_OR)));
        // Nested classes such as CoreFunctionIcon.NotIcon are distinct Class objects from the
        // CalculationIcon nested classes. Lookups by class or by binary name therefore tell them
        // apart even when the simple names look alike.
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.NotIcon.Detail"),
                        Messages.getString("LogicIconTypes.NotIcon.Name"),
                        CoreFunctionIcon.NotIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC_NOT)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.BooleanConstantIcon.Detail"),
                Messages.getString("LogicIconTypes.BooleanConstantIcon.Name"),
                BooleanConstantIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_BASIC),
                Res.getString(LocalStrings.ICON_CONDITION_BASIC_CONSTANT)));
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.BooleanIcon.Detail"),
                        Messages.getString("LogicIconTypes.BooleanIcon.Name"),
                        CoreFunctionIcon.BooleanIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC_BOOLEAN)));
        // Unlike its neighbours, IsNull leaves the XSLT flag false. So the XSLT registry's
        // ICON_CONDITION_BASIC group has And, Or, Not, BooleanConstant and Boolean, but not this
        // icon.
        addIconType(true, true, false, false,
                new LogicIconType(Messages.getString("LogicIconTypes.IsNullIcon.Detail"),
                        Messages.getString("LogicIconTypes.IsNullIcon.Name"), ExtendedFunctionIcon.IsNullIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC),
                        Res.getString(LocalStrings.ICON_CONDITION_BASIC_NULL)));

        // Opens the ICON_CONDITION_NUMBER sub-category. Traced through the flags,
        // getAllSubCategories(ICON_CONDITION) on the document registry returns BASIC, NUMBER,
        // STRING and DATE in that order. The XSLT registry adds NODE at the end, from NodeExists.
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.NumberEqualIcon.Detail"),
                Messages.getString("LogicIconTypes.NumberEqualIcon.Name"),
                CalculationIcon.NumberEqualIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER_EQUAL)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.NumberNotEqualIcon.Detail"),
                Messages.getString("LogicIconTypes.NumberNotEqualIcon.Name"),
                CalculationIcon.NumberNotEqualIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER_NOT_EQUAL)));
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.LittleIcon.Detail"),
                        Messages.getString("LogicIconTypes.LittleIcon.Name"), CalculationIcon.LittleIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_NUMBER),
                        Res.getString(LocalStrings.ICON_CONDITION_NUMBER_LITTLE)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.LittleEqualIcon.Detail"),
                Messages.getString("LogicIconTypes.LittleEqualIcon.Name"),
                CalculationIcon.LittleEqualIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER_LITTLE_EQUAL)));
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.GreaterIcon.Detail"),
                        Messages.getString("LogicIconTypes.GreaterIcon.Name"), CalculationIcon.GreaterIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_NUMBER),
                        Res.getString(LocalStrings.ICON_CONDITION_NUMBER_GREATER)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GreaterEqualIcon.Detail"),
                Messages.getString("LogicIconTypes.GreaterEqualIcon.Name"),
                CalculationIcon.GreaterEqualIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER),
                Res.getString(LocalStrings.ICON_CONDITION_NUMBER_GREATER_EQUAL)));

        // Starts ICON_CONDITION_STRING. All six string conditions that follow share the same
        // flags, so they appear together, and in this order, in the document, variable and XSLT
        // registries.
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.StringEqualIcon.Detail"),
                Messages.getString("LogicIconTypes.StringEqualIcon.Name"),
                CalculationIcon.StringEqualIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_STRING),
                Res.getString(LocalStrings.ICON_CONDITION_STRING_EQUAL)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.StringNotEqualIcon.Detail"),
                Messages.getString("LogicIconTypes.StringNotEqualIcon.Name"),
                CalculationIcon.StringNotEqualIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_STRING),
                Res.getString(LocalStrings.ICON_CONDITION_STRING_NOT_EQUAL)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.StartsWithIcon.Detail"),
                Messages.getString("LogicIconTypes.StartsWithIcon.Name"),
                CoreFunctionIcon.StartsWithIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_STRING),
                Res.getString(LocalStrings.ICON_CONDITION_STRING_STARTS_WITH)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.EndsWithIcon.Detail"),
                Messages.getString("LogicIconTypes.EndsWithIcon.Name"),
                CoreFunctionIcon.EndsWithIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_STRING),
                Res.getString(LocalStrings.ICON_CONDITION_STRING_ENDS_WITH)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.ContainsIcon.Detail"),
                Messages.getString("LogicIconTypes.ContainsIcon.Name"),
                CoreFunctionIcon.ContainsIcon.class, Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_STRING),
                Res.getString(LocalStrings.ICON_CONDITION_STRING_CONTAINS)));
        addIconType(true, true, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.MatchesIcon.Detail"),
                Messages.getString("LogicIconTypes.MatchesIcon.Name"), ExtendedFunctionIcon.MatchesIcon.class,
                Res.getString(LocalStrings.ICON_CONDITION),
                Res.getString(LocalStrings.ICON_CONDITION_STRING),
                Res.getString(LocalStrings.ICON_CONDITION_STRING_MATCHES)));

        // IsEqual, IsBefore, IsAfter and DateExists form the ICON_CONDITION_DATE group.
        // ExtendedFunctionIcon.IsEqualIcon is a different class from the CalculationIcon equality
        // icons above, so getType resolves each one separately.
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.IsEqualIcon.Detail"),
                        Messages.getString("LogicIconTypes.IsEqualIcon.Name"), ExtendedFunctionIcon.IsEqualIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE_IS_EQUAL)));
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.IsBeforeIcon.Detail"),
                        Messages.getString("LogicIconTypes.IsBeforeIcon.Name"), ExtendedFunctionIcon.IsBeforeIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE_IS_BEFORE)));
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.IsAfterIcon.Detail"),
                        Messages.getString("LogicIconTypes.IsAfterIcon.Name"), ExtendedFunctionIcon.IsAfterIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE_IS_AFTER)));
        // Uses ExtendedFunctionIcon.ExistsIcon, while the next registration uses
        // CoreFunctionIcon.ExistsIcon. The two share a simple name, but their binary names differ,
        // so getIconTypeByClassName finds each under its own class.
        addIconType(true, true, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.DateExistsIcon.Detail"),
                        Messages.getString("LogicIconTypes.DateExistsIcon.Name"), ExtendedFunctionIcon.ExistsIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE),
                        Res.getString(LocalStrings.ICON_CONDITION_DATE_EXISTS)));
        // XSLT-only, so it skips the file-optimizer check and appears only in the XSLT and
        // combined registries. It is the sole member of ICON_CONDITION_NODE.
        addIconType(false, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.NodeExistsIcon.Detail"),
                        Messages.getString("LogicIconTypes.NodeExistsIcon.Name"), CoreFunctionIcon.ExistsIcon.class,
                        Res.getString(LocalStrings.ICON_CONDITION),
                        Res.getString(LocalStrings.ICON_CONDITION_NODE),
                        Res.getString(LocalStrings.ICON_CONDITION_NODE_EXISTS)));

        //
        // number
        //

        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.NumberConstantIcon.Detail"),
                Messages.getString("LogicIconTypes.NumberConstantIcon.Name"),
                ConstantIcon.NumberConstantIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_BASIC),
                Res.getString(LocalStrings.ICON_NUMBER_BASIC_CONSTANT)));
        // Number icons with all four flags appear in every mapper registry. Because of
        // registration order, ICON_NUMBER comes right after ICON_BRANCH in the merge registry and
        // after ICON_CONDITION in the others.
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.NumberIcon.Detail"),
                        Messages.getString("LogicIconTypes.NumberIcon.Name"),
                        CoreFunctionIcon.NumberIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_BASIC),
                        Res.getString(LocalStrings.ICON_NUMBER_BASIC_NUMBER)));

        // Numbering and Position are limited to the document and XSLT registries. As non-loops
        // flagged for document, they must still pass the file-optimizer check.
        addIconType(true, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.NumberingIcon.Detail"),
                        Messages.getString("LogicIconTypes.NumberingIcon.Name"),
                        NumberingIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_BASIC),
                        Res.getString(LocalStrings.ICON_NUMBER_BASIC_NUMBERING)));
        addIconType(true, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.PositionIcon.Detail"),
                        Messages.getString("LogicIconTypes.PositionIcon.Name"),
                        CoreFunctionIcon.PositionIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_BASIC),
                        Res.getString(LocalStrings.ICON_NUMBER_BASIC_POSITION)));

        // Starts ICON_NUMBER_CALC. Plus, Minus, Multiply, Divide and Modulo all carry every flag,
        // so each mapper registry lists this sub-category with the same five icons in the same
        // order.
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.PlusIcon.Detail"),
                        Messages.getString("LogicIconTypes.PlusIcon.Name"), CalculationIcon.PlusIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_CALC),
                        Res.getString(LocalStrings.ICON_NUMBER_CALC_ADD)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.MinusIcon.Detail"),
                        Messages.getString("LogicIconTypes.MinusIcon.Name"), CalculationIcon.MinusIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_CALC),
                        Res.getString(LocalStrings.ICON_NUMBER_CALC_SUBTRACT)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.MultiplyIcon.Detail"),
                Messages.getString("LogicIconTypes.MultiplyIcon.Name"), CalculationIcon.MultiplyIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_CALC),
                Res.getString(LocalStrings.ICON_NUMBER_CALC_MULTIPLY)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.DivideIcon.Detail"),
                Messages.getString("LogicIconTypes.DivideIcon.Name"), CalculationIcon.DivideIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_CALC),
                Res.getString(LocalStrings.ICON_NUMBER_CALC_DIVIDE)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.ModuloIcon.Detail"),
                Messages.getString("LogicIconTypes.ModuloIcon.Name"), CalculationIcon.ModuloIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_CALC),
                Res.getString(LocalStrings.ICON_NUMBER_CALC_MODULO)));

        // Starts ICON_NUMBER_FUNCTION. The group runs from Ceiling through StringLength, and every
        // member has all four flags.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CeilingIcon.Detail"),
                Messages.getString("LogicIconTypes.CeilingIcon.Name"),
                CoreFunctionIcon.CeilingIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_CEILING)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.FloorIcon.Detail"),
                        Messages.getString("LogicIconTypes.FloorIcon.Name"), CoreFunctionIcon.FloorIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_FLOOR)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.RoundIcon.Detail"),
                        Messages.getString("LogicIconTypes.RoundIcon.Name"), CoreFunctionIcon.RoundIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_ROUND)));

        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.AbsIcon.Detail"),
                        Messages.getString("LogicIconTypes.AbsIcon.Name"), ExtendedFunctionIcon.AbsIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_ABS)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.MaxIcon.Detail"),
                        Messages.getString("LogicIconTypes.MaxIcon.Name"), ExtendedFunctionIcon.MaxIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_MAX)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.MinIcon.Detail"),
                        Messages.getString("LogicIconTypes.MinIcon.Name"), ExtendedFunctionIcon.MinIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                        Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_MIN)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.SignIcon.Detail"),
                Messages.getString("LogicIconTypes.SignIcon.Name"), ExtendedFunctionIcon.SignIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_SIGN)));

        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.StringLengthIcon.Detail"),
                Messages.getString("LogicIconTypes.StringLengthIcon.Name"),
                CoreFunctionIcon.StringLengthIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_FUNCTION),
                Res.getString(LocalStrings.ICON_NUMBER_FUNCTION_STRING_LENGTH)));

        // A collection-style group built on PSPLogicIconType with document and XSLT flags. No
        // isLoopIcon override is given here, so whether the file-optimizer check applies depends
        // on how PSPLogicIconType itself answers isLoopIcon.
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.SumIcon.Detail"),
                Messages.getString("LogicIconTypes.SumIcon.Name"), CoreFunctionIcon.SumIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER), 
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION_SUM)));
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.AverageIcon.Detail"),
                Messages.getString("LogicIconTypes.AverageIcon.Name"),
                CoreFunctionIcon.AverageIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION_AVERAGE)));
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.CountIcon.Detail"),
                Messages.getString("LogicIconTypes.CountIcon.Name"), CoreFunctionIcon.CountIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION_COUNT)));
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.NodesMaxIcon.Detail"),
                Messages.getString("LogicIconTypes.NodesMaxIcon.Name"), ExtendedFunctionIcon.NodesMaxIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION_NODES_MAX)));
        addIconType(true, false, false, true, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.NodesMinIcon.Detail"),
                Messages.getString("LogicIconTypes.NodesMinIcon.Name"), ExtendedFunctionIcon.NodesMinIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION),
                Res.getString(LocalStrings.ICON_NUMBER_COLLECTION_NODES_MIN)));
        // Date-part extraction icons are filed under main category ICON_NUMBER, not ICON_DATE, in
        // sub-category ICON_NUMBER_DATE_GET. Palette grouping follows these category strings, not
        // the class that implements the icon.
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.GetYearIcon.Detail"),
                        Messages.getString("LogicIconTypes.GetYearIcon.Name"), ExtendedFunctionIcon.GetYearIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_YEAR)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.GetMonthIcon.Detail"),
                        Messages.getString("LogicIconTypes.GetMonthIcon.Name"), ExtendedFunctionIcon.GetMonthIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_MONTH)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.GetDateIcon.Detail"),
                        Messages.getString("LogicIconTypes.GetDateIcon.Name"), ExtendedFunctionIcon.GetDateIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_DATE)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.GetHourIcon.Detail"),
                        Messages.getString("LogicIconTypes.GetHourIcon.Name"), ExtendedFunctionIcon.GetHourIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_HOUR)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.GetMinuteIcon.Detail"),
                        Messages.getString("LogicIconTypes.GetMinuteIcon.Name"), ExtendedFunctionIcon.GetMinuteIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_MINUTE)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.GetSecondIcon.Detail"),
                        Messages.getString("LogicIconTypes.GetSecondIcon.Name"), ExtendedFunctionIcon.GetSecondIcon.class,
                        Res.getString(LocalStrings.ICON_NUMBER),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                        Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_SECOND)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetDayOfWeekIcon.Detail"),
                Messages.getString("LogicIconTypes.GetDayOfWeekIcon.Name"),
                ExtendedFunctionIcon.GetDayOfWeekIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_DAY_OF_WEEK)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetDayOfYearIcon.Detail"),
                Messages.getString("LogicIconTypes.GetDayOfYearIcon.Name"),
                ExtendedFunctionIcon.GetDayOfYearIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_GET),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_GET_GET_DAY_OF_YEAR)));
        // Starts ICON_NUMBER_DATE_PERIOD. Its six icons mirror the get group above, each with all
        // four flags.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetYearPeriodIcon.Detail"),
                Messages.getString("LogicIconTypes.GetYearPeriodIcon.Name"),
                ExtendedFunctionIcon.GetYearPeriodIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD_GET_YEAR_PERIOD)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetMonthPeriodIcon.Detail"),
                Messages.getString("LogicIconTypes.GetMonthPeriodIcon.Name"),
                ExtendedFunctionIcon.GetMonthPeriodIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD_GET_MONTH_PERIOD)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetDatePeriodIcon.Detail"),
                Messages.getString("LogicIconTypes.GetDatePeriodIcon.Name"),
                ExtendedFunctionIcon.GetDatePeriodIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD_GET_DATE_PERIOD)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetHourPeriodIcon.Detail"),
                Messages.getString("LogicIconTypes.GetHourPeriodIcon.Name"),
                ExtendedFunctionIcon.GetHourPeriodIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD_GET_HOUR_PERIOD)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetMinutePeriodIcon.Detail"),
                Messages.getString("LogicIconTypes.GetMinutePeriodIcon.Name"),
                ExtendedFunctionIcon.GetMinutePeriodIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD_GET_MINUTE_PERIOD)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetSecondPeriodIcon.Detail"),
                Messages.getString("LogicIconTypes.GetSecondPeriodIcon.Name"),
                ExtendedFunctionIcon.GetSecondPeriodIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD),
                Res.getString(LocalStrings.ICON_NUMBER_DATE_PERIOD_GET_SECOND_PERIOD)));

        // Detail and name are escaped string literals passed straight in, not Messages lookups.
        // Its name literal is character-for-character the same as the one used for
        // ReplaceNullBlankWithStringIcon further down. That causes no clash, because every lookup
        // here goes by icon class or category, never by display name.
        addIconType(true, true, true, false, new LogicIconType(
                "\u5165\u529b\u5024\u304cnull/\u7a7a\u6587\u5b57\u306e\u5834\u5408\u306b\u3001\u898f\u5b9a\u5024(\u6570\u5024)\u306b\u7f6e\u304d\u63db\u3048\u307e\u3059",
                "null/\u7a7a\u6587\u5b57\u306e\u5909\u63db",
                ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon.class, Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_TRANSLATE),
                Res.getString(LocalStrings.ICON_NUMBER_TRANSLATE_REPLACE_NULLBLANK)));

        // ICON_NUMBER_JAPAN holds ParseJapanInt and GetAge, both with all four flags. It is the
        // last number sub-category in every registry.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.ParseJapanIntIcon.Detail"),
                Messages.getString("LogicIconTypes.ParseJapanIntIcon.Name"), ExtendedFunctionIcon.ParseJapanIntIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_JAPAN),
                Res.getString(LocalStrings.ICON_NUMBER_JAPAN_PARSE_JAPAN_INT)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.GetAgeIcon.Detail"),
                Messages.getString("LogicIconTypes.GetAgeIcon.Name"), ExtendedFunctionIcon.GetAgeIcon.class,
                Res.getString(LocalStrings.ICON_NUMBER),
                Res.getString(LocalStrings.ICON_NUMBER_JAPAN),
                Res.getString(LocalStrings.ICON_NUMBER_JAPAN_GET_AGE)));

        //
        // text
        //

        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.SingleLineStringConstantIcon.Detail"),
                Messages.getString("LogicIconTypes.SingleLineStringConstantIcon.Name"),
                ConstantIcon.SingleLineStringConstantIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_BASIC),
                Res.getString(LocalStrings.ICON_STRING_BASIC_CONSTANT_SINGLELINE)));
        // The single-line and multi-line string constants share ICON_STRING_BASIC and carry every
        // flag, so they lead that sub-category in each registry.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.MultiLineStringConstantIcon.Detail"),
                Messages.getString("LogicIconTypes.MultiLineStringConstantIcon.Name"),
                ConstantIcon.MultiLineStringConstantIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_BASIC),
                Res.getString(LocalStrings.ICON_STRING_BASIC_CONSTANT_MULTILINE)));

        // Gid through SystemProperty carry document, variable and merge but not XSLT. The XSLT
        // registry's ICON_STRING_BASIC group therefore skips this whole run and the DocumentIcon
        // and GetCell entries.
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.GidIcon.Detail"),
                        Messages.getString("LogicIconTypes.GidIcon.Name"), ExtendedFunctionIcon.GidIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_GID)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.EidIcon.Detail"),
                        Messages.getString("LogicIconTypes.EidIcon.Name"), ExtendedFunctionIcon.EidIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_EID)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.CidIcon.Detail"),
                        Messages.getString("LogicIconTypes.CidIcon.Name"), ExtendedFunctionIcon.CidIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_CID)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.UserIcon.Detail"),
                        Messages.getString("LogicIconTypes.UserIcon.Name"), ExtendedFunctionIcon.UserIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_USER)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.ProjectNameIcon.Detail"),
                        Messages.getString("LogicIconTypes.ProjectNameIcon.Name"), ExtendedFunctionIcon.ProjectNameIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_PROJECT_NAME)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.ScriptNameIcon.Detail"),
                        Messages.getString("LogicIconTypes.ScriptNameIcon.Name"), ExtendedFunctionIcon.ScriptNameIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_SCRIPT_NAME)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.TriggerNameIcon.Detail"),
                        Messages.getString("LogicIconTypes.TriggerNameIcon.Name"), ExtendedFunctionIcon.TriggerNameIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_TRIGGER_NAME)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.TriggerTypeIcon.Detail"),
                        Messages.getString("LogicIconTypes.TriggerTypeIcon.Name"), ExtendedFunctionIcon.TriggerTypeIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_TRIGGER_TYPE)));
        // The last of the non-XSLT basic string icons. Like the others in the run it is checked
        // for the file-optimizer methods, because the document flag is set.
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.SystemPropertyIcon.Detail"),
                        Messages.getString("LogicIconTypes.SystemPropertyIcon.Name"),
                        ExtendedFunctionIcon.SystemPropertyIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_SYSTEM)));

        // Variable-only, and built on PSPLogicIconType. The variable flag alone is enough to
        // trigger the file-optimizer check, but the logic registry is out of reach because the
        // document flag is false.
        addIconType(false, true, false, false, new PSPLogicIconType(
                Messages.getString("LogicIconTypes.GetCellIcon.Detail"),
                Messages.getString("LogicIconTypes.GetCellIcon.Name"), ExtendedFunctionIcon.GetCellIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_BASIC),
                Res.getString(LocalStrings.ICON_STRING_BASIC_CELL)));

        // Has both document and variable flags, yet its canBeAdded override rejects LogicMapping.
        // So it is absent from the logic registry while present in the document and variable ones.
        addIconType(true, true, false, false,
                new LogicIconType(Messages.getString("LogicIconTypes.DocumentIcon.Detail"),
                        Messages.getString("LogicIconTypes.DocumentIcon.Name"), ExtendedFunctionIcon.DocumentIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_BASIC),
                        Res.getString(LocalStrings.ICON_STRING_BASIC_XPATH)) {
                    // Three outcomes: a DocumentMapping answers false when isTable2TableMapping is
                    // true and defers to super otherwise; any LogicMapping answers false outright;
                    // every other mapping type defers to super. The test against LOGIC_MAPPING
                    // during registration therefore always answers false here.
                    public boolean canBeAdded(Mapping mapping) {
                        if (mapping instanceof DocumentMapping) {
                            //add Document Icon, not(TableNode or TableSchemaNode).
                            if (((DocumentMapping) mapping).isTable2TableMapping()) {
                                return false;
                            }
                            return super.canBeAdded(mapping);
                        } else if (mapping instanceof LogicMapping) {
                            return false;
                        }
                        return super.canBeAdded(mapping);
                    }
                });

        // StringIcon has all four flags. It closes ICON_STRING_BASIC for the XSLT registry, which
        // has only the two constants and this icon in that sub-category.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.StringIcon.Detail"),
                Messages.getString("LogicIconTypes.StringIcon.Name"), CoreFunctionIcon.StringIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_BASIC),
                Res.getString(LocalStrings.ICON_STRING_BASIC_STRING)));
        // Concat is alone in ICON_STRING_CALC.
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.ConcatIcon.Detail"),
                        Messages.getString("LogicIconTypes.ConcatIcon.Name"), CoreFunctionIcon.ConcatIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_CALC),
                        Res.getString(LocalStrings.ICON_STRING_CALC_CONCATINATE)));
        // Starts ICON_STRING_FUNCTION. LeftString through Substring carry every flag. The next two
        // entries in the same sub-category differ: LeftByte leaves out XSLT, and NormalizeSpace is
        // XSLT-only.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.LeftStringIcon.Detail"),
                Messages.getString("LogicIconTypes.LeftStringIcon.Name"), CoreFunctionIcon.LeftStringIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_LEFT_STRING)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.RightStringIcon.Detail"),
                Messages.getString("LogicIconTypes.RightStringIcon.Name"), CoreFunctionIcon.RightStringIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_RIGHT_STRING)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.MiddleStringIcon.Detail"),
                Messages.getString("LogicIconTypes.MiddleStringIcon.Name"), CoreFunctionIcon.MiddleStringIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_MIDDLE_STRING)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.LeftStringAfterIcon.Detail"),
                Messages.getString("LogicIconTypes.LeftStringAfterIcon.Name"),
                CoreFunctionIcon.LeftStringAfterIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_LEFT_STRING_AFTER)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.SubstringAfterIcon.Detail"),
                Messages.getString("LogicIconTypes.SubstringAfterIcon.Name"),
                CoreFunctionIcon.SubstringAfterIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_SUBSTRING_AFTER)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.SubstringBeforeIcon.Detail"),
                Messages.getString("LogicIconTypes.SubstringBeforeIcon.Name"),
                CoreFunctionIcon.SubstringBeforeIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_SUBSTRING_BEFORE)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.SubstringIcon.Detail"),
                Messages.getString("LogicIconTypes.SubstringIcon.Name"), CoreFunctionIcon.SubstringIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_SUBSTRING)));

        // LeftByte shares ICON_STRING_FUNCTION but leaves out the XSLT flag. The XSLT registry
        // lists this sub-category without it.
        addIconType(true, true, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.LeftByteIcon.Detail"),
                Messages.getString("LogicIconTypes.LeftByteIcon.Name"), ExtendedFunctionIcon.LeftByteIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_LEFT_BYTE)));

        // XSLT-only, so it is neither checked for file-optimizer methods nor shown in the
        // document, variable or merge palettes.
        addIconType(false, false, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.NormalizeSpaceIcon.Detail"),
                Messages.getString("LogicIconTypes.NormalizeSpaceIcon.Name"),
                CoreFunctionIcon.NormalizeSpaceIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION),
                Res.getString(LocalStrings.ICON_STRING_FUNCTION_NORMALIZE_SPACE)));

        // Starts ICON_STRING_TRANSLATE. Convert has every flag, while ConvertByFile and
        // ConvertByDB that follow leave out XSLT.
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.ConvertIcon.Detail"),
                        Messages.getString("LogicIconTypes.ConvertIcon.Name"), ConvertIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE_CONVERT)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.ConvertByFileIcon.Detail"),
                        Messages.getString("LogicIconTypes.ConvertByFileIcon.Name"), ConvertByFileIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE_CONVERT_BY_FILE)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.ConvertByDBIcon.Detail"),
                        Messages.getString("LogicIconTypes.ConvertByDBIcon.Name"), ConvertByDBIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE_CONVERT_BY_DB)));
        // Replace, LowerCase, UpperCase and Translate carry all four flags. ReplaceNull,
        // ReplaceNullBlankWithString and Notation, later in the same sub-category, omit XSLT.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.ReplaceIcon.Detail"),
                Messages.getString("LogicIconTypes.ReplaceIcon.Name"), ExtendedFunctionIcon.ReplaceIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                Res.getString(LocalStrings.ICON_STRING_TRANSLATE_REPLACE)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.LowerCaseIcon.Detail"),
                        Messages.getString("LogicIconTypes.LowerCaseIcon.Name"), CoreFunctionIcon.LowerCaseIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE_LOWER_CASE)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.UpperCaseIcon.Detail"),
                        Messages.getString("LogicIconTypes.UpperCaseIcon.Name"), CoreFunctionIcon.UpperCaseIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE_UPPER_CASE)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.TranslateIcon.Detail"),
                        Messages.getString("LogicIconTypes.TranslateIcon.Name"), CoreFunctionIcon.TranslateIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE_TRANSLATE)));

        addIconType(true, true, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.ReplaceNullIcon.Detail"),
                Messages.getString("LogicIconTypes.ReplaceNullIcon.Name"), ExtendedFunctionIcon.ReplaceNullIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                Res.getString(LocalStrings.ICON_STRING_TRANSLATE_REPLACE_NULL)));

        // Escaped literals again, not Messages lookups. The name is textually identical to the
        // ReplaceNullBlankWithNumberIcon name, but this type sits under ICON_STRING and the other
        // under ICON_NUMBER, so category queries keep them apart.
        addIconType(true, true, true, false, new LogicIconType(
                "\u5165\u529b\u5024\u304cnull/\u7a7a\u6587\u5b57\u306e\u5834\u5408\u306b\u3001\u898f\u5b9a\u5024(\u6587\u5b57\u5217)\u306b\u7f6e\u304d\u63db\u3048\u307e\u3059",
                "null/\u7a7a\u6587\u5b57\u306e\u5909\u63db",
                ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                Res.getString(LocalStrings.ICON_STRING_TRANSLATE_REPLACE_NULLBLANK)));

        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.NotationIcon.Detail"),
                        Messages.getString("LogicIconTypes.NotationIcon.Name"), ExtendedFunctionIcon.NotationIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE),
                        Res.getString(LocalStrings.ICON_STRING_TRANSLATE_NOTATION)));

        // ICON_STRING_TRIM holds Trim, TrimLeft and TrimRight, all without XSLT. That sub-category
        // therefore does not appear in the XSLT registry at all.
        addIconType(true, true, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.TrimIcon.Detail"),
                Messages.getString("LogicIconTypes.TrimIcon.Name"), ExtendedFunctionIcon.TrimIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_TRIM),
                Res.getString(LocalStrings.ICON_STRING_TRIM_TRIM)));
        addIconType(true, true, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.TrimLeftIcon.Detail"),
                Messages.getString("LogicIconTypes.TrimLeftIcon.Name"), ExtendedFunctionIcon.TrimLeftIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_TRIM),
                Res.getString(LocalStrings.ICON_STRING_TRIM_TRIM_LEFT)));
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.TrimRightIcon.Detail"),
                        Messages.getString("LogicIconTypes.TrimRightIcon.Name"), ExtendedFunctionIcon.TrimRightIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Res.getString(LocalStrings.ICON_STRING_TRIM),
                        Res.getString(LocalStrings.ICON_STRING_TRIM_TRIM_RIGHT)));
        // DecimalFormat and FormatNumber, below, use the same sub-category and leaf keys, but
        // their flags do not overlap: this one lacks XSLT, the other is XSLT-only. Each mapper
        // registry shows one of them under ICON_STRING_NUMBER, and only the combined registry
        // holds both.
        addIconType(true, true, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.DecimalFormatIcon.Detail"),
                Messages.getString("LogicIconTypes.DecimalFormatIcon.Name"), ExtendedFunctionIcon.DecimalFormatIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_NUMBER),
                Res.getString(LocalStrings.ICON_STRING_NUMBER_DECIMAL_FORMAT)));
        // XSLT-only counterpart in the shared ICON_STRING_NUMBER sub-category. It skips the
        // file-optimizer check because neither the document nor the variable flag is set.
        addIconType(false, false, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.FormatNumberIcon.Detail"),
                Messages.getString("LogicIconTypes.FormatNumberIcon.Name"),
                CoreFunctionIcon.FormatNumberIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_NUMBER),
                Res.getString(LocalStrings.ICON_STRING_NUMBER_DECIMAL_FORMAT)));

        // Iso8601ToCustom is the only member of ICON_STRING_DATE and carries every flag.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.Iso8601ToCustomIcon.Detail"),
                Messages.getString("LogicIconTypes.Iso8601ToCustomIcon.Name"), ExtendedFunctionIcon.Iso8601ToCustomIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_DATE),
                Res.getString(LocalStrings.ICON_STRING_DATE_ISO8601_TO_CUSTOM)));

        // The sub-category and leaf labels come from Messages with literal keys instead of Res
        // with LocalStrings constants. Grouping still works only through String.equals on whatever
        // those lookups return.
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.EncryptIcon.Detail"),
                        Messages.getString("LogicIconTypes.EncryptIcon.Name"), ExtendedFunctionIcon.EncryptIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Messages.getString("icon.string.security"),
                        Messages.getString("icon.string.security.encrypt")));

        // Uses the same Messages key for its sub-category as Encrypt, so the two are grouped
        // together whenever that key yields equal strings. Neither has the XSLT flag.
        addIconType(true, true, true, false,
                new LogicIconType(Messages.getString("LogicIconTypes.DecryptIcon.Detail"),
                        Messages.getString("LogicIconTypes.DecryptIcon.Name"), ExtendedFunctionIcon.DecryptIcon.class,
                        Res.getString(LocalStrings.ICON_STRING),
                        Messages.getString("icon.string.security"),
                        Messages.getString("icon.string.security.decrypt")));

        // Starts ICON_STRING_JAPAN. Most of its members carry every flag; HiraganaToRomaji, next,
        // omits XSLT.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.HiraganaToKatakanaIcon.Detail"),
                Messages.getString("LogicIconTypes.HiraganaToKatakanaIcon.Name"),
                ExtendedFunctionIcon.HiraganaToKatakanaIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_JAPAN),
                Res.getString(LocalStrings.ICON_STRING_JAPAN_HIRAGANA_TO_KATAKANA)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.KatakanaToHiraganaIcon.Detail"),
                Messages.getString("LogicIconTypes.KatakanaToHiraganaIcon.Name"),
                ExtendedFunctionIcon.KatakanaToHiraganaIcon.class, Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_JAPAN),
                Res.getString(LocalStrings.ICON_STRING_JAPAN_KATAKANA_TO_HIRAGANA)));
        // The only ICON_STRING_JAPAN member without the XSLT flag, so the XSLT registry lists that
        // sub-category without it.
        addIconType(true, true, true, false, new LogicIconType(
                Messages.getString("LogicIconTypes.HiraganaToRomajiIcon.Detail"),
                Messages.getString("LogicIconTypes.HiraganaToRomajiIcon.Name"),
                ExtendedFunctionIcon.HiraganaToRomajiIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_JAPAN),
                Res.getString(LocalStrings.ICON_STRING_JAPAN_HIRAGANA_TO_ROMAJI)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.ZenkakuToHankakuIcon.Detail"),
                Messages.getString("LogicIconTypes.ZenkakuToHankakuIcon.Name"),
                ExtendedFunctionIcon.ZenkakuToHankakuIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_JAPAN),
                Res.getString(LocalStrings.ICON_STRING_JAPAN_ZENKAKU_TO_HANKAKU)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.HankakuToZenkakuIcon.Detail"),
                Messages.getString("LogicIconTypes.HankakuToZenkakuIcon.Name"),
                ExtendedFunctionIcon.HankakuToZenkakuIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_JAPAN),
                Res.getString(LocalStrings.ICON_STRING_JAPAN_HANKAKU_TO_ZENKAKU)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.FormatJapanIntIcon.Detail"),
                Messages.getString("LogicIconTypes.FormatJapanIntIcon.Name"),
                ExtendedFunctionIcon.FormatJapanIntIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_JAPAN),
                Res.getString(LocalStrings.ICON_STRING_JAPAN_FORMAT_JAPAN_INT)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.Iso8601ToJapanIcon.Detail"),
                Messages.getString("LogicIconTypes.Iso8601ToJapanIcon.Name"),
                ExtendedFunctionIcon.Iso8601ToJapanIcon.class,
                Res.getString(LocalStrings.ICON_STRING),
                Res.getString(LocalStrings.ICON_STRING_JAPAN),
                Res.getString(LocalStrings.ICON_STRING_JAPAN_ISO8601_TO_JAPAN)));

        //
        // date
        //

        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.NowIcon.Detail"),
                Messages.getString("LogicIconTypes.NowIcon.Name"), ExtendedFunctionIcon.NowIcon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_BASIC),
                Res.getString(LocalStrings.ICON_DATE_BASIC_NOW)));
        // ICON_DATE_BASIC holds Now, this ISO 8601 constant and CustomToIso8601, all with every
        // flag. ICON_DATE therefore follows ICON_STRING as the next main category in each
        // registry.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.Iso8601DateConstantIcon.Detail"),
                Messages.getString("LogicIconTypes.Iso8601DateConstantIcon.Name"),
                ConstantIcon.Iso8601DateConstantIcon.class, Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_BASIC),
                Res.getString(LocalStrings.ICON_DATE_BASIC_ISO8601_DATE_CONSTANT)));
        // Last member of ICON_DATE_BASIC. Like the others, it must pass the file-optimizer check
        // because the document flag is set.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CustomToIso8601Icon.Detail"),
                Messages.getString("LogicIconTypes.CustomToIso8601Icon.Name"),
                ExtendedFunctionIcon.CustomToIso8601Icon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_BASIC),
                Res.getString(LocalStrings.ICON_DATE_BASIC_CUSTOM_TO_ISO8601)));

        // ICON_DATE_SET holds six setters, SetYear through SetSecond. Each carries every flag, so
        // all four mapper registries report the same six in this order.
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SetYearIcon.Detail"),
                        Messages.getString("LogicIconTypes.SetYearIcon.Name"), ExtendedFunctionIcon.SetYearIcon.class,
                        Res.getString(LocalStrings.ICON_DATE),
                        Res.getString(LocalStrings.ICON_DATE_SET),
                        Res.getString(LocalStrings.ICON_DATE_SET_SET_YEAR)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SetMonthIcon.Detail"),
                        Messages.getString("LogicIconTypes.SetMonthIcon.Name"), ExtendedFunctionIcon.SetMonthIcon.class,
                        Res.getString(LocalStrings.ICON_DATE),
                        Res.getString(LocalStrings.ICON_DATE_SET),
                        Res.getString(LocalStrings.ICON_DATE_SET_SET_MONTH)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SetDateIcon.Detail"),
                        Messages.getString("LogicIconTypes.SetDateIcon.Name"), ExtendedFunctionIcon.SetDateIcon.class,
                        Res.getString(LocalStrings.ICON_DATE),
                        Res.getString(LocalStrings.ICON_DATE_SET),
                        Res.getString(LocalStrings.ICON_DATE_SET_SET_DATE)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SetHourIcon.Detail"),
                        Messages.getString("LogicIconTypes.SetHourIcon.Name"), ExtendedFunctionIcon.SetHourIcon.class,
                        Res.getString(LocalStrings.ICON_DATE),
                        Res.getString(LocalStrings.ICON_DATE_SET),
                        Res.getString(LocalStrings.ICON_DATE_SET_SET_HOUR)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SetMinuteIcon.Detail"),
                        Messages.getString("LogicIconTypes.SetMinuteIcon.Name"), ExtendedFunctionIcon.SetMinuteIcon.class,
                        Res.getString(LocalStrings.ICON_DATE),
                        Res.getString(LocalStrings.ICON_DATE_SET),
                        Res.getString(LocalStrings.ICON_DATE_SET_SET_MINUTE)));
        addIconType(true, true, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.SetSecondIcon.Detail"),
                        Messages.getString("LogicIconTypes.SetSecondIcon.Name"), ExtendedFunctionIcon.SetSecondIcon.class,
                        Res.getString(LocalStrings.ICON_DATE),
                        Res.getString(LocalStrings.ICON_DATE_SET),
                        Res.getString(LocalStrings.ICON_DATE_SET_SET_SECOND)));

        // ICON_DATE_CALC mirrors the setter group with six calculators, each with every flag.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CalcYearIcon.Detail"),
                Messages.getString("LogicIconTypes.CalcYearIcon.Name"), ExtendedFunctionIcon.CalcYearIcon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_CALC),
                Res.getString(LocalStrings.ICON_DATE_CALC_CALC_YEAR)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CalcMonthIcon.Detail"),
                Messages.getString("LogicIconTypes.CalcMonthIcon.Name"), ExtendedFunctionIcon.CalcMonthIcon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_CALC),
                Res.getString(LocalStrings.ICON_DATE_CALC_CALC_MONTH)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CalcDateIcon.Detail"),
                Messages.getString("LogicIconTypes.CalcDateIcon.Name"), ExtendedFunctionIcon.CalcDateIcon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_CALC),
                Res.getString(LocalStrings.ICON_DATE_CALC_CALC_DATE)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CalcHourIcon.Detail"),
                Messages.getString("LogicIconTypes.CalcHourIcon.Name"), ExtendedFunctionIcon.CalcHourIcon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_CALC),
                Res.getString(LocalStrings.ICON_DATE_CALC_CALC_HOUR)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CalcMinuteIcon.Detail"),
                Messages.getString("LogicIconTypes.CalcMinuteIcon.Name"), ExtendedFunctionIcon.CalcMinuteIcon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_CALC),
                Res.getString(LocalStrings.ICON_DATE_CALC_CALC_MINUTE)));
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.CalcSecondIcon.Detail"),
                Messages.getString("LogicIconTypes.CalcSecondIcon.Name"), ExtendedFunctionIcon.CalcSecondIcon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_CALC),
                Res.getString(LocalStrings.ICON_DATE_CALC_CALC_SECOND)));

        // XSLT-only, and first in ICON_DATE_JAPAN. For the XSLT registry that sub-category
        // therefore lists this constant before JapanToIso8601, while the other mapper registries
        // list only JapanToIso8601.
        addIconType(false, false, false, true, new LogicIconType(
                Messages.getString("LogicIconTypes.JapanDateConstantIcon.Detail"),
                Messages.getString("LogicIconTypes.JapanDateConstantIcon.Name"),
                ConstantIcon.JapanDateConstantIcon.class, Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_JAPAN),
                Res.getString(LocalStrings.ICON_DATE_JAPAN_JAPAN_DATE_CONSTANT)));
        // The only ICON_DATE_JAPAN member with the document, variable and merge flags. It closes
        // the date category in every registry.
        addIconType(true, true, true, true, new LogicIconType(
                Messages.getString("LogicIconTypes.JapanToIso8601Icon.Detail"),
                Messages.getString("LogicIconTypes.JapanToIso8601Icon.Name"),
                ExtendedFunctionIcon.JapanToIso8601Icon.class,
                Res.getString(LocalStrings.ICON_DATE),
                Res.getString(LocalStrings.ICON_DATE_JAPAN),
                Res.getString(LocalStrings.ICON_DATE_JAPAN_JAPAN_TO_ISO8601)));

        //
        // other
        //

        addIconType(true, true, false, false,
                new LogicIconType(Messages.getString("LogicIconTypes.NullConstantIcon.Detail"),
                        Messages.getString("LogicIconTypes.NullConstantIcon.Name"),
                        ExtendedFunctionIcon.NullConstantIcon.class,
                        Res.getString(LocalStrings.ICON_OTHER),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC_NULL_CONSTANT)));

        // Detail and name are escaped literals here as well. Its name literal differs from the two
        // null/blank replacement names above, and it is filed under ICON_OTHER_BASIC instead.
        addIconType(true, true, true, false, new LogicIconType(
                "\u5165\u529b\u5024\u304c\u7a7a\u6587\u5b57\u306e\u5834\u5408\u306b\u3001null\u306b\u7f6e\u304d\u63db\u3048\u307e\u3059",
                "\u7a7a\u6587\u5b57\u306e\u5909\u63db",
                ExtendedFunctionIcon.ReplaceBlankWithNullIcon.class, Res.getString(LocalStrings.ICON_OTHER),
                Res.getString(LocalStrings.ICON_OTHER_BASIC),
                Res.getString(LocalStrings.ICON_OTHER_BASIC_REPLACE_BLANK_WITH_NULL)));

        // Document and XSLT only. Its canBeAdded override is therefore never consulted by
        // addIconType, because the logic-registry test needs the variable flag too.
        addIconType(true, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.CopyOfIcon.Detail"),
                        Messages.getString("LogicIconTypes.CopyOfIcon.Name"), CopyOfIcon.class,
                        Res.getString(LocalStrings.ICON_OTHER),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC_COPY_OF)) {
                    // For a DocumentMapping that is not table-to-table this returns true directly,
                    // without consulting super.canBeAdded at all. Any non-document mapping defers
                    // to super. So the base class rules apply here only to other mapping types.
                    public boolean canBeAdded(Mapping mapping) {
                        if (mapping instanceof DocumentMapping) {
                            //add Copy Icon, not(TableNode or TableSchemaNode).
                            if (((DocumentMapping) mapping).isTable2TableMapping()) {
                                return false;
                            }
                            return true;
                        }
                        return super.canBeAdded(mapping);
                    }
                });
        // XSLT-only, with no file-optimizer check.
        addIconType(false, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.ToCDATAIcon.Detail"),
                        Messages.getString("LogicIconTypes.ToCDATAIcon.Name"), ToCDATAIcon.class,
                        Res.getString(LocalStrings.ICON_OTHER),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC_TO_CDATA)));
        // Merge and XSLT, but not document or variable, so no file-optimizer check is needed. It
        // is the only ICON_OTHER_BASIC entry the merge registry shares with the XSLT registry.
        addIconType(false, false, true, true,
                new LogicIconType(Messages.getString("LogicIconTypes.XPathIcon.Detail"),
                        Messages.getString("LogicIconTypes.XPathIcon.Name"), XPathIcon.class,
                        Res.getString(LocalStrings.ICON_OTHER),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC_XPATH)));
        // XSLT-only, like ToCDATA.
        addIconType(false, false, false, true,
                new LogicIconType(Messages.getString("LogicIconTypes.XSLTIcon.Detail"),
                        Messages.getString("LogicIconTypes.XSLTIcon.Name"), XSLTIcon.class,
                        Res.getString(LocalStrings.ICON_OTHER),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC),
                        Res.getString(LocalStrings.ICON_OTHER_BASIC_XSLT)));

        // require the migrationkit: add [Compatibility][SubstringForCompatibilityIcon]
        // require the migrationkit: add [Compatibility][AddForCompatibilityIcon]
        final LogicIconType subString = new LogicIconType(
                Messages.getString("LogicIconTypes.SubstringForCompatibilityIcon.Detail"),
                Messages.getString("LogicIconTypes.SubstringForCompatibilityIcon.Name"),
                ExtendedFunctionIcon.SubstringForCompatibilityIcon.class, Res.getString(LocalStrings.ICON_OTHER),
                Res.getString(LocalStrings.ICON_OTHER_COMPATIBILITY),
                Res.getString(LocalStrings.ICON_OTHER_COMPATIBILITY_ADD)) {
            // Overrides requireMigrationKit to answer true for this instance alone. Every other
            // registered type keeps the base class answer.
            public boolean requireMigrationKit() {
                return true;
            }
        };

        // Like subString, it is constructed into a local first and registered afterwards. Its
        // Messages and Res lookups run before either compatibility type is registered, which does
        // not change the registry order.
        final LogicIconType add = new LogicIconType(
                Messages.getString("LogicIconTypes.AddForCompatibilityIcon.Detail"),
                Messages.getString("LogicIconTypes.AddForCompatibilityIcon.Name"),
                ExtendedFunctionIcon.AddForCompatibilityIcon.class, Res.getString(LocalStrings.ICON_OTHER),
                Res.getString(LocalStrings.ICON_OTHER_COMPATIBILITY),
                Res.getString(LocalStrings.ICON_OTHER_COMPATIBILITY_SUBSTRING)) {
            // Marks this compatibility type as needing the migration kit, as with subString.
            public boolean requireMigrationKit() {
                return true;
            }
        };

        // Registered with every flag, and last. The two compatibility types therefore close the
        // ICON_OTHER group in each registry, and both must pass the file-optimizer check because
        // document and variable are set.
        addIconType(true, true, true, true, subString);
        // Final registration. If it threw, initialization would stop after subString had already
        // been added to every registry, but the class would still be unusable.
        addIconType(true, true, true, true, add);

    }

    //
    // class definition
    //

    private LogicIconTypes(String keyword) {
        // Only reached from the six static field initializers. The iconTypes list below is an
        // instance field initializer, so Java fills it in before this body runs, even though it is
        // declared later in the source.
        this.keyword = keyword;
    }

    /**
     * Returns the word given at construction, such as document for DOCUMENT_MAPPER_ICON_TYPES.
     */
    public String getKeyword() {
        return this.keyword;
    }

    //
    // member
    //

    private List<LogicIconType> iconTypes = new ArrayList<LogicIconType>();

    //
    // method
    //

    private void addIconType(LogicIconType iconType) {
        // A plain append with no duplicate check. Registering the same instance twice would make
        // it appear twice in every query. It is private, so only the static overload can grow a
        // registry.
        this.iconTypes.add(iconType);
    }

    /**
     * Relies on List.contains, so it matches by LogicIconType.equals. The public contains below
     * matches by reference identity instead.
     */
    boolean containsIconType(LogicIconType iconType) {
        return this.iconTypes.contains(iconType);
    }

    /**
     * Builds the list fresh on each call, keeping the first-seen order. Traced for the merge
     * registry: the five merge icons give ICON_MERGE, IfIcon gives ICON_BRANCH, then ICON_NUMBER,
     * ICON_STRING, ICON_DATE and ICON_OTHER, with no ICON_LOOP or ICON_CONDITION. An empty
     * registry yields an empty array.
     */
    public String[] getAllMainCategories() {
        List<String> mainCategories = new ArrayList<String>();

        for (LogicIconType iconType : this.iconTypes) {
            String mainCategory = iconType.getMainCategory();
            // Deduplicates by String.equals through List.contains, so a main category that repeats
            // later in the sequence is not listed again. A null category would be kept once as
            // null.
            if (!mainCategories.contains(mainCategory)) {
                mainCategories.add(mainCategory);
            }
        }

        // A new array each time, so callers may reorder or overwrite it without touching the
        // registry.
        return mainCategories.toArray(new String[mainCategories.size()]);
    }

    /**
     * Example: on the document registry with ICON_CONDITION, this returns BASIC, NUMBER, STRING
     * and DATE. An unknown main category matches nothing and yields an empty array.
     */
    public String[] getAllSubCategories(String targetMainCategory) {
        Assert.notNull(targetMainCategory, "targetMainCategory");

        List<String> subCategories = new ArrayList<String>();

        for (LogicIconType iconType : this.iconTypes) {
            String mainCategory = iconType.getMainCategory();
            // equals is called on the argument, which was already checked for null, so a type with
            // a null main category simply does not match.
            if (targetMainCategory.equals(mainCategory)) {
                String subCategory = iconType.getSubCategory();
                if (!subCategories.contains(subCategory)) {
                    subCategories.add(subCategory);
                }
            }
        }

        return subCategories.toArray(new String[subCategories.size()]);
    }

    /**
     * Both category arguments are checked with Assert.notNull before the scan. The result keeps
     * registration order; for example, ICON_LOOP with ICON_LOOP_BASIC on the document registry
     * gives SimpleLoop, SortLoop, DoubleSortLoop and GroupingLoop.
     */
    public LogicIconType[] getAllIconTypes(String targetMainCategory, String targetSubCategory) {
        Assert.notNull(targetMainCategory, "targetMainCategory");
        Assert.notNull(targetSubCategory, "targetSubCategory");

        List<LogicIconType> iconTypes = new ArrayList<LogicIconType>();

        for (LogicIconType iconType : this.iconTypes) {
            String mainCategory = iconType.getMainCategory();
            String subCategory = iconType.getSubCategory();
            // Both parts must match exactly. A sub-category name shared by two main categories,
            // such as a BASIC group, is never mixed across them.
            if (targetMainCategory.equals(mainCategory) && targetSubCategory.equals(subCategory)) {
                iconTypes.add(iconType);
            }
        }

        // A fresh array; a pair of categories that matches nothing gives a zero-length result, not
        // null.
        return iconTypes.toArray(new LogicIconType[iconTypes.size()]);
    }

    /**
     * Compares Class objects with ==, so only the exact registered class matches; a subclass of a
     * registered icon class is not found. The first match in registration order wins, and the
     * search covers only this registry, not the combined one.
     */
    public LogicIconType getIconTypeByClass(Class iconClass) {
        for (LogicIconType iconType : this.iconTypes) {
            if (iconType.getIconClass() == iconClass) {
                return iconType;
            }
        }

        // Thrown instead of returning null, so callers asking a mapper-specific registry about an
        // icon registered elsewhere must expect this exception.
        throw new IllegalArgumentException("no such iconClass's IconType.");
    }

    /**
     * Like getIconTypeByClass, by the icon class's binary name (Class.getName(), as the palette
     * sends it); an absent name throws instead of returning null.
     */
    public LogicIconType getIconTypeByClassName(String iconClassName) {
        for (LogicIconType iconType : this.iconTypes) {
            // equals is called on the registered class's name, so a null argument matches nothing
            // and ends in the IllegalArgumentException below rather than a NullPointerException.
            if (iconType.getIconClass().getName().equals(iconClassName)) {
                return iconType;
            }
        }

        // Unlike the by-class lookup, the message includes the requested name, which helps trace
        // which palette entry failed to resolve.
        throw new IllegalArgumentException("no such iconClass's IconType.: " + iconClassName);
    }

    /**
     * Reference identity only. It returns true just for the very instance registered here, even if
     * another LogicIconType were equal to it.
     */
    public boolean contains(LogicIconType iconType) {
        for (LogicIconType logicIconType : this.iconTypes) {
            if (logicIconType == iconType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always searches the combined registry, so it finds a type whatever mapper kinds it is
     * flagged for. Calling getClass on a null argument throws NullPointerException.
     */
    public static LogicIconType getType(LogicIcon logic) {
        for (LogicIconType iconType : ALL_MAPPER_ICON_TYPES.iconTypes) {
            // Exact runtime class match. An instance of a subclass of a registered icon class is
            // not recognised and leads to the exception below.
            if (iconType.getIconClass() == logic.getClass()) {
                return iconType;
            }
        }

        // Reached when no registered type has exactly this icon's runtime class.
        throw new IllegalArgumentException("no such logic's IconType.");
    }
}
