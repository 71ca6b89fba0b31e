/*
 * Provides a transparent overlay panel that holds a single in-place editor for desktop icon
 * labels. As a DesktopModelListener it reacts only to editorShowing: it remembers that icon model
 * and shows the editor at the model's text location and size in a read-only "shown" state with a
 * dashed border. A single left click switches to editing, and Enter or loss of focus returns to
 * the shown state. Only disposeEditor writes the text back to the model and hides the editor.
 * Dragging the editor starts a drag that carries the icon model's ID as a string.
 */
package com.zenlatix.ds.studio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Holds an editable label for a desktop icon.
 */
@SuppressWarnings("serial")
class DesktopEditorPane extends JPanel implements DesktopModelListener {

    /**
     * The dash array {1f} gives a 1-pixel dash followed by a 1-pixel gap, which paints a dotted
     * outline.
     */
    private static final BasicStroke DASHED_STROKE =
        new BasicStroke(
            1.0f,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            1f,
            new float[] { 1f },
            0
        );
    private static final Color FOCUSED_BORDER = Color.GRAY;
    /**
     * RGB 204,204,255, used as the background while the label is shown but not being edited.
     */
    private static final Color FOCUSED_BACKGROUND = new Color(204, 204, 255);
    private static final Color EDITING_BORDER = Color.BLACK;
    private static final Color EDITING_BACKGROUND = Color.WHITE;
    /**
     * Name under which JTextComponent registers the editor's Enter-key keymap.
     */
    private static final String KEYMAP_NAME = "IconLabelEditor";

    /**
     * One editor is reused for every icon; editingIconModel records which icon it currently
     * belongs to.
     */
    private final DesktopEditorPane.IconLabelEditor editor = new IconLabelEditor();
    /**
     * Stays null until the first editorShowing, and disposeEditor skips the write-back while it is
     * null.
     */
    private DesktopIconModel editingIconModel;

    DesktopEditorPane() {
        setLayout(new DesktopEditorPaneLayout());
        add(editor);
        // Non-opaque, so the desktop underneath shows through everywhere except the editor.
        setOpaque(false);
    }

    /**
     * Writes the editor text back whenever an icon model is set, even if the user never entered
     * editing mode; the model reference is kept afterwards.
     */
    void disposeEditor() {
        if (editingIconModel != null) {
            // save the edited text into the desktop icon model
            editingIconModel.setText(editor.getText());
        }
        editor.disposeEditor();
    }

    /**
     * The remaining listener events need no response here.
     */
    @Override
    public void desktopIconAdded(final DesktopModelEvent event) { }

    @Override
    public void desktopIconRemoved(final DesktopModelEvent event) { }

    @Override
    public void desktopIconMoved(final DesktopModelEvent event) { }

    @Override
    public void desktopIconSelectionChanged(final DesktopModelEvent event) { }

    @Override
    public void editorShowing(final DesktopModelEvent event) {
        // Switching to another icon does not save the previous text; that happens only in
        // disposeEditor.
        editingIconModel = event.getIconModel();
        editor.showEditor(
            editingIconModel.getText(),
            editingIconModel.getTextLocation(),
            editingIconModel.getTextSize()
        );
    }

    /**
     * The two flags encode three states: hidden (both false), shown (shown true) and editing
     * (editing true).
     */
    private class IconLabelEditor extends JTextPane {

        private boolean shown;
        private boolean editing;
        private final DragSource dragSource = new DragSource();

        IconLabelEditor() {
            setVisible(false);
            setKeymap(createKeymap());
            initParagraphAttributes();
            addListeners();
        }

        /**
         * Routes the Dimension overload through the int version, so both enforce the minimum
         * height.
         */
        @Override
        public void setSize(final Dimension size) {
            setSize(size.width, size.height);
        }

        @Override
        public void setSize(final int width, final int height) {
            // Clamps the height up to the preferred height; for example, a requested 60x10 with a
            // preferred height of 16 becomes 60x16, and the width is kept as given.
            final Dimension size = editor.getPreferredSize();
            final int h = Math.max(height, size.height);
            super.setSize(width, h);
        }

        @Override
        public Insets getInsets() {
            // Reports zero insets whatever the border is, so the border does not take space from
            // the text area.
            return new Insets(0, 0, 0, 0);
        }

        void showEditor(final String text,
                        final Point location,
                        final Dimension size) {

            // The text is set before the size, so the preferred height used in setSize reflects
            // the new text.
            setText(text);
            setLocation(location);
            setSize(size);
            showEditor();
        }

        private void showEditor() {
            setBorder(new DesktopEditorPane.DashedLineBorder(FOCUSED_BORDER));
            setBackground(FOCUSED_BACKGROUND);
            // In the shown state the label is read-only, and select(0, 0) clears any leftover
            // selection.
            setEditable(false);
            select(0, 0);
            setVisible(true);
            getCaret().setVisible(false);
            shown = true;
            editing = false;
        }

        private void startEditing() {
            setBorder(BorderFactory.createLineBorder(EDITING_BORDER));
            setBackground(EDITING_BACKGROUND);
            setEditable(true);
            // Selecting all lets the first keystroke replace the whole label.
            selectAll();
            setVisible(true);
            getCaret().setVisible(true);
            shown = false;
            editing = true;
        }

        /**
         * Returns to the shown state only; the text is not written to the model here.
         */
        private void stopEditing() {
            showEditor();
        }

        /**
         * Clearing both flags makes the mouse, focus and Enter handlers ignore the hidden editor.
         */
        void disposeEditor() {
            setVisible(false);
            editing = false;
            shown = false;
        }

