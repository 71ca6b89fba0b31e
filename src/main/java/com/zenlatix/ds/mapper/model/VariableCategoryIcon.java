/*
 * Category node that holds variable icons, registered under the key "variables" with a localized
 * display name. The container listener set up in the constructor keeps names unique: whenever a
 * variable is added, every other child VariableIcon with the same name is disposed, so the newest
 * one remains. The lookup methods scan the current children.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;

public class VariableCategoryIcon extends CategoryIcon {

    public VariableCategoryIcon() {
        super("variables", Messages.getString("VariableCategoryIcon.DisplayName"));	//$NON-NLS-1$

        try {
            addContainerListener(new ClientContainerListener() {
                public void added(ClientContainerEvent event) throws Exception {
                    // remove variable with same name
                    VariableIcon variable = (VariableIcon) event.getAdded();
                    ClientModel[] clientModels = getChildren(VariableIcon.class);
                    for (ClientModel clientModel : clientModels) {
                        // The identity check stops the newly added variable from disposing itself.
                        if (variable != clientModel && variable.getName().equals(((VariableIcon) clientModel).getName()))
                            clientModel.dispose();
                    }
                }
            });
        } catch (Throwable thrown) {
            // Rethrows whatever addContainerListener throws without wrapping it, so checked
            // exceptions can leave a constructor that declares none.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    public void add(VariableIcon added) {
        try {
            // Checked failures from the container are wrapped as IllegalStateException, so callers
            // need no throws clause.
            super.add(added);
        } catch (Exception e) {
            throw new IllegalStateException("can't add variable", e);
        }
    }

    public VariableIcon[] getVariables() {
        return getChildren(VariableIcon.class);
    }

    public VariableIcon getVariable(String name) {
        VariableIcon[] variables = getVariables();
        for (VariableIcon variable : variables) {
            // Returns the first child whose name matches, or null if none does.
            if (variable.getName().equals(name))
                return variable;
        }
        return null;
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing at runtime, so the throwable is thrown
        // unchanged; the return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
