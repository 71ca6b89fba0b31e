/*
 * A table cell editor that shows a field's text in a borderless text field with a popup from
 * EditorPopupFactory. Its action opens the studio's file chooser and puts a returned path into the
 * cell. Either way, the action then ends editing.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class FileChooserCellEditor extends ActionCellEditor
{
	/**
	 * Field initializers run after the super constructor returns, so getUserTextComponent is read
	 * only once super(...) has set up the editor.
	 */
	private final JTextComponent editor = this.getUserTextComponent();

	FileChooserCellEditor(final Services services,
						  Field field,
						  final boolean serverLocal,
						  final String currentDir,
						  final String[] extensions,
						  final String description)
	{
		// The text starts as the field's current value as a string.
		super(new JTextField(field.getValueAsString()));
		
		editor.setBorder(BorderFactory.createEmptyBorder());
		JPopupMenu popup = EditorPopupFactory.createVariableInsertablePopupMenu(services);
		PopupMenuHandler.installPopupMenu(editor, popup);

		setAction(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser is parented to the current internal frame and gets serverLocal,
				// currentDir, extensions and description unchanged.
				StudioService desktopService = services.find(StudioService.class);
				DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
				String file = desktopService.openFileChooser(parent, serverLocal, currentDir, extensions, description);
				// A null result leaves the cell value as it was.
				if(file != null)
					setCellEditorValue(file);
	
				// Editing stops whether or not a file was returned.
				FileChooserCellEditor.this.stopCellEditing();
	
			}
		});
	}
}
