/*
 * Fills the inherited content pane with one collapsible pane per data category from the given
 * TestSource, after first calling clear(). A category with exactly one element shows that
 * element's component directly. A category with several elements gets one nested collapsible pane
 * per element.
 */
package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.jidesoft.pane.CollapsiblePane;

import javax.swing.BoxLayout;

public class TestDataViewer extends TestViewer {

	/**
	 * Creates a new {@link TestDataViewer}.
	 */
	public TestDataViewer() {
		super(Messages.getString("TestDataViewer.Title"),
				Messages.getString("TestDataViewer.Description"), ResourceManager
						.getImageIcon("TestViewer_small.png"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlatix.ds.designer.gui.view.test.TestViewer#initializeContentPane
	 * (com.zenlatix.ds.designer.gui.view.test.TestSource)
	 */
	@Override
	void initializeContentPane(TestSource source) throws Exception {
		clear();
		for (final TestCategory category : source.getDataCategories()) {
			CollapsiblePane cpane = createCategoryPane(category.getName(), category.getIcon());
			// A vertical BoxLayout stacks the children top to bottom in the order they are added,
			// so element panes follow the order of the category's element array.
			cpane.getContentPane().setLayout(new BoxLayout(cpane.getContentPane(), BoxLayout.Y_AXIS));
			// a single element is added directly, without its own element pane
			if (category.getElements().length == 1) {
				TestElement element = category.getElements()[0];
				cpane.getContentPane().add(element.createComponent());
			} else {
				// If a category has zero elements, this loop does nothing and an empty category
				// pane is still added.
				for (final TestElement element : category.getElements()) {
					CollapsiblePane epane = createElementPane(element.getName());
					epane.getContentPane().setLayout(new BoxLayout(epane.getContentPane(), BoxLayout.Y_AXIS));

					epane.getContentPane().add(element.createComponent());
					cpane.getContentPane().add(epane);
				}
			}
			contentPane.add(cpane);
		}
		// Panes were added after the content pane was last laid out, so revalidate makes Swing lay
		// out the new children.
		contentPane.revalidate();
	}
}
