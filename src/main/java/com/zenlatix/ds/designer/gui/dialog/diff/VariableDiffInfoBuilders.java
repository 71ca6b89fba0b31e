/*
 * Supplies three VariableDiffInfoBuilder variants: for a variable present only in the new version,
 * only in the old one, or in both. The added and deleted builders share AbstractBuilder, which
 * reads each field from a single model. It hands the value to a function that places it on the new
 * or old side of a NORMAL-status element. The existing-variable builder reads both models, turns
 * every field into text, and for the required and initial-value fields derives the status from the
 * pair.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.designer.model.VariableModel;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public class VariableDiffInfoBuilders {

    public static VariableDiffInfoBuilder forAddedVariable(VariableModel model) {
        return new AddedVariableDiffBuilder(model);
    }

    public static VariableDiffInfoBuilder forDeletedVariable(VariableModel model) {
        return new DeletedVariableDiffBuilder(model);
    }

    public static VariableDiffInfoBuilder forExistingVariable(VariableModel oldModel, VariableModel newModel) {
        return new ExistingVariableDiffBuilder(oldModel, newModel);
    }

    /**
     * Shared by the added and deleted cases. It never reports updates and refuses buildAsOptional,
     * so these builders produce results only through build.
     */
    private abstract static class AbstractBuilder implements VariableDiffInfoBuilder {

        private final VariableModel model;

        /**
         * Maps a raw field value to a diff element; the subclass decides whether the value goes on
         * the old or the new side.
         */
        private final Function<Object, DiffElement> objToDiff;

        AbstractBuilder(VariableModel model, Function<Object, DiffElement> objToDiff) {
            this.model = model;
            this.objToDiff = objToDiff;
        }

        /**
         * The status is set to NORMAL explicitly, so each field of an added or deleted variable
         * reports NORMAL even though its other side is empty; the row's DiffStatus carries the
         * change.
         */
        protected static DiffElement toUnchangedDiffElement(String oldValue, String newValue) {
            return new DiffElementBuilder()
                    .oldValue(oldValue)
                    .newValue(newValue)
                    .status(ElementStatus.NORMAL)
                    .build();
        }

        @Override
        public DiffElement extractName() {
            return objToDiff.apply(model.getName());
        }

        @Override
        public DiffElement extractTypeDisplayName() {
            return objToDiff.apply(model.getTypeDisplayName());
        }

        @Override
        public DiffElement extractInput() {
            return objToDiff.apply(ComponentDiffUtil.toCheckedMark(model.isInputParam()));
        }

        /**
         * The required mark is shown only when VariableModel reports the flag as enabled for this
         * model. Otherwise the no-argument emptyValue placeholder is used, unlike the status-aware
         * overload in the existing-variable case.
         */
        @Override
        public DiffElement extractRequired() {
            return objToDiff.apply(VariableModel.isInputParamRequiredEnabled(model)
                    ? ComponentDiffUtil.toCheckedMark(model.getInputParamRequired())
                    : ComponentDiffUtil.emptyValue());
        }

        @Override
        public DiffElement extractOutput() {
            return objToDiff.apply(ComponentDiffUtil.toCheckedMark(model.isOutputParam()));
        }

        /**
         * A disabled initial value is shown as the empty placeholder instead of whatever
         * getInitialValue holds.
         */
        @Override
        public DiffElement extractInitialValue() {
            return objToDiff.apply(VariableModel.isInitialValueEnabled(model) ?
                    model.getInitialValue() : ComponentDiffUtil.emptyValue());
        }

        @Override
        public DiffElement extractComment() {
            return objToDiff.apply(model.getComment());
        }

        /**
         * Always false here. Whether an added or deleted variable is included is therefore not
         * decided by comparing its fields.
         */
        @Override
        public boolean hasUpdatedDiffInfo() {
            return false;
        }

        /**
         * Overrides the interface default so these builders cannot go through the optional path;
         * any call raises UnsupportedOperationException.
         */
        @Override
        public Optional<VariableDiffInfo> buildAsOptional() {
            throw new UnsupportedOperationException();
        }
    }

    private static class AddedVariableDiffBuilder extends AbstractBuilder {

        AddedVariableDiffBuilder(VariableModel model) {
            // Example: an added variable named count gives an old value of "" and a new value of
            // "count"; a null field such as a missing comment becomes "" through Objects.toString.
            super(model, o -> VariableDiffInfoBuilders.AbstractBuilder.toUnchangedDiffElement("", Objects.toString(o, "")));
        }

        @Override
        public DiffStatus getDiffStatus() {
            return DiffStatus.ADDED;
        }
    }

    private static class DeletedVariableDiffBuilder extends AbstractBuilder {

        DeletedVariableDiffBuilder(VariableModel model) {
            // Mirror of the added case: the value sits on the old side and the new side is the
            // empty string.
            super(model, o -> VariableDiffInfoBuilders.AbstractBuilder.toUnchangedDiffElement(Objects.toString(o, ""), ""));
        }

        @Override
        public DiffStatus getDiffStatus() {
            return DiffStatus.DELETED;
        }
    }

    /**
     * Compares two versions of the same variable field by field. Every value is turned into a
     * string first, so equality means equal display text.
     */
    private static class ExistingVariableDiffBuilder implements VariableDiffInfoBuilder {

        private final VariableModel newModel;

        private final VariableModel oldModel;

        ExistingVariableDiffBuilder(VariableModel oldModel, VariableModel newModel) {
            this.oldModel = oldModel;
            this.newModel = newModel;
        }

        /**
         * A null getter result becomes "", so a null and an empty value compare equal.
         */
        private static Object toValue(VariableModel model, Function<VariableModel, Object> getter) {
            return Objects.toString(getter.apply(model), "");
        }

        /**
         * No status is passed here, so DiffElementBuilder decides it; only the required and
         * initial-value fields supply their own detector.
         */
        private static DiffElement toDiffElement(VariableModel oldVar,
                                                 VariableModel newVar,
                                                 Function<VariableModel, Object> getter) {
            Object oldValue = toValue(oldVar, getter);
            Object newValue = toValue(newVar, getter);
            return new DiffElementBuilder().oldValue(oldValue).newValue(newValue).build();
        }

        /**
         * The detector receives the already-stringified values, so its equality test matches what
         * is displayed.
         */
        private static DiffElement toDiffElement(VariableModel oldVar,
                                                 VariableModel newVar,
                                                 Function<VariableModel, Object> getter,
                                                 BiFunction<Object, Object, ElementStatus> statusDetector) {
            Object oldValue = toValue(oldVar, getter);
            Object newValue = toValue(newVar, getter);
            ElementStatus elementStatus = statusDetector.apply(oldValue, newValue);
            return new DiffElementBuilder().oldValue(oldValue).newValue(newValue).status(elementStatus).build();
        }

        @Override
        public DiffElement extractName() {
            return toDiffElement(oldModel, newModel, VariableModel::getName);
        }

        @Override
        public DiffElement extractTypeDisplayName() {
            return toDiffElement(oldModel, newModel, VariableModel::getTypeDisplayName);
        }

        @Override
        public DiffElement extractInput() {
            return toDiffElement(oldModel, newModel, (model) -> ComponentDiffUtil.toCheckedMark(model.isInputParam()));
        }

        @Override
        public DiffElement extractRequired() {
            return toDiffElement(oldModel, newModel, this::requiredValue, this::requiredStatus);
        }

        /**
         * When the flag does not apply, uses the status-aware emptyValue overload with this
         * builder's UPDATED status.
         */
        private Object requiredValue(VariableModel model) {
            return VariableModel.isInputParamRequiredEnabled(model)
                    ? ComponentDiffUtil.toCheckedMark(model.getInputParamRequired())
                    : ComponentDiffUtil.emptyValue(getDiffStatus());
        }

        /**
         * Equal values give NORMAL. Otherwise only the new model decides: UPDATED if required is
         * enabled there, EMPTY if not. Example: the old model has required enabled and checked,
         * the new one has it disabled, so the values differ and the result is EMPTY rather than
         * UPDATED.
         */
        private ElementStatus requiredStatus(Object oldValue, Object newValue) {
            if (Objects.equals(oldValue, newValue)) {
                return ElementStatus.NORMAL;
            } else {
                return VariableModel.isInputParamRequiredEnabled(newModel) ?
                        ElementStatus.UPDATED :
                        ElementStatus.EMPTY;
            }
        }

        @Override
        public DiffElement extractOutput() {
            return toDiffElement(oldModel, newModel, (model) -> ComponentDiffUtil.toCheckedMark(model.isOutputParam()));
        }

        @Override
        public DiffElement extractInitialValue() {
            return toDiffElement(oldModel, newModel, this::initialValue, this::initialValueStatus);
        }

        private Object initialValue(VariableModel model) {
            return VariableModel.isInitialValueEnabled(model)
                    ? model.getInitialValue()
                    : ComponentDiffUtil.emptyValue(getDiffStatus());
        }

        /**
         * Same rule as for required: differing values are UPDATED only while the new model still
         * has an initial value enabled, otherwise EMPTY.
         */
        private ElementStatus initialValueStatus(Object oldValue, Object newValue) {
            if (Objects.equals(oldValue, newValue)) {
                return ElementStatus.NORMAL;
            } else {
                return VariableModel.isInitialValueEnabled(newModel) ?
                        ElementStatus.UPDATED :
                        ElementStatus.EMPTY;
            }
        }

        @Override
        public DiffElement extractComment() {
            return toDiffElement(oldModel, newModel, VariableModel::getComment);
        }

        @Override
        public DiffStatus getDiffStatus() {
            return DiffStatus.UPDATED;
        }

        /**
         * Recomputes the elements on each call and stops at the first updated one. This drives
         * buildAsOptional, so a variable whose fields all match yields an empty Optional.
         */
        @Override
        public boolean hasUpdatedDiffInfo() {
            return extractName().isUpdated()
                    || extractTypeDisplayName().isUpdated()
                    || extractInput().isUpdated()
                    || extractRequired().isUpdated()
                    || extractOutput().isUpdated()
                    || extractInitialValue().isUpdated()
                    || extractComment().isUpdated();
        }
    }
}
