package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Utility method class. This class is working as the bridge of system dialog and JInternalFrame.
 * Static method design.
 */
class XDialogUtil {
    /**
     * This method displays XDialog specified by parameter.
     * @param dialog XDialog object
     * @param modal modal property of the dialog.<p>
     * If no desktop is available, the dialog is shown as a native dialog.<br>
     * Otherwise its content is shown in a JInternalFrame on the desktop. A modal dialog is attached to
     * the owner frame or the currently active frame; without such a frame the call blocks until the
     * internal frame is closed.<p>
     */
    static void showDialog(XDialog dialog, boolean modal) {
        // A null dialog fails here before any frame is created.
        Assert.notNull(dialog, "Dialog");

        if (!SwingUtilities.isEventDispatchThread()) {
            // Off the event dispatch thread the call is only logged, not refused; the frame is
            // still built and shown from this thread.
            Res.gui().debug("Calling XDialogUtil#showDialog() from non-eventDispatch theread. : title="+dialog.getTitle());
        }
        //if no desktop exists yet, the dialog is shown as a native dialog
        JDesktopPane desktop = DesktopContextManager.getDesktop();
        
        // Without a desktop the modal flag is not used here; the native dialog applies its own
        // modality.
        if (desktop == null) {
            dialog.showNativeDialog();
        } else if (modal == false) {
            DataSpiderInternalFrame frame = new DataSpiderInternalFrame();
            setupAndShow(desktop, frame, dialog, modal);
        } else {
            DataSpiderInternalFrame parent;

            // An owner that is an internal frame wins over whatever frame is selected, so the
            // dialog stays tied to the component that opened it.
            if (dialog.getOwnerComponent() instanceof DataSpiderInternalFrame) {
                parent = (DataSpiderInternalFrame)dialog.getOwnerComponent();
            } else {
                parent = getCurrentActiveFrame();
            }

            if (parent != null) {
                // Passing the parent lets the frame handle modality against it, so this branch
                // returns without waiting.
                DataSpiderInternalFrame frame = new DataSpiderInternalFrame(parent);
                setupAndShow(desktop, frame, dialog, modal);
            } else {
                DataSpiderInternalFrame frame = new DataSpiderInternalFrame();

                setupAndShow(desktop, frame, dialog, modal);
                // Only this branch waits: with no parent frame, modality is kept by pumping events
                // until the frame is hidden.
                block(frame);
            }
        }
    }
    
    /**
     * Pumps the event queue on the event dispatch thread until the frame is hidden.
     */
    private static void block(DataSpiderInternalFrame frame) {

        try {
             // Off the event dispatch thread this returns at once, so the caller is not blocked.
             if (SwingUtilities.isEventDispatchThread()) {
                 java.awt.EventQueue theQueue =
                  frame.getToolkit().getSystemEventQueue();
                 // Pulls events off the system queue and dispatches them by hand so the GUI stays
                 // live while the caller waits on the stack.
                 while (frame.isVisible()) {
                     java.awt.AWTEvent event = theQueue.getNextEvent();
                     Object source = event.getSource();
                     if (event instanceof java.awt.ActiveEvent) {
                         ((java.awt.ActiveEvent)event).dispatch();
                     } else if (source instanceof java.awt.Component) {
                         ((java.awt.Component)source).dispatchEvent(event);
                     } else if (source instanceof java.awt.MenuComponent) {
                         ((java.awt.MenuComponent)source).dispatchEvent(event);
                     } else {
                         // Events with no dispatchable source are dropped after this message.
                         System.err.println("Unable to dispatch: " + event);
                     }
                 }
             }
         } catch (java.lang.InterruptedException e) {}
    }
    


    private static void setupAndShow(JDesktopPane desktop, final DataSpiderInternalFrame frame, final XDialog originalDialog, boolean modal) {
        // Disposing the dialog must also dispose the frame that now holds its content pane.
        originalDialog.addDisposeListener(new DisposeListener() {
            public void disposing() {
                frame.dispose();
            }
        });
        // Keeps the frame's content the size of the dialog's content when the dialog is resized
        // later (e.g. by its own pack()); the frame adds its own title bar and borders around it.
        originalDialog.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Insets d = originalDialog.getInsets();
                Container c = frame.getContentPane();
                frame.setSize(originalDialog.getWidth() - d.left - d.right + frame.getWidth() - c.getWidth(),
                        originalDialog.getHeight() - d.top - d.bottom + frame.getHeight() - c.getHeight());
            }
        });

        Container container = originalDialog.getContentPane();

        // The content pane moves to the frame, so the dialog itself stays empty while the frame is
        // shown.
        frame.setContentPane(container);
        frame.setName(originalDialog.getName());
        frame.setTitle(originalDialog.getTitle());
        frame.setResizable(originalDialog.isResizable());
        frame.setClosable(true);

        // Copies the dialog's key actions so its shortcuts keep working inside the frame; keys
        // already on the frame are overwritten.
        ActionMap actionMap = originalDialog.getRootPane().getActionMap();
        ActionMap originalActionMap = frame.getActionMap();
        if (actionMap != null && originalActionMap != null) {
            Object[] keys = actionMap.keys();

            if (keys != null) {
                for (Object key : keys) {
                    originalActionMap.put(key, actionMap.get(key));
                }
            }
        }

        // Bindings are put into the ancestor-of-focused map so they fire while any child of the
        // frame has focus.
        InputMap originalInputMap = frame.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        for (int condition : new int[] {JComponent.WHEN_IN_FOCUSED_WINDOW,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, JComponent.WHEN_FOCUSED}) {
            InputMap inputMap = originalDialog.getRootPane().getInputMap(condition);
            if (inputMap != null && originalInputMap != null) {
                KeyStroke[] keys = inputMap.keys();

                if (keys != null) {
                    for (KeyStroke key : keys) {
                        originalInputMap.put(key, inputMap.get(key));
                    }
                }
            }
        }
        
        //set frame icon
        Frame parentWindow = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, originalDialog);
        // Cleared first so the frame never shows the default icon; an owning frame's icon replaces
        // it if there is one.
        frame.setFrameIcon(null);
        if (parentWindow != null) {
            Image iconImage = parentWindow.getIconImage();
            if (iconImage != null) {
                frame.setFrameIcon(new ImageIcon(iconImage));
            }
        }

        // Packing must come before setLocation, because centering needs the final size.
        frame.pack();
        setLocation(frame, originalDialog, modal);
        desktop.add(frame);
        frame.setVisible(true);
        frame.requestFocus();
    }

    private static void setLocation(DataSpiderInternalFrame frame, XDialog original, boolean modal) {
        if (!modal) {
            // A non-modal frame takes the dialog's own position.
            frame.setLocation(original.getLocation());
        } else {
            DataSpiderInternalFrame activeFrame = getCurrentActiveFrame();
            if (activeFrame != null) {
                SwingUtil.toCenter(activeFrame, frame);
            } else if (DesktopContextManager.getDesktop() != null) {
                SwingUtil.toCenter(DesktopContextManager.getDesktop(), frame);
            }
        }
    }

    /**
     * Gets current active IFrame.
     * @return DataSpiderInternalFrameObject, or null if not found
     */
    private static DataSpiderInternalFrame getCurrentActiveFrame() {
        JDesktopPane desktop = DesktopContextManager.getDesktop();

        if (desktop == null) {
            return null;
        }

        JInternalFrame selected = desktop.getSelectedFrame();
        // Only a selected frame of this class counts; any other selected internal frame gives
        // null.
        if (selected instanceof DataSpiderInternalFrame) {
            return (DataSpiderInternalFrame)selected;
        }

        return null;
    }
}
