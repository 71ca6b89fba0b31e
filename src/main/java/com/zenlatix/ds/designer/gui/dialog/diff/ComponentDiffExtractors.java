/*
 * Builds ComponentDiffExtractor objects that compare a designer component's old and new state for
 * a diff dialog. Factory methods choose the extractor: an added or deleted component wraps one
 * model, and an existing one is matched by the runtime type of the new model. Single-model
 * extractors put every value on one side only, with NORMAL status. Double-model extractors report
 * both sides with UPDATED status, and each subclass decides hasDiffInfo from serialized mementos,
 * locations, process flows or data flows. Process-flow links become sorted display-name lists, so
 * link order never counts as a change.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.zenlatix.ds.designer.model.ControlComponentEndModel;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.ControlLogicModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.SimpleLoopStartModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.TerminalComponentModel;
import com.zenlatix.ds.designer.model.TryModel;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Static factories and the extractor classes they create; the private constructor keeps the holder
 * from being instantiated.
 */
public final class ComponentDiffExtractors {

	private ComponentDiffExtractors() {
		// noop
	}

	/**
	 * The model exists only on the new side, so the extractor's getOldModel returns null, and
	 * property, PSP and mapper comparisons see null as the old model.
	 */
	public static ComponentDiffExtractor forAddedModel(ComponentModel model) {
		return new AddedModelDiffExtractor(model);
	}

	/**
	 * Mirror of forAddedModel: the model exists only on the old side and getNewModel returns null.
	 */
	public static ComponentDiffExtractor forDeletedModel(ComponentModel model) {
		return new DeletedModelDiffExtractor(model);
	}

	/**
	 * Branch order matters: the end-model case runs before the class-equality assertion because
	 * its old model is a start model. ProcessComponentModel is checked last because the mapper and
	 * loop-start models are subtypes of it, as the extractor generic bounds show, and checking it
	 * earlier would hide their extra checks.
	 */
	public static ComponentDiffExtractor forExistingModel(ComponentModel oldModel, ComponentModel newModel) {
		// For a control end, the caller passes the old start model; the old end is taken from that
		// start's associated end, so both sides of the comparison are end models.
		if (newModel instanceof ControlComponentEndModel) {
			Assert.isTrue(oldModel instanceof ControlComponentStartModel, "oldModel instanceof ControlComponentStartModel");
			ControlComponentStartModel oldStart = (ControlComponentStartModel) oldModel;
			ControlComponentEndModel oldEnd = oldStart.getAssociatedEnd();
			return new ControlComponentEndModelDiffExtractor(oldEnd, newModel);
		}

		// Once old and new share a class, the casts in each branch below match both arguments.
		Assert.isTrue(newModel.getClass() == oldModel.getClass(), "newModel.getClass() == oldModel.getClass()");
		if (newModel instanceof ControlLogicModel) {
			return forExistingControlLogicModel(oldModel, newModel);
		}
		if (newModel instanceof MapperModel) {
			return new MapperModelDiffExtractor(oldModel, newModel);
		}
		if (newModel instanceof SimpleLoopStartModel) {
			return new SimpleLoopStartModelDiffExtractor(oldModel, newModel);
		}
		if (newModel instanceof ConditionalLoopStartModel) {
			return new ConditionalLoopStartModelDiffExtractor(oldModel, newModel);
		}
		if (newModel instanceof ProcessComponentModel) {
			return new ProcessComponentModelDiffExtractor(oldModel, newModel);
		}

		// Reached only for a type none of the branches handles; the return satisfies the compiler
		// after Assert.fail.
		Assert.fail("Unexpected type: " + newModel.getClass());
		return null;
	}

	/**
	 * Picks the control-logic extractor from the new model's concrete type. Each branch asserts
	 * that the old model has the same type before casting it.
	 */
	private static ComponentDiffExtractor forExistingControlLogicModel(ComponentModel oldModel, ComponentModel newModel) {
		if (newModel instanceof CatchModel) {
			Assert.isTrue(oldModel instanceof CatchModel, "newModel instanceof CatchModel");
			return new CatchModelDiffExtractor((CatchModel) oldModel, (CatchModel) newModel);
		}
		if (newModel instanceof ConditionModel) {
			Assert.isTrue(oldModel instanceof ConditionModel, "newModel instanceof ConditionModel");
			return new ConditionModelDiffExtractor((ConditionModel) oldModel, (ConditionModel) newModel);
		}
		if (newModel instanceof TryModel) {
			Assert.isTrue(oldModel instanceof TryModel, "newModel instanceof TryModel");
			return new TryModelDiffExtractor((TryModel) oldModel, (TryModel) newModel);
		}

		Assert.fail("Unexpected type: " + newModel.getClass());
		return null;
	}

