/*
 * Builds comparison rows for two versions of a designer component, where a null old or new model
 * stands for an added or deleted component. Link arrays are compared by the sorted server-model
 * ids of their far end points. Property sheets are flattened into category/name/value rows, keyed
 * with a per-duplicate index, merged, and given an ElementStatus. Mapper components are read
 * through a MappingDocumentSource into MappingElement, LayerElement, LogicElement and
 * OutputElement snapshots. Those snapshots are then matched layer by layer on name and icon by
 * icon on id, giving logic, output, image and schema diffs.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.document.PropertyValueHolderWrapper;
import com.zenlatix.ds.designer.gui.document.TablePropertyInformation;
import com.zenlatix.ds.designer.gui.view.property.script.ConfigElementProperty;
import com.zenlatix.ds.designer.gui.view.property.script.StringArrayProperty;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentWithServerModel;
import com.zenlatix.ds.designer.model.ControlComponentEndModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.JoinConverterModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.MemoLinkModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.MigrationFlowModel;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.CustomLogicIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DataMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MergeMapping;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Holds only static helpers and nested value types; all state lives in the arguments and in the
 * snapshots built during one call.
 */
final class ComponentDiffUtil {

	private ComponentDiffUtil() {
	}

	/**
	 * Array order does not matter, because each link is reduced to its source's server-model id.
	 * Null on either side counts as equal only when both are null.
	 */
	static boolean areEqualInputFlows(LinkModel[] oldInputFlows, LinkModel[] newInputFlows) {
		return haveSameEndPointIds(oldInputFlows, newInputFlows, LinkModel::getSource);
	}

	/**
	 * Works like areEqualInputFlows but compares link targets instead of sources.
	 */
	static boolean areEqualOutputFlows(LinkModel[] oldOutputFlows, LinkModel[] newOutputFlows) {
		return haveSameEndPointIds(oldOutputFlows, newOutputFlows, LinkModel::getTarget);
	}

	/**
	 * Data flows are matched on their source end, the same way as input flows.
	 */
	static boolean areEqualDataFlows(DataFlowModel[] oldDataFlows, DataFlowModel[] newDataFlows) {
		return haveSameEndPointIds(oldDataFlows, newDataFlows, LinkModel::getSource);
	}

	/**
	 * Compares the two groups as multisets of end-point ids: ids are sorted before Arrays.equals,
	 * so [A, B] matches [B, A] but [A, A] does not match [A]. An end point of any model kind not
	 * handled by getAssociatedServerModelId makes this throw IllegalArgumentException.
	 */
	private static boolean haveSameEndPointIds(
			LinkModel[] linkGroup1,
			LinkModel[] linkGroup2,
			Function<LinkModel, ComponentModel> endPointGetter) {
		if (linkGroup1 == null || linkGroup2 == null) {
			return linkGroup1 == linkGroup2;
		}

		// Maps each link through endPointGetter to an id, then sorts, so only the set of ids and
		// their counts affect the result.
		Function<LinkModel[], String[]> toEndPointIds = links -> Arrays.stream(links)
				.map(link -> getAssociatedServerModelId(endPointGetter.apply(link)))
				.sorted()
				.toArray(String[]::new);

		String[] group1Ids = toEndPointIds.apply(linkGroup1);
		String[] group2Ids = toEndPointIds.apply(linkGroup2);

		return Arrays.equals(group1Ids, group2Ids);
	}

	/**
	 * A control end has no server id of its own, so it borrows its start's id with an "_end"
	 * suffix, keeping it distinct from the start: start id S gives S_end.
	 */
	private static String getAssociatedServerModelId(ComponentModel model) {
		if (model instanceof ComponentWithServerModel) {
			return ((ComponentWithServerModel) model).getServerModelID();
		} else if (model instanceof ControlComponentEndModel) {
			return ((ControlComponentEndModel) model).getAssociatedStart().getServerModelID() + "_end";
		} else {
			throw new IllegalArgumentException("Unexpected model: " + model.getClass());
		}
	}

	/**
	 * Flattens both property sheets into rows, compares them under the given DiffStatus, then
	 * rewrites the status of input-data rows from the data-flow check. Either model may be null,
	 * which gives an empty table on that side.
	 */
	static List<NamedDiffElement> propertyDiffs(
			ComponentModel oldModel,
			ComponentModel newModel,
			Services services,
			DiffStatus diff)
			throws Exception {

		EnumSet<InputDataLabel> changes = checkDataFlowsChange(oldModel, newModel);

		List<NamedDiffElement> namedDiffElements = comparePropertyTableModel(
				tableModel(oldModel, services),
				tableModel(newModel, services),
				diff);

		// The row comparison only sees display values, so input-data rows get their status from
		// the id-based flow check computed above.
		return namedDiffElements.stream()
				.map(elem -> replaceInputDataNamedDiffElement(elem, changes, diff))
				.collect(Collectors.toList());
	}

	/**
	 * Row names that carry input-data flows: DEFAULT for single-input components, LEFT and RIGHT
	 * for the two inputs of a JoinConverterModel. A row matches a label only when its name equals
	 * getLabel() exactly.
	 */
	private enum InputDataLabel {
		DEFAULT {
			@Override
			String getLabel() {
				return Messages.getString("ComponentDiffUtil.InputData"); //$NON-NLS-1$
			}
		},
		LEFT {
			@Override
			String getLabel() {
				return Messages.getString("ComponentDiffUtil.InputData.Left"); //$NON-NLS-1$
			}
		},
		RIGHT {
			@Override
			String getLabel() {
				return Messages.getString("ComponentDiffUtil.InputData.Right"); //$NON-NLS-1$
			}
		};

		abstract String getLabel();
	}

	/**
	 * True when any input-data label changed or the PSP state of the input flows differs. Unlike
	 * checkDataFlowsChange, this reads the flows of both models directly, so both must be
	 * non-null.
	 */
	static boolean haveChangedInputDataFlow(ComponentModel oldModel, ComponentModel newModel) {
		return !checkDataFlowsChange(oldModel, newModel).isEmpty() ||
				haveChangedPspDataFlow(oldModel.getInputDataFlows(), newModel.getInputDataFlows());
	}

