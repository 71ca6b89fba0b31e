/*
 * Picks the previewer panel that matches the concrete constraint held by the value holder. It
 * checks text, XML schema, table structure and table previewer constraints in that order, and the
 * first instanceof match wins. Any other constraint type ends in an IllegalStateException. Table
 * cell editing and rendering are not offered, since both factories return null.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TableStructureConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PreviewerConstraintEditorFactory implements
		FieldConstraintEditorFactory {

	public PreviewerConstraintEditorFactory() {
	}

	public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		FieldConstraint constraint = valueHolder.getConstraint();
		if(constraint instanceof TextPreviewerConstraint) {
			return new TextPreviewerFieldEditor(valueHolder);
		} else if(constraint instanceof XMLSchemaPreviewerConstraint) {
			return new XmlSchemaPreviewerFieldEditor(valueHolder);
		}  else if(constraint instanceof TableStructureConstraint) {
			return new TableStructurePreviewerFieldEditor(valueHolder);
		}  else if(constraint instanceof TablePreviewerConstraint) {
			return new TablePreviewerFieldEditor(valueHolder);
		}

		// The message includes the offending constraint class so an unsupported registration can
		// be found.
		throw new IllegalStateException("invalid constraint type:" + constraint.getClass());
	}

	public TableCellEditor createCellEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}
	
	public TableCellRenderer createCellRenderer(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

}