	/**
	 * Shared base that caches the display name and label of the model given to the constructor,
	 * which is the new model for updated components. It also implements the property and PSP
	 * comparisons through the old/new model accessors that subclasses supply.
	 */
	private static abstract class AbstractExtractor implements ComponentDiffExtractor {
		private final String name;
		private final String type;

		AbstractExtractor(ComponentModel model) {
			// A null name is stored as an empty string, so getName never returns null.
			this.name = Objects.toString(model.getName(), "");
			this.type = model.getLabel();
		}

		@Override public String getName() { return name; }
		@Override public String getType() { return type; }

		/**
		 * One side may be null for added or deleted components; getStatus tells the helper which
		 * case applies.
		 */
		@Override
		public List<NamedDiffElement> extractFromProperties(Services services) throws Exception {
			return ComponentDiffUtil.propertyDiffs(getOldModel(), getNewModel(), services, getStatus());
		}

		/**
		 * The caller's target type decides T, so the unchecked cast happens at the call site.
		 */
		@SuppressWarnings("unchecked")
		protected abstract <T extends ComponentModel> T getOldModel();
		@SuppressWarnings("unchecked")
		protected abstract <T extends ComponentModel> T getNewModel();

		/**
		 * Input and output data flows are compared separately. A side gets a null array when its
		 * model is absent or has no XML input or output.
		 */
		@Override
		public PspDiffElement extractPsp() {
			DiffElement input = ComponentDiffUtil.pspDiff(getOldInputDataFlows(), getNewInputDataFlows());
			DiffElement output = ComponentDiffUtil.pspDiff(getOldOutputDataFlows(), getNewOutputDataFlows());
			return new PspDiffElement(input, output);
		}

		private DataFlowModel[] getOldInputDataFlows() {
			return getInputDataFlowModels(getOldModel());
		}

		private DataFlowModel[] getNewInputDataFlows() {
			return getInputDataFlowModels(getNewModel());
		}

		/**
		 * Returns null, not an empty array, both for a missing model and for a model without XML
		 * input, so the PSP helper cannot tell these two cases apart.
		 */
		private static DataFlowModel[] getInputDataFlowModels(ComponentModel model) {
			if (model == null || model.hasXmlInput() == false) {
				return null;
			}
			return model.getInputDataFlows();
		}

		private DataFlowModel[] getOldOutputDataFlows() {
			return getOutputDataFlowModels(getOldModel());
		}

		private DataFlowModel[] getNewOutputDataFlows() {
			return getOutputDataFlowModels(getNewModel());
		}

		/**
		 * Same rule as getInputDataFlowModels, applied to XML output.
		 */
		private static DataFlowModel[] getOutputDataFlowModels(ComponentModel model) {
			if (model == null || model.hasXmlOutput() == false) {
				return null;
			}
			return model.getOutputDataFlows();
		}
	}

	/**
	 * Base for a component that exists on only one side. The two functions passed in decide
	 * whether each extracted value lands in oldValue or newValue; every other method reads the
	 * single model field.
	 */
	private static abstract class AbstractSingleModelExtractor extends AbstractExtractor {
		private final Function<List<String>, DiffElement> listToDiff;
		private final Function<String, DiffElement> strToDiff;
		protected final ComponentModel model;

		protected AbstractSingleModelExtractor(ComponentModel model,
				Function<List<String>, DiffElement> listToDiff,
				Function<String, DiffElement> strToDiff) {
			super(model);
			this.listToDiff = listToDiff;
			this.strToDiff = strToDiff;
			this.model = model;
		}

		/**
		 * Start and memo components get an empty element because they have no incoming process
		 * flows to list.
		 */
		@Override
		public DiffElement extractFromSources() {
			if (!canFromSourcesExtract(model)) {
				return DiffElementBuilder.buildNone();
			}
			// Sources are the components at the source end of this model's incoming links.
			LinkModel[] inputProcessFlows = ComponentDiffUtil.extractInputProcessFlows(model);
			return listToDiff.apply(toSources(inputProcessFlows));
		}

