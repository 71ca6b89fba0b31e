/*
 * Describes one kind of logic icon: its main and sub category, display name, information and
 * detail text, the icon class, and a GIF image loaded from resources named after that class.
 * createLogicIcon creates a new icon by reflection from the class's no-argument constructor.
 * canBeAdded, requireMigrationKit and isLoopIcon return fixed defaults that subclasses can
 * override. A shared image for user-defined icons is loaded lazily by getCustomLogicImageIcon.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.mapper.gui.resource.Resources;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.ImageIcon;

public class LogicIconType {
	
	/**
	 * Shared image for user-defined icons, loaded on first request and then reused.
	 */
	private static ImageIcon userDefinedLogicIcon; 
	
	private String mainCategory;
	private String subCategory;
	private Class iconClass;
	private ImageIcon imageIcon;
	private String name;
	private String information;
	private String detail = "";
	
	LogicIconType(String detail,String name, Class iconClass,String mainCategory,String subCategory,String information) {
		this.detail = detail;
		this.mainCategory = mainCategory;
		this.subCategory = subCategory;
		this.iconClass = iconClass;
		this.name = name;
		// The image is loaded at construction; it is null if the resource cannot be loaded.
		this.imageIcon = createImageIcon(iconClass);
		this.information = information;
	}

	private static ImageIcon createImageIcon(Class iconClass) {
		// The file name is the name StringUtil.toClassName gives for the class, with ".gif"
		// appended, and it is resolved relative to Resources.
		String fileName = StringUtil.toClassName(iconClass) + ".gif";
		// Any Throwable during loading is swallowed, and the caller gets null instead of an error.
		try{
			return ImageIconUtil.createImageIcon(Resources.class, fileName);
		}catch(Throwable e){
		}
		return null;
	}

	public static ImageIcon getCustomLogicImageIcon() {
		try{
			// Only a successful load is cached; after a failure the field stays null and the next
			// call tries again.
			if(userDefinedLogicIcon==null) {
				userDefinedLogicIcon = ImageIconUtil.createImageIcon(Resources.class, "UserDefinedIcon.gif");
			}
			return userDefinedLogicIcon;
		}catch(Throwable e){
		}
		return null;
	}
	
	public String getMainCategory() {
		return this.mainCategory;
	}
	public String getSubCategory() {
		return this.subCategory;
	}

	public Class getIconClass() {
		return this.iconClass;
	}

	public ImageIcon getImageIcon() {
		return this.imageIcon;
	}

	public final String getName() {
		return this.name;
	}

	public String getInformation() {
		return this.information;
	}
	
	public String getDetail() {
		return this.detail;
	}

	public LogicIcon createLogicIcon() {
		try {
			// Needs an accessible no-argument constructor and a LogicIcon subtype. Any failure,
			// the cast included, is rethrown as IllegalStateException with the original exception
			// as its cause.
			return (LogicIcon) this.iconClass.newInstance();
		} catch (Exception e) {
			IllegalStateException ex = new IllegalStateException("can't create logic icon");
			ex.initCause(e);
			throw ex;
		}
	}

	public boolean canBeAdded(Mapping mapping) {
		return true;
	}

	public boolean requireMigrationKit() {
		return false;
	}

	boolean isLoopIcon() {
		return false;
	}
}
