/*
 * Gives a convert logic icon its property-sheet entries, with a key-to-value table property placed
 * ahead of the inherited ones. The table can be edited inline through a panel whose every model
 * change writes all keys and values back to the icon. It can also be edited through a cell editor
 * whose action opens an internal dialog holding its own copy of the rows. Only that dialog's OK
 * action, run as a TransactionalAction with the modification manager, writes the rows back, and
 * Cancel just closes it. The cell editor's reported value is always read back from the icon.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.celleditor.InternalFrameCellEditorAction;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.model.ConvertIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class ConvertIconPropertySource extends ConvertBaseIconPropertySource
{
	public ConvertIconPropertySource(LogicIcon model)
	{
		super(model);
	}

	/**
	 * Puts the table property first and the inherited properties after it, then registers the
	 * keys, values and table fields for monitoring; each call repeats these registrations.
	 */
	protected Property[] getProperties()
	{
		List<Property> properties = new ArrayList<Property>();
		properties.add(new TableProperty());
		for (Property property : super.getProperties())
		{
			properties.add(property);
		}
		addMonitorField(getModel().getField("keys"));
		addMonitorField(getModel().getField("values"));
		addMonitorField(getModel().getField("table"));
		return properties.toArray (new Property [0]);
	}

	private ConvertIcon getConvertIcon()
	{
		return (ConvertIcon) getModel();
	}