		@Override
		public DiffElement extractFromTargets() {
			// Terminal and memo components have no outgoing process flows, so an empty element is
			// returned for them.
			if (!canFromTargetsExtract(model)) {
				return DiffElementBuilder.buildNone();
			}
			LinkModel[] outputProcessFlows = ComponentDiffUtil.extractOutputProcessFlows(model);
			return listToDiff.apply(toTargets(outputProcessFlows));
		}

		/**
		 * The coordinate is truncated to an int before display; for example, 12.7 shows as "12"
		 * and -3.9 as "-3".
		 */
		@Override
		public DiffElement extractFromLocationX() {
			String xString = toIntString(model.getLocation().getX());
			return strToDiff.apply(xString);
		}

		@Override
		public DiffElement extractFromLocationY() {
			String yString = toIntString(model.getLocation().getY());
			return strToDiff.apply(yString);
		}

		/**
		 * For a mapper, one of the two models passed to mapperDiff is null, depending on whether
		 * the component was added or deleted. All other types report no mapping change.
		 */
		@Override
		public MappingDiffElement extractFromLayers(Services services) throws Exception {
			if (model instanceof MapperModel) {
				return ComponentDiffUtil.mapperDiff((MapperModel) getOldModel(), (MapperModel) getNewModel(), services);
			}
			return MappingDiffElementImpl.UNMODIFIED;
		}

		@Override
		public boolean isMapperDiff() {
			return model instanceof MapperModel;
		}

	}

	/**
	 * Extractor for a component that exists only in the new version; each value goes into
	 * newValue.
	 */
	private static class AddedModelDiffExtractor extends AbstractSingleModelExtractor {
		/**
		 * Both functions build the same element and differ only in input type: a list of sources
		 * or targets, or a single location string.
		 */
		private static final Function<List<String>, DiffElement> LIST_TO_DIFF = v -> ComponentDiffInfo.diffElement().newValue(v).status(ElementStatus.NORMAL).build();
		private static final Function<String, DiffElement> STR_TO_DIFF = v -> ComponentDiffInfo.diffElement().newValue(v).status(ElementStatus.NORMAL).build();

		private AddedModelDiffExtractor(ComponentModel model) {
			super(model, LIST_TO_DIFF, STR_TO_DIFF);
		}