	/**
	 * Returns the set of input labels whose source changed. Otherwise, all input data flows are
	 * compared as one group. A null model on one side then counts as changed, because a null array
	 * equals only null.
	 */
	private static EnumSet<InputDataLabel> checkDataFlowsChange(
			ComponentModel oldModel,
			ComponentModel newModel) {

		EnumSet<InputDataLabel> changed = EnumSet.noneOf(InputDataLabel.class);

		// This applies when either version is a join converter, so a component replaced by another
		// type is still checked by target input key.
		if (oldModel instanceof JoinConverterModel || newModel instanceof JoinConverterModel) {
			DataFlowModel[] oldDataFlows = getInputDataFlowsOrNull(oldModel);
			DataFlowModel[] newDataFlows = getInputDataFlowsOrNull(newModel);

			if (!haveSameSourceIds(oldDataFlows, newDataFlows, "input_data_left")) { //$NON-NLS-1$
				changed.add(InputDataLabel.LEFT);
			}
			if (!haveSameSourceIds(oldDataFlows, newDataFlows, "input_data_right")) { //$NON-NLS-1$
				changed.add(InputDataLabel.RIGHT);
			}
		} else {
			if (!areEqualDataFlows(getInputDataFlowsOrNull(oldModel), getInputDataFlowsOrNull(newModel))) {
				changed.add(InputDataLabel.DEFAULT);
			}
		}

		return changed;
	}

	/**
	 * Reports whether the PSP summary text differs between the two flow sets, using the
	 * DiffElement built by pspDiff.
	 */
	static boolean haveChangedPspDataFlow(DataFlowModel[] oldDataFlows, DataFlowModel[] newDataFlows) {
		return pspDiff(oldDataFlows, newDataFlows).isUpdated();
	}

	/**
	 * Summarises a non-null flow array: no flows gives NONE, at least one flow in a PSP block
	 * gives ENABLED, and otherwise the result is DISABLED.
	 */
	private static PspState pspState(DataFlowModel[] dataFlows) {
		if (dataFlows.length == 0) {
			return PspState.NONE;
		}

		if (Arrays.stream(dataFlows).anyMatch(DataFlowModel::isInPSPBlock)) {
			return PspState.ENABLED;
		} else {
			return PspState.DISABLED;
		}
	}

	/**
	 * Returns null when neither side has flows. Otherwise a side with a null array is left unset
	 * in the builder, so only the present side carries a PspState message.
	 */
	static DiffElement pspDiff(DataFlowModel[] oldDataFlows, DataFlowModel[] newDataFlows) {
		if (oldDataFlows == null && newDataFlows == null) {
			return null;
		}

		DiffElementBuilder builder = new DiffElementBuilder();

		if (oldDataFlows != null) {
			PspState state = pspState(oldDataFlows);
			builder.oldValue(state.message());
		}
		if (newDataFlows != null) {
			PspState state = pspState(newDataFlows);
			builder.newValue(state.message());
		}

		return builder.build();
	}

	/**
	 * Compares the source of the flow bound to targetKey on each side. When several flows share a
	 * key, findAny picks one of them. Both missing counts as equal; one missing counts as a
	 * change.
	 */
	private static boolean haveSameSourceIds(
			DataFlowModel[] group1,
			DataFlowModel[] group2,
			String targetKey) {
		DataFlowModel flow1 = getFromFlows(group1, targetKey);
		DataFlowModel flow2 = getFromFlows(group2, targetKey);

		if (Objects.isNull(flow1) || Objects.isNull(flow2)) {
			return flow1 == flow2;
		}

		return getAssociatedServerModelId(flow1.getSource()).equals(getAssociatedServerModelId(flow2.getSource()));
	}

	/**
	 * Null flows give null, and so does an array with no flow for that target input key.
	 */
	private static DataFlowModel getFromFlows(DataFlowModel[] flows, String targetKey) {
		if (flows != null) {
			return Arrays.stream(flows)
					.filter(f -> targetKey.equals(f.getTargetInputKey()))
					.findAny()
					.orElse(null);
		} else {
			return null;
		}
	}

	private static DataFlowModel[] getInputDataFlowsOrNull(ComponentModel model) {
		if (model == null) {
			return null;
		} else {
			return model.getInputDataFlows();
		}
	}

	/**
	 * Added or deleted components, and rows with a null value on either side, are left untouched.
	 * For a row named like an input label, the status is replaced: UPDATED if that label is in
	 * changed, otherwise NORMAL, even when the shown values differ. All other rows pass through
	 * unchanged.
	 */
	private static NamedDiffElement replaceInputDataNamedDiffElement(
			NamedDiffElement elem,
			EnumSet<InputDataLabel> changed,
			DiffStatus diff) {
		if (diff.isAddedOrDeleted() || Objects.isNull(elem.getNewValue()) || Objects.isNull(elem.getOldValue())) {
			return elem;
		}

		Optional<InputDataLabel> matched = matchWithInputLabels(elem.getName());
		if (!matched.isPresent()) {
			return elem;
		}

		ElementStatus status = changed.contains(matched.get()) ? ElementStatus.UPDATED : ElementStatus.NORMAL;
		return new NamedDiffElement<>(elem.getCategory(), elem.getName(), elem.getOldValue(), elem.getNewValue(), status);
	}

	/**
	 * Each label is fetched from Messages on every call; a name matching no label gives an empty
	 * Optional.
	 */
	private static Optional<InputDataLabel> matchWithInputLabels(String name) {
		return EnumSet.allOf(InputDataLabel.class).stream().filter(ch -> ch.getLabel().equals(name)).findAny();
	}

	/**
	 * Snapshots both mappers, with null giving MappingElement.NOT_EXIST, and compares them. Schema
	 * diffs are reported only when both exist and the old one is a data or merge mapper; output
	 * diffs are reported whenever both exist.
	 */
	static MappingDiffElement mapperDiff(
			MapperModel oldModel,
			MapperModel newModel,
			Services services)
			throws Exception {

		MappingElement oldMapping = mapperInfo(oldModel, services);
		MappingElement newMapping = mapperInfo(newModel, services);

		boolean reportSchemaDiffs = shouldReportSchemaDiffs(oldModel, newModel);
		boolean reportOutputDiffs = shouldReportOutputDiffs(oldModel, newModel);

		return compareMapperInfo(oldMapping, newMapping, reportSchemaDiffs, reportOutputDiffs);
	}

	/**
	 * Needs both sides present; only the old model's type is checked.
	 */
	private static boolean shouldReportSchemaDiffs(
			MapperModel oldModel,
			MapperModel newModel) {
		if (oldModel == null || newModel == null) {
			return false;
		} else {
			return oldModel instanceof DataMapperModel || oldModel instanceof MergeMapperModel;
		}
	}

	private static boolean shouldReportOutputDiffs(
			MapperModel oldModel,
			MapperModel newModel) {
		return oldModel != null && newModel != null;
	}

