/*
 * Provides a base for simple input dialogs built from titled text fields stacked vertically. A
 * subclass adds fields with addField and then calls initializedFinished, which packs the dialog,
 * fixes its size and turns validation on. From then on, each field check recomputes whether submit
 * is allowed, using all fields together. handleUserInput always yields TRUE, and postSubmit passes
 * control to the subclass's commit.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.zenlatix.ds.mapper.gui.swing.JTitledTextField;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;

public abstract class EditDialog extends XSimpleInputDialog
{

    /** titled fields */
    private List fields = new ArrayList();

    /**
     * Until initializedFinished sets this flag, field checks leave the submit state untouched, so
     * fields filled in during setup do not toggle it.
     */
    private boolean isInitializeFinished = false;

    /**
     * @param parent
     * @param title
     */
    protected EditDialog(Component parent, String title)
    {
        super(parent, title);

        super.getCenterPanel().setLayout(new BoxLayout(getCenterPanel(), BoxLayout.Y_AXIS));
    }

    /**
     * note: never return null.
     * 
     * @see com.zenlatix.ds.gui.comp.dialog.XInputDialog#handleUserInput()
     */
    protected final Object handleUserInput()
    {
        return Boolean.TRUE;
    }

    /**
     * @param field
     */
    protected final void addField(Field field)
    {
        super.getCenterPanel().add(field);
        fields.add(field);
    }

    protected final void initializedFinished()
    {
        super.pack();
        super.setResizable(false);
        isInitializeFinished = true;
    }

    private void updateSubmitEnable()
    {
        if (isInitializeFinished == false)
        {
            return;
        }

        boolean valid = true;
        for (Iterator i = fields.iterator(); i.hasNext();)
        {
            // &= keeps every field in the test, so a single field that is not submitable disables
            // submit; for example, true, false, true gives false. With no fields the result stays
            // true.
            valid &= ((Field)i.next()).isSubmitable();
        }

        super.setSubmitEnabled(valid);
    }

    /**
     * @see com.zenlatix.ds.gui.comp.dialog.XInputDialog#postSubmit()
     */
    protected final void postSubmit()
    {
        commit();
    }

    /**
     * @param existingNames names already in use
     * @param baseName created name should have the specified base-name.
     * @return name
     */
    protected String createNewName(String[] existingNames, String baseName)
    {
        // A new NamingManager is built from existingNames on each call, so names created by
        // earlier calls are known only if they are passed in again.
        NamingManager namingManager = new NamingManager(existingNames);
        namingManager.setIndexStartStr("_");
        namingManager.setIndexEndStr("");

        return namingManager.newName(baseName);
    }

    /**
     * Commits input data.
     */
    protected abstract void commit();

    protected class Field extends JTitledTextField
    {

        public Field(String title)
        {
            super(title, 35);
            // Action events from the field are routed to this dialog's submit listener.
            super.addActionListener(new XInputDialog.SubmitListener(EditDialog.this));
            super.setAlignmentX(Component.LEFT_ALIGNMENT);
        }

        @Override
        public final void postCheck()
        {
            EditDialog.this.updateSubmitEnable();
        }
    }
}