		@Override
		public DiffStatus getStatus() {
			return DiffStatus.ADDED;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <T extends ComponentModel> T getOldModel() {
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <T extends ComponentModel> T getNewModel() {
			return (T) model;
		}


	}

	/**
	 * Extractor for a component that exists only in the old version; each value goes into
	 * oldValue.
	 */
	private static class DeletedModelDiffExtractor extends AbstractSingleModelExtractor {
		private static final Function<List<String>, DiffElement> LIST_TO_DIFF = v -> ComponentDiffInfo.diffElement().oldValue(v).status(ElementStatus.NORMAL).build();
		private static final Function<String, DiffElement> STR_TO_DIFF = v -> ComponentDiffInfo.diffElement().oldValue(v).status(ElementStatus.NORMAL).build();

		DeletedModelDiffExtractor(ComponentModel model) {
			super(model, LIST_TO_DIFF, STR_TO_DIFF);
		}

		@Override
		public DiffStatus getStatus() {
			return DiffStatus.DELETED;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <T extends ComponentModel> T getOldModel() {
			return (T) model;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <T extends ComponentModel> T getNewModel() {
			return null;
		}

	}

	/**
	 * Base for a component present in both versions. The name and label come from newModel, and
	 * the status is always UPDATED; each concrete subclass decides through hasDiffInfo whether
	 * anything really changed.
	 */
	private static abstract class AbstractDoubleModelExtractor<T extends ComponentModel> extends AbstractExtractor {

		protected final T oldModel;
		protected final T newModel;

		AbstractDoubleModelExtractor(T oldModel, T newModel) {
			super(newModel);
			this.oldModel = oldModel;
			this.newModel = newModel;
		}

		@Override
		public DiffStatus getStatus() {
			return DiffStatus.UPDATED;
		}

		/**
		 * True when the incoming or outgoing process flows differ. The output flows are only
		 * compared when the input flows are equal.
		 */
		protected boolean hasProcessFlowDiff() {
			return !ComponentDiffUtil.areEqualInputFlows(
					ComponentDiffUtil.extractInputProcessFlows(oldModel),
					ComponentDiffUtil.extractInputProcessFlows(newModel))
					||
					!ComponentDiffUtil.areEqualOutputFlows(
							ComponentDiffUtil.extractOutputProcessFlows(oldModel),
							ComponentDiffUtil.extractOutputProcessFlows(newModel));
		}

		/**
		 * Lists the sources on both sides without setting an element status; the process-component
		 * subclass overrides this to add a status and the start/memo guard.
		 */
		@Override
		public DiffElement extractFromSources() {
			List<String> oldValue = toSources(ComponentDiffUtil.extractInputProcessFlows(oldModel));
			List<String> newValue = toSources(ComponentDiffUtil.extractInputProcessFlows(newModel));
			return ComponentDiffInfo.diffElement().oldValue(oldValue).newValue(newValue).build();
		}

		@Override
		public DiffElement extractFromTargets() {
			List<String> oldValue = toTargets(ComponentDiffUtil.extractOutputProcessFlows(oldModel));
			List<String> newValue = toTargets(ComponentDiffUtil.extractOutputProcessFlows(newModel));
			return ComponentDiffInfo.diffElement().oldValue(oldValue).newValue(newValue).build();
		}

		/**
		 * Both sides are truncated to int strings, so a move smaller than one unit that keeps the
		 * integer part shows the same value on both sides.
		 */
		@Override
		public DiffElement extractFromLocationX() {
			return ComponentDiffInfo.diffElement()
					.oldValue(toIntString(oldModel.getLocation().getX()))
					.newValue(toIntString(newModel.getLocation().getX())).build();
		}

		@Override
		public DiffElement extractFromLocationY() {
			return ComponentDiffInfo.diffElement()
					.oldValue(toIntString(oldModel.getLocation().getY()))
					.newValue(toIntString(newModel.getLocation().getY())).build();
		}

		/**
		 * Only MapperModelDiffExtractor overrides this with a real layer comparison.
		 */
		@Override
		public MappingDiffElement extractFromLayers(Services services) throws Exception {
			return MappingDiffElementImpl.UNMODIFIED;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected T getOldModel() {
			return oldModel;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected T getNewModel() {
			return newModel;
		}
	}

	/**
	 * Control end components have no memento of their own, so only position and process flows
	 * count as changes.
	 */
	private static class ControlComponentEndModelDiffExtractor extends AbstractDoubleModelExtractor<ControlComponentEndModel> {
		ControlComponentEndModelDiffExtractor(ComponentModel oldModel,
				ComponentModel newModel) {
			super((ControlComponentEndModel) oldModel, (ControlComponentEndModel) newModel);
		}

		@Override
		public boolean hasDiffInfo() {
			return !oldModel.getLocation().equals(newModel.getLocation())
					|| hasProcessFlowDiff();
		}
	}

	/**
	 * A catch block counts as changed when its catch flow serializes differently or its process
	 * flows differ; the memento comparison runs first.
	 */
	private static class CatchModelDiffExtractor extends AbstractDoubleModelExtractor<CatchModel> {
		CatchModelDiffExtractor(CatchModel oldModel, CatchModel newModel) {
			super(oldModel, newModel);
		}

		@Override
		public boolean hasDiffInfo() throws Exception {
			String serializedOld = oldModel.getCatchFlow().getSerializedMemento();
			String serializedNew = newModel.getCatchFlow().getSerializedMemento();
			return !serializedNew.equals(serializedOld) || hasProcessFlowDiff();
		}
	}

	/**
	 * Same rule as the catch extractor, applied to the condition's branch flow.
	 */
	private static class ConditionModelDiffExtractor extends AbstractDoubleModelExtractor<ConditionModel> {
		ConditionModelDiffExtractor(ConditionModel oldModel, ConditionModel newModel) {
			super(oldModel, newModel);
		}

		@Override
		public boolean hasDiffInfo() throws Exception {
			String serializedOld = oldModel.getBranchFlow().getSerializedMemento();
			String serializedNew = newModel.getBranchFlow().getSerializedMemento();
			return !serializedNew.equals(serializedOld) || hasProcessFlowDiff();
		}
	}

	/**
	 * Same rule as the catch extractor, applied to the try flow.
	 */
	private static class TryModelDiffExtractor extends AbstractDoubleModelExtractor<TryModel> {
		TryModelDiffExtractor(TryModel oldModel, TryModel newModel) {
			super(oldModel, newModel);
		}

		@Override
		public boolean hasDiffInfo() throws Exception {
			String serializedOld = oldModel.getTryFlow().getSerializedMemento();
			String serializedNew = newModel.getTryFlow().getSerializedMemento();
			return !serializedNew.equals(serializedOld) || hasProcessFlowDiff();
		}
	}

	/**
	 * Shared base for process components, including mappers and loop starts. Its sources and
	 * targets carry an UPDATED or NORMAL status per side.
	 */
	private abstract static class ProcessComponentModelBaseExtractor<T extends ProcessComponentModel>
			extends AbstractDoubleModelExtractor<T> {
		ProcessComponentModelBaseExtractor(T oldModel, T newModel) {
			super(oldModel, newModel);
		}

		@Override
		public boolean hasDiffInfo() throws Exception {
			ProcessComponent oldComponent = oldModel.getProcessComponent();
			ProcessComponent newComponent = newModel.getProcessComponent();
			String serializedOld = oldComponent.getMementoForComparison();
			String serializedNew = newComponent.getMementoForComparison();
			if (!serializedNew.equals(serializedOld)) {
				return true;
			}
			return hasProcessFlowDiff()
					|| ComponentDiffUtil.haveChangedInputDataFlow(oldModel, newModel)
					|| ComponentDiffUtil.haveChangedPspDataFlow(
							oldModel.getOutputDataFlows(), newModel.getOutputDataFlows());
		}

		/**
		 * The start/memo guard looks only at the new model; old and new share a class, so it gives
		 * the same answer for both sides.
		 */
		@Override
		public DiffElement extractFromSources() {
			if (!canFromSourcesExtract(newModel)) {
				return DiffElementBuilder.buildNone();
			}
			LinkModel[] oldInputFlows = ComponentDiffUtil.extractInputProcessFlows(oldModel);
			LinkModel[] newInputFlows = ComponentDiffUtil.extractInputProcessFlows(newModel);
			// The status is UPDATED only when the flow helper reports unequal inputs; otherwise
			// both lists are shown with NORMAL.
			boolean updated = !ComponentDiffUtil.areEqualInputFlows(oldInputFlows, newInputFlows);
			return ComponentDiffInfo.diffElement()
					.oldValue(toSources(oldInputFlows))
					.newValue(toSources(newInputFlows))
					.status(updated ? ElementStatus.UPDATED : ElementStatus.NORMAL)
					.build();
		}

		/**
		 * Mirror of extractFromSources for outgoing flows, guarded against terminal and memo
		 * models.
		 */
		@Override
		public DiffElement extractFromTargets() {
			if (!canFromTargetsExtract(newModel)) {
				return DiffElementBuilder.buildNone();
			}
			LinkModel[] oldOutputFlows = ComponentDiffUtil.extractOutputProcessFlows(oldModel);
			LinkModel[] newOutputFlows = ComponentDiffUtil.extractOutputProcessFlows(newModel);
			boolean updated = !ComponentDiffUtil.areEqualOutputFlows(oldOutputFlows, newOutputFlows);
			return ComponentDiffInfo.diffElement()
					.oldValue(toTargets(oldOutputFlows))
					.newValue(toTargets(newOutputFlows))
					.status(updated ? ElementStatus.UPDATED : ElementStatus.NORMAL)
					.build();
		}

	}

	/**
	 * Plain process component with no checks beyond the base class.
	 */
	private static class ProcessComponentModelDiffExtractor extends ProcessComponentModelBaseExtractor<ProcessComponentModel> {
		ProcessComponentModelDiffExtractor(ComponentModel oldModel, ComponentModel newModel) {
			super((ProcessComponentModel) oldModel, (ProcessComponentModel) newModel);
		}
	}

	/**
	 * Adds the loop count to the base checks. Objects.equals treats two null counts as equal and a
	 * null against a value as a change.
	 */
	private static class SimpleLoopStartModelDiffExtractor extends ProcessComponentModelBaseExtractor<SimpleLoopStartModel> {
		SimpleLoopStartModelDiffExtractor(ComponentModel oldModel, ComponentModel newModel) {
			super((SimpleLoopStartModel) oldModel, (SimpleLoopStartModel) newModel);
		}

		@Override
		public boolean hasDiffInfo() throws Exception {
			// Base checks run first; the loop count is compared only when they find nothing.
			return super.hasDiffInfo()
					|| hasDiffInLoopCount();
		}

		private boolean hasDiffInLoopCount() {
			return !Objects.equals(oldModel.getLoopCount(), newModel.getLoopCount());
		}
	}

	/**
	 * Adds the loop condition, compared through the configurator's display string.
	 */
	private static class ConditionalLoopStartModelDiffExtractor extends ProcessComponentModelBaseExtractor<ConditionalLoopStartModel> {
		ConditionalLoopStartModelDiffExtractor(ComponentModel oldModel, ComponentModel newModel) {
			super((ConditionalLoopStartModel) oldModel, (ConditionalLoopStartModel) newModel);
		}

		@Override
		public boolean hasDiffInfo() throws Exception {
			// The condition string is compared before the heavier base checks, and a difference
			// there skips them.
			return hasDiffInConditions()
					|| super.hasDiffInfo();
		}

		private boolean hasDiffInConditions() {
			return !Objects.equals(oldModel.getConditionConfigurator().getDisplayString(),
					newModel.getConditionConfigurator().getDisplayString());
		}
	}

	/**
	 * Mapper components also diff their layers. Building goes through DelegateBuilder, so callers
	 * must use buildAsOptional; buildDiffInfo throws UnsupportedOperationException.
	 */
	private static class MapperModelDiffExtractor extends ProcessComponentModelBaseExtractor<MapperModel> {
		MapperModelDiffExtractor(ComponentModel oldModel, ComponentModel newModel) {
			super((MapperModel) oldModel, (MapperModel) newModel);
		}

		@Override
		public MappingDiffElement extractFromLayers(Services services) throws Exception {
			return ComponentDiffUtil.mapperDiff(oldModel, newModel, services);
		}

		@Override
		public Optional<ComponentDiffInfo> buildAsOptional(Services services) throws Exception {
			// Each element is extracted once in the delegate's constructor, and the delegate's
			// buildAsOptional reads those cached values.
			DelegateBuilder delegateBuilder = new DelegateBuilder(services);
			return delegateBuilder.buildAsOptional(services);
		}

		@Override
		public ComponentDiffInfo buildDiffInfo(Services services) throws Exception {
			throw new UnsupportedOperationException();
		}

		/**
		 * Snapshot of the mapper's diff elements, taken at construction, so the getters and
		 * hasDiffInfo share one set of results. extractPsp is the one getter not cached; it still
		 * calls through to the outer extractor.
		 */
		private class DelegateBuilder implements ComponentDiffExtractor {
			private final DiffElement sources;
			private final DiffElement targets;
			private final DiffElement locationX;
			private final DiffElement locationY;
			private final List<NamedDiffElement> properties;
			private final MappingDiffElement mapping;

			/**
			 * Properties and layers need services and may throw; the exception leaves the
			 * constructor and no delegate is created.
			 */
			DelegateBuilder(Services services) throws Exception {
				sources = MapperModelDiffExtractor.this.extractFromSources();
				targets = MapperModelDiffExtractor.this.extractFromTargets();
				locationX = MapperModelDiffExtractor.this.extractFromLocationX();
				locationY = MapperModelDiffExtractor.this.extractFromLocationY();
				properties = MapperModelDiffExtractor.this.extractFromProperties(services);
				mapping = MapperModelDiffExtractor.this.extractFromLayers(services);
			}

			@Override public String getName() { return MapperModelDiffExtractor.this.getName(); }
			@Override public String getType() { return MapperModelDiffExtractor.this.getType(); }
			@Override public DiffStatus getStatus() { return MapperModelDiffExtractor.this.getStatus(); }
			@Override public boolean isMapperDiff() { return true; }
			@Override public DiffElement extractFromSources() { return sources; }
			@Override public DiffElement extractFromTargets() { return targets; }
			@Override public PspDiffElement extractPsp() { return MapperModelDiffExtractor.this.extractPsp(); }
			@Override public DiffElement extractFromLocationX() { return locationX; }
			@Override public DiffElement extractFromLocationY() { return locationY; }
			/**
			 * The services argument is ignored; the cached list from construction is returned.
			 */
			@Override public List<NamedDiffElement> extractFromProperties(Services services) throws Exception { return properties; }
			@Override public MappingDiffElement extractFromLayers(Services services) throws Exception { return mapping; }

			/**
			 * The mapper counts as changed when any cached element is UPDATED, any property is
			 * UPDATED, the layers differ, or the input or output PSP data flows changed. Checks
			 * stop at the first true.
			 */
			@Override
			public boolean hasDiffInfo() throws Exception {
				return sources.isUpdated()
						|| targets.isUpdated()
						|| locationX.isUpdated()
						|| locationY.isUpdated()
						|| hasPropertyDiff()
						|| hasMapperDiff()
						|| ComponentDiffUtil.haveChangedPspDataFlow(
								oldModel.getInputDataFlows(), newModel.getInputDataFlows())
						|| ComponentDiffUtil.haveChangedPspDataFlow(
								oldModel.getOutputDataFlows(), newModel.getOutputDataFlows());
			}

			private boolean hasPropertyDiff() {
				return properties.stream().anyMatch(p -> p.getStatus() == ElementStatus.UPDATED);
			}

			/**
			 * A mapping changed when its schema differs, any output diff element exists, or a
			 * layer logic differs.
			 */
			private boolean hasMapperDiff() {
				return mapping.getSchemaDiffElement().hasDiff()
						|| !mapping.getOutputDiffElements().isEmpty()
						|| hasLogicDiff();
			}

			/**
			 * A layer logic counts as changed when its status is anything but EXISTS, or when it
			 * carries at least one icon.
			 */
			private boolean hasLogicDiff() {
				List<MappingLayerLogicDiffElement> layerLogics = mapping.getLogicDiffElements();
				return layerLogics.stream().anyMatch(m -> m.getStatus() != LayerStatus.EXISTS)
						|| layerLogics.stream().map(MappingLayerLogicDiffElement::getIcons).anyMatch(i -> !i.isEmpty());
			}

		}

	}

	/**
	 * Display names of the components that feed this one, sorted.
	 */
	private static List<String> toSources(LinkModel[] inputProcessFlows) {
		return toStrings(inputProcessFlows, LinkModel::getSource);
	}

	/**
	 * Display names of the components this one links to, sorted.
	 */
	private static List<String> toTargets(LinkModel[] outputProcessFlows) {
		return toStrings(outputProcessFlows, LinkModel::getTarget);
	}

	/**
	 * The cast truncates toward zero, and the fraction is dropped rather than rounded.
	 */
	private static String toIntString(double x) {
		return Integer.toString((int) x);
	}

	/**
	 * Maps each link to one of its end components, then to a display string, and sorts the result
	 * in natural String order. For example, "b" and "A" give ["A", "b"], because uppercase sorts
	 * first. An empty array gives an empty list.
	 */
	private static List<String> toStrings(LinkModel[] processFlows,
			Function<LinkModel, ComponentModel> toComponent) {
		return Arrays.stream(processFlows)
				.map(toComponent)
				.map(ComponentDiffExtractors::toDisplayString)
				.sorted()
				.collect(Collectors.toList());
	}

	/**
	 * Uses the component's name, or its label when the name is null or empty; for example, an
	 * unnamed component shows its label.
	 */
	private static String toDisplayString(ComponentModel model) {
		String name = Objects.toString(model.getName(), "");
		return name.isEmpty() ? model.getLabel() : name;
	}

	/**
	 * Start and memo components are excluded from source listing.
	 */
	private static <T extends ComponentModel> boolean canFromSourcesExtract(T model) {
		return !(model instanceof StartModel)
				&& !(model instanceof MemoModel);
	}

	/**
	 * Terminal and memo components are excluded from target listing.
	 */
	private static <T extends ComponentModel> boolean canFromTargetsExtract(T model) {
		return !(model instanceof TerminalComponentModel)
				&& !(model instanceof MemoModel);
	}

}
