/*
 * Keeps a field's non-OK status message in a small owned JWindow placed over the component's
 * bottom-right corner. Gaining focus on the focus component shows it and losing focus hides it.
 * Moving the pointer over the popup outside the component hides it, and moving over the component
 * while it is focused brings it back. updateMessage rebuilds the popup by hiding and then showing
 * it. A single listener registered on the ancestor internal frame and window repositions the popup
 * when they move or resize, and hides it when they are hidden or closed.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.GUIIcons;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Shows the status of a field for a component. When the component gets the focus and the
 * associated field has a status other than OK, a popup window with the status message is
 * displayed next to the component.
 * <p>
 * When the component lies inside a JInternalFrame that is closed, the popup message is closed
 * as well.
 * <p>
 * When the parent Window or JInternalFrame is moved or resized, the popup location is
 * recomputed.
 */
public class FieldEditorErrorChecker implements Disposable {
  /**
   * The component the popup is positioned against and which receives mouse motion. focusComponent
   * may be a child of it that actually holds focus.
   */
  private final Component component;
  private final Component focusComponent;
  private final Field field;
  private final FrameAndWindowComponentListener frameAndWindowComponentListener =
      new FrameAndWindowComponentListener();
  private final MouseMotionListener mouseMotionOnComponentListener =
      new MouseMotionOnComponentListener();
  private final MouseMotionListener mouseMotionOnMessageWindowListener =
      new MouseOnMessageWindowListener();

  private final JPanel panel;
  private final JLabel iconLabel = new JLabel();
  /**
   * Replaced on every show with a plain label or a wrapping text area.
   */
  private JComponent messageLabel;
  private JWindow messageWindow;
  private final List<JWindow> showingWindowList = new ArrayList<JWindow>();

  /**
   * A message measured wider than this many pixels is shown in a wrapping text area instead of a
   * single-line label.
   */
  private static final int MESSAGE_WIDTH_TO_WRAP = 200;

  public FieldEditorErrorChecker(final Component component,
                                 final Component focusComponent,
                                 final Field field) {
    Assert.notNull(component, "Component");
    Assert.notNull(field, "Field");
    // Creating a JWindow throws HeadlessException without a display, so none is made in headless
    // mode.
    if (!GraphicsEnvironment.isHeadless()) {
      messageWindow = new JWindow();
    }
    this.component = component;
    this.focusComponent = focusComponent;
    this.field = field;

    this.component.addMouseMotionListener(mouseMotionOnComponentListener);
    this.focusComponent.addFocusListener(new FocusListenerImpl());

    // The panel is built once and reused across windows. The icon sits at grid (1,1), and each new
    // message label is added at (2,1).
    panel = new JPanel();
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    GridBagLayout layout = new GridBagLayout();
    panel.setLayout(layout);

    GridBagConstraints constraint = new GridBagConstraints();
    constraint.weightx = 1.0;
    constraint.gridx = 1;
    constraint.gridy = 1;
    panel.add(iconLabel, constraint);
  }

  public Icon getMessageIcon() {
    // Returns null for OK and for any severity other than ERROR or WARNING.
    if (field.getStatus().getSeverity() == Status.ERROR) {
      return GUIIcons.getErrorIcon();
    } else if (field.getStatus().getSeverity() == Status.WARNING) {
      return GUIIcons.getWarningIcon();
    } else {
      return null;
    }
  }

  /**
   * Removes only this checker's own listener from the current ancestors, matched by identity, so
   * repeated setups do not stack duplicates. The internal frame listener is removed only when the
   * component listener was found on that frame.
   */
  private void clearParentComponentListeners() {
    JInternalFrame frame =
        (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
    if (frame != null) {
      ComponentListener[] listeners = frame.getComponentListeners();

      for (ComponentListener listener : listeners) {
        if (listener == frameAndWindowComponentListener) {
          frame.removeComponentListener(listener);
          frame.removeInternalFrameListener(frameAndWindowComponentListener);
        }
      }
    }

    Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, component);
    if (window != null) {
      ComponentListener[] listeners = window.getComponentListeners();

      for (ComponentListener listener : listeners) {
        if (listener == frameAndWindowComponentListener) {
          window.removeComponentListener(listener);
        }
      }
    }
  }

  private void setupParentComponentListener() {
    // Ancestors are looked up from the component at call time, so this follows the component if it
    // has been moved to another frame or window.
    clearParentComponentListeners();

    JInternalFrame frame =
        (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
    if (frame != null) {
      frame.addInternalFrameListener(frameAndWindowComponentListener);
      frame.addComponentListener(frameAndWindowComponentListener);
    }

    Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, component);
    if (window != null) {
      window.addComponentListener(frameAndWindowComponentListener);
    }
  }

