/*
 * Gives a field a button that opens a table browser on the field's value holder. The browser is
 * configured with the table name and the select flag from the field's TableBrowserConstraint, both
 * read once when the listener is created and captured by it. For the duration of the browser call,
 * the holder's exception handler is swapped for a wrapper, and a finally block restores it whether
 * the browser opens normally or fails. A failure to create or show the browser is reported through
 * the studio's error dialog rather than through the holder's handler.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.common.spi.constraint.internal.TableBrowserConstraint;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.previewer.TableBrowser;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableBrowserFieldEditor extends ActionFieldEditor {

	TableBrowserFieldEditor(final PropertyValueHolder valueHolder) throws Exception {
		super(valueHolder);
	}

	protected PropertyEventListener createPropertyEventListener() throws Exception {
		return null;
	}
	
	protected ActionListener createButtonActionListener() throws Exception {
		// Throws ClassCastException out of this factory method if the field carries any other
		// constraint type.
		final TableBrowserConstraint constraint = (TableBrowserConstraint)(Object)this.getValueHolder().getConstraint();
		final String currentTableName = constraint.getCurrentTableName();
		final boolean tableSelectEnabled = constraint.isTableSelectEnabled();
		
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The studio service is looked up on each click, not when the listener is created.
				final StudioService studioService = TableBrowserFieldEditor.this.getServices().find(StudioService.class);
				// Kept in a local before the swap, so that the finally block can restore exactly
				// this handler.
				final ExceptionHandler exceptionHandler = TableBrowserFieldEditor.this.getValueHolder().getExceptionHandler();
				
				// While the browser is in use, errors sent to the holder's handler are dropped and
				// warnings still pass on; the original handler is put back once the browser
				// call returns.
				TableBrowserFieldEditor.this.getValueHolder().setExceptionHandler(new ErrorIgnoreExceptionHandler(exceptionHandler));
				
				try{
					final TableBrowser browser = new TableBrowser(studioService, TableBrowserFieldEditor.this.getValueHolder(),
							currentTableName, tableSelectEnabled);
					browser.setVisible(true);
				}catch(Exception ex){
					// The error goes to the studio dialog directly, so it is shown even though the
					// holder's handler still drops errors at this point.
					studioService.showErrorMessageDialog(Messages.getString("PreviewerConstraintEditorFactory.2"), //$NON-NLS-1$
							Messages.getString("PreviewerConstraintEditorFactory.3"), ex); //$NON-NLS-1$
				}finally{
					TableBrowserFieldEditor.this.getValueHolder().setExceptionHandler(exceptionHandler);
				} //end of try-catch
			}
		};
	}
	
	/**
	 * Drops errors and passes warnings on to the wrapped handler.
	 */
	private static class ErrorIgnoreExceptionHandler implements ExceptionHandler {
		/**
		 * Warnings are forwarded without a null check, so the wrapped handler must be non-null
		 * whenever a warning arrives.
		 */
		private final ExceptionHandler eh;

		private ErrorIgnoreExceptionHandler(final ExceptionHandler eh) {
			this.eh = eh;
		}

		@Override
		public void error(String message) {}

		@Override
		public void error(String message, Throwable ex) {}

		@Override
		public void error(String message, String detail) {}

		@Override
		public void error(String message, String detail, Throwable ex) {}

		@Override
		public void warn(String message) {
			// Each warning overload forwards its arguments unchanged to the matching overload of
			// the wrapped handler.
			this.eh.warn(message);
		}

		@Override
		public void warn(String message, Throwable ex) {
			this.eh.warn(message, ex);
		}

		@Override
		public void warn(String message, String detail) {
			this.eh.warn(message, detail);
		}

		@Override
		public void warn(String message, String detail, Throwable ex) {
			this.eh.warn(message, detail, ex);
		}
	}
}