//called from CovertTableCellEditorAction.afterInited
private void launchCellEditorInternalFrame(DataSpiderInternalFrame frame)
{
	// Without a StudioService the frame is never shown; with one, it is owned by the desktop's
	// current internal frame and shown as an internal dialog.
	Services services = getServices();
	StudioService desktopService = services.find(StudioService.class);
	if (desktopService != null)
	{
		DataSpiderInternalFrame owner = desktopService.getCurrentInternalFrame();
		frame.setOwnerFrame(owner);
		desktopService.showInternalDialog(frame, 1);
	}
}


	/**
	 * Table property read from and written to the icon's table text; hasValue always reports true.
	 */
	private class TableProperty extends MapperProperty
	{
		TableProperty()
		{
			super(Messages.getString("ConvertIconPropertySource.Table.Name"),
				  Messages.getString("ConvertIconPropertySource.Table.Description"),
				  String.class,
				  PROPERTY_CATEGORY_REQUIRED);
			setMnemonic(Messages.getString("ConvertIconPropertySource.Table.Mnemonic"));
		}

		public boolean hasValue()
		{
			return true;
		}

		public Object getValue()
		{
			return getConvertIcon().getTable();
		}

		public void setValue(Object value)
		{
			// The cast requires a String, while null passes through to setTable.
			getConvertIcon().setTable((String) value);
		}

		public CellEditor getCellEditor()
		{
			return new ConvertTableCellEditor();
		}

		/**
		 * Inline editor: every change to the panel's table model rebuilds both arrays from all
		 * rows and writes them to the icon at once, with no OK step.
		 */
		JComponent getEditor()
		{
			ConvertTablePanel tablePanel = new ConvertTablePanel(getConvertIcon().getKeys(), getConvertIcon().getValues());
			tablePanel.getModel().addTableModelListener(
				new TableModelListener()
				{
					public void tableChanged(TableModelEvent e)
					{
						String[] newKeys = tablePanel.getKeys();
						String[] newValues = tablePanel.getValues();
						getConvertIcon().setTable(newKeys, newValues);
					}
				}
			);

			return tablePanel;
		}
	}


  /**
   * Builds a fresh ActionCellEditor on each call, carrying the action that opens the table dialog.
   */
  private class ConvertTableCellEditor extends AbstractCellEditor implements TableCellEditor
  {
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			ActionCellEditor actionCellEditor = new ActionCellEditor();
			actionCellEditor.setAction(new CovertTableCellEditorAction());
			return actionCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		public Object getCellEditorValue()
		{
			// Reports the icon's table rather than any cell text, so after the dialog's OK writes
			// new rows the updated value is what is returned.
			return ConvertIconPropertySource.this.getConvertIcon().getTable();
		}
  }//class ConvertTableCellEditor extends AbstractCellEditor implements TableCellEditor

  /**
   * Fills the internal frame with the table dialog, and afterInited then hands the frame to
   * launchCellEditorInternalFrame for display.
   */
  private class CovertTableCellEditorAction extends InternalFrameCellEditorAction
  {
  		private OKCancelDialogPane dialogPane;

        protected void initComponent(DataSpiderInternalFrame created)
        {
			created.setFrameIcon(null);
			created.setTitle(Messages.getString("ConvertIconPropertySource.EditTableDialog.Title"));
			dialogPane = new ConvertTableDialogPane(created,
													  ConvertIconPropertySource.this.getConvertIcon(),
													  ConvertIconPropertySource.this.modelModificationManager);
			created.getContentPane().add(dialogPane);
			dialogPane.initComponents();
        }

		protected void afterInited(DataSpiderInternalFrame created)
		{
			launchCellEditorInternalFrame(created);
		}
   }

	/**
	 * Dialog content whose ConvertTablePanel holds a copy of the icon's rows, so edits stay there
	 * until OK.
	 */
	private static class ConvertTableDialogPane extends OKCancelDialogPane
	{
		private final DataSpiderInternalFrame frame;
		private final ConvertIcon convertIcon;
		private final ConvertTablePanel tablePanel;
		private final ModelModificationManager modelModificationManager;

		ConvertTableDialogPane(DataSpiderInternalFrame frame,
							   ConvertIcon convertIcon,
							   ModelModificationManager modelModificationameManager)
		{
			// frame and convertIcon must be non-null, while the modification manager is not
			// checked.
			Assert.notNull(frame, "frame");
			Assert.notNull(convertIcon, "covert icon");
			this.frame = frame;
			this.convertIcon = convertIcon;
			this.modelModificationManager = modelModificationameManager;

			tablePanel = new ConvertTablePanel(convertIcon.getKeys(), convertIcon.getValues());
			// Repacks the frame whenever the table panel reports a resize, keeping the dialog
			// sized to the panel.
			tablePanel.addResizableComponentListener(new ResizableComponentListener()
			{
				public void componentResized(ResizableComponentEvent event)
				{
					frame.pack();
				}
			});
		}

		public JComponent createContentPanel()
		{
			JPanel panel = new JPanel(new BorderLayout(10, 10));
			// Ten-pixel margins on the top, left and right and none at the bottom.
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			panel.add(tablePanel, BorderLayout.CENTER);
			return panel;
		}

		protected Action createOKAction()
		{
			// Reads every row, replaces the icon's table in one setTable call inside the
			// transaction, then hides and disposes the frame.
			return new TransactionalAction(SwingResources.OK_BUTTON_TEXT, modelModificationManager)
			{
				protected void doActionPerformed(ActionEvent e)
				{
					String[] newKeys = tablePanel.getKeys();
					String[] newValues = tablePanel.getValues();
					convertIcon.setTable(newKeys, newValues);
					setVisible(false);
					frame.dispose();
				}
			};
		}

		protected Action createCancelAction()
		{
			return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT)
			{
				public void actionPerformed(ActionEvent e)
				{
					// Closes without touching the icon, so the dialog's edits are discarded.
					setVisible(false);
					frame.dispose();
				}
			};
		}
	}//private static class ConvertTableDialogPane extends OKCancelDialogPane


	/**
	 * Two-column table of key and value rows under the localized From and To headings.
	 */
	private static class ConvertTablePanel extends TablePane
	{
		public ConvertTablePanel(String[] defaultKeys, String[] defaultValues)
		{
			// Rows follow defaultKeys: keys {"A","B"} with values {"1","2"} give rows [A,1] and
			// [B,2]. defaultValues must be at least as long as defaultKeys or indexing throws, and
			// extra values are ignored.
			String[][] data = new String[defaultKeys.length][2];
			for (int i = 0; i < data.length; i++)
			{
				data[i][0] = defaultKeys[i];
				data[i][1] = defaultValues[i];
			}

			TableModel model = new DefaultTableModel(data, new String[]{Messages.getString("ConvertIconPropertySource.Table.From"), Messages.getString("ConvertIconPropertySource.Table.To")});
			setModel(model);
			setCellEditor(new GenericCellEditor(new JTextField()));
		}

		private String[] getKeys()
		{
			// Reads column 0 of each row in order; an empty table gives an empty array, and the
			// cast fails on a non-String cell.
			String[] keys = new String[getModel().getRowCount()];
			for (int i = 0, length = getModel().getRowCount(); i < length; i++)
			{
				keys[i] = (String) getModel().getValueAt(i, 0);
			}
			return keys;
		}

		private String[] getValues()
		{
			// Same as getKeys for column 1, so index i of both arrays comes from one row.
			String[] values = new String[getModel().getRowCount()];
			for (int i = 0, length = getModel().getRowCount(); i < length; i++)
			{
				values[i] = (String) getModel().getValueAt(i, 1);
			}
			return values;
		}
	}//private static class ConvertTablePanel extends TablePane
}//public class ConvertIconPropertySource extends ConvertBaseIconPropertySource