	/**
	 * Matches layers by LayerNameElement. Old layers go into a LinkedHashMap, where a later
	 * duplicate name overwrites the value but keeps the first position. Each new layer removes its
	 * match, so whatever remains afterwards is a deleted layer. Result lists run in new-layer
	 * order, followed by deleted layers in old order. If no layer is added, deleted or changed,
	 * the shared UNMODIFIED instance is returned.
	 */
	private static MappingDiffElement compareMapperInfo(
			MappingElement oldMapping,
			MappingElement newMapping,
			boolean reportSchemaDiffs,
			boolean reportOutputDiffs)
			throws Exception {

		Map<LayerNameElement, LayerElement> oldMap = oldMapping.getLayers()
				.stream().collect(Collectors.toMap(LayerElement::getName, Function.identity(), (u, v) -> v,
						LinkedHashMap::new));
		boolean hasValidDiff = false;
		List<LayerNameElement> layerNames = new ArrayList<>();

		List<MappingLayerLogicDiffElement> logicDiffs = new ArrayList<>();
		List<MappingLayerOutputDiffElement> outputDiffs = new ArrayList<>();
		List<MappingLayerImageDiffElement> imageDiffs = new ArrayList<>();
		MappingSchemaDiffElement schemaDiff;
		// Input schemata compare as ordered lists, so swapping two merge inputs counts as an input
		// schema change. Two missing output schemas compare equal as empty Optionals.
		if (reportSchemaDiffs) {
			boolean inputSchemaChanged =
					!Objects.equals(oldMapping.getInputSchemata(), newMapping.getInputSchemata());
			boolean outputSchemaChanged =
					!Objects.equals(oldMapping.getOutputSchema(), newMapping.getOutputSchema());
			schemaDiff = new MappingSchemaDiffElement(true, inputSchemaChanged, outputSchemaChanged);
		} else {
			schemaDiff = MappingSchemaDiffElement.none();
		}

		for (LayerElement newLayer : newMapping.getLayers()) {
			LayerNameElement newLayerName = newLayer.getName();
			layerNames.add(newLayerName);
			LayerElement oldLayer = oldMap.remove(newLayerName);
			// A layer with no old match is ADDED: its icons are compared against nothing, and its
			// image shows only the new side.
			if (oldLayer == null) {
				hasValidDiff = true;
				List<MappingIconDiffElement> iconDiffs = compareMappingIcons(null, newLayer);
				logicDiffs.add(new MappingLayerLogicDiffElementImpl(newLayerName, iconDiffs,
						LayerStatus.ADDED));
				imageDiffs
						.add(MappingLayerImageDiffElementImpl.added(newLayerName, newMapping.getSource()));
				if (reportOutputDiffs) {
					// Output rows are kept only if at least one of them is non-NORMAL, so a layer
					// with unchanged outputs adds no output section.
					List<NamedDiffElement> outputs = compareMappingOutputs(null, newLayer);
					if (!outputs.isEmpty())
						outputDiffs.add(
								new MappingLayerOutputDiffElementImpl(newLayerName, outputs,
										LayerStatus.ADDED));
				}
				continue;
			}
			// For an existing layer, a logic entry is always added, even with empty iconDiffs. An
			// image diff is added only when there is something to show.
			List<MappingIconDiffElement> iconDiffs = compareMappingIcons(oldLayer, newLayer);
			logicDiffs.add(new MappingLayerLogicDiffElementImpl(newLayerName, iconDiffs, LayerStatus.EXISTS));
			boolean hasOutputDiff = false;
			if (reportOutputDiffs) {
				List<NamedDiffElement> outputs = compareMappingOutputs(oldLayer, newLayer);
				if (!outputs.isEmpty()) {
					hasOutputDiff = true;
					outputDiffs
							.add(new MappingLayerOutputDiffElementImpl(newLayerName, outputs, LayerStatus.EXISTS));
				}
			}

			// Example: with no icon or output changes, a reported schema change for which hasDiff
			// is true still adds the image and marks the result as modified.
			if (schemaDiff.hasDiff() || !iconDiffs.isEmpty() || hasOutputDiff) {
				hasValidDiff = true;
				imageDiffs.add(MappingLayerImageDiffElementImpl.exist(newLayerName,
						oldMapping.getSource(), newMapping.getSource()));
			}
		}

		// Leftovers in oldMap had no namesake in the new mapping and are DELETED; any such layer
		// makes the result modified.
		for (LayerElement oldLayer : oldMap.values()) {
			List<MappingIconDiffElement> iconDiffs = compareMappingIcons(oldLayer, null);
			LayerNameElement oldLayerName = oldLayer.getName();
			layerNames.add(oldLayerName);
			logicDiffs.add(new MappingLayerLogicDiffElementImpl(oldLayerName, iconDiffs, LayerStatus.DELETED));
			imageDiffs.add(MappingLayerImageDiffElementImpl.deleted(oldLayerName, oldMapping.getSource()));
			if (reportOutputDiffs) {
				List<NamedDiffElement> outputs = compareMappingOutputs(oldLayer, null);
				if (!outputs.isEmpty()) {
					outputDiffs
							.add(new MappingLayerOutputDiffElementImpl(oldLayerName, outputs, LayerStatus.DELETED));
				}
			}
			hasValidDiff = true;
		}

		if (hasValidDiff) {
			return new MappingDiffElementImpl(layerNames, logicDiffs, outputDiffs, schemaDiff, imageDiffs,
					oldMapping.getSource(), newMapping.getSource());
		}
		return MappingDiffElementImpl.UNMODIFIED;
	}

	/**
	 * Output rows are keyed by output display name only, with an empty category and duplicates
	 * told apart by index. The selector drops outputs that appear or vanish while having no source
	 * link. The status passed is always UPDATED, even for a wholly added or deleted layer, so a
	 * new-only output becomes UPDATED and an old-only one EMPTY. NORMAL rows are filtered out at
	 * the end.
	 */
	private static List<NamedDiffElement> compareMappingOutputs(
			LayerElement oldLayer,
			LayerElement newLayer)
			throws Exception {
		List<OutputElement> newLayerOutputs = Objects.nonNull(newLayer) ? newLayer.getOutputs()
				: Collections.emptyList();
		List<OutputElement> oldLayerOutputs = Objects.nonNull(oldLayer) ? oldLayer.getOutputs()
				: Collections.emptyList();

		List<ValueHolder<OutputElement>> newElements = newLayerOutputs.stream()
				.map(o -> new ValueHolder<>(o.getDisplayName(), o)).collect(Collectors.toList());
		List<ValueHolder<OutputElement>> oldElements = oldLayerOutputs.stream()
				.map(o -> new ValueHolder<>(o.getDisplayName(), o)).collect(Collectors.toList());

		// An output counts as unlinked only when it exists and has no source display names.
		Predicate<OutputElement> noLink = o -> o != null && !o.hasSourceLink();
		BiPredicate<OutputElement, OutputElement> addedNoLinkElement =
				(ver1, ver2) -> ver1 == null && noLink.test(ver2);
		BiPredicate<OutputElement, OutputElement> deletedNoLinkElement =
				(ver1, ver2) -> ver2 == null && noLink.test(ver1);

		List<NamedDiffElement> properties = compareProperties(oldElements, newElements,
				DiffStatus.UPDATED, addedNoLinkElement.or(deletedNoLinkElement).negate());

		return properties.stream().filter(elem -> elem.getStatus() != ElementStatus.NORMAL)
				.collect(Collectors.toList());
	}

