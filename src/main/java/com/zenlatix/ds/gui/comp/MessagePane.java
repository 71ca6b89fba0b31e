/*
 * Shows an icon and title above a read-only text area that wraps at word boundaries, inside a
 * bordered panel, with an optional right-aligned hyperlink row below. Every constructor passes its
 * arguments on to the five-argument one. That constructor checks the type, picks the icon from
 * filePaths by that type and builds the child components. A row count of zero leaves the text
 * area's height to a resize listener, which sets it once the area has a width. setMessage notifies
 * the ResizableComponentListeners held in the component's inherited listenerList.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.jidesoft.icons.IconsFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;

public class MessagePane extends JComponent implements ResizableComponent {

	/**
	 * These values index filePaths, so the constructor accepts only 0 to 3.
	 */
	public static final int	TYPE_WORD_HELP			   = 0;
	public static final int	TYPE_SETTING_RESULT_MESSAGE = 1;
	public static final int	TYPE_WARNING_MESSAGE = 2;
	public static final int	TYPE_ERROR_MESSAGE = 3;

	/**
	 * Icon file for each message type, indexed by the TYPE_ constants.
	 */
	private static final String[] filePaths = {
		"help.png",
		"property.png",
		"warning.png",
		"error.gif",
	};

	private final JLabel titleLabel;
	private final JTextArea messageArea;
	private final Action detailLinkAction;

	/**
	 * No link action and zero rows, so the height is taken from the wrapped text.
	 */
	public MessagePane(
					   final int type,
					   final String title,
					   final String message) {
		this(type, title, message, null);
	}

	public MessagePane(
					   final int type,
					   String title,
					   String message,
					   Action detailLinkAction) {
		this(type, title, message, detailLinkAction, 0);
	}

	public MessagePane(
					   final int type,
					   String title,
					   String message,
					   int messageAreaRows) {
		this(type, title, message, null, messageAreaRows);
	}

	public MessagePane(
					   final int type,
					   final String title,
					   final String message,
					   Action detailLinkAction,
					   int messageAreaRows) {
		// This range check must come before filePaths[type] below, which would otherwise throw for
		// an out-of-range type.
		Assert.isTrue(TYPE_WORD_HELP <= type && type <= TYPE_ERROR_MESSAGE, "Type");
		Assert.notNull(title, "Title");
		Assert.notNull(message, "Message");
		titleLabel = new JLabel(title, IconsFactory.getImageIcon(MessagePane.class, filePaths[type]), SwingConstants.LEADING);
		messageArea = new JTextArea(message);
		// The "control" colour lets the text area blend into the panel, until setBackground
		// overrides it.
		messageArea.setBackground(UIManager.getColor("control"));
		messageArea.setEditable(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		// This field must be set before new InnerPanel() runs, because that constructor reads it
		// to decide whether to add the link row.
		this.detailLinkAction = detailLinkAction;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(new InnerPanel());
		add(Box.createVerticalStrut(4));

		// A nonzero count fixes the height now; zero defers sizing to the listener below.
		if (messageAreaRows != 0) {
			messageArea.setRows(messageAreaRows);
			// Pinning the preferred size keeps the computed height even if the text changes later.
			messageArea.setPreferredSize(messageArea.getPreferredSize());
		} else {
			messageArea.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					if (!messageArea.isPreferredSizeSet()) {
						int messageAreaRows = 0;
						// Width comes from the text area's actual size; a zero width is skipped
						// until the area is laid out, since the divisions below would throw.
						int areaWidth = messageArea.getWidth();
						if (areaWidth <= 0) {
							return;
						}
						FontMetrics fm = getFontMetrics(messageArea.getFont());

						// Split drops trailing empty strings, so trailing newlines add no rows.
						for (String line : message.split("\n")) {
							int lineWidth = SwingUtilities.computeStringWidth(fm, line);
							// Rows per line are the ceiling of lineWidth / areaWidth, e.g. 250 px
							// in 100 px gives 2 + 1 = 3; an empty line adds 1 row.
							messageAreaRows += lineWidth / areaWidth;
							messageAreaRows += ((lineWidth % areaWidth) == 0 && lineWidth != 0) ? 0 : 1;
						}

						messageArea.setRows(messageAreaRows);
						messageArea.setPreferredSize(messageArea.getPreferredSize());
					}
				}

			});
		}
	}

	/**
	 * Holds the title at north, the text at center and the optional link at south, inside a
	 * textText-coloured line and 3 px of padding.
	 */
	private class InnerPanel extends JPanel {
		InnerPanel() {
			final Color borderColor = UIManager.getColor("textText");

			setOpaque(false);
			setLayout(new BorderLayout());
			add(BorderLayout.NORTH, titleLabel);
			add(BorderLayout.CENTER, messageArea);

			if (detailLinkAction != null) {
				HyperLinkButton hyperLinkButton = new HyperLinkButton(detailLinkAction);
				hyperLinkButton.setAlignmentX(RIGHT_ALIGNMENT);
				JPanel linkPanel = new JPanel();
				linkPanel.setLayout(new BoxLayout(linkPanel, BoxLayout.X_AXIS));
				// The glue takes up the spare width, pushing the button to the right edge.
				linkPanel.add(Box.createHorizontalGlue());
				linkPanel.add(hyperLinkButton);
				add(BorderLayout.SOUTH, linkPanel);
			}
			setBorder(new CompoundBorder(
					BorderFactory.createLineBorder(borderColor),
					BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		}
	}

	/**
	 * Notifies resize listeners so a container can re-layout after the text changes.
	 */
	public void setMessage(final String newMessage) {
		messageArea.setText(newMessage);
		fireResized(new ResizableComponentEvent(this));
	}

	public void setTitle(final String newTitle) {
		titleLabel.setText(newTitle);
	}

	/**
	 * Passes the colour on to the text area, which otherwise keeps the "control" colour set in the
	 * constructor.
	 */
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		messageArea.setBackground(bg);
	}

	/*
	 * ResizableComponent events
	 */
	@Override
	public void addResizableComponentListener(final ResizableComponentListener listener) {
		// Listeners are keyed by ResizableComponentListener.class, so they stay apart from other
		// listener types in the same list.
		listenerList.add(ResizableComponentListener.class, listener);
	}

	@Override
	public void removeResizableComponentListener(final ResizableComponentListener listener) {
		listenerList.remove(ResizableComponentListener.class, listener);
	}

	private void fireResized(final ResizableComponentEvent event) {
		for (final ResizableComponentListener listener : listenerList.getListeners(ResizableComponentListener.class)) {
			listener.componentResized(event);
		}
	}

}
