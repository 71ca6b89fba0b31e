/*
 * Builds the write-side structured text wizard: a horizontal split holding a format column tree
 * pane and a structured definition tree pane, each with its own button row and a table pane below,
 * plus a File menu for import and export and an OK/Cancel row. The constructor loads both root
 * models from the property value holder through PutModelSerializer and builds the panes from those
 * models. It then registers the wizard and both table panes with the shared WizardMediator,
 * through which the trees, buttons and dialogs route edits and repaints. OK turns both roots back
 * into one NodeValue and stores it in the holder.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public abstract class StructuredWriteWizard extends AbstractStructuredTextWizrad {

	/**
	 * Shared coordinator for the trees, serializer, buttons and dialogs, created with its write
	 * flag set to true.
	 */
	private final WizardMediator mediator;

	private final PropertyValueHolder valueHolder;

	/**
	 * Converts between the stored NodeValue tree and the two root models in both directions, and
	 * builds the field link lines.
	 */
	private final PutModelSerializer modelSerializer;

	/**
	 * Single-cell grid panel created in getFormatColumnPane; it stays null until createWizardPane
	 * has run.
	 */
	private JPanel formatTablePane;

	/**
	 * Single-cell grid panel created in getStructuredTreePane; it stays null until
	 * createWizardPane has run.
	 */
	private JPanel structuredTablePane;

	protected StructuredWriteWizard(Services services,
			PropertyValueHolder field, DataSpiderInternalFrame parent,
			String textType) throws Exception {

		super(services, parent, true);
		this.mediator = new WizardMediator(textType, true);
		this.valueHolder = field;
		// The serializer is given the mediator, so it can only be built after the mediator exists.
		this.modelSerializer = new PutModelSerializer(mediator, textType);

		setJMenuBar(createMenuBar());
		// This must run before createWizardPane, because both panes build their tree models from
		// getStructuredRoot and getFormatRoot. The returned flag records whether the stored value
		// used the "list" root, and it selects the link-line mode at the end.
		boolean isCompat = createTreeModel(field);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createWizardPane(textType), BorderLayout.CENTER);
		contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

		// Registration comes after createWizardPane, because that call is what assigns the two
		// table pane fields.
		mediator.registerWizrad(this);
		mediator.registerStructuredTablePane(structuredTablePane);
		mediator.registerFormatTablePane(formatTablePane);

		// Link lines are created last, after the models are loaded and the mediator knows the
		// wizard and its panes.
		createFieldLinkLine(isCompat);
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu file = createJMenu(Messages.getString("StructuredWriteWizard.0"), "F"); //$NON-NLS-1$ //$NON-NLS-2$
		file.add(new JMenuItem(new ImportAction()));
		file.add(new JMenuItem(new ExportAction()));
		menuBar.add(file);
		return menuBar;
	}

	private JMenu createJMenu(String label, String mnemonic) {
		JMenu menu = new JMenu(label);
		// Only the first character is used, so the mnemonic string must be non-empty or charAt
		// throws.
		char c = mnemonic.charAt(0);
		menu.setMnemonic(c);
		return menu;
	}

	/**
	 * Maps the text type to a subclass, which receives the same literal string. Any other value,
	 * including null, throws IllegalArgumentException, because the equals calls are made on the
	 * constants.
	 */
	public static StructuredWriteWizard createStructuredWriteWizard(
			Services services, PropertyValueHolder field,
			DataSpiderInternalFrame parent, String textType) throws Exception {
		if ("fixedLength".equals(textType)) {
			return new FixedlengthWriteWizard(services, field, parent,
					"fixedLength");
		} else if ("variableLength".equals(textType)) {
			return new VariablelengthWriteWizard(services, field, parent,
					"variableLength");
		} else {
			throw new IllegalArgumentException(
					"Not supprted structured text type.:" + textType);
		}
	}

	/**
	 * The isCompat flag comes from createTreeModel, and is true only when the stored root was
	 * named "list".
	 */
	private void createFieldLinkLine(boolean isCompat) {
		if (isCompat) {
			modelSerializer.createCompatFieldLinkLine();
		} else {
			modelSerializer.createFieldLinkLine();
		}
	}

	private JideSplitPane createWizardPane(String textType) {
		JideSplitPane wizardPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		wizardPane.setDividerSize(1);
		wizardPane.add(getFormatColumnPane(textType), "flexible");
		wizardPane.add(getStructuredTreePane(textType), "flexible");
		return wizardPane;
	}

	/**
	 * Fills both roots and reports the compat mode. A null holder, a null tree value or a root
	 * with no children gives empty models and false. A root named "list" feeds both models with
	 * the compat flag and returns true. Otherwise each child is routed by name: "input" sets the
	 * structured root, "output" sets the format root, and any other name throws. For example,
	 * children [input, output] set both roots and return false, while [input] alone sets only the
	 * structured root.
	 */
	private boolean createTreeModel(PropertyValueHolder field) throws Exception {
		if (field == null) {
			setStructuredRoot(new StructuredRootModel());
			setFormatRoot(new FormatRootModel());
			return false;
		} else {
			NodeValue rootNode = field.getTreeValues();
			if (rootNode == null) {
				setStructuredRoot(new StructuredRootModel());
				setFormatRoot(new FormatRootModel());
				return false;
			}
			String rootNodeName = rootNode.getName();
			if (rootNodeName != null && "list".equals(rootNodeName)) {
				setFormatRoot(modelSerializer.serializeFormatNode(rootNode, true));
				setStructuredRoot(modelSerializer.serializeStructuredNode(rootNode, true));
				return true;
			} else {
				NodeValue[] children = rootNode.getChildren();
				if (children.length > 0) {
					for (NodeValue child : children) {
						String name = child.getName();
						if ("input".equals(name)) {
							setStructuredRoot(modelSerializer.serializeStructuredNode(child, false));
						} else if ("output".equals(name)) {
							setFormatRoot(modelSerializer.serializeFormatNode(child, false));
						} else {
							throw new IllegalArgumentException("Not supported node name=" + name);
						}
					}

				} else {
					setStructuredRoot(new StructuredRootModel());
					setFormatRoot(new FormatRootModel());
				}
				return false;
			}
		}
	}

	/**
	 * Both buttons keep the height their label needs but take a fixed width of 100. They sit
	 * right-aligned with a 5px gap between them and a 12px margin on the right.
	 */
	private JPanel getButtonPanel() {
		JButton okButton = new JButton(new OKAction()){
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(100, pref.height);
			}
		};
		JButton cancelButton = new JButton(new CancelAction()){
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(100, pref.height);
			}			
		};

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		panel.add(okButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);
		panel.add(Box.createHorizontalStrut(12));
		return panel;
	}

	/**
	 * Wraps the structured definition tree in a scroll pane. Any change to either scroll bar
	 * repaints this tree and, through the mediator, the format tree, so the two trees are redrawn
	 * together.
	 */
	private JSplitPane getStructuredTreePane(String textType) {
		StructuredDefTreeModel treeModel = new StructuredDefTreeModel(getStructuredRoot(), mediator);
		treeModel.setExceptionHandler(new ExceptionHandlerImpl(this));
		final AbstractStructuredDefTree tree = new StructuredWriteDefTree(treeModel, mediator, getContext(), textType);
		tree.init(getServices());
		JScrollPane treePane = new JScrollPane(tree);
		treePane.setPreferredSize(DEFAULT_STRUCTURED_TREE_SIZE);
		treePane.getVerticalScrollBar().getModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tree.repaint();
				mediator.repaintFormatColumnTree();
			}
		});
		treePane.getHorizontalScrollBar().getModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tree.repaint();
				mediator.repaintFormatColumnTree();
			}
		});
		// Simple scroll mode repaints the whole view on each scroll instead of copying pixels, so
		// painting that depends on the other tree's position is not left stale.
		treePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);


		// structured pane
		StructuredFormPanel structuredPanel = new StructuredFormPanel();
		structuredPanel.appendTreePane(treePane);
		structuredPanel.appendButtonPane(createStructuredButtonPanel());
		structuredPanel.appendNameLabel(getNameLabel());
		structuredPanel.appendNameField(getNameField());

		// Assigned here so that the constructor can register it with the mediator afterwards.
		structuredTablePane = new JPanel();
		structuredTablePane.setLayout(new GridLayout(1, 1));

		JSplitPane structuredPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		structuredPane.setDividerSize(3);
		// The top tree panel receives 70% of any extra height and the table below receives the
		// rest.
		structuredPane.setResizeWeight(.7);
		structuredPane.setContinuousLayout(true);
		structuredPane.setTopComponent(structuredPanel.getPanel());
		structuredPane.setBottomComponent(structuredTablePane);
		structuredPane.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("StructuredWriteWizard.4"))); //$NON-NLS-1$

		return structuredPane;
	}

	/**
	 * Panel with an etched border and a fixed label.
	 */
	private class ButtonPanel extends JPanel {

		ButtonPanel() {
			this.setBorder(BorderFactory.createEtchedBorder());
			this.add(new JLabel("ButtonPanel"));
		}
	}

	/**
	 * Delete and edit act on the structured side, so both are given false. The add button, which
	 * calls mediator.moveTo, is created and added only when isWrite() is false, so in write mode
	 * the row holds a 50px strut, delete and edit.
	 */
	private JPanel createStructuredButtonPanel() {

		JButton addButton = null;
		if (!isWrite()) {
			addButton = new JButton(Messages.getString("StructuredWriteWizard.5")); //$NON-NLS-1$
			addButton.setMnemonic('A');
			addButton.addActionListener(new MoveToModelActionListener());
		}

		JButton deleteButton = new JButton(Messages.getString("StructuredWriteWizard.6")); //$NON-NLS-1$
		JButton editButton = new JButton(Messages.getString("StructuredWriteWizard.7")); //$NON-NLS-1$

		deleteButton.setMnemonic('S');
		editButton.setMnemonic('E');
		deleteButton.addActionListener(new DeleteNodeAction(false));
		editButton.addActionListener(new EditModelActionListener(false));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 3, 2, 0));
		buttonPanel.add(Box.createHorizontalStrut(50));
		buttonPanel.add(deleteButton);
		buttonPanel.add(editButton);
		if (!isWrite()) {
			buttonPanel.add(addButton);
		}
		return buttonPanel;
	}

	private class MoveToModelActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			mediator.moveTo();
		}
	}

	/**
	 * The isFormat flag tells mediator.edit which tree's selection to edit.
	 */
	private class EditModelActionListener implements ActionListener {

		private final boolean isFormat;

		public EditModelActionListener(boolean isFormat) {
			this.isFormat = isFormat;
		}

		public void actionPerformed(ActionEvent e) {
			mediator.edit(isFormat);
		}
	}

	private class AddModelActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			mediator.add();
		}
	}

	private class UpFieldActionListener implements ActionListener {

		UpFieldActionListener() {

		}

		public void actionPerformed(ActionEvent e) {
			mediator.upField();
		}
	}

	private class DownFieldActionListener implements ActionListener {

		DownFieldActionListener() {

		}

		public void actionPerformed(ActionEvent e) {
			mediator.downField();
		}
	}

	private class SwitchMenuActionListener implements MenuListener {

		public void menuSelected(MenuEvent e) {

		}

		public void menuDeselected(MenuEvent e) {

		}

		public void menuCanceled(MenuEvent e) {

		}
	}

	/**
	 * Mirrors getStructuredTreePane for the format column tree, except that its scroll changes
	 * repaint the definition tree through the mediator. Its delete, add and edit buttons all
	 * target the format side.
	 */
	private JSplitPane getFormatColumnPane(String textType) {
		FormatColumnTreeModel model = new FormatColumnTreeModel(
				getFormatRoot(), mediator);
		final AbstractFormatColumnTree tree = new WriteFormatColumnTree(model,
				mediator, getContext(), textType);
		tree.init(getServices());

		JScrollPane treePane = new JScrollPane(tree);
		treePane.setPreferredSize(DEFAULT_FORMAT_TREE_SIZE);
		// Right-to-left orientation makes the scroll pane place its vertical scroll bar on the
		// left edge.
		treePane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		treePane.getVerticalScrollBar().getModel().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						tree.repaint();
						mediator.repaintDefTree();
					}
				});
		treePane.getHorizontalScrollBar().getModel().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						tree.repaint();
						mediator.repaintDefTree();
					}
				});
		treePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		JButton deleteButton = new JButton(Messages
				.getString("StructuredWriteWizard.8")); //$NON-NLS-1$
		JButton addButton = new JButton(Messages
				.getString("StructuredWriteWizard.9")); //$NON-NLS-1$
		JButton editButton = new JButton(Messages
				.getString("StructuredWriteWizard.10")); //$NON-NLS-1$
		deleteButton.setMnemonic('D');
		addButton.setMnemonic('A');
		editButton.setMnemonic('P');
		deleteButton.addActionListener(new DeleteNodeAction(true));
		addButton.addActionListener(new AddModelActionListener());
		editButton.addActionListener(new EditModelActionListener(true));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(deleteButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(addButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(editButton);

		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new BoxLayout(pathPanel, BoxLayout.LINE_AXIS));
		pathPanel.add(getPathLabel());
		pathPanel.add(getPathField());

		// format column tree pane
		formatTablePane = new JPanel();
		formatTablePane.setLayout(new GridLayout(1, 1));
		StructuredFormPanel formatPanel = new StructuredFormPanel();
		formatPanel.appendTreePane(treePane);
		formatPanel.appendButtonPane(buttonPanel);
		formatPanel.appendNameLabel(getPathLabel());
		formatPanel.appendNameField(getPathField());

		JSplitPane formatPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		formatPane.setContinuousLayout(true);
		formatPane.setResizeWeight(.7);
		formatPane.setDividerSize(3);
		formatPane.setTopComponent(formatPanel.getPanel());
		formatPane.setBottomComponent(formatTablePane);
		formatPane.setBorder(BorderFactory
				.createTitledBorder(Messages
						.getString("StructuredWriteWizard.11"))); //$NON-NLS-1$
		return formatPane;
	}

	/**
	 * Removes the selected node on the side given by isFormat. For a structured-side delete when
	 * isWrite() is false, it stops there. Every other case also resets the mediator's start point
	 * with null arguments and refreshes the table after the deletion.
	 */
	private class DeleteNodeAction extends AbstractAction {
		private final boolean isFormat;

		DeleteNodeAction(boolean isFormat) {
			this.isFormat = isFormat;
		}

		public void actionPerformed(ActionEvent e) {
			mediator.dispose(isFormat);
			if (!isWrite() && !isFormat) {
				return;
			}
			mediator.refreshStartPoint(null, null, false, isFormat);
			mediator.updateTableAfterFormatFieldDeletion();
		}
	}

	private class OKAction extends AbstractAction {
		private OKAction() {
			// The label comes from the look-and-feel defaults, so it follows the active locale.
			super(UIManager.getString("OptionPane.okButtonText"));
		}

		/**
		 * Format root first, then structured root, are merged into one NodeValue. If storing it
		 * fails, an error dialog is shown, but the window is disposed either way, so the edits are
		 * not kept.
		 */
		public void actionPerformed(ActionEvent event) {
			StructuredRootModel input = getStructuredRoot();
			FormatRootModel output = getFormatRoot();
			NodeValue nodeValue = modelSerializer.deSerialize(output, input);
			try {
				valueHolder.setTreeValues(nodeValue);
			} catch (Exception e) {
				ErrorDialogUtil.showDialog(StructuredWriteWizard.this, Messages.getString("StructuredWriteWizard.16"),
						Messages.getString("StructuredWriteWizard.17"), e);
			}
			dispose();
		}
	}

	private class CancelAction extends AbstractAction {
		private CancelAction() {
			super(UIManager.getString("OptionPane.cancelButtonText"));
		}

		public void actionPerformed(ActionEvent event) {
			dispose();
		}
	}

	private class ImportAction extends AbstractAction {
		public ImportAction() {
			super(Messages.getString("StructuredWriteWizard.19")); //$NON-NLS-1$
			this.putValue(AbstractAction.MNEMONIC_KEY, Integer.valueOf('I'));
		}

		public void actionPerformed(ActionEvent e) {
			// The import dialog is given the mediator so that the loaded definition can reach the
			// wizard's models. It opens as an internal dialog over the desktop's current internal
			// frame.
			ImportWriteStructureDefFileDialog dialog = new ImportWriteStructureDefFileDialog(mediator);
			dialog.init(getServices());
			StudioService desktopService = getServices().find(
					StudioService.class);
			DataSpiderInternalFrame frame = dialog
					.createInternalFrame(desktopService
							.getCurrentInternalFrame());
			desktopService.showInternalDialog(frame, 1);
		}
	}

	private class ExportAction extends AbstractAction {
		public ExportAction() {
			super(Messages.getString("StructuredWriteWizard.20")); //$NON-NLS-1$
			this.putValue(AbstractAction.MNEMONIC_KEY, Integer.valueOf('E'));
		}

		public void actionPerformed(ActionEvent e) {
			// Uses the same internal-dialog display path as ImportAction, with the mediator
			// supplying the models to write out.
			ExportFileDialog dialog = new ExportFileDialog(mediator);
			dialog.init(getServices());
			StudioService desktopService = getServices().find(
					StudioService.class);
			DataSpiderInternalFrame frame = dialog
					.createInternalFrame(desktopService
							.getCurrentInternalFrame());
			desktopService.showInternalDialog(frame, 1);
		}
	}

	/**
	 * The title is set only after the superclass constructor has built the whole window.
	 */
	public static class FixedlengthWriteWizard extends StructuredWriteWizard {

		public FixedlengthWriteWizard(Services services,
				PropertyValueHolder field, DataSpiderInternalFrame parent,
				String textType) throws Exception {
			super(services, field, parent, textType);
			setTitle(Messages.getString("StructuredWriteWizard.12")); //$NON-NLS-1$
		}
	}

	public static class VariablelengthWriteWizard extends StructuredWriteWizard {

		public VariablelengthWriteWizard(Services services,
				PropertyValueHolder field, DataSpiderInternalFrame parent,
				String textType) throws Exception {
			super(services, field, parent, textType);
			setTitle(Messages.getString("StructuredWriteWizard.13")); //$NON-NLS-1$
		}
	}

	/**
	 * Left empty: saving is done by OKAction, not through the wizard page flow.
	 */
	protected void finish(BasicWizardPage page) {
	}
}
