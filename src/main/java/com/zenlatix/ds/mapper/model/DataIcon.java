/*
 * Holds one data argument of a mapping as a category icon: an adapter name, a document property
 * name, the schema as XML text, flags for an editable and a synchronized schema, and at most one
 * ElementIcon child that serves as the root. setRoot installs, swaps or removes that root. When
 * the old and new roots match on qualified name and comment, replace merges the new tree into the
 * existing icons instead of swapping them. schemaChanged rebuilds the schema text with XMLBuilder.
 * Listeners attached by initListeners call it after each undoable edit of an editable schema, and
 * fireSchemaChangeEvent mutes them while setRoot works.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.builder.XMLBuilder;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class DataIcon extends CategoryIcon
{
    public static final String FIELD_ADAPTER_NAME = "adapterName"; //$NON-NLS-1$
    public static final String FIELD_DOCUMENT_PROPERTY_NAME = "documentPropertyName"; //$NON-NLS-1$
    public static final String FIELD_SCHEMA = "schema"; //$NON-NLS-1$
    public static final String FIELD_EDITABLE_SCHEMA = "editableSchema"; //$NON-NLS-1$
    public static final String FIELD_SCHEMA_SYNCHRONIZED = "schemaSynchronized"; //$NON-NLS-1$
    
    private final StringField adapterName;
    private final StringField documentPropertyName;
    private final StringField schema;
    private final BooleanField editableSchema;
    private final BooleanField schemaSynchronized;
    
    /**
     * Cleared by setRoot while an existing root is disposed or merged, so the edit events raised
     * by that work do not each rebuild the schema text; setRoot then calls schemaChanged once at
     * the end.
     */
    private boolean fireSchemaChangeEvent = true;
    
    /**
     * The argument name becomes the adapter name, the name and the display name, and the document
     * property name starts empty, the same state setArgumentName produces.
     */
    public DataIcon(String argumentName, ElementIcon schema, boolean editableSchema)
    {
        this(argumentName, "", schema, editableSchema); //$NON-NLS-1$
    }
    
    public DataIcon(String adapterName, String documentPropertyName, ElementIcon schema)
    {
        this(adapterName, documentPropertyName, schema, false);
    }
    
    public DataIcon(String adapterName, String documentPropertyName, ElementIcon schema, boolean editableSchema)
    {
        // Name and display name both start as the adapter name, the same pairing setAdapterName
        // keeps later.
        super(adapterName, adapterName);
        this.adapterName = addField(new StringField(FIELD_ADAPTER_NAME, adapterName));
        this.documentPropertyName = addField(new StringField(FIELD_DOCUMENT_PROPERTY_NAME, documentPropertyName));
        // Starts without a value; the setRoot call at the end of the constructor fills it through
        // schemaChanged, with "" when the schema argument is null.
        this.schema = addField(new StringField(FIELD_SCHEMA));
        this.editableSchema = addField(new BooleanField(FIELD_EDITABLE_SCHEMA, editableSchema));
        this.schemaSynchronized = addField(new BooleanField(FIELD_SCHEMA_SYNCHRONIZED, true));
        
        // Must run after the fields exist, because setRoot ends in schemaChanged, which writes the
        // schema field.
        setRoot(schema);
    }
    
    /**
     * Renaming the argument renames the adapter and also clears the document property name.
     */
    public final void setArgumentName(String variableName)
    {
        setAdapterName(variableName);
        setDocumentPropertyName(""); //$NON-NLS-1$
    }
    
    public final String getArgumentName()
    {
        return getAdapterName();
    }
    
    public final void setAdapterName(String adapterName)
    {
        this.adapterName.setValue(adapterName);
        
        setName(adapterName);
        setDisplayName(adapterName);
    }
    
    public final String getAdapterName()
    {
        return adapterName.getValue();
    }
    
    public final void setDocumentPropertyName(String documentPropertyName)
    {
        this.documentPropertyName.setValue(documentPropertyName);
    }
    
    public final String getDocumentPropertyName()
    {
        return documentPropertyName.getValue();
    }
    
    public final void setSchemaSynchronized(boolean enable)
    {
        this.schemaSynchronized.setValue(enable);
    }
    
    public final boolean isSchemaSynchronized()
    {
        return schemaSynchronized.getValue();
    }
    
    /**
     * With an existing root: a null argument disposes it; a matching root (same object, or same
     * qualified name and comment) is merged into it; any other root replaces it and gets
     * listeners. With no root, a non-null argument is added and gets listeners. Example: old root
     * "order" and new "order" with equal comments merge, while "order" to "invoice" disposes and
     * re-adds. Every path that does not throw ends in schemaChanged.
     */
    public void setRoot(ElementIcon root)
    {
        try
        {
            if (getChildren().length == 1)
            {
                ElementIcon source = (ElementIcon)getChildren()[0];
                fireSchemaChangeEvent = false;
                if (root != null)
                {
                    // Uses the private two-argument equals below, not Object.equals.
                    if (DataIcon.this.equals(source, root))
                    {
                        // The existing root stays the child and already has its listeners, so
                        // initListeners is not called for this branch.
                        replace(source, root);
                    }
                    else
                    {
                        source.dispose();
                        add(root);
                        initListeners(root);
                    }
                }
                else
                {
                    source.dispose();
                }
                fireSchemaChangeEvent = true;
            }
            else if (root != null)
            {
                add(root);
                initListeners(root);
            }
            this.schemaChanged();
        }
        catch (Exception e)
        {
            // Any failure from dispose, add or the merge reaches the caller as an
            // IllegalStateException.
            throw new IllegalStateException("can't set root", e); //$NON-NLS-1$
        }
    }
    
    /**
     * Switching editing off also forces schemaSynchronized back to true; switching it on leaves
     * that flag as it was.
     */
    public final void setEditableSchema(boolean editableSchema)
    {
        this.editableSchema.setValue(editableSchema);
        if (!editableSchema)
        {
            setSchemaSynchronized(true);
        }
    }
    
    /**
     * Edits reported by the root update the schema text only while the schema is editable and
     * setRoot is not muting events. The dispose listener removes the edit listener, so a disposed
     * root no longer calls back into this icon.
     */
    private void initListeners(ElementIcon root)
    {
        final UndoableEditListener listener = new UndoableEditListener()
        {
            public void undoableEditHappened(UndoableEditEvent e)
            {
                if (DataIcon.this.isEditableSchema() && fireSchemaChangeEvent)
                {
                    DataIcon.this.schemaChanged();
                }
            }
        };
        
        root.addUndoableEditListener(listener);
        
        root.addDisposeListener(new DisposeListener()
        {
            public void disposed(DisposeEvent event) throws Exception
            {
                root.removeUndoableEditListener(listener);
            }
        });
    }
    
    /**
     * The root is the single child; zero children, or any other count, gives null.
     */
    public ElementIcon getRoot()
    {
        if (getChildren().length == 1)
        {
            return (ElementIcon)getChildren()[0];
        }
        return null;
    }
    
    public boolean isEditableSchema()
    {
        return editableSchema.getValue();
    }
    
    /**
     * Only the top pair is compared here; replace recurses to match their children.
     */
    private boolean equals(ElementIcon source, ElementIcon target)
    {
        if (source == target)
        {
            return true;
        }
        else if (source.getQName().equals(target.getQName()) 
                && source.getComment().equals(target.getComment()))
        {
            return true; // return true for same top element
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Merges attributes and namespace declarations, then aligns children by position. For each new
     * child j it searches old children from index j on; a match is merged recursively, moved to
     * index j and given the new type and predicate, otherwise the new child is inserted at j. Old
     * children past the new count are disposed. Example: old [a,b,c], new [b,d] gives [b,a,c],
     * then [b,d,a,c], and disposing indices 3 and 2 leaves [b,d].
     */
    private void replace(ElementIcon oldIcon, ElementIcon newIcon)
    {
        try
        {
            this.mergeElement(oldIcon, newIcon);
            
            // taken once up front, since moving children into oldIcon may change newIcon
            ElementIcon[] newElements = newIcon.getElements();
            int i;
            ElementIcon oldElement;
            for (int j = 0; j < newElements.length; j++)
            {
                ElementIcon newElement = newElements[j];
                // Indices below j already hold matched or inserted children, so the search starts
                // at j; the old list is re-read each pass because moves and inserts change it.
                for (i = j; i < oldIcon.getElements().length; i++)
                {
                    oldElement = oldIcon.getElements()[i];
                    if (this.equals(oldElement, newElement))
                    {
                        this.replace(oldElement, newElement);
                        if (i != j)
                        {
                            oldElement.moveTo(oldIcon, j, false);
                        }
                        if (oldElement.getType() != newElement.getType())
                        {
                            oldElement.setType(newElement.getType());
                        }
                        if (!oldElement.getPredicate().equals(newElement.getPredicate()))
                        {
                            oldElement.setPredicate(newElement.getPredicate());
                        }
                        break;
                    }    
                }
    
                // i reaches the length only when the search ended without a break, that is, when
                // no old child matched.
                if (i == oldIcon.getElements().length)
                {
                    oldIcon.addChild(j, newElement);
                }
            }
                
            // Walks down from the end so the indices still to be disposed are not shifted by
            // earlier disposals.
            for (i = oldIcon.getElements().length - 1; newElements.length <= i; i--)
            {
                oldIcon.getElements()[i].dispose();
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Can't replace. oldIcon=" + oldIcon.getQName() //$NON-NLS-1$
                    + ", newIcon=" + newIcon.getQName(), e); //$NON-NLS-1$
        }
    }
    
    /**
     * Attributes: old ones with no equal among the new are disposed, and new ones with no equal
     * among the old are added, so equal ones keep the old icon. Namespace declarations follow the
     * same two passes. Example: old {x,y} and new {y,z} dispose x, keep the old y and add z. Both
     * arrays are read before any change.
     */
    private void mergeElement(ElementIcon oldElement, ElementIcon newElement) throws Exception
    {
        AttributeIcon[] oldAttrIcons = oldElement.getAttributes();
        AttributeIcon[] newAttrIcons = newElement.getAttributes();
        for (AttributeIcon oldAttrIcon : oldAttrIcons)
        {
            boolean found = false;
            for (AttributeIcon newAttrIcon : newAttrIcons)
            {
                if (oldAttrIcon.equals(newAttrIcon))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                oldAttrIcon.dispose();
            }
        }
        for (AttributeIcon newAttrIcon : newAttrIcons)
        {
            boolean found = false;
            for (AttributeIcon oldAttrIcon : oldAttrIcons)
            {
                if (newAttrIcon.equals(oldAttrIcon))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                oldElement.addAttribute(newAttrIcon);
            }
        }
        
        NamespaceDeclarationIcon[] oldNsIcons = oldElement.getNamespaceDeclarations();
        NamespaceDeclarationIcon[] newNsIcons = newElement.getNamespaceDeclarations();
        for (NamespaceDeclarationIcon oldNsIcon : oldNsIcons)
        {
            boolean found = false;
            for (NamespaceDeclarationIcon newNsIcon : newNsIcons)
            {
                if (oldNsIcon.equals(newNsIcon))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                oldNsIcon.dispose();
            }
        }
        for (NamespaceDeclarationIcon newNsIcon : newNsIcons)
        {
            boolean found = false;
            for (NamespaceDeclarationIcon oldNsIcon : oldNsIcons)
            {
                if (newNsIcon.equals(oldNsIcon))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                oldElement.addNamespaceDeclaration(newNsIcon);
            }
        }
    }
    
    /**
     * @return the schema text of the root (as kept in the schema field), "" for null
     */
    public static String buildSchema(ElementIcon root)
    {
        // Produces the same text schemaChanged stores, so differs compares like with like.
        return root == null ? "" : new XMLBuilder().build(root); //$NON-NLS-1$
    }

    /**
     * @return whether the schema text of this icon's root differs from the text
     */
    public final boolean differs(String schemaText)
    {
        // With no root the built text is "", so differs("") is then false.
        return !buildSchema(getRoot()).equals(schemaText);
    }

    /**
     * Rebuilds the schema field from the current root, or "" when there is no root.
     */
    public final void schemaChanged()
    {
        if (getRoot() != null)
        {
            this.schema.setValue(new XMLBuilder().build(getRoot()));
        }
        else
        {
            this.schema.setValue(""); //$NON-NLS-1$
        }
    }
    
    /**
     * The container is cast, so a container that is not a CategoryIcon raises ClassCastException.
     */
    public final CategoryIcon getParent()
    {
        return (CategoryIcon)getContainer();
    }
    
}
