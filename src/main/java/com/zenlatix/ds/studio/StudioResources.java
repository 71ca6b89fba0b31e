/*
 * Supplies studio images as ImageIcons through one shared instance. Each named getter looks up a
 * file name with Messages.getString and passes it to getImage, which prefixes "studio/", loads the
 * icon through ImageIconUtil and caches it in a static map keyed by that full path. Creating the
 * instance during class initialization preloads a fixed set of icons, and each remaining getter
 * loads its image on first call. A load that throws is logged and yields null without being
 * cached, so the next request tries again.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class StudioResources {
	
	/**
	 * The cache is shared by all callers and keyed by the "studio/"-prefixed path, with ImageIcon
	 * values cast on read. Nothing in this class removes entries, so each loaded icon stays for
	 * the life of the class.
	 */
	private static final Map ICONMAP = new HashMap();

	/**
	 * This field must stay below ICONMAP. Static fields initialize in textual order, and this
	 * constructor reaches getImage; with the two swapped, getImage would find ICONMAP still null
	 * and throw NullPointerException.
	 */
	private static final StudioResources INSTANCE = new StudioResources();
	
	/**
	 * The constructor is private, so INSTANCE is the only object and the preload runs once, during
	 * class initialization.
	 */
	private StudioResources() {
		loadImages();
	}
	
	/**
	 * Package-private, so only classes in com.zenlatix.ds.studio can obtain the instance.
	 */
	static StudioResources getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Preloads the commonly used icons into the cache.
	 */
	private void loadImages() {
		// These twenty-five getters are called only to fill the cache, and their return values are
		// dropped. Getters left out, such as the reconnect logos, large icons and clipboard icons,
		// load on first call instead. Because getImage catches load failures, a missing file here
		// is logged rather than aborting initialization.
		getStudioWindowIcon();
		getLoginLogoImage();
		getShutdownLogoImage();
		getDirectoryIcon();
		getDirectorySmallIcon();
		getDirectoryOpenSmallIcon();
		getNewDirectorySmallIcon();
		getUpDirectoryIcon();
		getViewIcon();
		getFileIcon();
		getFileSmallIcon();
		getProjectIcon();
		getProjectSmallIcon();
		getTestProjectIcon();
		getTestProjectSmallIcon();
		getHelpIcon();
		getHelpSmallIcon();
		getAscendingIcon();
		getDescendingIcon();
		getTaskIcon();
		getTaskSmallIcon();
		getUserIcon();
		getUserSmallIcon();
		getGroupIcon();
		getGroupSmallIcon();
	}

	/**
	 * Every getter below follows this pattern: the Messages key decides which file loads. Changing
	 * an image means changing the message value, and two keys that resolve to the same file share
	 * one cache entry.
	 */
	public ImageIcon getStudioWindowIcon() {
		return getImage(Messages.getString("icon.studio.window"));
	}	
	
	public ImageIcon getLoginLogoImage() {
		return getImage(Messages.getString("logo.login"));
	}	
	
	public ImageIcon getShutdownLogoImage() {
		return getImage(Messages.getString("logo.shutdown"));
	}	
	
	public ImageIcon getReconnectLogoGrayImage() {
		return getImage(Messages.getString("logo.reconnect.gray"));
	}	

	public ImageIcon getReconnectLogoGreenImage() {
		return getImage(Messages.getString("logo.reconnect.green"));
	}	

	public ImageIcon getDirectoryIcon() {
		return getImage(Messages.getString("icon.directory"));
	}	
	
	public ImageIcon getDirectorySmallIcon() {
		return getImage(Messages.getString("icon.directory.small"));
	}	
	
	public ImageIcon getDirectoryLargeIcon() {
		return getImage(Messages.getString("icon.directory.large"));
	}	
	
	public ImageIcon getDirectoryOpenSmallIcon() {
		return getImage(Messages.getString("icon.directory.open.small"));
	}	
	
	public ImageIcon getNewDirectorySmallIcon() {
		return getImage(Messages.getString("icon.directory.new.small"));
	}	

	public ImageIcon getUpDirectoryIcon() {
		return getImage(Messages.getString("icon.directory.up"));
	}	

	public ImageIcon getDirectoryDeletedSmallIcon() {
		return getImage(Messages.getString("icon.directory.deleted.small"));
	}	

	public ImageIcon getViewIcon() {
		return getImage(Messages.getString("icon.view"));
	}	

	public ImageIcon getFileIcon() {
		return getImage(Messages.getString("icon.file"));
	}	
	
	public ImageIcon getFileSmallIcon() {
		return getImage(Messages.getString("icon.file.small"));
	}	

	public ImageIcon getProjectIcon() {
		return getImage(Messages.getString("icon.project"));
	}	
	
	public ImageIcon getProjectSmallIcon() {
		return getImage(Messages.getString("icon.project.small"));
	}	
	
	public ImageIcon getProjectLargeIcon() {
		return getImage(Messages.getString("icon.project.large"));
	}	

	public ImageIcon getTestProjectIcon() {
		return getImage(Messages.getString("icon.testproject"));
	}	
	
	public ImageIcon getTestProjectSmallIcon() {
		return getImage(Messages.getString("icon.testproject.small"));
	}	

	public ImageIcon getNewProjectIcon() {
		return getImage(Messages.getString("icon.project.new"));
	}	
	
	public ImageIcon getNewProjectSmallIcon() {
		return getImage(Messages.getString("icon.project.new.small"));
	}	
	
	public ImageIcon getOpenProjectSmallIcon() {
		return getImage(Messages.getString("icon.project.open.small"));
	}	
	
	public ImageIcon getOpenProjectIcon() {
		return getImage(Messages.getString("icon.project.open"));
	}	
	
	public ImageIcon getOpenProjectLargeIcon() {
		return getImage(Messages.getString("icon.project.open.large"));
	}	
	
	public ImageIcon getServiceSmallIcon() {
		return getImage(Messages.getString("icon.service.small"));
	}	

	public ImageIcon getServiceIcon() {
		return getImage(Messages.getString("icon.service"));
	}	

	public ImageIcon getServiceLargeIcon() {
		return getImage(Messages.getString("icon.service.large"));
	}	

	public ImageIcon getHelpIcon() {
		return getImage(Messages.getString("icon.help"));
	}	

	public ImageIcon getHelpSmallIcon() {
		return getImage(Messages.getString("icon.help.small"));
	}	

	public ImageIcon getAscendingIcon() {
		return getImage(Messages.getString("icon.ascending"));
	}	
	
	public ImageIcon getDescendingIcon() {
		return getImage(Messages.getString("icon.descending"));
	}	
	
	public ImageIcon getTaskIcon() {
		return getImage(Messages.getString("icon.task"));
	}	
	
	public ImageIcon getTaskSmallIcon() {
		return getImage(Messages.getString("icon.task.small"));
	}	
	
	public ImageIcon getFileTriggerIcon() {
		return getImage(Messages.getString("icon.trigger.file"));
	}	
	
	public ImageIcon getFileTriggerSmallIcon() {
		return getImage(Messages.getString("icon.trigger.file.small"));
	}	
	
	public ImageIcon getUserIcon() {
		return getImage(Messages.getString("icon.user"));
	}	
	
	public ImageIcon getUserSmallIcon() {
		return getImage(Messages.getString("icon.user.small"));
	}	
	
	public ImageIcon getGroupIcon() {
		return getImage(Messages.getString("icon.group"));
	}	
	
	public ImageIcon getGroupSmallIcon() {
		return getImage(Messages.getString("icon.group.small"));
	}	
	
	public ImageIcon getCutSmallIcon() {
		return getImage(Messages.getString("icon.cut.small"));
	}	
	
	public ImageIcon getCopySmallIcon() {
		return getImage(Messages.getString("icon.copy.small"));
	}	

	public ImageIcon getPasteSmallIcon() {
		return getImage(Messages.getString("icon.paste.small"));
	}	

	/**
	 * The key ends in .small although the method name does not; getCommitIcon and getUpdateIcon
	 * below do the same.
	 */
	public ImageIcon getSaveIcon() {
		return getImage(Messages.getString("icon.save.small"));
	}	
	
	public ImageIcon getCommitIcon() {
		return getImage(Messages.getString("icon.commit.small"));
	}	
	
	public ImageIcon getUpdateIcon() {
		return getImage(Messages.getString("icon.update.small"));
	}	
	
	public ImageIcon getDeleteSmallIcon() {
		return getImage(Messages.getString("icon.delete.small"));
	}	
	
	public ImageIcon getUndoSmallIcon() {
		return getImage(Messages.getString("icon.undo.small"));
	}	
	
	public ImageIcon getRedoSmallIcon() {
		return getImage(Messages.getString("icon.redo.small"));
	}	
	
	public ImageIcon getDesignerIcon() {
		return getImage(Messages.getString("icon.designer"));
	}	

	/**
	 * Reads the designer .small key, not the key getDesignerIcon uses; getLogViewerWindowIcon
	 * below likewise reads a .small key.
	 */
	public ImageIcon getDesignerWindowIcon() {
		return getImage(Messages.getString("icon.designer.small"));
	}	
	
	public ImageIcon getLogViewerWindowIcon() {
		return getImage(Messages.getString("icon.logviewer.small"));
	}	
	
	public ImageIcon getWarningLargeIcon() {
		return getImage(Messages.getString("icon.warning.large"));
	}	
	
	public ImageIcon getWarningSmallIcon() {
		return getImage(Messages.getString("icon.warning.small"));
	}	
	
	public ImageIcon getGlobalSchemaIcon() {
		return getImage(Messages.getString("icon.globalschema"));
	}	

	public ImageIcon getGlobalSchemaLargeIcon() {
		return getImage(Messages.getString("icon.globalschema.large"));
	}	
	
	public ImageIcon getGlobalSchemaSmallIcon() {
		return getImage(Messages.getString("icon.globalschema.small"));
	}	
	
	/**
	 * Returns the cached icon for the given file under "studio/", loading it on first use.
	 * 
	 * @param imageFileName image file name relative to the studio image folder
	 * @return the icon, or null if it could not be loaded
	 */
	public ImageIcon getImage(String imageFileName) {
		// The cache key includes the prefix, so for a file name such as a.png the entry is stored
		// and found under "studio/a.png".
		String name = "studio/"+imageFileName;
		ImageIcon icon = (ImageIcon)ICONMAP.get(name);
		// A null here covers both a first request and an earlier failed load, so an image that
		// failed to load is retried on each call.
		if (icon == null) {
			// The lock serializes loading and insertion into the shared HashMap.
			synchronized(ICONMAP) {
				try {
					icon = ImageIconUtil.createLocalImageIcon(name);
					ICONMAP.put(name, icon);
				} catch (Exception e) {
					// The exception is logged with the path and swallowed, so icon stays null and
					// nothing is put into the map.
					Res.studio().finfo("Couldn't load images.: "+name, e);
				}
			}
		}
		return icon;
	}	
}
