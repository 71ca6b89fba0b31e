/*
 * Counts a script's components by their position in the script palette. On construction it reads
 * the script's full path, its components and the palette categories from a
 * ScriptPaletteContentProvider, then groups the components by a palette-derived Identifier and
 * turns the groups into Count entries. Each Identifier records the category, subcategory and item
 * names together with their indexes, so counts can be ordered as the palette is. Control pieces
 * such as ends, try/catch parts and conditions are located through their associated start
 * component, so they are grouped under that component's palette item.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategories;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategory;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemSubCategory;
import com.zenlatix.ds.designer.gui.view.palette.script.ScriptPaletteContentProvider;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.designer.model.ControlComponentEndModel;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.TryModel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class ScriptMetrics {

	/**
	 * Module names whose operations are not treated as adapters and go through the general lookup,
	 * searching all subcategories.
	 */
	private static final List<String> ADAPTERS_IN_SCRIPT_COMPONENTS = Arrays.asList(
			"validation_adapter",
			"data_check_adapter",
			"print_log_adapter",
			"assertion_adapter",
			"ignore_invalid_char_filter");

	private final String name;
	private final int componentCount;
	private final PaletteItemCategories itemCategories;
	private final List<Count> componentCounts;

	ScriptMetrics(ScriptModel script, Services services) throws Exception {
		this.name = script.getScriptFullPath();
		ComponentModel[] components = script.getComponents();
		ScriptPaletteContentProvider provider = new ScriptPaletteContentProvider(script, services);
		this.itemCategories = provider.getPaletteItemCategories();
		this.componentCounts = toComponentCounts(components);
		this.componentCount = components.length;
	}

	private List<Count> toComponentCounts(ComponentModel[] components) {
		Map<Identifier, List<ComponentModel>> operations =
				Arrays.stream(components)
				.collect(Collectors.groupingBy(this::generateIdentifier, LinkedHashMap::new, Collectors.toList()));
		return Count.toCounts(operations);
	}

	String getName() {
		return name;
	}

	int getTotalComponentCount() {
		return componentCount;
	}

	List<Count> getComponentCounts() {
		return componentCounts;
	}

	/**
	 * Adapters, meaning module operations outside the list above, are matched only inside the
	 * subcategory named after their module, using their own label. All other components may match
	 * in any subcategory, using the position identifier from toOperationPositionIdentifier, while
	 * the Identifier still carries the component's own label.
	 */
	private Identifier generateIdentifier(ComponentModel component) {
		Predicate<String> subCategorySelector;
		String positionIdentifier;

		if (isAdapter(component)) {
			ModuleOperationModel operation = (ModuleOperationModel) component;
			subCategorySelector = n -> n.equals(operation.getModuleName());
			positionIdentifier = operation.getLabel();
			return generateIdentifier(subCategorySelector, operation.getLabel(), positionIdentifier);
		}

		subCategorySelector = n -> true;
		positionIdentifier = toOperationPositionIdentifier(component);
		return generateIdentifier(subCategorySelector, component.getLabel(), positionIdentifier);
	}

	/**
	 * Picks the palette label a component is looked up by: control ends use their associated
	 * start's label, try and catch parts use the try-catch start's label, conditions use the
	 * control start's label, and start components use the literal "end".
	 */
	private static String toOperationPositionIdentifier(ComponentModel component) {
		if (component instanceof ControlComponentEndModel) {
			return ((ControlComponentEndModel) component).getAssociatedStart().getLabel();
		}
		if (component instanceof TryModel) {
			return ((TryModel) component).getTryCatchStart().getLabel();
		}
		if (component instanceof CatchModel) {
			return ((CatchModel) component).getTryCatchStart().getLabel();
		}
		if (component instanceof ConditionModel) {
			return ((ConditionModel) component).getAssociatedControlStart().getLabel();
		}
		if (component instanceof StartModel) {
			return "end";
		}
		return component.getLabel();
	}

	/**
	 * True only for module operations whose module name is absent from
	 * ADAPTERS_IN_SCRIPT_COMPONENTS; every other component returns false.
	 */
	private static boolean isAdapter(ComponentModel component) {
		if (component instanceof ModuleOperationModel) {
			ModuleOperationModel operation = (ModuleOperationModel) component;
			return !ADAPTERS_IN_SCRIPT_COMPONENTS.contains(operation.getModuleName());
		}
		return false;
	}

	/**
	 * Scans categories, then subcategories, then items in palette order and returns the first item
	 * whose label equals the position identifier. The loop indexes are stored so the result can be
	 * sorted by palette position, and a label present in two places always resolves to the earlier
	 * one.
	 */
	private Identifier generateIdentifier(Predicate<String> subCategorySelector, String operationName, String operationPositionIdentifier) {
		PaletteItemCategory[] categories = itemCategories.getCategories();
		for (int categoryIdx = 0; categoryIdx < categories.length; categoryIdx++) {
			PaletteItemCategory category = categories[categoryIdx];
			PaletteItemSubCategory[] subCategories = category.getSubCategories();
			for (int subCategoryIdx = 0; subCategoryIdx < subCategories.length; subCategoryIdx++) {
				PaletteItemSubCategory subCategory = subCategories[subCategoryIdx];
				if (!subCategorySelector.test(subCategory.getName())) {
					continue;
				}
				PaletteItem[] items = subCategory.getItems();
				for (int itemIdx = 0; itemIdx < items.length; itemIdx++) {
					PaletteItem item = items[itemIdx];
					if (item.getLabel().equals(operationPositionIdentifier)) {
						return new Identifier(category.getName(), categoryIdx, subCategory.getLabel(), subCategoryIdx,
								operationName, itemIdx);
					}
				}
			}
		}
		// Reached when no palette item matches, which makes the whole metrics build fail for that
		// script.
		throw new AssertionError("Expected to be unreachable");
	}
}
