/*
 * Provides the top-level window of the mapping editor, holding a single DesignPanel that fills the
 * content pane, plus an entry point that runs it on its own. main builds a Mediator with a null
 * argument and loads one schema file as both the input and the output data of a new
 * DocumentMapping. It then makes the input, output and XSLT documents visible and hands the
 * mapping to the mediator before creating the frame.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;
import com.zenlatix.plaf.zenlatix.GUIUtil;

import java.awt.Frame;
import java.awt.GridLayout;
import java.io.FileInputStream;

import javax.swing.JFrame;

import org.apache.commons.io.IOUtils;

public final class Mapper extends JFrame {

	// Operate as Mapper alone
	public static void main(String[] args) {
		GUIUtil.setupLookAndFeel();
	   	try {
			Mediator mediator = new Mediator(null);

			// The mapping is built while the undo/redo manager is switched off, and the manager is
			// switched back on before the frame is created.
			UndoRedoManager.getInstance().off();
			
			// Load input & output
			String schemaFile = "C:\\eclipse3.1\\workspace\\arc02\\DataSpiderServer\\schema\\csv.xml";
			DocumentMapping mapping = new DocumentMapping();
			mapping.setInputData(new DataIcon("input", "main_data", ParserManager.getInstance().parseInput(IOUtils.toByteArray(new FileInputStream(schemaFile))), false));
			mapping.setOutputData(new DataIcon("output", "main_data", ParserManager.getInstance().parseOutput(IOUtils.toByteArray(new FileInputStream(schemaFile))), false));
			mediator.getMappingSetting().setInputDocumentVisible(true);
			mediator.getMappingSetting().setOutputDocumentVisible(true);
			mediator.getMappingSetting().setXsltDocumentVisible(true);
			mediator.setMappingInformation(mapping);

			UndoRedoManager.getInstance().on();

			Mapper frame = new Mapper(mediator);
			ComponentUtil.toCenter(frame);
			frame.setVisible(true);
			// Maximizing is requested after the frame is shown. Any failure during setup prints
			// the stack trace and exits with status -1.
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
	   	} catch (Exception e) {
	   		e.printStackTrace();
	   		System.exit(-1);
	   	}
	}

	public Mapper(Mediator mediator) {
		super();
		Assert.notNull(mediator, "mediator");

		setTitle(mediator.getDefaultTitleString());
		setIconImage(Images.getWindowIcon().getImage());
		setSize(Utilities.getDisplayWidth(), Utilities.getDisplayHeight());

		getContentPane().setLayout(new GridLayout(1, 1));
		DesignPanel panel = new DesignPanel(mediator);
		getContentPane().add(panel);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