  public void showMessageWindow() {
    // Positioning needs getLocationOnScreen, which is only valid while the component is showing.
    if (!component.isShowing()) {
      return;
    }

    if (field.getStatus().getSeverity() == Status.OK) {
      return;
    }

    String message = field.getStatus().getMessage();
    // The width is measured with the icon label's font. For example, a 260-pixel message exceeds
    // 200 and gets the wrapped area, while a 120-pixel one gets a JLabel.
    int width =
        iconLabel.getFontMetrics(iconLabel.getFont()).stringWidth(message);

    JComponent newMessageLabel;
    if (width > MESSAGE_WIDTH_TO_WRAP) {
      newMessageLabel = createWrappedLabel(message);
    } else {
      newMessageLabel = createLabel(message);
    }

    // The previous label is removed so the panel holds exactly one message label.
    if (messageLabel != null) {
      panel.remove(messageLabel);
    }
    messageLabel = newMessageLabel;

    GridBagConstraints constraint = new GridBagConstraints();
    constraint.gridx = 2;
    constraint.gridy = 1;
    constraint.gridheight = 2;
    panel.add(messageLabel, constraint);

    Icon icon = getMessageIcon();
    iconLabel.setIcon(icon);

    Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, component);

    // A new window is needed when there is none, when the current one is hidden, or when its owner
    // is no longer the component's window. Adding the shared panel to the new content pane takes
    // it out of any earlier window.
    if ((messageWindow == null) || !messageWindow.isVisible() || (window != messageWindow.getParent())) {
      setupParentComponentListener();

      messageWindow = window == null ? new JWindow() : new JWindow(window);
      messageWindow.getContentPane().add(panel);
      messageWindow.addMouseMotionListener(mouseMotionOnMessageWindowListener);
    }

    // The location is set first, then the window is packed and sized to the panel's preferred
    // size.
    updateMessageWindowLocation();
    messageWindow.pack();
    messageWindow.setSize(panel.getPreferredSize());
    messageWindow.setVisible(true);
  }

  private JComponent createLabel(final String message) {
    JLabel label = new JLabel();
    label.setText(message);
    return label;
  }

  private JComponent createWrappedLabel(final String message) {
    JTextArea label = new JTextArea();
    label.setText(message);
    label.setEditable(false);
    label.setLineWrap(true);
    label.setWrapStyleWord(false);
    label.setColumns(25);
    // The area takes the standard control background so it reads like a label. Making it
    // unfocusable keeps it from taking focus, which would hide the popup.
    label.setBackground(UIManager.getColor("control"));
    label.setFocusable(false);
    return label;
  }

  public void updateMessage() {
    // Hiding first means a status that has turned OK leaves no popup, and a changed message always
    // gets a fresh label and window.
    hideMessageWindow();
    showMessageWindow();
  }

  public void updateMessageWindowLocation() {
    if (!component.isShowing()) {
      return;
    }

    if (messageWindow != null) {
      Point location = component.getLocationOnScreen();
      // The popup's top-left is placed at the icon-sized inset from the bottom-right corner. A
      // component at (100,50) on screen, sized 200x24, with a 16x16 icon, puts the popup at (284,
      // 58).
      location.x += component.getWidth() - getMessageIcon().getIconWidth();
      location.y += component.getHeight() - getMessageIcon().getIconHeight();
      messageWindow.setLocation(location);
    }
  }

  public void hideMessageWindow() {
    JInternalFrame frame =
        (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
    Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, component);

    // Only the component listeners are removed here. The internal frame listener stays until the
    // next setupParentComponentListener clears it.
    if (frame != null) {
      frame.removeComponentListener(frameAndWindowComponentListener);
    }
    if (window != null) {
      window.removeComponentListener(frameAndWindowComponentListener);
    }

    if (messageWindow != null) {
      Window messageWindow = this.messageWindow;
      // A null window marks the popup as hidden, which is the state MouseMotionOnComponentListener
      // waits for before reopening it.
      this.messageWindow = null;
      messageWindow.dispose();
    }
  }

  public void dispose() {
  }

  private class MouseMotionOnComponentListener extends MouseMotionAdapter {
    public void mouseMoved(final MouseEvent e) {
      // This reopens a popup hidden by pointer movement, but only while the component still has
      // focus.
      if (component.hasFocus() && (messageWindow == null)) {
        showMessageWindow();
      }
    }
  }

  private class MouseOnMessageWindowListener extends MouseMotionAdapter {
    public void mouseMoved(final MouseEvent e) {
      if (messageWindow == null) {
        Res.gui().warn("messageWindow is null.");
        return;
      }

      // The pointer is converted into component coordinates, so moving over the part of the popup
      // that overlaps the component keeps it open.
      Point p =
          SwingUtilities.convertPoint(messageWindow, e.getPoint(), component);
      if (!component.contains(p)) {
        hideMessageWindow();
      }
    }
  }

  /**
   * One object serves as both the internal frame listener and the component listener, so it can be
   * added to and removed from both by identity.
   */
  private class FrameAndWindowComponentListener extends InternalFrameAdapter
      implements ComponentListener {
    public void componentMoved(final ComponentEvent e) {
      updateMessageWindowLocation();
    }

    public void componentResized(final ComponentEvent e) {
      updateMessageWindowLocation();
    }

    public void componentShown(final ComponentEvent e) {
    }

    public void componentHidden(final ComponentEvent e) {
      hideMessageWindow();
    }

    public void internalFrameClosed(final InternalFrameEvent e) {
      hideMessageWindow();
    }
  }

  private class FocusListenerImpl implements FocusListener {
    /**
     * This listener is attached to focusComponent, so for an editable combo box it is the text
     * editor's focus that drives the popup.
     */
    public void focusGained(final FocusEvent e) {
      showMessageWindow();
    }

    public void focusLost(final FocusEvent e) {
      hideMessageWindow();
    }
  }
}
