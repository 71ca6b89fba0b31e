/*
 * Builds the window for editing a structured text definition: an input-item tree on the left and
 * an output-column tree on the right, each above a detail panel, plus a File menu and OK/Cancel
 * buttons. The constructor loads any stored tree from the property holder into the structured and
 * format root models. It then builds the panes from those roots, registers the wizard and both
 * detail panels with one WizardMediator, and has GetModelSerializer create the field link lines.
 * Button and menu listeners forward to the mediator or open import/export dialogs. OK serializes
 * both roots back into a NodeValue and stores it on the holder.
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

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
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
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * 構造化テキストの定義
 * 構造化テキストを編集するためのWizardを提供します。
 */
public abstract class StructuredReadWizard extends AbstractStructuredTextWizrad {
	/** Mediator */
	private final WizardMediator mediator;
	/** PropertyField */
	private final PropertyValueHolder field;
	/** モデルシリアライザ */
	private final GetModelSerializer modelSerializer;
	/** ツリー・ビューのパネル */
	private JScrollPane treePane;
	/** 出力列ツリーのパネル */
	private JPanel formatTablePane;
	/** 入力項目のパネル */
	private JPanel structuredTablePane;

	/**
	 * 構造化定義・ウィザードを構築します。 
	 * @param services サービス・インタフェース
	 * @param field PropertyFiled
	 * @param parent 親フレーム
	 * @param textType 構造化テキストの種別
	 * @throws Exception Exceptionが発生した場合
	 */
	public StructuredReadWizard(Services services, PropertyValueHolder field,
			DataSpiderInternalFrame parent, String textType)
					throws Exception {
		super(services, parent, false);

		// One mediator is shared by both trees, the detail panels, the serializer and the
		// import/export dialogs, so they all act on the same editing state.
		this.mediator = new WizardMediator(textType, false);
		this.field = field;
		// The serializer is built on the same mediator and converts between the stored NodeValue
		// and the two root models in both directions.
		this.modelSerializer = new GetModelSerializer(this.mediator, textType);

		this.setJMenuBar(createMenuBar());
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());

		// Roots must exist before createWizardPane, because the tree models there are built from
		// getStructuredRoot and getFormatRoot; the returned flag is held until the link lines are
		// created.
		boolean isCompat = createTreeModel(field);
		contentPane.add(createWizardPane(textType), BorderLayout.CENTER);
		contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

		// Registration must follow createWizardPane, since structuredTablePane and formatTablePane
		// are only assigned inside the pane builders and are still null before it.
		this.mediator.registerWizrad(this);
		this.mediator.registerStructuredTablePane(this.structuredTablePane);
		this.mediator.registerFormatTablePane(this.formatTablePane);

