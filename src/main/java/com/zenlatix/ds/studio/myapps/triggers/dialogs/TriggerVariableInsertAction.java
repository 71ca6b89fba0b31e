/*
 * Text action that inserts a trigger variable reference of the form ${name} at the caret of the
 * text component the event targets. The label is the menu text and the name is what gets inserted,
 * and both must be non-blank.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class TriggerVariableInsertAction extends TextAction {

    private final String variableName;

    public TriggerVariableInsertAction(final String variableLabel,
            final String variableName) {
        super(variableLabel);
        Assert.notNullNorBlank(variableLabel, "VariableLabel");
        Assert.notNullNorBlank(variableName, "VariableName");
        this.variableName = variableName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.text.TextAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        final JTextComponent textComponent = getTextComponent(e);
        // Inserts at the caret without replacing any selection. For example, name "file" with the
        // caret at 3 in "abcdef" gives "abc${file}def".
        final int pos = textComponent.getCaretPosition();
        try {
            textComponent.getDocument().insertString(pos,
                    "${" + variableName + "}",
                    null);
        } catch (final BadLocationException e1) {
            // ignore
        }
    }
}
