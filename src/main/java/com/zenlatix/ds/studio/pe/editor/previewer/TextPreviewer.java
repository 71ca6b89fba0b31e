/*
 * Shows a file's contents in a dialog with a text preview panel and an OK button that disposes the
 * dialog. The two constructors build the same layout and differ only in whether the file path and
 * charset come as arguments or from a TextPreviewerConstraint. The preview panel reads the file
 * through a FileManager proxy taken from the studio shell. Errors while getting that proxy or
 * loading the preview are shown in error dialogs instead of being thrown, and the dialog is placed
 * at the current internal frame's position and then packed.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.studio.common.comp.DefaultTextPreviewer;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class TextPreviewer extends XDialog {

	private final PropertyValueHolder valueHolder;
	private final Services services;

	private DefaultTextPreviewer previewer;

	public TextPreviewer(Component owner, Services services, String filePath, String charset, PropertyValueHolder valueHolder) {

		super(owner, Messages.getString("text.previewer.title", filePath)); //$NON-NLS-1$

		this.services = services;
		this.valueHolder = valueHolder;

		// initPreviewer has to run before configure, because configure uses the previewer field
		// that it creates.
		initPreviewer();
		configure(filePath, charset);

		Container c = getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));
		c.add(previewer);
		c.add(createButtonPanel());

		// Positioning comes before pack; pack then sizes the window from the previewer's 500 by
		// 420 preferred size plus the button row.
		setLocation();

		pack();
	}

	public TextPreviewer(Component owner, Services services, TextPreviewerConstraint constraint, PropertyValueHolder valueHolder) {

		super(owner, Messages.getString("text.previewer.title", constraint.getFilePath())); //$NON-NLS-1$

		this.services = services;
		this.valueHolder = valueHolder;

		initPreviewer();
		String filePath = constraint.getFilePath();
		String charset = constraint.getCurrentCharset();
		configure(filePath, charset);

		Container c = getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));
		c.add(previewer);
		c.add(createButtonPanel());

		setLocation();

		pack();
	}

	private void initPreviewer() {

		// If the FileManager lookup failed, getFileManager has already shown an error and passes
		// null here.
		previewer = new DefaultTextPreviewer(getFileManager());
		previewer.setPreferredSize(new Dimension(500, 420));
	}

	private void configure(String filePath, String charset) {

		try {

			// The path is set before the charset. If either call throws, the error dialog is shown
			// and the previewer keeps whatever state it had reached.
			previewer.configure(filePath);
			previewer.setPreviewCharset(charset);
		} catch (Exception e) {

			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.previewer.error"), Messages.getString("dialog.msg.previewer.error"), e);
		}
	}

	/**
	 * Returns null after showing an error dialog when the shell proxy cannot be obtained.
	 */
	private FileManager getFileManager() {

		StudioService studioService = services.find(StudioService.class);
		FileManager fm = null;
		try {
			fm = studioService.getShell().getProxy(FileManager.class);
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.filemanager.error"), Messages.getString("dialog.msg.filemanager.error"), e);
		}
		return fm;
	}

	private JPanel createButtonPanel() {

		JPanel panel = new JPanel();
		panel.add(Box.createHorizontalGlue());

		JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TextPreviewer.this.dispose();
			}
		});
		panel.add(Box.createHorizontalStrut(5));
		panel.add(okButton);

		panel.add(Box.createHorizontalGlue());

		return panel;
	}

	/**
	 * Fills a combo box with the constraint's charsets, skipping the loop when the array is null,
	 * and preselects the current charset. Picking another entry reloads the preview with that
	 * charset and writes the charset into the property value holder.
	 */
	private JPanel createCharsetPanel(final TextPreviewerConstraint constraint) {

		JPanel panel = new JPanel();
		panel.add(Box.createHorizontalGlue());

		final JComboBox charsetBox = new JComboBox();
		final String[] charsets = constraint.getCharsets();
		if (charsets != null) {
			for (String c : charsets) {
				charsetBox.addItem(c);
			}
		}
		charsetBox.setSelectedItem(constraint.getCurrentCharset());

		panel.add(Box.createHorizontalStrut(5));

		charsetBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String filePath = constraint.getFilePath();
				String charset = (String) charsetBox.getSelectedItem();

				configure(filePath, charset);
				valueHolder.setValue(charset);
			}
		});
		panel.add(charsetBox);

		panel.add(Box.createHorizontalGlue());

		return panel;
	}
	/**
	 * Moves the dialog's top-left corner to the x and y of the current internal frame, which is
	 * looked up once for each coordinate.
	 */
	private void setLocation() {
		StudioService desktopService = services.find(StudioService.class);
		int x = desktopService.getCurrentInternalFrame().getX();
		int y = desktopService.getCurrentInternalFrame().getY();
		setLocation(x, y);
	}

	/**
	 * Read from the previewer, not from the constructor arguments.
	 */
	public String getSelectedCharset() {

		return previewer.getPreviewCharset();
	}
}