		// Link lines are created last, once the trees exist and the mediator knows the wizard and
		// both detail panels.
		createFieldLinkLine(isCompat);
	}

	/**
	 * JMenuBarを作成します。
	 * @return JMenuBarを返します。
	 */
	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		// Only a File menu is built; both of its items open dialogs bound to the shared mediator.
		JMenu file = createJMenu(Messages.getString("StructuredReadWizard.0"), "F");
		file.add(new JMenuItem(new ImportAction()));
		file.add(new JMenuItem(new ExportAction()));
		menuBar.add(file);
		return menuBar;
	}

	/**
	 * Only the first character of mnemonic becomes the key, so an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	private JMenu createJMenu(String label, String mnemonic) {
		JMenu menu = new JMenu(label);
		char c = mnemonic.charAt(0);
		menu.setMnemonic(c);
		return menu;
	}

	/**
	 * 構造化定義wizardのファクトリーメソッドです。<br>
	 * @param services サービス・インタフェース
	 * @param field PropertyValueHolder
	 * @param parent 親フレーム
	 * @param textType 構造化テキストの種別
	 * @return StructuredWizardを返します。
	 * @throws Exception
	 */
	public static StructuredReadWizard createStructuredReadWizard(
			Services services, PropertyValueHolder field,
			DataSpiderInternalFrame parent, String textType) throws Exception {
		// Only the exact strings fixedLength and variableLength are accepted; null and every other
		// value reach the IllegalArgumentException, and the two subclasses differ only in their
		// window title.
		if ("fixedLength".equals(textType))
			return new FixedlengthReadWizard(services, field, parent,
					"fixedLength");
		else if ("variableLength".equals(textType))
			return new VariablelengthReadWizard(services, field, parent,
					"variableLength");
		throw new IllegalArgumentException("Not supprted structured text type.:"
				+ textType);
	}

	/**
	 * 固定長wizard
	 */
	public static class FixedlengthReadWizard extends StructuredReadWizard {
		public FixedlengthReadWizard(Services services, PropertyValueHolder field,
				DataSpiderInternalFrame parent, String textType)
						throws Exception {
			super(services, field, parent, textType);
			// The title is set after the base constructor has already built the whole window.
			setTitle(Messages.getString("StructuredReadWizard.3")); //$NON-NLS-1$
		}
	}

	/**
	 * 可変長wizard
	 */
	public static class VariablelengthReadWizard
			extends StructuredReadWizard {
		public VariablelengthReadWizard(Services services,
				PropertyValueHolder field, DataSpiderInternalFrame parent, String textType)
						throws Exception {
			super(services, field, parent, textType);
			setTitle(Messages.getString("StructuredReadWizard.4")); //$NON-NLS-1$
		}
	}

	private JSplitPane createWizardPane(String textType) {
		// A resize weight of 0.6 gives the left input pane 60% of any extra width; the right pane
		// is built first, so treePane ends up holding the input tree's scroll pane.
		JSplitPane wizardPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		wizardPane.setDividerSize(5);
		wizardPane.setResizeWeight(0.6);
		wizardPane.setContinuousLayout(true);
		wizardPane.setRightComponent(getFormatColumnPane(textType));
		wizardPane.setLeftComponent(getStructuredTreePane(textType));
		wizardPane.setBorder(BorderFactory.createEtchedBorder());
		return wizardPane;
	}

	/**
	 * ツリーモデルを作成します。<br>
	 * 既存モデルがある場合は、それを読み込みます。
	 * 
	 * @param field PropertyField
	 * @return 互換形式で読み込んだ場合はtrue
	 * @throws Exception
	 */
	private boolean createTreeModel(PropertyValueHolder field) throws Exception {
		// A null holder, a holder with no tree value, or a root with no children all start from
		// empty input and output roots and report false.
		if (field == null) {
			setStructuredRoot(new StructuredRootModel());
			setFormatRoot(new FormatRootModel());
			return false;
		}
		NodeValue rootNode = field.getTreeValues();
		if (rootNode == null) {
			setStructuredRoot(new StructuredRootModel());
			setFormatRoot(new FormatRootModel());
			return false;
		}

		// Only children named input and output are used, feeding the structured and format roots
		// respectively; other names are skipped, a repeated name overwrites the earlier result,
		// and a missing one leaves that root unset here.
		NodeValue[]  children = rootNode.getChildren();
		if (children.length > 0) {
			for (NodeValue child : children) {
				String name = child.getName();
				if ("input".equals(name)) {
					setStructuredRoot(this.modelSerializer.serializeStructuredNode(child, false));
				} else if ("output".equals(name)) {
					setFormatRoot(this.modelSerializer.serializeFormatNode(child, false));
				}
			}
		} else {
			setStructuredRoot(new StructuredRootModel());
			setFormatRoot(new FormatRootModel());
		}
		// The flag is read from the serializer's state after the calls above, so it reflects how
		// those nodes were read.
		return this.modelSerializer.isReadCompat();
	}

	private void createFieldLinkLine(boolean isCompat) {
		// The compatible and normal paths each call a separate serializer method to create the
		// link lines.
		if (isCompat) {
			this.modelSerializer.createCompatFieldLinkLine();
		} else {
			this.modelSerializer.createFieldLinkLine();
		}
	}

	/**
	 * ボタン・パネルを作成します。
	 * @return ボタン・パネルを返します。
	 */
	private JPanel getButtonPanel() {
		// Both buttons report a fixed preferred width of 100 while keeping the look-and-feel
		// height, so OK and Cancel come out the same size whatever their labels.
		JButton okButton = new JButton(new OKAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(100, pref.height);
			}
		};
		JButton cancelButton = new JButton(new CancelAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(100, pref.height);
			}
		};
		// The flow is right-aligned with no horizontal gap; the struts give 5 pixels between the
		// buttons and a 12-pixel right margin, and the vertical gap of 5 pads above and below.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));

		panel.add(okButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);
		panel.add(Box.createHorizontalStrut(12));
		return panel;
	}

	/**
	 * 入力項目のパネルを作成します
	 * @return 入力項目のパネルを返します。
	 */
	private JSplitPane getStructuredTreePane(String textType) {
		// The input tree model shares the mediator and reports its exceptions through a handler
		// bound to this wizard.
		StructuredDefTreeModel treeModel = new StructuredDefTreeModel(getStructuredRoot(), this.mediator);
		treeModel.setExceptionHandler(new ExceptionHandlerImpl(this));
		AbstractStructuredDefTree tree = new StructuredReadDefTree(treeModel, this.mediator, getContext(), textType);
		tree.init(getServices());
		this.treePane = new JScrollPane(tree);
		this.treePane.setPreferredSize(new Dimension(91, 18));
		this.treePane.setBorder(BorderFactory.createEtchedBorder());

		JButton addButton = new JButton(Messages.getString("StructuredReadWizard.7")); //$NON-NLS-1$
		JButton deleteButton = new JButton(Messages.getString("StructuredReadWizard.8")); //$NON-NLS-1$
		JButton editButton = new JButton(Messages.getString("StructuredReadWizard.9")); //$NON-NLS-1$

		addButton.setMnemonic('A');
		deleteButton.setMnemonic('S');
		editButton.setMnemonic('E');

		// false marks the input side, so deleting here also resets the mediator's start point.
		deleteButton.addActionListener(new DeleteModelActionListener(false));
		editButton.addActionListener(new EditModelActionListener());
		addButton.addActionListener(new MoveToModelActionListener());

		// Buttons run left to right as delete, edit, a 120-pixel gap, then add.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(deleteButton);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(editButton);
		panel.add(Box.createHorizontalStrut(120));
		panel.add(addButton);

		StructuredFormPanel structuredPanel = new StructuredFormPanel();
		structuredPanel.appendTreePane(this.treePane);
		structuredPanel.appendButtonPane(panel);
		// The name label and field come from the base class and are placed in the input form.
		structuredPanel.appendNameLabel(getNameLabel());
		structuredPanel.appendNameField(getNameField());

		// The detail panel starts empty; its one-cell grid makes any component added later fill
		// the area inside a 7-pixel vertical and 9-pixel horizontal margin.
		this.structuredTablePane = new JPanel();
		this.structuredTablePane.setLayout(new GridLayout(1, 1));
		this.structuredTablePane.setBorder(BorderFactory.createEmptyBorder(7, 9, 7, 9));

		JSplitPane structuredPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		structuredPane.setDividerSize(3);
		// The top form gets 70% of any extra height and the detail panel gets the rest.
		structuredPane.setResizeWeight(0.7);
		structuredPane.setContinuousLayout(true);
		structuredPane.setTopComponent(structuredPanel.getPanel());
		structuredPane.setBottomComponent(this.structuredTablePane);

		structuredPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("StructuredReadWizard.10"))); //$NON-NLS-1$

		return structuredPane;
	}

	/**
	 * 出力項目のパネルを作成します。
	 * @return フォーマット・カラムのパネルを返します。
	 */
	private JSplitPane getFormatColumnPane(String textType) {
		FormatColumnTreeModel model = new FormatColumnTreeModel(getFormatRoot(), this.mediator);
		AbstractFormatColumnTree tree = new ReadFormatColumnTree(model, this.mediator, getContext(), textType);
		tree.init(getServices());
		// treePane is reused here and is overwritten again when the input pane is built after this
		// one.
		this.treePane = new JScrollPane(tree);
		this.treePane.setPreferredSize(new Dimension(55, 18));
		this.treePane.setBorder(BorderFactory.createEtchedBorder());

		JButton deleteButton = new JButton(Messages.getString("StructuredReadWizard.11")); //$NON-NLS-1$
		JButton upButton = new JButton(Messages.getString("StructuredReadWizard.12")); //$NON-NLS-1$
		JButton downButton = new JButton(Messages.getString("StructuredReadWizard.13")); //$NON-NLS-1$

		deleteButton.setMnemonic('F');
		upButton.setMnemonic('U');
		downButton.setMnemonic('D');

		// true marks the output side, so deleting here does not refresh the start point.
		deleteButton.addActionListener(new DeleteModelActionListener(true));
		upButton.addActionListener(new UpFieldActionListener());
		downButton.addActionListener(new DownFieldActionListener());

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(deleteButton);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(upButton);
		panel.add(downButton);

		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new BoxLayout(pathPanel, BoxLayout.LINE_AXIS));
		pathPanel.add(getPathLabel());
		pathPanel.add(getPathField());

		this.formatTablePane = new JPanel();
		this.formatTablePane.setLayout(new GridLayout(1, 1));
		this.formatTablePane.setBorder(BorderFactory.createEmptyBorder(7, 9, 7, 9));

		StructuredFormPanel formatPanel = new StructuredFormPanel();
		formatPanel.appendTreePane(this.treePane);
		formatPanel.appendButtonPane(panel);
		// The output form puts the path label and field in the slots where the input form shows
		// the name.
		formatPanel.appendNameLabel(getPathLabel());
		formatPanel.appendNameField(getPathField());

		JSplitPane formatPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		formatPane.setContinuousLayout(true);
		formatPane.setDividerSize(3);
		formatPane.setResizeWeight(0.7);
		formatPane.setTopComponent(formatPanel.getPanel());
		formatPane.setBottomComponent(this.formatTablePane);

		formatPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("StructuredReadWizard.14")));

		return formatPane;
	}

	/**
	 * ウィザード終了時の処理です。何も行いません。
	 */
	protected void finish(BasicWizardPage page) {
	}

	private class ButtonPanel extends JPanel {
		ButtonPanel() {
			setBorder(BorderFactory.createEtchedBorder());
			add(new JLabel("ButtonPanel"));
		}
	}

	/**
	 * 削除ボタンのActionListener
	 */
	private class DeleteModelActionListener implements ActionListener {
		private final boolean isFormat;

		DeleteModelActionListener(boolean isFormat) {
			this.isFormat = isFormat;
		}

		/**
		 * Both sides ask the mediator to dispose with their own side flag; only the input side
		 * then calls refreshStartPoint with null arguments and false for both flags.
		 */
		public void actionPerformed(ActionEvent e) {
			StructuredReadWizard.this.mediator.dispose(this.isFormat);
			if (!isFormat) {
				StructuredReadWizard.this.mediator.refreshStartPoint(null, null, this.isFormat, this.isFormat);
			}
		}
	}

	/**
	 * 追加ボタンのActionListener
	 */
	private class MoveToModelActionListener implements ActionListener {
		/**
		 * Adding is delegated entirely to the mediator's moveTo, which works from the mediator's
		 * own state rather than from anything passed here.
		 */
		public void actionPerformed(ActionEvent e) {
			StructuredReadWizard.this.mediator.moveTo();
		}
	}

	/**
	 * 編集するボタンのActionListener
	 */
	private class EditModelActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// false selects editing on the input side.
			StructuredReadWizard.this.mediator.edit(false);
		}
	}

	/**
	 * 上に移動するボタンのActionListener
	 */
	private class UpFieldActionListener implements ActionListener {

		UpFieldActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			StructuredReadWizard.this.mediator.upField();
		}
	}

	/**
	 * 下に移動するボタンのActionListener
	 */
	private class DownFieldActionListener implements ActionListener {

		DownFieldActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			StructuredReadWizard.this.mediator.downField();
		}
	}

	/**
	 * スイッチメニューのMenuListener
	 */
	private class SwitchMenuActionListener implements MenuListener {

		public void menuSelected(MenuEvent e) {
		}

		public void menuDeselected(MenuEvent e) {
		}

		public void menuCanceled(MenuEvent e) {
		}
	}

	/**
	 * ＯＫボタンのAction
	 */
	private class OKAction extends AbstractAction {
		private OKAction() {
			super(UIManager.getString("OptionPane.okButtonText"));
		}

		/**
		 * The output root is passed before the input root to build a single NodeValue; if storing
		 * it fails, the error is shown in a dialog, and the wizard is disposed in either case.
		 */
		public void actionPerformed(ActionEvent event) {
			StructuredRootModel input = StructuredReadWizard.this.getStructuredRoot();
			FormatRootModel output = StructuredReadWizard.this.getFormatRoot();
			NodeValue nodeValue = StructuredReadWizard.this.modelSerializer.deSerialize(output, input);

			try {
				StructuredReadWizard.this.field.setTreeValues(nodeValue);
			} catch (Exception e) {
				ErrorDialogUtil.showDialog(StructuredReadWizard.this, Messages.getString("StructuredReadWizard.17"),
						Messages.getString("StructuredReadWizard.18"), e); //$NON-NLS-1$
			}

			StructuredReadWizard.this.dispose();
		}
	}

	/**
	 * キャンセルボタンのAction
	 */
	private class CancelAction extends AbstractAction {
		private CancelAction() {
			super(UIManager.getString("OptionPane.cancelButtonText"));
		}

		public void actionPerformed(ActionEvent event) {
			StructuredReadWizard.this.dispose();
		}
	}

	/**
	 * インポートアクション
	 */
	private class ImportAction extends AbstractAction {

		public ImportAction() {
			super(Messages.getString("StructuredReadWizard.20"));
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_I));
		}

		public void actionPerformed(ActionEvent e) {
			// The import dialog is bound to the mediator and shown as an internal frame over the
			// studio's current frame; export below follows the same steps with its own dialog.
			ImportReadStructureDefFileDialog dialog = new ImportReadStructureDefFileDialog(StructuredReadWizard.this.mediator);
			dialog.init(StructuredReadWizard.this.getServices());
			StudioService desktopService = StructuredReadWizard.this.getServices().find(StudioService.class);
			DataSpiderInternalFrame frame = dialog.createInternalFrame(desktopService.getCurrentInternalFrame());
			desktopService.showInternalDialog(frame, 1);
		}
	}

	/**
	 * エクスポートアクション
	 */
	private class ExportAction extends AbstractAction {

		public ExportAction() {
			super(Messages.getString("StructuredReadWizard.21"));
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_E));
		}

		public void actionPerformed(ActionEvent e) {
			ExportFileDialog dialog = new ExportFileDialog(StructuredReadWizard.this.mediator);
			dialog.init(StructuredReadWizard.this.getServices());
			StudioService desktopService = StructuredReadWizard.this.getServices().find(StudioService.class);
			DataSpiderInternalFrame frame = dialog.createInternalFrame(desktopService.getCurrentInternalFrame());
			desktopService.showInternalDialog(frame, 1);
		}
	}

}
