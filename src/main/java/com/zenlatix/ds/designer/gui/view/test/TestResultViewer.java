/*
 * Builds the result view from source.getResultCategories() in the same way as the data view: one
 * collapsible pane per category, with nested element panes when a category has more than one
 * element. The difference is that category content uses a one-row GridLayout instead of a vertical
 * box.
 */
package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.GridLayout;

import javax.swing.BoxLayout;

public class TestResultViewer extends TestViewer {

    /**
     * Creates a new {@link TestResultViewer}.
     */
    public TestResultViewer() {
        super(Messages.getString("TestResultViewer.Ttile"),
                Messages.getString("TestResultViewer.Description"),
                ResourceManager.getImageIcon("TestViewer_small.png"));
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

        for (final TestCategory category : source.getResultCategories()) {
            CollapsiblePane cpane = createCategoryPane(category.getName(),
                    category.getIcon());
            // GridLayout ignores the column count when rows is nonzero and adds columns as needed.
            // For example, three element panes give one row of three equal-width columns, so
            // several elements sit side by side rather than stacked.
            cpane.getContentPane().setLayout(new GridLayout(1, 1));

            // a single element is added directly, without its own element pane
            if (category.getElements().length == 1) {
                TestElement element = category.getElements()[0];
                CollapsiblePane epane = createElementPane(element.getName());
                cpane.getContentPane().add(element.createComponent());
            } else {
                // A category with no elements skips this loop, leaving its category pane empty but
                // still added below.
                for (final TestElement element : category.getElements()) {
                    CollapsiblePane epane = createElementPane(element.getName());
                    epane.getContentPane().setLayout(new BoxLayout(epane.getContentPane(), BoxLayout.Y_AXIS));

                    epane.getContentPane().add(element.createComponent());
                    cpane.getContentPane().add(epane);
                }
            }
            contentPane.add(cpane);
        }
        // Revalidating after all category panes are added triggers a single layout pass for the
        // rebuilt content.
        contentPane.revalidate();
    }

}
