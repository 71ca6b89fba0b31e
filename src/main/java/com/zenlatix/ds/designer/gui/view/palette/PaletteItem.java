/*
 * A plain holder for one palette entry's name, label, tooltip and two icons, read by the palette
 * tree renderer and by the help lookup.
 */
package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.gui.comp.ScaledIcon;

import javax.swing.Icon;

/*
 * this is a cell of palette.
 */
public class PaletteItem {
	private String name;
	private String label;
	private String tooltip;
	private Icon icon;
	private Icon smallIcon;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIcon(Icon icon) {
		// setIcon also overwrites the small icon with one derived from the new icon, so
		// setSmallIcon must come after setIcon to keep a custom small icon.
		this.icon = icon;
		smallIcon = ScaledIcon.createSmallIcon(icon);
	}

	public Icon getIcon() {
		return icon;
	}
	
	public Icon getSmallIcon() {
		return smallIcon;
	}
	
	public void setSmallIcon(Icon smallIcon) {
		this.smallIcon = smallIcon;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}

	public void setToolTip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getToolTip() {
		return tooltip;
	}
	
	public String getHelpContentID() {
		// when F1 is pressed this ID is used to open related help. 
		return "";
	}

}
