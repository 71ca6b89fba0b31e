/*
 * Builds the settings form for an IfIcon. When asked for a LogicIconConstraintDefinition, it turns
 * each non-null input link into a numbered choice and registers combo and text-field handlers
 * under three groups: condition, true and false. It then attaches observers that react when a
 * value changes. The targetValue observer refills the relation combo with the relations the icon
 * supports for the chosen input. The three method observers switch which of a fixed-text field or
 * an input-link combo is visible. Field ids passed to register and ids the observers look up must
 * match exactly, and any other request class yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.xmlfw.table.TableDataType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ObserverHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.SingleLineFieldHandler;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.IfIcon;
import com.zenlatix.ds.mapper.model.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state between calls; every definition, handler and observer is built anew inside
 * getAdapter.
 */
public class IfLogicAdapterFactory extends AdapterFactory {

    /**
     * Pairs a link's target index with its source's type and display name; one instance per
     * non-null input link, read by toItems and by the targetValue observer.
     */
    private class InputSourceModel {
        private final int type;
        private final String name;
        /**
         * Position of the link on the icon's input side; it becomes the combo item id as a decimal
         * string and is also the argument passed to getSupportedRelation.
         */
        private final int targetIndex;

        public InputSourceModel(int targetIndex, int type, String name) {
            this.targetIndex = targetIndex;
            this.type = type;
            this.name = name;
        }

        int getTargetIndex() {
            return targetIndex;
        }

        int getType() {
            return type;
        }

        String getName() {
            return name;
        }
    }

