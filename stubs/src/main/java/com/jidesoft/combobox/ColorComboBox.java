/*
 * Stand-in for com.jidesoft.combobox.ColorComboBox of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls. Built on a plain JComboBox whose
 * items are the colours of the palette that createPopupComponent returns.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A combo box to choose a colour. The items (a swatch and the colour's name) come from the
 * {@link ColorChooserPanel} of createPopupComponent, loaded when the list is first needed; with
 * "more colours" allowed the last item opens the Swing colour chooser.
 */
public class ColorComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	private static final String MORE_COLORS = "More Colors..."; //$NON-NLS-1$

	private boolean colorValueVisible = true;
	private boolean allowMoreColors = true;
	private boolean allowDefaultColor;
	private ColorChooserPanel palette;

	public ColorComboBox() {
		super(new DefaultComboBoxModel<Object>());
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof Color) {
					Color color = (Color) value;
					setIcon(new Swatch(color));
					String name = getPalette() == null ? null : getPalette().getColorName(color);
					setText(name != null ? name : colorValueVisible ? toText(color) : ""); //$NON-NLS-1$
				}
				return this;
			}
		});
		addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				loadPalette();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * @return the palette of this combo box; subclasses return their own
	 */
	public PopupPanel createPopupComponent() {
		return new ColorChooserPanel(new Color[] { Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
				Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY }, new String[0], isAllowMoreColors(),
				isAllowDefaultColor());
	}

	private ColorChooserPanel getPalette() {
		return palette;
	}

	private void loadPalette() {
		if (palette != null) {
			return;
		}
		PopupPanel panel = createPopupComponent();
		if (!(panel instanceof ColorChooserPanel)) {
			return;
		}
		palette = (ColorChooserPanel) panel;
		Object selected = getSelectedItem();
		DefaultComboBoxModel<Object> model = (DefaultComboBoxModel<Object>) getModel();
		for (Color color : palette.getColors()) {
			if (model.getIndexOf(color) < 0) {
				model.addElement(color);
			}
		}
		// Only "more colours" adds an item. Setting allowDefaultColor adds no default-colour
		// choice in this stub, unlike JIDE, whose colour pop-up then offers one.
		if (allowMoreColors) {
			model.addElement(MORE_COLORS);
		}
		model.setSelectedItem(selected);
	}

	public void setSelectedItem(Object item) {
		if (MORE_COLORS.equals(item)) {
			Color current = getSelectedColor();
			Color chosen = JColorChooser.showDialog(this, MORE_COLORS, current == null ? Color.WHITE : current);
			if (chosen != null) {
				setSelectedColor(chosen);
			}
			return;
		}
		super.setSelectedItem(item);
	}

	/**
	 * Selects the colour, adding it to the items when the palette does not hold it.
	 */
	public void setSelectedColor(Color color) {
		loadPalette();
		DefaultComboBoxModel<Object> model = (DefaultComboBoxModel<Object>) getModel();
		if (color != null && model.getIndexOf(color) < 0) {
			model.insertElementAt(color, Math.max(0, model.getSize() - (allowMoreColors ? 1 : 0)));
		}
		super.setSelectedItem(color);
	}

	public Color getSelectedColor() {
		Object item = getSelectedItem();
		return item instanceof Color ? (Color) item : null;
	}

	public boolean isColorValueVisible() {
		return colorValueVisible;
	}

	public void setColorValueVisible(boolean colorValueVisible) {
		this.colorValueVisible = colorValueVisible;
	}

	public boolean isAllowMoreColors() {
		return allowMoreColors;
	}

	public void setAllowMoreColors(boolean allowMoreColors) {
		this.allowMoreColors = allowMoreColors;
	}

	public boolean isAllowDefaultColor() {
		return allowDefaultColor;
	}

	public void setAllowDefaultColor(boolean allowDefaultColor) {
		this.allowDefaultColor = allowDefaultColor;
	}

	private static String toText(Color color) {
		return String.format("#%06X", color.getRGB() & 0xFFFFFF); //$NON-NLS-1$
	}

	/** A 12 x 12 square of a colour with a grey border. */
	private static final class Swatch implements Icon {
		private final Color color;

		Swatch(Color color) {
			this.color = color;
		}

		public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, 12, 12);
			g.setColor(Color.GRAY);
			g.drawRect(x, y, 11, 11);
		}

		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
