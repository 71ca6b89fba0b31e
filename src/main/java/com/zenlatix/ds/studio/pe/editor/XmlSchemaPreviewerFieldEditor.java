/*
 * Adds a button-driven editor that opens an XML schema previewer for the property. Each click
 * builds a new previewer owned by this editor and shows it, passing the editor's services, the
 * constraint cast to XMLSchemaPreviewerConstraint, and the value holder. Nothing is read back from
 * the previewer here, and exceptions from the click are not caught in this class.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.previewer.XmlSchemaPreviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XmlSchemaPreviewerFieldEditor extends ActionFieldEditor {

    public XmlSchemaPreviewerFieldEditor(PropertyValueHolder valueHolder) throws Exception {
        super(valueHolder);
    }

    protected ActionListener createButtonActionListener() throws Exception {
        return new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                XmlSchemaPreviewer previewer = new XmlSchemaPreviewer
                        (XmlSchemaPreviewerFieldEditor.this, getServices(), 
                                (XMLSchemaPreviewerConstraint) getConstraint(), getValueHolder());
                previewer.setVisible(true);
            }
        };
    }

    /**
     * No property event listener is supplied for this editor.
     */
    protected PropertyEventListener createPropertyEventListener() throws Exception {
        return null;
    }
}
