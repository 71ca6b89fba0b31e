/*
 * Shows the test categories of whatever the user selects. After init, a selection listener watches
 * the selection service. When a selection adapts to a TestSource whose user object differs from
 * the current one, the subclass rebuilds the collapsible panes for it, the viewer registers for
 * that user object's disposal, and then it stores the source and initializes it with the studio
 * shell. A selection without a TestSource adapter, or disposal of the current user object, clears
 * the panes and disposes the source. contentPane is set by createContent and used unguarded by
 * clear and the selection handler, so it must exist before either runs.
 */
package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.client.common.Adaptable;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.IClientModel;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;

import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JScrollPane;

/**
 * Test viewer
 * 
 */
abstract class TestViewer extends Viewer {
    protected TestSource testSource;
    protected CollapsiblePanes contentPane;

    /**
     * One listener instance is kept in a field so that clear removes from a user object the same
     * object the selection handler added to it.
     */
    private final DisposeListener disposeListener = new DisposeListenerImpl();

    public TestViewer(String title, String titleTooltip, Icon icon) {
        super(title, titleTooltip, icon);
    }

    @Override
    protected void afterInit() {
        // The listener registered here drives every selection-based change to the content.
        SelectionService selectionService = getServices().find(SelectionService.class);
        selectionService.addListener(new SelectionListenerImpl());
    }

    public void createContent(Container parent) {
        contentPane = new CollapsiblePanes();
        contentPane.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
        // The panes sit in a scroll pane so a long list of categories can scroll.
        parent.add(new JScrollPane(contentPane));
    }

    /**
     * Initialize content pane
     * 
     * @param testSource test source
     * @throws Exception the occurred exception
     */
    abstract void initializeContentPane(TestSource testSource) throws Exception;

    /**
     * Create an instance of category pane
     * @param name the category name
     * @param icon the category icon
     * @return the category pane
     */
    protected CollapsiblePane createCategoryPane(String name, Icon icon) {
        CollapsiblePane categoryPane = new CollapsiblePane(name, icon);
        categoryPane.setStyle(2);
        return categoryPane;
    }

    /**
     * Create an instance of element pane
     * @param name the element name
     * @return the element pane
     */
    protected CollapsiblePane createElementPane(String name) {
        CollapsiblePane elementPane = new CollapsiblePane(name);
        elementPane.setStyle(2);
        return elementPane;
    }

    /**
     * Clear this viewer
     */
    protected void clear() {
        // Panes are removed first, so the view is emptied even if disposing the source fails
        // below.
        this.contentPane.removeAll();
        if (this.testSource != null) {
            // Detaching before disposal keeps a later disposal of this user object from calling
            // clear again after the viewer has dropped the source.
            if (this.testSource.getUserObject() instanceof IClientModel) {
                ((IClientModel) this.testSource.getUserObject()).removeDisposeListener(disposeListener);
            }

            try {
                // A failure here is shown in a dialog rather than thrown, and testSource is still
                // reset to null afterwards.
                this.testSource.dispose();
            } catch (Exception e) {
                ErrorDialogUtil.showDialog(contentPane, Messages.getString("TestViewer.Error.Title"), e.getMessage(), e); //$NON-NLS-1$
            }
            this.testSource = null;
        }
    }

    private class SelectionListenerImpl implements SelectionListener {
        public void selected(Selection selection) {
            Object selected = selection.getSelection();
            // Null and non-Adaptable selections return early and leave the current content
            // untouched; only an Adaptable without a TestSource adapter clears the view.
            if (selected == null) {
                return;
            }

            if (!(selected instanceof Adaptable)) {
                return;
            }

            Adaptable adaptable = (Adaptable) selected;
            if (adaptable.hasAdapter(TestSource.class)) {
                try {
                    Object object = adaptable.getAdapter(TestSource.class);
                    // An adapter object that is not a TestSource also returns without clearing.
                    if (!(object instanceof TestSource)) {
                        return;
                    }

                    TestSource newTestSource = (TestSource) object;
                    // User objects are compared by identity, not equality, so a new source
                    // wrapping the same object as the current one is ignored and the current panes
                    // stay.
                    if (testSource == null || testSource.getUserObject() != newTestSource.getUserObject()) {
                        // The panes are rebuilt before the new source is stored, so if
                        // initializeContentPane throws, testSource still refers to the previous
                        // source and the error goes to the dialog below.
                        initializeContentPane(newTestSource);
                        if (newTestSource.getUserObject() instanceof IClientModel) {
                            ((IClientModel) newTestSource.getUserObject()).addDisposeListener(disposeListener);
                        }
                        testSource = newTestSource;
                        StudioService studioService = getServices().find(StudioService.class);
                        DataSpiderShell shell = studioService.getShell();
                        // init runs last, after the source is current; if the shell lookup or init
                        // fails, the new source stays stored and the error is shown in a dialog.
                        testSource.init(shell);
                    }
                } catch (Exception e) {
                    ErrorDialogUtil.showDialog(contentPane, Messages.getString("TestViewer.Error.Title"), e.getMessage(), e); //$NON-NLS-1$
                }
            } else {
                clear();
                // Repaints so the emptied pane is redrawn at once.
                contentPane.repaint();
            }
        }

        public void activated(Selection selection) {
            // do nothing
        }
    }

    /**
     * Clears this viewer when the user object of the current test source has been disposed.
     * 
     */
    private class DisposeListenerImpl implements DisposeListener {
        /**
         * clear also detaches this listener from the user object and disposes the current source.
         */
        public void disposed(DisposeEvent event) throws Exception {
            clear();
        }
    }
}
