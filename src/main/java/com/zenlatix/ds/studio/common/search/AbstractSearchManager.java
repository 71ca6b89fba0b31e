/*
 * Provides a base internal frame for search screens: a vertical stack of condition rows, a result
 * tree, a search/reset button bar and a status bar. Search collects the rows that have a keyword,
 * passes them to the subclass's doSearch and shows the returned tree model; reset rebuilds one
 * empty row and clears the tree and status. Subclasses supply the targets, cell rendering, open
 * support, open behaviour and help ID. The tree's popup offers Open and Copy, and Copy writes the
 * selected subtree as tab-indented text to the system clipboard. initGUI runs inside this
 * constructor, so getSupportSearchTargets is called before any subclass constructor body or field
 * initializer has run.
 */
package com.zenlatix.ds.studio.common.search;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.search.condition.Relation;
import com.zenlatix.ds.common.search.condition.SearchTarget;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.jidesoft.status.LabelStatusBarItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class AbstractSearchManager extends StudioInternalFrame {

	protected static final String RESULT_ROOT_OBJECT = Messages.getString("AbstractSearchManager.Result.Root.Object"); //$NON-NLS-1$

	private static final String HELP_ACTION = "help"; //$NON-NLS-1$

	/**
	 * Every child is a SearchConditionRecordPanel. search, reset and the row buttons cast children
	 * to that type, so adding any other component here breaks them.
	 */
	private Box conditionPanel;

	private JTree resultTree;

	private LabelStatusBarItem statusBar;

	/**
	 * The tree selection listener sets openAction, which is assigned later in initGUI but before
	 * the frame can be shown or clicked.
	 */
	private OpenAction openAction;
	private CopyAction copyAction;

	public AbstractSearchManager(StudioManager studioManager, String title) {
		super(studioManager, title, true, true, true, true);
		initGUI();
	}

	private void initGUI() {

		// F1 pressed anywhere inside the frame opens this screen's help.
		getActionMap().put(HELP_ACTION, new HelpAction());
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);

		// 検索条件パネル
		// ////////////////////////////////////////////////////////////////////////////
		conditionPanel = Box.createVerticalBox();
		// The first row is added at once because addSerachCondition and the later removal logic
		// read component 0.
		addSerachCondition();

		// ボタン
		// ////////////////////////////////////////////////////////////////////////////
		final JPanel searchButtonPanel = new JPanel();
		searchButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		final JButton searchButton = new JButton(new AbstractAction(Messages.getString("AbstractSearchManager.Search.Button.Label")) { //$NON-NLS-1$
					@Override
					public void actionPerformed(ActionEvent e) {
						search();
					}
				});
		searchButton.setMnemonic('S');
		searchButton.setDefaultCapable(true);
		searchButtonPanel.add(searchButton);

		final JButton resetButton = new JButton(new AbstractAction(Messages.getString("AbstractSearchManager.Reset.Button.Label")) { //$NON-NLS-1$
					public void actionPerformed(ActionEvent actionevent) {
						reset();
					}
				});
		resetButton.setMnemonic('C');
		searchButtonPanel.add(resetButton);

		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(searchButtonPanel, BorderLayout.NORTH);

		// 検索結果パネル
		// ////////////////////////////////////////////////////////////////////////////
		final JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BorderLayout());

		resultTree = new JTree();
		// Overriding exportToClipboard sends the tree's standard copy binding through copy(), so
		// the clipboard gets the indented subtree text.
		resultTree.setTransferHandler(new TransferHandler() {
			@Override
			public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
				AbstractSearchManager.this.copy();
			}
		});
		// A null model leaves the tree blank until the first search. reset sets it back to null.
		resultTree.setModel(null);
		resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		resultTree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				// This assumes every node in a model returned by doSearch is a
				// DefaultMutableTreeNode. The subclass gets the node's user object and the default
				// label already configured, and returns the component to draw.
				return handleDefaultTreeCellRenderer(((DefaultMutableTreeNode) value).getUserObject(),
						(DefaultTreeCellRenderer) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus));
			}
		});
		resultTree.addMouseListener(new MouseListenerImpl());
		resultTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Open's enabled state is recomputed from the node the event reports, and the
				// subclass decides whether that object can be opened.
				openAction.setEnabled(isSelectedObjectSupprtOpenAction(((DefaultMutableTreeNode) e.getPath().getLastPathComponent())
						.getUserObject()));
			}
		});

		openAction = new OpenAction();
		copyAction = new CopyAction();

		final JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(openAction);
		popupMenu.addSeparator();
		popupMenu.add(copyAction);

		resultTree.setComponentPopupMenu(popupMenu);

		resultPanel.add(resultTree, BorderLayout.CENTER);

		// メインパネル
		// ////////////////////////////////////////////////////////////////////////////
		final JSplitPane itemPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// The condition area starts 120 pixels tall. The divider can be dragged.
		itemPanel.setDividerLocation(120);
		itemPanel.setDividerSize(3);
		itemPanel.setTopComponent(new JScrollPane(conditionPanel));
		itemPanel.setBottomComponent(new JScrollPane(resultPanel));

		// ステータスバー
		// ////////////////////////////////////////////////////////////////////////////
		statusBar = new LabelStatusBarItem();

		final JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(buttonPanel, BorderLayout.NORTH);
		p.add(itemPanel, BorderLayout.CENTER);
		p.add(statusBar, BorderLayout.SOUTH);

		getContentPane().add(p);

		// リサイズ
		setSize(getPreferredSize().width, 400);
	}

	private void search() {
		try {
			// Rows with an empty keyword are ignored. If none are left, the method returns without
			// touching the tree or the status bar.
			final List<SearchConditionRecordPanel> recordList = new ArrayList<SearchConditionRecordPanel>();
			final int count = conditionPanel.getComponentCount();
			for (int i = 0; i < count; ++i) {
				final SearchConditionRecordPanel record = (SearchConditionRecordPanel) conditionPanel.getComponent(i);
				if (!record.getKeyword().isEmpty()) {
					recordList.add(record);
				}
			}

			// 検索条件が入力されていない
			if (recordList.isEmpty()) {
				return;
			}

			// Rows reach doSearch in their on-screen order.
			final TreeModel resultTreeModel = doSearch(recordList.toArray(new SearchConditionRecordPanel[recordList.size()]));

			resultTree.setModel(resultTreeModel);
			
			// The status is set only when the root has no children. A search that finds results
			// leaves any earlier message in place.
			if (resultTreeModel.getChildCount(resultTreeModel.getRoot()) == 0) {
				updateStatusMessage(Messages.getString("AbstractSearchManager.Search.NotFound.Message")); //$NON-NLS-1$
			}

		} catch (final Exception exception) {
			// Any exception, including one thrown by doSearch, ends up here. The dialog title is
			// the frame title followed by a localized suffix.
			ErrorDialogUtil.showDialog(this, getTitle() + Messages.getString("AbstractSearchManager.Error.Label"), Messages.getString("AbstractSearchManager.Error.Message"), exception); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void reset() {
		// Removing from the last index down keeps the remaining indexes valid while components are
		// removed.
		for (int i = conditionPanel.getComponentCount() - 1; i >= 0; --i) {
			removeSerachCondition((SearchConditionRecordPanel) conditionPanel.getComponent(i));
		}
		// One fresh row is appended so the panel never stays empty.
		addSerachCondition();
		resultTree.setModel(null);
		statusBar.setText(null);
	}

	private void addSerachCondition() {
		addSerachCondition(-1);
	}

	/**
	 * A baseIndex of -1 appends at the end. Otherwise the new row goes directly below the row at
	 * baseIndex: "+" on row 0 of three rows inserts at index 1 and pushes the old rows 1 and 2
	 * down. Afterwards only the first row's remove button is toggled, enabled exactly when more
	 * than one row exists.
	 */
	private void addSerachCondition(int baseIndex) {
		final SearchConditionRecordPanel panel = new SearchConditionRecordPanel();
		if (baseIndex >= 0) {
			conditionPanel.add(panel, baseIndex + 1);
		} else {
			conditionPanel.add(panel);
		}
		final SearchConditionRecordPanel firstPanel = (SearchConditionRecordPanel) conditionPanel.getComponent(0);
		if (conditionPanel.getComponentCount() == 1) {
			firstPanel.setRemoveButtonEnabled(false);
		} else {
			firstPanel.setRemoveButtonEnabled(true);
		}
		conditionPanel.revalidate();
	}

	/**
	 * When one row remains, its remove button is disabled so the last row cannot be removed. When
	 * the count reaches zero, as during reset, nothing is toggled.
	 */
	private void removeSerachCondition(SearchConditionRecordPanel condition) {
		conditionPanel.remove(condition);
		if (conditionPanel.getComponentCount() > 0) {
			final SearchConditionRecordPanel firstPanel = (SearchConditionRecordPanel) conditionPanel.getComponent(0);
			if (conditionPanel.getComponentCount() == 1) {
				firstPanel.setRemoveButtonEnabled(false);
			}
		}
		conditionPanel.revalidate();
		// repaint is needed as well as revalidate so the area the removed row occupied is redrawn.
		conditionPanel.repaint();
	}

	private void copy() {
		final TreePath selectedPath = resultTree.getSelectionPath();
		if (selectedPath == null) {
			return;
		}

		final StringBuilder builder = new StringBuilder();
		buildNodeString((DefaultMutableTreeNode) selectedPath.getLastPathComponent(), builder, 0);

		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		final StringSelection selection = new StringSelection(builder.toString());
		// The StringSelection also acts as the clipboard owner.
		clipboard.setContents(selection, selection);
	}

	/**
	 * Walks the subtree depth first. Each node's toString goes on its own line with one tab per
	 * level, and no separator follows the last line. A root A with children B (child C) and D
	 * gives "A", "\tB", "\t\tC", "\tD".
	 */
	private void buildNodeString(DefaultMutableTreeNode node, StringBuilder builder, int indent) {
		for (int j = 0; j < indent; ++j) {
			builder.append("\t"); //$NON-NLS-1$
		}
		builder.append(node.getUserObject().toString());

		final int childCount = resultTree.getModel().getChildCount(node);
		for (int i = 0; i < childCount; ++i) {
			final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) resultTree.getModel().getChild(node, i);

			builder.append(LocalSystem.getLineSeparator());

			buildNodeString(childNode, builder, indent + 1);
		}
	}

	/**
	 * 該当機能がサポートしている検索対象を返す。
	 * 
	 * @return 該当機能がサポートしている検索対象
	 */
	abstract protected SearchTarget[] getSupportSearchTargets();

	/**
	 * 検索を行い、その結果を Tree Model として返す。
	 * 
	 * @param panels 検索条件
	 * @return 検索結果 Tree Model
	 * @throws Exception
	 */
	abstract protected TreeModel doSearch(SearchConditionRecordPanel[] panels) throws Exception;

	/**
	 * Called for each visible cell. The returned component is what the tree draws.
	 */
	abstract protected Component handleDefaultTreeCellRenderer(Object userObject, DefaultTreeCellRenderer original);

	
	/**
	 * Decides whether Open is enabled for the newly selected node's user object.
	 */
	abstract protected boolean isSelectedObjectSupprtOpenAction(Object object);
	
	/**
	 * Receives the selected node's user object when Open is chosen.
	 */
	abstract protected void doOpen(Object object);

	/**
	 * 該当機能のヘルプのコンテンツ IDを返す。
	 * 
	 * @return 該当機能のヘルプのコンテンツ ID
	 */
	abstract protected String getHelpContentID();

	/**
	 * 指定されたメッセージを表示する。
	 * 
	 * @param message
	 *            メッセージ
	 */
	protected void updateStatusMessage(String message) {
		statusBar.setText(message);
	}

	/**
	 * One condition row with a target combo, a relation combo, a keyword field and "+"/"-"
	 * buttons. It is an inner class so the buttons can reach conditionPanel and the frame's add
	 * and remove methods.
	 */
	protected class SearchConditionRecordPanel extends JPanel {

		private final JButton remove;

		private final JComboBox target;

		private final JComboBox relation;

		private final JTextField keyword;

		public SearchConditionRecordPanel() {
			setLayout(new BorderLayout());

			target = new JComboBox();
			relation = new JComboBox();
			// The listener is registered before the model is set, so setSelectedIndex(0) fires it
			// and fills the relation list for the first target.
			target.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each target change replaces the relation list with the relations that
					// target's type supports, so the previous relation choice is lost.
					relation.setModel(new DefaultComboBoxModel(((SearchTarget) target.getSelectedItem()).getType().getSupportRelationList()
							.toArray(new Relation[0])));
				}
			});
			target.setModel(new DefaultComboBoxModel(getSupportSearchTargets()));
			// This throws if getSupportSearchTargets returns an empty array, so at least one
			// target is required.
			target.setSelectedIndex(0);
			keyword = new JTextField();

			final JPanel inputPanel = new JPanel();
			inputPanel.setLayout(new GridLayout(1, 3));
			inputPanel.add(target);
			inputPanel.add(relation);
			inputPanel.add(keyword);

			final JButton add = new JButton(new AbstractAction("+") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Finds this row's index by identity. If it is not found, -1 makes the new row
					// go to the end.
					int baseIndex = -1;
					final int length = conditionPanel.getComponents().length;
					for (int i = 0; i < length; ++i) {
						if (conditionPanel.getComponents()[i] == SearchConditionRecordPanel.this) {
							baseIndex = i;
							break;
						}
					}
					addSerachCondition(baseIndex);
				}
			});
			remove = new JButton(new AbstractAction("-") {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeSerachCondition(SearchConditionRecordPanel.this);
				}
			});
			final Box buttonPanel = Box.createHorizontalBox();
			buttonPanel.add(add);
			buttonPanel.add(remove);

			add(inputPanel, BorderLayout.CENTER);
			add(buttonPanel, BorderLayout.EAST);

			// A 24-pixel maximum height keeps rows from stretching to fill the vertical box, while
			// the width stays unlimited.
			setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		}

		public void setRemoveButtonEnabled(boolean enabled) {
			remove.setEnabled(enabled);
		}

		public SearchTarget getTarget() {
			return (SearchTarget) target.getSelectedItem();
		}

		public Relation getRelation() {
			return (Relation) relation.getSelectedItem();
		}

		public String getKeyword() {
			return keyword.getText();
		}
	}

	private class MouseListenerImpl extends MouseAdapter {
		
		// クリック位置に最も近いノードを選択する
		private void selectPath(MouseEvent e) {
			// The closest row is chosen even when the click lands beside or below the nodes, so a
			// right-click also selects a node before the popup opens. It returns null when the
			// tree shows no rows.
			final TreePath path = resultTree.getClosestPathForLocation(e.getX(), e.getY());
			if (path == null) {
				return;
			}
			resultTree.setSelectionPath(path);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			selectPath(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			selectPath(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			selectPath(e);
		}
	}

	private class OpenAction extends AbstractAction {
		public OpenAction() {
			super(Messages.getString("AbstractSearchManager.Menu.Open.Label")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_O);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Does nothing when no node is selected. Open keeps the state the last selection left
			// it in, so it can still be enabled after the selection is cleared.
			final TreePath selectedPath = resultTree.getSelectionPath();
			if (selectedPath == null) {
				return;
			}
			doOpen(((DefaultMutableTreeNode) selectedPath.getLastPathComponent()).getUserObject());
		}
	}

	private class CopyAction extends AbstractAction {
		public CopyAction() {
			super(Messages.getString("AbstractSearchManager.Menu.Copy.Label")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
			// Shows ctrl C in the popup, matching the copy binding the tree's TransferHandler
			// intercepts.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl C")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			copy();
		}
	}
	
	private class HelpAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Opens help through the inherited studioManager for this subclass's content ID.
			studioManager.launch("Help", new HelpCommand(getHelpContentID(), false));
		}
	}
	
}
