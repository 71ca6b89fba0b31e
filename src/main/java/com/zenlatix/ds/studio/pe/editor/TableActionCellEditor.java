/*
 * Provides a table cell editor whose action opens the field's table value in a separate internal
 * dialog with OK and Cancel buttons. DialogPane builds a private working holder from the field's
 * table constraint and columns and seeds it with the current table values. The editor in the
 * dialog is bound to that working holder, and only the OK action writes its values back to the
 * real holder. CellEditorAction handles the frame: initComponent titles it and installs the pane,
 * and afterInited packs it, sets the current studio frame as owner and shows it.
 * TablePropertyValueHolder keeps the values as the inherited list field's value object.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ResizableComponent;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.celleditor.InternalFrameCellEditorAction;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.PropertyValueListener;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

class TableActionCellEditor extends ActionCellEditor {

	private final Services services;
	private final com.zenlatix.ds.common.spi.constraint.FieldConstraint constraint;
	private final PropertyValueHolder valueHolder;
	
	TableActionCellEditor(final Services services, final PropertyValueHolder valueHolder) throws Exception {
		// The action is installed before the fields below are assigned; its methods read
		// constraint, services and valueHolder through the enclosing instance, so they see these
		// values only when called after the constructor has finished.
		this.setAction(new CellEditorAction());
		this.constraint = valueHolder.getConstraint();
		this.services = services;
		this.valueHolder = valueHolder;
	}

	/**
	 * Builds and shows one dialog frame that edits the enclosing editor's value holder.
	 */
	private class CellEditorAction extends InternalFrameCellEditorAction {

		private OKCancelDialogPane dialogPane;

		protected void initComponent(final DataSpiderInternalFrame created) {
			created.setFrameIcon(null);
			// The title is a localized pattern, with the constraint's label passed as its first
			// argument.
			created.setTitle(MessageFormat.format(Messages.getString("TableConstraintEditorFactory.Edit"), new Object[]{constraint.getLabel()}));
			try{
				this.dialogPane = new DialogPane(services, created, valueHolder);
				created.getContentPane().add(this.dialogPane);
				this.dialogPane.initComponents();
			}catch(final Exception e){
				Res.studio().error("Failed to init TableValueEditDialog.", e);
			}
		}

		protected void afterInited(final DataSpiderInternalFrame created) {
			// Packing sizes the frame to the pane's preferred size before it is shown.
			created.pack();
			final StudioService desktopService = services.find(StudioService.class);
			final DataSpiderInternalFrame ownerFrame = desktopService.getCurrentInternalFrame();
			created.setOwnerFrame(ownerFrame);
			desktopService.showInternalDialog(created, 1);
		}
	}
	
	/**
	 * Dialog body that edits a working holder and copies its values back only on OK.
	 */
	private final class DialogPane extends OKCancelDialogPane {

		private final Services services;
		private final DataSpiderInternalFrame frame;
		private final PropertyValueHolder valueHolder;
		/**
		 * Working holder that the embedded editor is bound to; the real holder is written only by
		 * the OK action.
		 */
		private final PropertyValueHolder valueHolderForEditing;

		/**
		 * 
		 * @param services
		 * @param frame
		 * @param valueHolder
		 * @throws Exception
		 */
		DialogPane(final Services services, final DataSpiderInternalFrame frame, final PropertyValueHolder valueHolder) throws Exception {
			Assert.notNull(services, "Services");
			Assert.notNull(frame, "Frame");
			Assert.notNull(valueHolder, "PropertyValueHolder");
			
			this.services = services;
			this.frame = frame;
			this.valueHolder = valueHolder;
			
			// Assumes the field carries a TableConstraint; any other constraint throws
			// ClassCastException, which initComponent's catch logs.
			TableConstraint tableConstraint = (TableConstraint)valueHolder.getConstraint();
			this.valueHolderForEditing = new TablePropertyValueHolder(tableConstraint, valueHolder.getColumns());
			this.valueHolderForEditing.setTableValues(valueHolder.getTableValues());
		}

		public JComponent createContentPanel() {
			final JPanel panel = new JPanel(new BorderLayout(10, 10));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			
			try{
				// The editor is built for the working holder, so edits in the dialog change it
				// rather than the field.
				final Component editor = ConfigElementEditorFactory.createEditor(this.valueHolderForEditing, this.services);
				
				// The popup menu is attached only when the editor is text-editable and the real
				// field is editable; the check uses the real holder, while the working holder's
				// isEditable reads only the constraint.
				if(editor instanceof TextEditableComponent  && this.valueHolder.isEditable())
				{
					TextEditableComponent textEditableComponent = (TextEditableComponent)editor;
					
					textEditableComponent.setEditorPopupMenu(TableActionCellEditor.this.getEditorPopupMenu());
				}
				
				
				if(editor instanceof ResizableComponent){
					((ResizableComponent)editor).addResizableComponentListener(new ResizableComponentListener(){
						public void componentResized(ResizableComponentEvent event) {
							DialogPane.this.frame.pack();
						}
					});
				}
				panel.add(editor, BorderLayout.CENTER);
			}catch(final Exception e){
				Res.studio().warn("Failed to create editor for field. field=" + this.valueHolderForEditing, e);
			}
			return panel;
		}
		
		protected Action createOKAction(){
			return new AbstractAction(SwingResources.OK_BUTTON_TEXT){
				public void actionPerformed(final ActionEvent e) {
					// Runs before the working holder is read, so editing in the frame is stopped
					// before its values are copied back.
					SwingUtil.stopTableEditing(frame);
					
					// This is the only place the dialog writes to the real holder.
					DialogPane.this.valueHolder.setTableValues(DialogPane.this.valueHolderForEditing.getTableValues());
					
					DialogPane.this.setVisible(false);
					DialogPane.this.frame.dispose();
				}
			};
		}

		protected Action createCancelAction(){
			return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT){
				public void actionPerformed(final ActionEvent e) {
					// Closes without writing back, so the working holder's values are simply
					// dropped.
					DialogPane.this.setVisible(false);
					DialogPane.this.frame.dispose();
				}
			};
		}
	}
	
	/**
	 * Working holder used by the dialog: the values live in the inherited value object, the
	 * editable, enabled and visible flags come from the table constraint, and the resource, tree,
	 * listener and handler members do nothing or return null.
	 */
	private static final class TablePropertyValueHolder  extends ListField implements PropertyValueHolder {
		private final TableConstraint constraint;
		private final Column[] columns;

		TablePropertyValueHolder(final TableConstraint constraint, final Column[] columns) {
			super("ValueHolder");
			this.constraint = constraint;
			this.columns = columns;
		}
		
		public void actionPerformed(Object arg) throws Exception {}

		public void updateStatus() throws Exception {
			// Checks the current value object against every validator registered on the inherited
			// field.
			this.validateAgainstAllValidator(this.getValueObject());
		}

		public void setTableValues(final String[][] values){
			this.setValueObject(values);
		}
		
		public String[][] getTableValues(){
			// Assumes the value object is a String[][] or null; any other value set through the
			// inherited setter throws ClassCastException here.
			return (String[][])this.getValueObject();
		}
		
		public ResourceIdentifier[] getAvailableResources() throws Exception {
			return null;
		}
		
		public String getDefaultModuleName() throws Exception {
			return null;
		}

		public String getDefaultResourceName() throws Exception {
			return null;
		}

		public NodeValue getTreeValues(){
			return null;
		}

		public Column[] getColumns() throws Exception {
			return this.columns;
		}

		public FieldConstraint getConstraint() throws Exception {
			return this.constraint;
		}

		/**
		 * Listener registration is ignored, so no listener is ever told about changes to this
		 * holder.
		 */
		public void addEventListener(PropertyEventListener listener) {}

		public void addValueListener(PropertyValueListener listener) {}

		public ExceptionHandler getExceptionHandler(){
			return null;
		}

		public boolean isEditable() {
			return this.constraint.isEditable();
		}
		
		public boolean isEnabled(){
			return this.constraint.isEnabled();
		}

		public boolean isVisible(){
			return this.constraint.isVisible();
		}
		
		public void removeEventListener(PropertyEventListener listener) {}

		public void removeValueListener(PropertyValueListener listener) {}

		public void setExceptionHandler(ExceptionHandler exceptionHandler) {}

		public void setTreeValues(NodeValue nodeValue) {}
		
		/*
		 * (non-Javadoc)
		 * @see com.zenlatix.ds.studio.pe.PropertyValueHolder#asField()
		 */
		public ListField asField(){
			return this;
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.zenlatix.ds.studio.pe.PropertyValueHolder#cloneField()
		 */
		public ListField cloneField() throws Exception {
			// The clone shares the constraint and columns, but the current table values are not
			// carried over.
			return new TablePropertyValueHolder(this.constraint, this.columns);
		}
		
		/**
		 * Returns itself, which compiles only because ListField is a StringField subtype.
		 */
		public StringField asStringField(){
			return this;
		}
		
	}
}
