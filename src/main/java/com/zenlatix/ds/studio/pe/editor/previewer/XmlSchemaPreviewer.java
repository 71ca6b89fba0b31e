/*
 * Shows XML schema data from an XMLSchemaPreviewerConstraint in a dialog with a preview panel and
 * an OK button that disposes the dialog. The constructor creates the previewer, loads the
 * constraint's data into it, stacks the panel above the button row, positions the dialog and packs
 * it. A failure while loading the data is shown in an error dialog rather than thrown, so
 * construction still completes.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.studio.common.comp.DefaultXmlSchemaPreviewer;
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
import javax.swing.JPanel;
import javax.swing.UIManager;

public class XmlSchemaPreviewer extends XDialog {

	private final PropertyValueHolder valueHolder;
	private final Services services;

	private DefaultXmlSchemaPreviewer previewer;

	public XmlSchemaPreviewer(Component owner, Services services, XMLSchemaPreviewerConstraint constraint, PropertyValueHolder valueHolder) {

		super(owner, Messages.getString("xml.schema.previewer.title")); //$NON-NLS-1$

		this.services = services;
		this.valueHolder = valueHolder;

		// initPreviewer has to run before configure, because configure uses the previewer field
		// that it creates.
		initPreviewer();
		String data = constraint.getData();
		configure(data);

		Container c = getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));
		c.add(previewer);
		c.add(createButtonPanel());

		// Positioning comes before pack; pack then sizes the window from the 500 by 420 preferred
		// preview size plus the button row.
		setLocation();

		pack();
	}

	private void initPreviewer() {

		previewer = new DefaultXmlSchemaPreviewer();
		previewer.setPreferredSize(new Dimension(500, 420));
	}

	private void configure(String data) {

		try {

			previewer.configure(data);
		} catch (Exception e) {

			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.previewer.error"), Messages.getString("dialog.msg.xml.schema.previewer.error"), e);
		}
	}

	private JPanel createButtonPanel() {

		JPanel panel = new JPanel();
		panel.add(Box.createHorizontalGlue());

		JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				XmlSchemaPreviewer.this.dispose();
			}
		});
		panel.add(Box.createHorizontalStrut(5));
		panel.add(okButton);

		panel.add(Box.createHorizontalGlue());

		return panel;
	}

	/**
	 * With null Services the dialog keeps its default location; otherwise its top-left corner
	 * moves to the current internal frame's x and y.
	 */
	private void setLocation() {

		if (services == null) return;

		StudioService desktopService = services.find(StudioService.class);
		int x = desktopService.getCurrentInternalFrame().getX();
		int y = desktopService.getCurrentInternalFrame().getY();
		setLocation(x, y);
	}
}