	/**
	 * Matches logic icons by id within one layer; a null layer side contributes no icons. Matched
	 * pairs are compared as UPDATED, unmatched new icons as ADDED, and ids left in oldMap as
	 * DELETED, appended after all new-side entries. Icons whose comparison finds nothing are
	 * dropped.
	 */
	private static List<MappingIconDiffElement> compareMappingIcons(
			LayerElement oldLayer,
			LayerElement newLayer)
			throws Exception {
		List<LogicElement> newLayerLogics = Objects.nonNull(newLayer) ? newLayer.getLogics()
				: Collections.emptyList();
		List<LogicElement> oldLayerLogics = Objects.nonNull(oldLayer) ? oldLayer.getLogics()
				: Collections.emptyList();

		Map<String, LogicElement> oldMap = oldLayerLogics.stream()
				.collect(Collectors.toMap(LogicElement::getId, Function.identity(), (u, v) -> v,
						LinkedHashMap::new));
		List<MappingIconDiffElement> iconDiffs = new ArrayList<>();

		for (LogicElement newLogic : newLayerLogics) {
			LogicElement oldLogic = oldMap.remove(newLogic.getId());

			if (oldLogic == null) {
				mappingIconDiff(null, newLogic, DiffStatus.ADDED).ifPresent(iconDiffs::add);
				continue;
			}

			mappingIconDiff(oldLogic, newLogic, DiffStatus.UPDATED).ifPresent(iconDiffs::add);
		}

		for (LogicElement oldLogic : oldMap.values()) {
			mappingIconDiff(oldLogic, null, DiffStatus.DELETED).ifPresent(iconDiffs::add);
		}

		return iconDiffs;
	}

	/**
	 * Builds fixed rows for one icon: data-flow From (only when either side has inputs), data-flow
	 * To, location X and Y, then every row of its property table. Under ADDED or DELETED the icon
	 * is always reported; under UPDATED only when some row is not NORMAL. For example, moving an
	 * icon from x=10 to x=20 makes the X row UPDATED, so the icon is reported.
	 */
	private static Optional<MappingIconDiffElement> mappingIconDiff(
			LogicElement oldLogic,
			LogicElement newLogic,
			DiffStatus status)
			throws Exception {

		List<NamedDiffElement> properties = new ArrayList<>();

		Optional<LogicElement> oldOptional = Optional.ofNullable(oldLogic);
		Optional<LogicElement> newOptional = Optional.ofNullable(newLogic);

		List<IconIdentifier> oldInputs = oldOptional.map(LogicElement::getInputs).orElse(null);
		List<IconIdentifier> newInputs = newOptional.map(LogicElement::getInputs).orElse(null);

		List<IconIdentifier> oldOutputs = oldOptional.map(LogicElement::getOutputs).orElse(null);
		List<IconIdentifier> newOutputs = newOptional.map(LogicElement::getOutputs).orElse(null);

		Integer oldX = oldOptional.map(LogicElement::getX).orElse(null);
		Integer newX = newOptional.map(LogicElement::getX).orElse(null);

		Integer oldY = oldOptional.map(LogicElement::getY).orElse(null);
		Integer newY = newOptional.map(LogicElement::getY).orElse(null);

		Optional<PropertyTableModel> oldProperties = oldOptional.map(LogicElement::getProperties);
		Optional<PropertyTableModel> newProperties = newOptional.map(LogicElement::getProperties);

		if ((Objects.nonNull(newInputs) && !newInputs.isEmpty())
				|| (Objects.nonNull(oldInputs) && !oldInputs.isEmpty())) {
			properties.add(createNamedDiffElement(
					Messages.getString("ComponentDiffUtil.DataFlow"), //$NON-NLS-1$
					Messages.getString("ComponentDiffUtil.DataFlow.From"), //$NON-NLS-1$
					oldInputs, newInputs, status));
		}

		// The To row is always added, and getLogicElements fills empty outputs with
		// IconIdentifier.none(), so an unconnected icon still has a value here.
		properties.add(createNamedDiffElement(
				Messages.getString("ComponentDiffUtil.DataFlow"), //$NON-NLS-1$
				Messages.getString("ComponentDiffUtil.DataFlow.To"), //$NON-NLS-1$
				oldOutputs, newOutputs, status));

		properties.add(createNamedDiffElement(
				Messages.getString("ComponentDiffUtil.Location"), //$NON-NLS-1$
				Messages.getString("ComponentDiffUtil.Location.X"), //$NON-NLS-1$
				oldX, newX, status));

		properties.add(createNamedDiffElement(
				Messages.getString("ComponentDiffUtil.Location"), //$NON-NLS-1$
				Messages.getString("ComponentDiffUtil.Location.Y"), //$NON-NLS-1$
				oldY, newY, status));

		properties.addAll(comparePropertyTableModel(
				oldProperties,
				newProperties,
				status));

		boolean hasDiffInfo = status.isAddedOrDeleted() || hasDiffInfo(properties);
		if (!hasDiffInfo) {
			return Optional.empty();
		}

		String displayName = selectDisplayName(oldLogic, newLogic, status);
		return Optional.of(new MappingIconDiffElementImpl(displayName, properties, status));
	}

	/**
	 * For an updated icon whose new version is a custom logic with a definition name of a single
	 * space, the old name is shown. ADDED reads only newLogic and DELETED only oldLogic, so the
	 * other side may be null.
	 */
	private static String selectDisplayName(LogicElement oldLogic, LogicElement newLogic, DiffStatus status) {
		if (status == DiffStatus.DELETED) {
			return oldLogic.getDisplayName();
		} else if (status == DiffStatus.ADDED) {
			return newLogic.getDisplayName();
		} else {
			return newLogic.isNonExistingCustomLogic() ? oldLogic.getDisplayName() : newLogic.getDisplayName();
		}
	}

	private static boolean hasDiffInfo(List<NamedDiffElement> properties) {
		return properties.stream()
				.anyMatch(namedDiffElement -> namedDiffElement.getStatus() != ElementStatus.NORMAL);
	}

	/**
	 * A missing value is shown as an empty string, not EMPTY_VALUE. The status is computed on the
	 * Optional wrappers, which are never null. So under UPDATED, a value on one side only compares
	 * Optional.empty with a present Optional and yields UPDATED, never EMPTY; both missing yields
	 * NORMAL.
	 */
	private static NamedDiffElement createNamedDiffElement(
			String category,
			String name,
			Object oldValue,
			Object newValue,
			DiffStatus diffStatus) {

		Optional<Object> optionalOld = Optional.ofNullable(oldValue);
		Optional<Object> optionalNew = Optional.ofNullable(newValue);
		ElementStatus elementStatus = elementStatus(optionalOld, optionalNew, diffStatus);

		return new NamedDiffElement<>(category, name, optionalOld.orElse(""), optionalNew.orElse(""), //$NON-NLS-1$ //$NON-NLS-2$
				elementStatus);
	}

