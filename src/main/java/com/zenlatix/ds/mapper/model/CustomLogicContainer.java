/*
 * Base for containers of custom logic groups and definitions; both the group and the palette types
 * extend it. Adds are wrapped so that a failure is only logged as a warning. Member names are kept
 * unique among the container's own children, and definitions and groups use canAddMember before a
 * rename.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CustomLogicContainer extends ClientContainerModel {

    public void add(CustomLogicGroup group) {
        // Any exception from the parent add is logged and swallowed, so the caller gets no signal
        // that the group was not added.
        try {
            super.add(group);
        } catch (Exception e) {
            Res.studio().warn("Failed to add group", e); //$NON-NLS-1$
        }
    }
    
    public void add(CustomLogicDefinition logic) {
        try {
            super.add(logic);
        } catch (Exception e) {
            Res.studio().warn("Failed to add logic", e); //$NON-NLS-1$
        }
    }
    
    public CustomLogicDefinition getDefinitionById(final String id) {
        // A one-element array lets the anonymous visitor store its match. If several definitions
        // share the ID, the last one visited wins; null is returned when none match.
        final CustomLogicDefinition[] found = new CustomLogicDefinition[1];
        accept(new Visitor() {

           @Override
           public void visit(ClientModel model) {
               if (model instanceof CustomLogicDefinition) {
                   CustomLogicDefinition definition = (CustomLogicDefinition) model;
                   if (definition.getID().equals(id)) {
                       found[0] = definition;
                   }
               }
               super.visit(model);
           }

        });

        return found[0];
    }
    
    public boolean canAddMember(String name) {
        // True when no child name from getMemberNames equals this one. The comparison uses String
        // equals, so it is exact and case-sensitive.
        return !Arrays.asList(getMemberNames()).contains(name);
    }

    public String[] getMemberNames() {
        List<String> names = new ArrayList<String>();
        for (ClientModel child : getChildren()) {
            if (child instanceof CustomLogicGroup) {
                names.add(((CustomLogicGroup) child).getName());
            } else if (child instanceof CustomLogicDefinition) {
                names.add(((CustomLogicDefinition) child).getName());
            } else {
                // A child that is neither a group nor a definition breaks this container's rule,
                // so the method fails at once instead of skipping the name.
                throw new IllegalStateException("child is not supported type. (type = "
                        + child.getClass().getName() + ")");
            }
        }
        return names.toArray(new String[0]);
    }
    
    public CustomLogicGroup[] getAllGroups() {
        return getChildren(CustomLogicGroup.class);
    }

    public CustomLogicDefinition[] getAllDefinitions() {
        return getChildren(CustomLogicDefinition.class);
    }

}
