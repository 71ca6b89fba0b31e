package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.model.NullModelModificationManager;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class LogicEditor extends MappingEditor {

    /**
     * One shared manager for every logic editor, so edits made in this editor are not bracketed or
     * recorded for undo.
     */
    private static final ModelModificationManager NULL_MODEL_MODIFICATION_MANAGER = new NullModelModificationManager();

    /**
     * The input must be a CustomLogicDefinition, or getLogicModel throws ClassCastException on
     * first use.
     */
    public LogicEditor(final CustomLogicDefinition input) {
        super(input, NULL_MODEL_MODIFICATION_MANAGER, "name");
    }

    protected Mapping getMapping() {
        return getLogicModel().getMapping();
    }

    private CustomLogicDefinition getLogicModel() {
        return (CustomLogicDefinition) getInput();
    }

    public String getTitle() {
        return getLogicModel().getName();
    }

    public Icon getIcon() {
        return ScaledIcon.createSmallIcon(LogicIconType.getCustomLogicImageIcon());
    }

    public JComponent createContent() {
        return super.createContent();
    }

    /**
     * Custom logic is never offered here (false), so a custom logic cannot be placed inside
     * another one.
     */
    public PaletteContentProvider getPaletteContentProvider() {
        try {
            return new MapperPaletteContentProvider(getMapping(), getServices(), false);
        } catch (Exception e) {
            // Checked failures are rethrown unchecked with the cause kept, since the caller's
            // signature declares none.
            throw new IllegalStateException("can't create palette", e);
        }
    }
}