	/**
	 * Reads a mapper through its MappingDocumentSource adapter, which is initialised with services
	 * before any layer, name or table is read. Each layer becomes a LayerElement of its logic
	 * icons and output connections. The source is kept for the image diffs built later.
	 */
	private static MappingElement mapperInfo(
			MapperModel mapper,
			Services services)
			throws Exception {

		if (mapper == null) {
			return MappingElement.NOT_EXIST;
		}

		MappingDocumentSource source =
				(MappingDocumentSource) mapper.getAdapter(MappingDocumentSource.class);
		source.init(services);

		List<LayerElement> mapperInfos = new ArrayList<>();

		for (Layer layer : source.getAllLayers()) {
			String displayName = source.getDisplayName(layer);
			List<LogicElement> icons = getLogicElements(source, layer);
			List<OutputElement> outputs = getOutputElements(source, layer);
			mapperInfos
					.add(new LayerElement(new LayerNameElement(layer.getName(), displayName), icons, outputs));
		}

		MappingElement mappingElement = new MappingElement(mapper.getName(), source);
		mappingElement.setLayers(mapperInfos);

		collectSchema(mapper, mappingElement);

		return mappingElement;
	}

	/**
	 * Produces one LogicElement per icon in the layer, carrying the linked input and output
	 * identifiers, the position, and the expanded property table from the source.
	 */
	private static List<LogicElement> getLogicElements(
			MappingDocumentSource source,
			Layer layer)
			throws Exception {
		List<LogicElement> icons = new ArrayList<>();
		for (LogicIcon icon : layer.getAllIcons()) {
			List<IconIdentifier> inputs = getInputIcons(source, icon);
			List<IconIdentifier> outputs = getOutputIcons(source, icon);

			// An icon with no outgoing link gets a single none() placeholder, so the To row always
			// has a value to compare.
			if (outputs.isEmpty()) {
				outputs.add(IconIdentifier.none());
			}

			icons.add(new LogicElement(icon, source.getDisplayName(icon), inputs, outputs,
					icon.getX(), icon.getY(),
					source.getExpandedTable(icon)));
		}
		return icons;
	}

	/**
	 * Walks every output icon of the document, not only those of the layer, and records how each
	 * is fed within this layer. When a loop link with a source is present, data-link processing is
	 * skipped for that icon.
	 */
	private static List<OutputElement> getOutputElements(
			MappingDocumentSource source,
			Layer layer) {
		List<OutputElement> outputs = new ArrayList<>();

		for (IMapperIcon icon : source.getOutputIcons()) {
			boolean hasLoopLink = processLoopLink(icon, source, outputs);
			if (!hasLoopLink) {
				processDataLinks(icon, source, layer, outputs);
			}
		}

		return outputs;
	}

	/**
	 * Returns true only when a loop link with a source was recorded. The element's source id is
	 * then the loop source's own id, with its display name as the single source name.
	 */
	private static boolean processLoopLink(
			IMapperIcon icon,
			MappingDocumentSource source,
			List<OutputElement> outputs) {
		if (!(icon instanceof ElementOutputIcon)) {
			return false;
		}

		Link loopLink = ((ElementOutputIcon) icon).getInputLoopLink();
		if (loopLink == null) {
			return false;
		}

		IMapperIcon sourceIcon = loopLink.getSource();
		if (sourceIcon == null) {
			return false;
		}

		outputs.add(new OutputElement(sourceIcon.getID(), source.getDisplayName(icon),
				Collections.singletonList(source.getDisplayName(sourceIcon))));
		return true;
	}

	/**
	 * Keeps only those input links of the icon that belong to the given layer. A null links array
	 * records nothing. Links that all lie in other layers record an unconnected OutputElement with
	 * a null source id. Otherwise the sorted source ids, printed as a list, become the source id:
	 * sources b and a give "[a, b]" whatever the link order, while source names keep link order.
	 */
	private static void processDataLinks(
			IMapperIcon icon,
			MappingDocumentSource source,
			Layer layer,
			List<OutputElement> outputs) {
		Link[] inputLinks = icon.getInputLinks();
		List<String> ids;
		List<String> sourceNames;

		if (inputLinks == null) {
			return;
		}

		List<Link> availableInputLinks = Arrays.stream(inputLinks)
				.filter(link -> isInLayer(link, layer))
				.collect(Collectors.toList());
		if (availableInputLinks.isEmpty()) {
			outputs.add(new OutputElement(source.getDisplayName(icon)));
			return;
		}

		ids = new ArrayList<>();
		sourceNames = new ArrayList<>();
		for (Link inputLink : availableInputLinks) {
			IMapperIcon sourceIcon = inputLink.getSource();
			ids.add(sourceIcon.getID());
			sourceNames.add(source.getDisplayName(sourceIcon));
		}

		if (!ids.isEmpty()) {
			ids.sort(Comparator.naturalOrder());
			outputs.add(new OutputElement(ids.toString(), source.getDisplayName(icon), sourceNames));
		}
	}

