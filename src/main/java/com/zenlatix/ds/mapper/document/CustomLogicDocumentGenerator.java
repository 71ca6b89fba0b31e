/*
 * Generates HTML documentation and capture images for each custom logic definition in a palette,
 * walking groups recursively. init stores the services and sets the generate flag by searching the
 * palette tree for a definition; each output method returns at once while that flag is false, so
 * init must come first. For each definition a fresh MapperDocumentGenerator is built over its
 * mapping and a LogicEditor, initialized with the same services, and asked for its part of the
 * output.
 */
package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.nio.file.Files;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.document.OptionalDocumentGenerator;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.mapper.designer.editor.LogicEditor;
import com.zenlatix.ds.mapper.model.CustomLogicContainer;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.CustomLogicGroup;
import com.zenlatix.ds.mapper.model.CustomLogicPalette;

import java.io.PrintWriter;

/**
 * Custom Logic のドキュメント/キャプチャ画像を生成するクラス
 */
public class CustomLogicDocumentGenerator implements OptionalDocumentGenerator {

	/** Model */
	private CustomLogicPalette customLogicPalette;
	/**
	 * Services、初期化後のみ値があります。
	 */
	private Services services;
	private boolean generate;

	public CustomLogicDocumentGenerator(ClientContainerModel model) {
		// A model that is not a CustomLogicPalette fails the cast with ClassCastException.
		Assert.notNull(model, "CustomLogicPalette");
		this.customLogicPalette = (CustomLogicPalette) model;
	}

	/**
	 * Documents the project's custom logic palette (built by CustomLogicPaletteFactory.create
	 * before the designer's adapter factory calls this).
	 */
	public CustomLogicDocumentGenerator(ProjectModel project) {
		this((ClientContainerModel) project.getCustomLogicPalette());
	}

	/**
	 * Documents the custom logic palette of the script's project.
	 */
	public CustomLogicDocumentGenerator(ScriptModel script) {
		this(script.getParentProject());
	}

	// implements OptionalDocumentGenerator

	public void init(Services services) throws Exception {
		Assert.notNull(services, "Services");
		this.services = services;
		checkExistDefinition(customLogicPalette);
	}

	/**
	 * @return whether the palette holds a definition (known after init)
	 */
	public boolean hasAnythingToGenerate() {
		return generate;
	}

	/**
	 * Sets generate as soon as a container has a definition and returns from that level; sibling
	 * groups are still visited, which can only set true again, so generate never goes back to
	 * false.
	 */
	private void checkExistDefinition(CustomLogicContainer container) {
		if (container.getAllDefinitions().length > 0) {
			generate = true;
			return;
		}
		for (CustomLogicGroup child : container.getAllGroups()) {
			checkExistDefinition(child);
		}
	}

	public void createCaptureImages(String targetFolder) throws Exception {
		createCaptureImages(targetFolder, null);
	}

	public void createCaptureImages(String targetFolder, boolean expandNodesWithoutMappingLink) throws Exception {
		createCaptureImages(targetFolder, Boolean.valueOf(expandNodesWithoutMappingLink));
	}

	/**
	 * Like {@link #createCaptureImages(String, boolean)}, writing the images into targetPath of the
	 * file manager's file operation (through a temporary folder).
	 */
	public void createCaptureImages(FileManager fileManager, String targetPath, boolean expandNodesWithoutMappingLink)
			throws Exception {
		if (!generate) {
			return;
		}
		// The per-definition generators take a folder path, so images go to a temporary directory
		// first and are then copied to targetPath in the file manager.
		File temporaryFolder = Files.createTempDirectory("customlogicdoc").toFile();
		try {
			createCaptureImages(temporaryFolder.getPath(), expandNodesWithoutMappingLink);
			MapperDocumentGenerator.copyToFileManager(temporaryFolder, fileManager, targetPath);
		} finally {
			// Deletes the folder's direct children, then the folder; File.delete reports failure
			// only through its return value.
			for (File f : temporaryFolder.listFiles()) {
				f.delete();
			}
			temporaryFolder.delete();
		}
	}

	private void createCaptureImages(String targetFolder, Boolean expandNodes) throws Exception {
		if (!generate) {
			return;
		}
		doCreateCaptureImages("", customLogicPalette, targetFolder, expandNodes);
	}

	/**
	 * Definitions in a container are handled before its groups, recursing depth-first, and each
	 * generator is given the definition's ID.
	 */
	private void doCreateCaptureImages(String path, CustomLogicContainer container,
			String targetFolder, Boolean expandNodes) throws Exception {
		for (CustomLogicDefinition d : container.getAllDefinitions()) {
			MapperDocumentGenerator gened = new MapperDocumentGenerator(d
					.getMapping(), new LogicEditor(d), d.getID());
			gened.init(services);
			// null means the caller chose no expand setting, so the generator's one-argument
			// overload is used.
			if (expandNodes == null) {
				gened.createCaptureImages(targetFolder);
			} else {
				gened.createCaptureImages(targetFolder, expandNodes.booleanValue());
			}
		}
		for (CustomLogicGroup child : container.getAllGroups()) {
			doCreateCaptureImages(path + child.getName() + '/', child,
					targetFolder, expandNodes);
		}
	}

	public void createDocument(PrintWriter pw) throws Exception {
		if (!generate) {
			return;
		}
		// Every definition in every group is emitted as an item of this single ordered list.
		pw.println("<h2><li>"
				+ Messages.getString("CustomLogicDocumentGenerator.CustomLogicList")
				+ "</li></h2>");
		pw.println("<ol>");
		doCreateDocument("", customLogicPalette, pw);
		pw.println("</ol>");
	}

	private void doCreateDocument(String path, CustomLogicContainer container, PrintWriter pw)
			throws Exception {
		for (CustomLogicDefinition d : container.getAllDefinitions()) {
			// Each definition gets an anchor named by its ID and a label prefixed with its group
			// path, e.g. definition X in subgroup B of group A shows as A/B/X; its mapper document
			// follows the list item.
			pw.println("<li><b><a name=\"" + d.getID() + "\">" + path
					+ d.getName() + "</a></b></li>");
			MapperDocumentGenerator gened = new MapperDocumentGenerator(d
					.getMapping(), new LogicEditor(d), d.getID());
			gened.init(services);
			gened.createDocument(pw);
		}
		for (CustomLogicGroup child : container.getAllGroups()) {
			doCreateDocument(path + child.getName() + '/', child, pw);
		}
	}

}