    public IfLogicAdapterFactory() {
        // Hands the superclass IfIcon.class and a one-element array holding
        // LogicIconConstraintDefinition.class, the same class getAdapter answers for.
        super(IfIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    /**
     * Each matching call returns a new definition, so no handler or observer is shared between two
     * forms.
     */
    @Override
    public Object getAdapter(final Object adaptable, final Class requestClass) throws Exception {

        if(requestClass == LogicIconConstraintDefinition.class) {

            // 入力ソースの作成
            final IfIcon ifIcon = (IfIcon) adaptable;
            final List<InputSourceModel> inputSourceModelList = new ArrayList<InputSourceModel>();

            // A null array or a null slot is skipped, and the remaining choices keep their own
            // link index instead of being renumbered: links only at 0 and 2 give items "0" and
            // "2", labelled "1. …" and "3. …".
            final Link[] inputLinks = ifIcon.getInputLinks();
            if (inputLinks != null) {
                for(Link inputLink: inputLinks) {
                    if (inputLink != null) {
                        final IMapperIcon inputSourceIcon = inputLink.getSource();
                        final int targetIndex = inputLink.getTargetIndex();
                        final String inputSourceName = format(targetIndex, inputSourceIcon);
                        // Each link source must implement TableDataType, otherwise this cast
                        // throws ClassCastException and getAdapter fails.
                        final InputSourceModel model = new InputSourceModel(targetIndex, ((TableDataType)inputSourceIcon).getType(), inputSourceName);
                        inputSourceModelList.add(model);
                    }
                }
            }
            // Frozen into an array that the observers below capture, so they work from the links
            // as they were when this definition was built.
            final InputSourceModel[] inputSourceModels = inputSourceModelList.toArray(new InputSourceModel[inputSourceModelList.size()]);

            /** 作成済みフィールドの作成 */
            final LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            // One item per model, in link order; this same array instance backs the target combo
            // and all three link-choice combos (compareToLink, trueValueLink, falseValueLink).
            final Item[] inputSourceItems = toItems(inputSourceModels);

            // (1) 条件...
            // (1-1) 条件の対象ラベル/入力値ラベル
            //       コンポーネントID: targetValue
            final String LABEL_CONDITION_TARGET_NAME = Messages.getString("IfLogicAdapterFactory.Condition.Target.Name"); //$NON-NLS-1$

            // (1-2) 比較方法（固定値/変数）を選択する
            //       コンポーネントID: method
            final String LABEL_CONDITION_METHOD_NAME = Messages.getString("IfLogicAdapterFactory.Condition.Method.Name"); //$NON-NLS-1$

            // (1-3) 比較の関係（等しい、で始まる等）を選択する
            //       コンポーネントID: relation
            final String LABEL_CONDITION_RELATION_NAME = Messages.getString("IfLogicAdapterFactory.Condition.Relation.Name"); //$NON-NLS-1$

            // (1-4) 比較固定値のラベル
            //       コンポーネントID: compareTo
            final String LABEL_CONDITION_VALUE_NAME = Messages.getString("IfLogicAdapterFactory.Condition.Value.Name"); //$NON-NLS-1$

            // コンボボックスの候補アイテム
            // 「固定値」「変数」の選択肢
            final Item[] METHOD_COMPARE_WITH_ITEMS = new Item[] {
                new Item("constant", Messages.getString("IfLogicAdapterFactory.Method.CompareWith.Constant")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("variable", Messages.getString("IfLogicAdapterFactory.Method.CompareWith.Variable")), //$NON-NLS-1$ //$NON-NLS-2$
            };

            // 生成
            final ComboBoxFieldHandler conditionTargetValueFieldHandler = new ComboBoxFieldHandler(LABEL_CONDITION_TARGET_NAME, inputSourceItems);
            // The ids "constant" and "variable" are what the method observer compares against;
            // only "constant" is tested there.
            final ComboBoxFieldHandler conditionMethodFieldHandler = new ComboBoxFieldHandler(LABEL_CONDITION_METHOD_NAME, METHOD_COMPARE_WITH_ITEMS);
            // Created with no items; its choices are filled only when the targetValue observer
            // matches a selected input.
            final ComboBoxFieldHandler conditionRelationFieldHandler = new ComboBoxFieldHandler(LABEL_CONDITION_RELATION_NAME);
            // compareTo and compareToLink share one label because the method observer shows one
            // and hides the other.
            final SingleLineFieldHandler conditionCompareToFieldHandler = new SingleLineFieldHandler(LABEL_CONDITION_VALUE_NAME);
            // 変数を選択した場合...
            final ComboBoxFieldHandler conditionCompareToLinkNumFieldHandler = new ComboBoxFieldHandler(LABEL_CONDITION_VALUE_NAME, inputSourceItems);

            // (2) 「真」の場合の出力...
            // (2-1) 出力メソッドを選択する（固定値/変数）
            //       コンポーネントID: trueMethod
            final String LABEL_OUTPUT_METHOD_NAME = Messages.getString("IfLogicAdapterFactory.Output.Method.Name"); //$NON-NLS-1$

            // (2-2) [固定値]選択時の出力固定値ラベル
            //       コンポーネントID: trueValue
            final String LABEL_OUTPUT_VALUE_NAME = Messages.getString("IfLogicAdapterFactory.Output.Value.Name"); //$NON-NLS-1$

            // コンボボックスの候補アイテム
            // 「固定値」「変数」の選択肢
            final Item[] METHOD_OUTPUT_ITEMS = new Item[] {
                new Item("constant", Messages.getString("IfLogicAdapterFactory.Method.Output.Constant")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("variable", Messages.getString("IfLogicAdapterFactory.Method.Output.Variable")), //$NON-NLS-1$ //$NON-NLS-2$
            };

            // 生成
            final ComboBoxFieldHandler trueMethodFieldHandler = new ComboBoxFieldHandler(LABEL_OUTPUT_METHOD_NAME, METHOD_OUTPUT_ITEMS);
            // The true and false groups reuse the same label strings and the same
            // METHOD_OUTPUT_ITEMS array instance for their method combos.
            final SingleLineFieldHandler trueValueFieldHandler = new SingleLineFieldHandler(LABEL_OUTPUT_VALUE_NAME);
            // 変数を選択した場合...
            final ComboBoxFieldHandler trueValueLinkNumFieldHandler = new ComboBoxFieldHandler(LABEL_OUTPUT_VALUE_NAME, inputSourceItems);

            // (3) 「偽」の場合の出力...
            // (3-1) 出力メソッドを選択する（固定値/変数）
            //       コンポーネントID: falseMethod
            final ComboBoxFieldHandler falseMethodFieldHandler = new ComboBoxFieldHandler(LABEL_OUTPUT_METHOD_NAME, METHOD_OUTPUT_ITEMS);

            // (3-2) [固定値]選択時の出力固定値ラベル
            //       コンポーネントID: falseValue
            final SingleLineFieldHandler falseValueFieldHandler = new SingleLineFieldHandler(LABEL_OUTPUT_VALUE_NAME);

            // 変数を選択した場合...
            final ComboBoxFieldHandler falseValueLinkNumFieldHandler = new ComboBoxFieldHandler(LABEL_OUTPUT_VALUE_NAME, inputSourceItems);

            /**
             * 以下から実際のフィールドの割り当て
             */

            // (1) 条件
            final String GROUP_CONDITION = Messages.getString("IfLogicAdapterFactory.Category.Condition"); //$NON-NLS-1$
            // The first argument is the group label and the second the field id; these ids are the
            // keys the observers pass to configurator.getParameter, so renaming one means renaming
            // it in the matching observer too.
            definition.register(GROUP_CONDITION, "targetValue", conditionTargetValueFieldHandler);//$NON-NLS-1$
            definition.register(GROUP_CONDITION, "method", conditionMethodFieldHandler); //$NON-NLS-1$
            definition.register(GROUP_CONDITION, "relation", conditionRelationFieldHandler); //$NON-NLS-1$
            definition.register(GROUP_CONDITION, "compareTo", conditionCompareToFieldHandler);  //$NON-NLS-1$
            definition.register(GROUP_CONDITION, "compareToLink", conditionCompareToLinkNumFieldHandler);  //$NON-NLS-1$

            // (2) 真
            final String GROUP_TRUE = Messages.getString("IfLogicAdapterFactory.Category.True"); //$NON-NLS-1$
            // The true group mirrors the condition's pair: trueValue holds a fixed text,
            // trueValueLink an input choice.
            definition.register(GROUP_TRUE, "trueMethod", trueMethodFieldHandler); //$NON-NLS-1$
            definition.register(GROUP_TRUE, "trueValue", trueValueFieldHandler); //$NON-NLS-1$
            definition.register(GROUP_TRUE, "trueValueLink", trueValueLinkNumFieldHandler); //$NON-NLS-1$

            // (3) 偽
            final String GROUP_FALSE = Messages.getString("IfLogicAdapterFactory.Category.False"); //$NON-NLS-1$
            definition.register(GROUP_FALSE, "falseMethod", falseMethodFieldHandler); //$NON-NLS-1$
            definition.register(GROUP_FALSE, "falseValue", falseValueFieldHandler); //$NON-NLS-1$
            definition.register(GROUP_FALSE, "falseValueLink", falseValueLinkNumFieldHandler); //$NON-NLS-1$

            // ObserverHandlerの割り当て
            definition.register("targetValue", new ObserverHandler() { //$NON-NLS-1$
                // The id and shell passed in are not read; the observer's data comes only from the
                // captured ifIcon and inputSourceModels.
                public ParameterObserver createParameterObserver(final String id, final DataSpiderShell shell) {
                    return new ParameterObserver() {
                        @Override
                        public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
                            // Collects ids of parameters this call changed; stays empty when no
                            // model matches, so nothing is reported.
                            final List<String> changeKeyList = new ArrayList<String>();
                            final String currentValue = ((SimpleParameter)parameter).getCurrentValue();
                            for(InputSourceModel model: inputSourceModels) {
                                final int targetIndex = model.getTargetIndex();
                                // The selected value is an item id made by toItems, a decimal
                                // index, so parseInt recovers it: choosing "3. Name" yields "2",
                                // matching targetIndex 2. A non-numeric value throws
                                // NumberFormatException out of valueChanged, and with no models
                                // the loop body never runs.
                                if(targetIndex == Integer.parseInt(currentValue)) {
                                    // Relations are fetched for this index on each change, so the
                                    // list follows what the icon reports at that moment.
                                    final String[] relations = ifIcon.getSupportedRelation(targetIndex);
                                    final SimpleParameter relationParam = (SimpleParameter)configurator.getParameter("relation"); //$NON-NLS-1$
                                    // Replaces the relation combo's whole item list with ids
                                    // paired to display names by toRelationItems.
                                    relationParam.getConstraint().setItems(toRelationItems(relations));
                                    changeKeyList.add("relation"); //$NON-NLS-1$
                                    // Stops at the first model whose index matches.
                                    break;
                                }
                            }
                            return changeKeyList.toArray(changeKeyList.toArray(new String[changeKeyList.size()]));
                        }
                    };
                }
            });

            // Switches compareTo and compareToLink according to the constant/variable choice.
            definition.register("method", new ObserverHandler() {  //$NON-NLS-1$
                public ParameterObserver createParameterObserver(final String key, final DataSpiderShell shell) {
                    return new ParameterObserver() {
                        @Override
                        public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
                            final String currentValue = ((SimpleParameter)parameter).getCurrentValue();
                            final SimpleParameter compareToParam = (SimpleParameter)configurator.getParameter("compareTo"); //$NON-NLS-1$
                            final SimpleParameter compareToLinkNumParam = (SimpleParameter)configurator.getParameter("compareToLink"); //$NON-NLS-1$
                            // Only the literal "constant" shows the text field; "variable", null
                            // or any other value shows the link combo instead.
                            if("constant".equals(currentValue)) {
                                compareToParam.getConstraint().setVisible(true);
                                compareToLinkNumParam.getConstraint().setVisible(false);
                            } else {
                                compareToParam.getConstraint().setVisible(false);
                                compareToLinkNumParam.getConstraint().setVisible(true);
                            }
                            // Both ids are reported on either branch, since one became visible and
                            // the other hidden.
                            return new String[]{"compareTo", "compareToLink"};  //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    };
                }
            });

            // Same switch as for method, applied to trueValue and trueValueLink.
            definition.register("trueMethod", new ObserverHandler() {  //$NON-NLS-1$
                public ParameterObserver createParameterObserver(final String key, final DataSpiderShell shell) {
                    return new ParameterObserver() {
                        @Override
                        public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
                            final String currentValue = ((SimpleParameter)parameter).getCurrentValue();
                            final SimpleParameter trueValueParam = (SimpleParameter)configurator.getParameter("trueValue"); //$NON-NLS-1$
                            final SimpleParameter trueValueLinkNumParam = (SimpleParameter)configurator.getParameter("trueValueLink"); //$NON-NLS-1$
                            if("constant".equals(currentValue)) {
                                trueValueParam.getConstraint().setVisible(true);
                                trueValueLinkNumParam.getConstraint().setVisible(false);
                            } else {
                                trueValueParam.getConstraint().setVisible(false);
                                trueValueLinkNumParam.getConstraint().setVisible(true);
                            }
                            return new String[]{"trueValue", "trueValueLink"};  //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    };
                }
            });

            // Same switch again for the false branch, on falseValue and falseValueLink.
            definition.register("falseMethod", new ObserverHandler() {  //$NON-NLS-1$
                public ParameterObserver createParameterObserver(final String key, final DataSpiderShell shell) {
                    return new ParameterObserver() {
                        @Override
                        public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
                            final String currentValue = ((SimpleParameter)parameter).getCurrentValue();
                            final SimpleParameter trueValueParam = (SimpleParameter)configurator.getParameter("falseValue"); //$NON-NLS-1$
                            final SimpleParameter trueValueLinkNumParam = (SimpleParameter)configurator.getParameter("falseValueLink"); //$NON-NLS-1$
                            if("constant".equals(currentValue)) {
                                trueValueParam.getConstraint().setVisible(true);
                                trueValueLinkNumParam.getConstraint().setVisible(false);
                            } else {
                                trueValueParam.getConstraint().setVisible(false);
                                trueValueLinkNumParam.getConstraint().setVisible(true);
                            }
                            return new String[]{"falseValue", "falseValueLink"};  //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    };
                }
            });

            return definition;
        }
        // Any request class other than LogicIconConstraintDefinition gets null.
        return null;
    }

    /**
     * Makes a one-based label: index 2 with a source comment "Name" gives "3. Name"; a null
     * comment shows as the text "null" through string concatenation.
     */
    private String format(final int i, final IMapperIcon source) {
        return (i + 1) + ". " + source.getComment(); //$NON-NLS-1$
    }

    /**
     * Keeps the order of relations, using each id as the item id and its message text as the
     * label; a null array throws NullPointerException at relations.length.
     */
    private Item[] toRelationItems(final String[] relations) {
        final Item[] items = new Item[relations.length];
        int i = 0;
        for(String relationId: relations) {
            items[i] = new Item(relationId, toRelationExprDisplayName(relationId));
            i++;
        }
        return items;
    }

    /**
     * Item ids are String.valueOf(targetIndex), e.g. index 0 becomes "0", which the targetValue
     * observer parses back; labels are the formatted names.
     */
    private Item[] toItems(final InputSourceModel[] models) {
        final Item[] items = new Item[models.length];
        int i = 0;
        for(InputSourceModel model: models) {
            items[i] = new Item(String.valueOf(model.getTargetIndex()), model.getName());
            i++;
        }
        return items;
    }

    /**
     * Maps the eight known relation ids to message text by exact, case-sensitive match; any other
     * id, including null, gets an empty label. All eight messages are looked up on every call,
     * though only one is returned.
     */
    private static String toRelationExprDisplayName(final String relation) {
        final String RELATION_EQUALS_DISPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.Equals"); //$NON-NLS-1$
        final String RELATION_STARTS_WITH_DISPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.StartsWith"); //$NON-NLS-1$
        final String RELATION_ENDS_WITH_DISPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.EndsWith"); //$NON-NLS-1$
        final String RELATION_CONTAINS_DISPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.Contains"); //$NON-NLS-1$
        final String RELATION_SMALLER_THAN_DISPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.SmallerThan"); //$NON-NLS-1$
        final String RELATION_LARGER_THAN_DIAPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.largerThan"); //$NON-NLS-1$
        final String RELATION_NOT_MORE_THAN_DISPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.NotMoreThan"); //$NON-NLS-1$
        final String RELATION_NOT_LESS_THAN_DISPLAY_NAME = Messages.getString("IfLogicAdapterFactory.Relation.NotLessThan"); //$NON-NLS-1$

        if("equals".equals(relation)) { //$NON-NLS-1$
            return RELATION_EQUALS_DISPLAY_NAME;
        } else if("startsWith".equals(relation)) { //$NON-NLS-1$
            return RELATION_STARTS_WITH_DISPLAY_NAME;
        } else if("endsWith".equals(relation)) { //$NON-NLS-1$
            return RELATION_ENDS_WITH_DISPLAY_NAME;
        } else if("contains".equals(relation)) { //$NON-NLS-1$
            return RELATION_CONTAINS_DISPLAY_NAME;
        } else if("smallerThan".equals(relation)) { //$NON-NLS-1$
            return RELATION_SMALLER_THAN_DISPLAY_NAME;
        } else if("largerThan".equals(relation)) { //$NON-NLS-1$
            return RELATION_LARGER_THAN_DIAPLAY_NAME;
        } else if("notMoreThan".equals(relation)) { //$NON-NLS-1$
            return RELATION_NOT_MORE_THAN_DISPLAY_NAME;
        } else if("notLessThan".equals(relation)) { //$NON-NLS-1$
            return RELATION_NOT_LESS_THAN_DISPLAY_NAME;
        }

        return ""; //$NON-NLS-1$
    }

}