	/**
	 * Compares by identity rather than equals, scanning the layer's links on each call; a null
	 * link is never in a layer.
	 */
	private static boolean isInLayer(Link inputLink, Layer layer) {
		if (inputLink == null) {
			return false;
		}

		Link[] links = layer.getAllLinks();

		for (Link link : links) {
			if (link == inputLink) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only DataMapping instances carry schemas; others leave inputSchemata empty and outputSchema
	 * null. A merge mapping contributes one input schema per input data, in getInputDatas order,
	 * and a null data icon adds a null entry.
	 */
	private static void collectSchema(MapperModel mapper, MappingElement mappingElement) {
		Mapping mapping = (Mapping) mapper.getMapping();
		if (!(mapping instanceof DataMapping)) {
			return;
		}
		DataMapping dataMapping = (DataMapping) mapping;

		if (dataMapping instanceof MergeMapping) {
			DataIcon[] inputDatas = ((MergeMapping) dataMapping).getInputDatas();
			for (DataIcon inputData : inputDatas) {
				mappingElement.addInputSchema(IOStructureBuilder.build(inputData));
			}
		} else {
			DataIcon inputData = dataMapping.getInputData();
			mappingElement.addInputSchema(IOStructureBuilder.build(inputData));
		}

		DataIcon outputData = dataMapping.getOutputData();
		mappingElement.setOutputSchema(IOStructureBuilder.build(outputData));
	}

	private static List<IconIdentifier> getInputIcons(MappingDocumentSource source, LogicIcon icon) {
		return getLinkedIcons(source, icon.getInputLinks(), Link::getSource);
	}

	/**
	 * Output links are taken from the source, while input links come from the icon itself.
	 */
	private static List<IconIdentifier> getOutputIcons(MappingDocumentSource source, LogicIcon icon) {
		return getLinkedIcons(source, source.getOutputLinks(icon), Link::getTarget);
	}

	/**
	 * The links array must be non-null, since Arrays.stream rejects null. Null entries in it are
	 * passed on as null icons to IconIdentifier.ofNullableIcon.
	 */
	private static List<IconIdentifier> getLinkedIcons(
			MappingDocumentSource source,
			Link[] links,
			Function<Link, IMapperIcon> func) {
		return Arrays.stream(links)
				.map(link -> Objects.isNull(link) ? null : func.apply(link))
				.map(icon -> IconIdentifier.ofNullableIcon(icon, source::getDisplayName))
				.collect(Collectors.toList());
	}

	/**
	 * Flattens both optional tables into rows and compares every key; an absent table yields no
	 * rows on that side.
	 */
	private static <T> List<NamedDiffElement> comparePropertyTableModel(
			Optional<PropertyTableModel> oldTable,
			Optional<PropertyTableModel> newTable,
			DiffStatus status)
			throws Exception {
		List<ValueHolder<T>> oldValues = propertyValues(oldTable);
		List<ValueHolder<T>> newValues = propertyValues(newTable);
		return compareProperties(oldValues, newValues, status);
	}

	/**
	 * Keys rows by category, name and occurrence index, walks the merged keys, and keeps those the
	 * selector accepts. A side missing a key gets the status-dependent placeholder from
	 * emptyValue. The status still comes from the raw values, so a missing new value under UPDATED
	 * is EMPTY.
	 */
	private static <T> List<NamedDiffElement> compareProperties(
			List<ValueHolder<T>> oldValues,
			List<ValueHolder<T>> newValues,
			DiffStatus status,
			BiPredicate<T, T> selector)
			throws Exception {
		Map<ValueKey, T> oldMap = toMap(oldValues);
		Map<ValueKey, T> newMap = toMap(newValues);

		String empty = emptyValue(status);
		List<NamedDiffElement> diffs = new ArrayList<>();
		for (ValueKey key : ValueKey.mergedKeys(oldMap, newMap)) {
			T oldValue = oldMap.get(key);
			T newValue = newMap.get(key);
			if (selector.test(oldValue, newValue)) {
				diffs.add(new NamedDiffElement(key.getCategory(), key.getName(), orElse(oldValue, empty),
						orElse(newValue, empty), elementStatus(oldValue, newValue, status)));
			}
		}
		return diffs;
	}

	private static <T> List<NamedDiffElement> compareProperties(
			List<ValueHolder<T>> oldValues,
			List<ValueHolder<T>> newValues,
			DiffStatus status)
			throws Exception {
		// The default selector accepts every key.
		return compareProperties(oldValues, newValues, status, (o1, o2) -> true);
	}

	private static Object orElse(Object value, Object other) {
		return value != null ? value : other;
	}

	/**
	 * Returns empty for a null component or for one without a PropertySource adapter. The table is
	 * fully expanded so that the row walk in propertyValues also sees nested rows.
	 */
	private static Optional<PropertyTableModel> tableModel(
			ComponentModel component,
			Services services)
			throws Exception {
		if (component == null) {
			return Optional.empty();
		}

		PropertySource propertySource =
				(PropertySource) component.getAdapter(PropertySource.class);

		if (propertySource == null) {
			return Optional.empty();
		}

		propertySource.init(services);
		PropertyTableModel table = propertySource.getInformationToBeOutput();
		table.expandAll();
		return Optional.of(table);
	}

	/**
	 * Gives repeated category/name pairs increasing indexes, so duplicates are kept and paired by
	 * order. For example, two "General"/"Name" rows become indexes 0 and 1 and are compared with
	 * the old side's first and second such rows. Insertion order is preserved.
	 */
	private static <T> Map<ValueKey, T> toMap(List<ValueHolder<T>> values) {
		Map<ValueKey, T> map = new LinkedHashMap<>();
		for (ValueHolder<T> value : values) {
			int index = 0;
			ValueKey key;
			do {
				key = new ValueKey(value.getCategory(), value.getName(), index++);
			} while (map.containsKey(key));
			map.put(key, value.getValue());
		}
		return map;
	}

	/**
	 * Placeholder shown for a missing value in an updated comparison; other classes in this
	 * package share it through this accessor.
	 */
	static String emptyValue() {
		return EMPTY_VALUE;
	}

	/**
	 * Only UPDATED shows the placeholder; every other status gets an empty string.
	 */
	static String emptyValue(DiffStatus status) {
		return status == DiffStatus.UPDATED ? EMPTY_VALUE : ""; //$NON-NLS-1$
	}

	/**
	 * An unchecked entry gives an empty string, so only checked entries show a mark.
	 */
	static String toCheckedMark(boolean isChecked) {
		return isChecked ? Messages.getString("ComponentDiffUtil.Script.Variable.Checked") : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	static String toLargeDataSupportMessage(boolean supported) {
		return supported ? Messages.getString("ComponentDiffUtil.Script.LargeDataSupport.Yes") : //$NON-NLS-1$
				Messages.getString("ComponentDiffUtil.Script.LargeDataSupport.No"); //$NON-NLS-1$
	}

	/**
	 * Keeps only process-flow links, dropping the types listed in NON_PROCESS_FLOW_CLASSES; output
	 * links are filtered the same way below.
	 */
	static LinkModel[] extractInputProcessFlows(ComponentModel model) {
		return Arrays.stream(model.getInputLinks())
			.filter(ComponentDiffUtil::isProcessFlow)
			.toArray(LinkModel[]::new);
	}

	static LinkModel[] extractOutputProcessFlows(ComponentModel model) {
		return Arrays.stream(model.getOutputLinks())
			.filter(ComponentDiffUtil::isProcessFlow)
			.toArray(LinkModel[]::new);
	}

	/**
	 * isInstance is used, so subclasses of the listed types are excluded as well.
	 */
	static boolean isProcessFlow(LinkModel linkModel) {
		return NON_PROCESS_FLOW_CLASSES.stream().noneMatch(clz -> clz.isInstance(linkModel));
	}

	/**
	 * Gives the status of one row. Added or deleted comparisons are always NORMAL. Otherwise, no
	 * new value gives EMPTY; this is checked before the old value, so both null is also EMPTY. A
	 * new value without an old one gives UPDATED, and in all other cases equals decides: "10" vs
	 * "10" is NORMAL, "10" vs "20" is UPDATED.
	 */
	private static <T> ElementStatus elementStatus(
			T oldValue,
			T newValue,
			DiffStatus diff) {
		if (diff.isAddedOrDeleted()) {
			return ElementStatus.NORMAL;
		}

		if (newValue == null) {
			return ElementStatus.EMPTY;
		}

		if (oldValue == null) {
			return ElementStatus.UPDATED;
		}

		if (Objects.equals(oldValue, newValue)) {
			return ElementStatus.NORMAL;
		} else {
			return ElementStatus.UPDATED;
		}
	}

	private static <T> List<ValueHolder<T>> propertyValues(
			Optional<PropertyTableModel> table)
			throws Exception {

		if (table.isPresent()) {
			return propertyValues(table.get());
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Walks the table rows once. A category row sets the category for every following property row
	 * until the next category row, and rows before the first category get a null category. Column
	 * 0 holds the name and column 1 the value.
	 */
	private static <T> List<ValueHolder<T>> propertyValues(PropertyTableModel table)
			throws Exception {
		List<ValueHolder<T>> entries = new ArrayList<>();

		int rowCount = table.getRowCount();
		String category = null;
		for (int row = 0; row < rowCount; row++) {
			if (table.isCategoryRow(row)) {
				category = table.getValueAt(row, 0).toString();
			} else {
				Property property = table.getPropertyAt(row);
				entries.add(propertyValue(category, table, property, row));
			}
		}

		return entries;
	}

	/**
	 * Chooses how a property's value is captured, and the first matching check wins.
	 * Table-constrained config elements and TablePropertyInformation become a TableValue of
	 * headers and values. String arrays become a TableValue of column label and strings. Anything
	 * else becomes the string of column 1.
	 */
	private static ValueHolder propertyValue(
			String category,
			PropertyTableModel table,
			Property property,
			int row)
			throws Exception {

		if (property instanceof ConfigElementProperty) {
			PropertyValueHolder propertyHolder =
					((ConfigElementProperty) property).getPropertyValueHolder();

			if (propertyHolder.getConstraint() instanceof TableConstraint) {
				TablePropertyInformation tablePropInfo = new PropertyValueHolderWrapper(propertyHolder);
				return tableValue(category, table, tablePropInfo, row);
			} else {
				return normalValue(category, table, row);
			}

		} else if (property instanceof StringArrayProperty) {
			return stringArrayValue(category, table, (StringArrayProperty) property, row);
		} else if (property instanceof TablePropertyInformation) {
			return tableValue(category, table, (TablePropertyInformation) property, row);
		} else {
			return normalValue(category, table, row);
		}
	}

	/**
	 * A null cell is stored as an empty string, so null and empty values compare equal.
	 */
	private static ValueHolder normalValue(
			String category,
			PropertyTableModel table,
			int row) {
		String name = table.getValueAt(row, 0).toString();
		return new ValueHolder<>(category, name, Optional.ofNullable(table.getValueAt(row, 1)).orElse("").toString());
	}

	private static ValueHolder tableValue(
			String category,
			PropertyTableModel table,
			TablePropertyInformation property,
			int row) {
		String name = table.getValueAt(row, 0).toString();

		return new ValueHolder<>(category, name, fromTable(property));
	}

	private static ValueHolder stringArrayValue(
			String category,
			PropertyTableModel table,
			StringArrayProperty property,
			int row) {
		String name = table.getValueAt(row, 0).toString();

		return new ValueHolder<>(category, name, fromStringArray(property));
	}

	private static TableValue fromTable(TablePropertyInformation property) {
		return new TableValue(property.getHeaders(), property.getValues());
	}

	private static TableValue fromStringArray(StringArrayProperty property) {
		return new TableValue(property.getColumnLabel(), property.getStringValues());
	}

	/**
	 * Looked up once, when the class is initialised.
	 */
	private static final String EMPTY_VALUE =
			Messages.getString("ComponentDiffUtil.EmptyValue");

	/**
	 * Link kinds that are not process flows; the list is unmodifiable.
	 */
	private static final List<Class<? extends LinkModel>> NON_PROCESS_FLOW_CLASSES =
			Collections.unmodifiableList(Arrays.asList(
					MemoLinkModel.class,
					DataFlowModel.class,
					MigrationFlowModel.class));

	/**
	 * Identity of a property row across versions. The index separates repeated category/name pairs
	 * and takes part in equals and hashCode.
	 */
	private static final class ValueKey {
		private final String category;
		private final String name;
		private final int index;

		ValueKey(String category, String name, int index) {
			this.category = category;
			this.name = name;
			this.index = index;
		}

		/**
		 * New keys come first, then old keys absent from the new side. Keys are then grouped by
		 * category in order of each category's first appearance. Example: new [(A,x),(B,y)] and
		 * old [(A,z)] give [(A,x),(B,y),(A,z)] with categories [A,B], which sorts to
		 * [(A,x),(A,z),(B,y)].
		 */
		private static <T> List<ValueKey> mergedKeys(
				Map<ValueKey, T> oldKeys,
				Map<ValueKey, T> newKeys) {
			List<ValueKey> keys = Stream
					.concat(newKeys.keySet().stream(), oldKeys.keySet().stream())
					.distinct()
					.collect(Collectors.toList());

			List<String> categories = keys.stream()
					.map(ValueKey::getCategory)
					.distinct()
					.collect(Collectors.toList());

			// List.sort is stable, so within a category keys keep the new-then-old order. Both
			// indexOf results are non-negative, so the subtraction cannot overflow.
			keys.sort((o1, o2) -> categories.indexOf(o1.getCategory()) - categories.indexOf(o2.getCategory()));

			return keys;
		}

		private String getCategory() {
			return category;
		}

		private String getName() {
			return name;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ValueKey)) {
				return false;
			}

			ValueKey valueKey = (ValueKey) o;
			return Objects.equals(this.category, valueKey.category) &&
					Objects.equals(this.name, valueKey.name) &&
					this.index == valueKey.index;
		}

		@Override
		public int hashCode() {
			return Objects.hash(category, name, index);
		}
	}

	/**
	 * One flattened row before keying; the two-argument constructor uses an empty category, as the
	 * mapping outputs do.
	 */
	private static final class ValueHolder<T> {
		private final String category;
		private final String name;
		private final T value;

		private ValueHolder(String category, String name, T value) {
			this.category = category;
			this.name = name;
			this.value = value;
		}

		private ValueHolder(String name, T value) {
			this.category = "";
			this.name = name;
			this.value = value;
		}

		private String getCategory() {
			return category;
		}

		private String getName() {
			return name;
		}

		private T getValue() {
			return value;
		}
	}

	/**
	 * Snapshot of one mapper: input schema strings, an optional output schema, the layers, and the
	 * source used for images. NOT_EXIST has empty immutable lists and a null source and stands for
	 * a missing mapper; mapperInfo returns it without filling it.
	 */
	private static class MappingElement {
		private final String name;
		private final List<String> inputSchemata;
		private String outputSchema;
		private List<LayerElement> layers;
		private final MappingDocumentSource source;
		private static final MappingElement NOT_EXIST = new MappingElement();

		/**
		 * Layers stay null until setLayers is called; mapperInfo sets them right after
		 * construction.
		 */
		MappingElement(String name, MappingDocumentSource source) {
			this.name = name;
			this.inputSchemata = new ArrayList<>();
			this.source = source;
		}

		private MappingElement() {
			this.name = "";
			this.inputSchemata = Collections.emptyList();
			this.outputSchema = null;
			this.layers = Collections.emptyList();
			this.source = null;
		}

		public List<String> getInputSchemata() {
			return inputSchemata;
		}

		public String getName() {
			return name;
		}

		public void addInputSchema(String inputSchema) {
			this.inputSchemata.add(inputSchema);
		}

		public Optional<String> getOutputSchema() {
			return Optional.ofNullable(outputSchema);
		}

		public void setOutputSchema(String outputSchema) {
			this.outputSchema = outputSchema;
		}

		public List<LayerElement> getLayers() {
			return layers;
		}

		public void setLayers(List<LayerElement> layers) {
			this.layers = layers;
		}

		public MappingDocumentSource getSource() {
			return source;
		}
	}

	/**
	 * One layer's name together with its logic icons and output connections; compareMapperInfo
	 * matches these by layer name.
	 */
	private static class LayerElement {
		private final LayerNameElement name;
		private final List<LogicElement> logics;
		private final List<OutputElement> outputs;

		LayerElement(LayerNameElement name, List<LogicElement> logics, List<OutputElement> outputs) {
			this.name = name;
			this.logics = logics;
			this.outputs = outputs;
		}

		public LayerNameElement getName() {
			return name;
		}

		public List<LogicElement> getLogics() {
			return logics;
		}

		public List<OutputElement> getOutputs() {
			return outputs;
		}
	}

	/**
	 * Snapshot of one logic icon. Its id comes from the icon identifier and is the match key in
	 * compareMappingIcons.
	 */
	private static class LogicElement {
		private final IconIdentifier identifier;
		private final List<IconIdentifier> inputs;
		private final List<IconIdentifier> outputs;
		private final int x;
		private final int y;
		private final PropertyTableModel properties;
		private final boolean nonExistingCustomLogic;

		LogicElement(
				IMapperIcon icon,
				String displayName,
				List<IconIdentifier> inputs,
				List<IconIdentifier> outputs,
				int x,
				int y,
				PropertyTableModel properties) {
			this.identifier = IconIdentifier.of(icon, displayName);
			this.inputs = inputs;
			this.outputs = outputs;
			this.x = x;
			this.y = y;
			this.properties = properties;
			// Marks a custom logic whose definition name is exactly a single space;
			// selectDisplayName then prefers the old name.
			this.nonExistingCustomLogic = icon instanceof CustomLogicIcon &&
					" ".equals(((CustomLogicIcon) icon).getDefinition().getName()); //$NON-NLS-1$
		}

		public String getId() {
			return identifier.getId();
		}

		public String getDisplayName() {
			return identifier.getDisplayName();
		}

		public List<IconIdentifier> getInputs() {
			return inputs;
		}

		public List<IconIdentifier> getOutputs() {
			return outputs;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public PropertyTableModel getProperties() {
			return properties;
		}

		public boolean isNonExistingCustomLogic() {
			return nonExistingCustomLogic;
		}
	}

	/**
	 * Records how one output icon is fed: sourceId is the comparison identity, displayName is the
	 * row name, and sourceDisplayNames is what the diff shows.
	 */
	private static class OutputElement {
		private final String sourceId;
		private final String displayName;
		private final List<String> sourceDisplayNames;

		/**
		 * Unconnected output: a null source id and no source names, so hasSourceLink is false.
		 */
		OutputElement(String displayName) {
			this(null, displayName, Collections.emptyList());
		}

		OutputElement(String sourceId, String displayName, List<String> sourceDisplayNames) {
			Assert.notNull(displayName, "displayName");
			Assert.notNull(sourceDisplayNames, "sourceDisplayNames");
			this.sourceId = sourceId;
			this.displayName = displayName;
			this.sourceDisplayNames = sourceDisplayNames;
		}

		String getSourceId() {
			return sourceId;
		}

		String getDisplayName() {
			return displayName;
		}

		List<String> getSourceDisplayNames() {
			return sourceDisplayNames;
		}

		boolean hasSourceLink() {
			return !sourceDisplayNames.isEmpty();
		}

		/**
		 * Only the source id counts. Renaming a source icon without changing its id is therefore
		 * not a change, and two unconnected outputs, both with null ids, are equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof OutputElement) {
				return Objects.equals(sourceId, ((OutputElement) obj).getSourceId());
			} else {
				return false;
			}
		}

		/**
		 * Shows one source name per line; an unconnected output prints as an empty string.
		 */
		@Override
		public String toString() {
			return String.join(System.lineSeparator(), sourceDisplayNames);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(sourceId);
		}
	}

	/**
	 * Renders a data icon's descendant tree as text, one line per node, so that schemas can be
	 * compared as plain strings.
	 */
	private static class IOStructureBuilder {
		/**
		 * Null gives null. The data icon itself is not printed, only its descendants, starting at
		 * level 0.
		 */
		static String build(DataIcon dataIcon) {
			if (dataIcon == null) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			printDescendantStructure(dataIcon, sb, 0);
			return sb.toString();
		}

		private static void printDescendantStructure(ClientModel model, StringBuilder sb, int level) {
			if (model instanceof ClientContainerModel) {
				ClientContainerModel containerModel = (ClientContainerModel) model;
				for (ClientModel child : containerModel.getChildren()) {
					printStructure(child, sb, level);
				}
			}
		}

		/**
		 * Prints one node indented two spaces per level, then its children one level deeper, so a
		 * grandchild at level 1 gets two spaces. Any node type other than elements, attributes and
		 * namespace declarations throws NotImplementedException, which aborts the whole schema
		 * build.
		 */
		private static void printStructure(ClientModel model, StringBuilder sb, int level) {
			String indent = createString(' ', level * 2);
			sb.append(indent);

			if (model instanceof ElementIcon || model instanceof AttributeIcon) {
				sb.append(model.getClass().getSimpleName());
				sb.append(", "); //$NON-NLS-1$
				sb.append(model.toString());
			} else if (model instanceof NamespaceDeclarationIcon) {
				NamespaceDeclarationIcon declaration = (NamespaceDeclarationIcon) model;
				sb.append(declaration.getClass().getSimpleName());
				sb.append(", QName="); //$NON-NLS-1$
				sb.append(declaration.getQName());
				sb.append(", uri="); //$NON-NLS-1$
				sb.append(declaration.getURI());
			} else {
				throw new NotImplementedException(
						String.format("not implemented: %s", model.getClass().getName()));
			}
			sb.append('\n');
			printDescendantStructure(model, sb, level + 1);
		}

		/**
		 * Level 0 gives length 0 and so an empty string.
		 */
		private static String createString(char c, int length) {
			char[] chars = new char[length];
			Arrays.fill(chars, c);
			return String.valueOf(chars);
		}

	}

}
