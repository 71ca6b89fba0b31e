package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.model.NullModelModificationManager;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicDefinition;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingCompilationListener;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class LogicEditor extends MappingEditor {

    /**
     * One shared manager for every logic editor, so edits made in this editor are not bracketed or
     * recorded for undo.
     */
    private static final ModelModificationManager NULL_MODEL_MODIFICATION_MANAGER = new NullModelModificationManager();

    /**
     * Told after each edit of a global custom logic; null for a custom logic of the project.
     */
    private final MappingCompilationListener editListener;

    /**
     * Editor of a custom logic of the project.
     */
    public LogicEditor(final CustomLogicDefinition input) {
        super(input, NULL_MODEL_MODIFICATION_MANAGER, "name");
        editListener = null;
    }

    /**
     * Editor of a global custom logic. Like the editor of a custom logic it records no undo
     * history; edited runs after each modification made in the editor and after each compilation
     * of the logic's mapping (which follows every change of a logic icon).
     *
     * @param input the global custom logic to edit
     * @param edited told that the logic was edited
     */
    public LogicEditor(final GlobalCustomLogicDefinition input, final Runnable edited) {
        super(input, new NullModelModificationManager() {
            @Override
            public void notifyModelModificationEnd(Object target) {
                edited.run();
            }
        }, "name");
        editListener = edited::run;
        input.getMapping().addCompilationListener(editListener);
    }

    protected Mapping getMapping() {
        if (getInput() instanceof GlobalCustomLogicDefinition) {
            return ((GlobalCustomLogicDefinition) getInput()).getMapping();
        }
        return ((CustomLogicDefinition) getInput()).getMapping();
    }

    public String getTitle() {
        return getInput().getName();
    }

    @Override
    public void dispose() {
        super.dispose();
        if (editListener != null) {
            getMapping().removeCompilationListener(editListener);
        }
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