        private Keymap createKeymap() {
            final KeyStroke stopEditingKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

            // now add a keystroke for the Enter key so we can
            // change the default action for the <Enter> character.
            final Keymap keymap = JTextComponent.addKeymap(KEYMAP_NAME, getKeymap());
            // Enter now stops editing instead of inserting a newline; other keys resolve through
            // the parent keymap taken from getKeymap().
            keymap.addActionForKeyStroke(stopEditingKeyStroke, new IconLabelEditor.StopEditingAction());
            return keymap;
        }

        private void initParagraphAttributes() {
            // centered, Dialog 11pt paragraph attributes
            final SimpleAttributeSet attSet = new SimpleAttributeSet();
            StyleConstants.setAlignment(attSet, StyleConstants.ALIGN_CENTER);
            StyleConstants.setFontFamily(attSet, "Dialog");
            StyleConstants.setFontSize(attSet, 11);

            // Passing true replaces the existing paragraph attributes rather than merging with
            // them.
            setParagraphAttributes(attSet, true);
        }

        private void addListeners() {
            addMouseListener(new IconLabelEditor.IconLabelEditorMouseListener());
            addFocusListener(new IconLabelEditor.IconLabelEditorFocusListener());

            // Registers a drag gesture on the editor itself, so the label can be dragged like its
            // icon.
            dragSource.createDefaultDragGestureRecognizer(
                this,
                DnDConstants.ACTION_COPY_OR_MOVE,
                new IconLabelEditor.IconLabelEditorDragGestureListener()
            );
        }

        private class IconLabelEditorMouseListener extends MouseAdapter {
            @Override
            public void mouseClicked(final MouseEvent event) {
                // Only single clicks count, and startEditing runs only in the shown state with the
                // left button, so clicks while editing go to the text as usual.
                if (event.getClickCount() == 1) {
                    final int button = event.getButton();
                    if (shown && button == MouseEvent.BUTTON1) {
                        startEditing();
                    }
                }
            }
        }

        private class IconLabelEditorFocusListener extends FocusAdapter {
            @Override
            public void focusLost(final FocusEvent event) {
                // Losing focus while editing drops back to the shown state.
                if (isVisible() && editing) {
                    stopEditing();
                }
            }
        }

        private class IconLabelEditorDragGestureListener implements DragGestureListener {
            @Override
            public void dragGestureRecognized(final DragGestureEvent event) {
                // The drag transfers the icon ID as plain text; editingIconModel is set by then,
                // because the editor stays hidden until editorShowing has run.
                dragSource.startDrag(event,
                                     DragSource.DefaultMoveDrop,
                                     new StringSelection(editingIconModel.getID()),
                                     new DragSourceAdapter() {
                                     });
            }
        }

        private class StopEditingAction extends AbstractAction {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final Object source = e.getSource();
                // Checks both the source type and the editing flag, so Enter does nothing while
                // the label is only shown.
                if (source instanceof DesktopEditorPane.IconLabelEditor && editing) {
                    stopEditing();
                }
            }
        }
    }

    /**
     * A 1-pixel LineBorder painted with the dotted stroke.
     */
    private class DashedLineBorder extends LineBorder {
        public DashedLineBorder(final Color color) {
            // round corners not supported
            super(color, 1);
        }

        @Override
        public void paintBorder(final Component c,
                                final Graphics g,
                                final int x,
                                final int y,
                                final int width,
                                final int height) {
            final Graphics2D g2d = (Graphics2D) g;
            // Restores the caller's stroke afterwards, because the Graphics object is shared with
            // later painting.
            final Stroke oldStroke = g2d.getStroke();
            g2d.setStroke(DASHED_STROKE);
            super.paintBorder(c, g, x, y, width, height);
            g2d.setStroke(oldStroke);
        }
    }

    private class DesktopEditorPaneLayout implements LayoutManager, Serializable {

        @Override
        public void removeLayoutComponent(final Component comp) { }
        @Override
        public void addLayoutComponent(final String name, final Component comp) { }

        /**
         * Returns the minimum size needed to contain the children.
         */
        @Override
        public Dimension minimumLayoutSize(final Container target) {
            // The result is the largest minimum width and height among visible children plus the
            // insets; for example, children of 40x10 and 20x16 give 40x16 before the insets are
            // added.
            final Dimension dim = new Dimension(0, 0);
            final int nmembers = target.getComponentCount();
            for (int i = 0 ; i < nmembers ; i++) {
                final Component m = target.getComponent(i);
                if (m.isVisible()) {
                    final Dimension d = m.getMinimumSize();
                    dim.height = Math.max(dim.height, d.height);
                    dim.width = Math.max(dim.width, d.width);
                }
            }

            final Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }

        /**
         * Returns the preferred size needed to contain the children.
         */
        @Override
        public Dimension preferredLayoutSize(final Container target) {
            // Same calculation as minimumLayoutSize, but using preferred sizes.
            final Dimension dim = new Dimension(0, 0);
            final int nmembers = target.getComponentCount();
            for (int i = 0 ; i < nmembers ; i++) {
                final Component m = target.getComponent(i);
                if (m.isVisible()) {
                    final Dimension d = m.getPreferredSize();
                    dim.height = Math.max(dim.height, d.height);
                    dim.width = Math.max(dim.width, d.width);
                }
            }

            final Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }

        /**
         * Keeps each visible child's width and gives it its preferred height.
         */
        @Override
        public void layoutContainer(final Container target) {
            // Location and width are left as they are, so the position set in showEditor survives
            // layout and only the height is adjusted.
            final int nmembers = target.getComponentCount();
            for (int i = 0 ; i < nmembers ; i++) {
                final Component m = target.getComponent(i);
                if (m.isVisible()) {
                    final Dimension preferred = m.getPreferredSize();
                    final Dimension size = m.getSize();
                    m.setSize(size.width, preferred.height);
                }
            }
        }
    }
}
