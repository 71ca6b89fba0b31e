/*
 * Static helpers that append link objects to a caller's list. One handles a single icon, one
 * recurses through an element's attributes and child elements, and three visit a category tree and
 * collect the output links of icons of a given class.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;

import java.util.List;

/**
 * {@link Mapping マッピング}などからアイコンのリンクを収集するためのブリッジクラスです。
 */
final class MappingBridge {

	static void addLinks(final List list, final IMapperIcon icon) {
		// A loop icon adds only its output loop link, and nothing when that link is null.
		if (icon instanceof LoopIcon) {
			Link link = ((LoopIcon) icon).getOutputLoopLink();
			if (link != null) {
				list.add(link);
			}
		} else {
			if (icon.canAddLink() == Status.STATUS_OK) {
				final Link[] links = icon.getOutputLinks();
				final int length = links.length;
				for (int i = 0; i < length; i++) {
					list.add(links[i]);
				}
			}
		}
	}

	static void addInputDataLinks(final List list, final ElementIcon element) {
		addLinks(list, element);
		for (AttributeIcon attribute : element.getAttributes()) {
			addLinks(list, attribute);
		}
		for (ElementIcon child : element.getElements()) {
			// Depth-first order: the element's own links, then its attributes' links, then each
			// child subtree.
			addInputDataLinks(list, child);
		}
	}

	static void addComponentPropertyLinks(final List links, final ComponentCategoryIcon category) {
		addLinks(links, category, ComponentPropertyIcon.class);
	}

	static void addVariableLinks(final List links, final VariableCategoryIcon category) {
		addLinks(links, category, VariableInputIcon.class);
	}

	static void addHandlerLinks(final List links, final HandlerCategoryIcon category) {
		addLinks(links, category, HandlerInputIcon.class);
	}

	private static void addLinks(final List links, final CategoryIcon category, final Class clazz) {
		// A null category adds nothing.
		if (category == null) {
			return;
		}
		category.accept(new Visitor() {
			public void visit(final ClientModel model) {
				// Matches the given class or any subclass of it; the cast assumes such models are
				// MapperIcons.
				if (clazz.isAssignableFrom(model.getClass())) {
					final MapperIcon icon = (MapperIcon) model;
					final Link[] outputLinks = icon.getOutputLinks();
					final int length = outputLinks.length;
					for (int i = 0; i < length; i++) {
						links.add(outputLinks[i]);
					}
				}
			}
		});
	}

	private MappingBridge() {
	}
}
