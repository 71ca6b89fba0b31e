/*
 * Adds a button-driven editor that opens a database previewer for one property, using the table
 * name taken from the property's TablePreviewerConstraint when the editor is built. On click, the
 * listener swaps the value holder's exception handler for a wrapper that drops errors and passes
 * warnings on. It then builds and shows the previewer. The original handler is restored in a
 * finally block, so it comes back even when building the previewer throws, and any such failure is
 * shown in an error dialog instead of propagating.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.previewer.DatabasePreviewer;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TablePreviewerFieldEditor extends ActionFieldEditor {

    /**
     * Read once in the constructor, so later changes to the constraint are not seen by this
     * editor.
     */
    private final String currentTableName;

    TablePreviewerFieldEditor(final PropertyValueHolder valueHolder) throws Exception {
        super(valueHolder);
        // The holder's constraint must be a TablePreviewerConstraint, or this cast throws
        // ClassCastException and no editor is created.
        TablePreviewerConstraint constraint = (TablePreviewerConstraint) valueHolder.getConstraint();
        currentTableName = constraint.getCurrentTableName();
    }

    protected ActionListener createButtonActionListener() throws Exception {
        return new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                StudioService studioService = getServices().find(StudioService.class);
                ExceptionHandler exceptionHandler = getValueHolder().getExceptionHandler();
                // While the previewer is built and opened the holder drops error reports and
                // only forwards warnings; the original handler is put back once setVisible
                // returns, which is right after it opens, since the previewer is not modal.
                getValueHolder().setExceptionHandler(new ErrorIgnoreExceptionHandler(exceptionHandler));
                try {
                	DatabasePreviewer viewer = new DatabasePreviewer(studioService.getCurrentInternalFrame(), getValueHolder(), currentTableName);
					viewer.setVisible(true);
				} catch (Exception ex) {
					// Any exception from creating or showing the previewer lands here, and the
					// finally block below still runs afterwards.
					studioService.showErrorMessageDialog(Messages.getString("PreviewerConstraintEditorFactory.2"),
	                        Messages.getString("PreviewerConstraintEditorFactory.3"), ex);
				} finally {
					getValueHolder().setExceptionHandler(exceptionHandler);
				}
            }
        };
    }

    protected PropertyEventListener createPropertyEventListener() throws Exception {
        // No property event listener is supplied for this editor.
        return null;
    }


    /**
     * Wraps another handler: the four error overloads discard their arguments and the four warn
     * overloads forward them unchanged to the wrapped handler.
     */
    private static class ErrorIgnoreExceptionHandler implements ExceptionHandler {

        private final ExceptionHandler eh;

        private ErrorIgnoreExceptionHandler(ExceptionHandler eh) {
            this.eh = eh;
        }


        public void error(String message) {
        }

        public void error(String message, Throwable cause) {
        }

        public void error(String message, String detail) {
        }

        public void error(String message, String detail, Throwable cause) {
        }

        public void warn(String message) {
            eh.warn(message);
        }

        public void warn(String message, Throwable cause) {
            eh.warn(message, cause);
        }

        public void warn(String message, String detail) {
            eh.warn(message, detail);
        }

        public void warn(String message, String detail, Throwable cause) {
            eh.warn(message, detail, cause);
        }
    }
}
