/*
 * Swing tab that edits a component pool's enabled flag, capacities, limit type, lifetime and
 * timeout, writing each accepted edit into the PoolInfo it was given while the controller supplies
 * the disabled flag, live load and restart. The constructor builds the widgets and derives enabled
 * state and pool type; initialize then loads field values and attaches the listeners, which exist
 * only from that point. Document listeners parse and range-check each field, showing an error
 * dialog and skipping the write on bad input. The restart button sends the edited configuration to
 * the controller, restarts the pool and refreshes the load label.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class ComponentPoolConfigPanel extends JPanel {
	/**
	 * Label texts are looked up once when the class loads; the capacity and timeout labels are
	 * also passed into the parse error messages so the dialog names the field at fault.
	 */
	private static final String poolInitialCapacity = Messages.getString("label.pool.initialcapacity.text"); //$NON-NLS-1$

	private static final String poolMaxCapacity = Messages.getString("label.pool.maxcapacity.text"); //$NON-NLS-1$

	private static final String pooledLifetime = Messages.getString("label.pool.lifetime.text"); //$NON-NLS-1$

	private static final String poolTimeout = Messages.getString("label.pool.timeout.text"); //$NON-NLS-1$

	private static final String millisec = Messages.getString("label.unit.millisec"); //$NON-NLS-1$

	/**
	 * Entry order must match INDEX_LIMITED and INDEX_UNLIMITED, since the combo box is read and
	 * set by index only.
	 */
	private static final String[] limitTypeStringArray = new String[] {
			Messages.getString("label.pool.max.limited.text"), Messages.getString("label.pool.max.unlimited.text") //$NON-NLS-1$ //$NON-NLS-2$
	};

	private static final int INDEX_LIMITED = 0;

	private static final int INDEX_UNLIMITED = 1;

	/**
	 * Maximum written to the field and the configuration while unlimited is selected, and the
	 * bound a typed maximum must exceed to be remembered in lastMaxCapacity.
	 */
	private static final int UNLIMITED_MAX_CAPACITY = 0;

	private final GlobalDataResourceController gdrController;

	/**
	 * Every accepted edit is written into this object; its configuration is what updatePool
	 * receives, and its name together with editingType identifies the pool in the controller
	 * calls.
	 */
	private final PoolInfo editingPoolInfo;

	private final String editingType;

	/**
	 * Holds the limited maximum while unlimited is selected, so switching back can restore it; it
	 * stays 0 until initialize loads the configuration.
	 */
	private int lastMaxCapacity;

	/**
	 * Decides both whether the restart panel is shown and whether getPoolInfo asks the controller
	 * instead of using editingPoolInfo.
	 */
	private boolean pooled = false;

	/**
	 * When false, setEnabled keeps every control disabled regardless of the pool-enabled checkbox.
	 */
	private final boolean canModify;

	private JLabel currentConnectionSizeLabel;

	private JButton restartButton;

	private JTextField poolInitialCapacityField;

	private JTextField poolMaxCapacityField;

	private JTextField poolLifetimeField;

	private JTextField poolTimeoutField;

	private JCheckBox poolEnabledCheckBox;

	private JComboBox poolMaxLimitTypeComboBox;

	/**
	 * Set to true by listener events after initialize attaches the listeners; nothing in this
	 * class sets it back to false.
	 */
	private boolean valueChanged = false;

	private static final String columnsPoolEnabledPane = "5dlu, pref, 5dlu, 100dlu, 5dlu"; //$NON-NLS-1$

	private static final String rowsPoolEnabledPane = "3dlu, pref, 3dlu"; //$NON-NLS-1$

	private static final String columnsRestartPane = "5dlu, 35dlu, right:pref:grow, 5dlu, pref, 5dlu"; //$NON-NLS-1$

	private static final String rowsRestartPane = "3dlu, pref, 3dlu, pref, 3dlu"; //$NON-NLS-1$

	/**
	 * Column 2 indents, column 3 holds the right-aligned labels, column 5 the text fields and
	 * column 7 the limit-type combo box; the remaining columns are gaps.
	 */
	private static final String columnsCapacityPane = "5dlu, 35dlu, right:pref:grow, 5dlu, 40dlu, 5dlu, 40dlu, 5dlu"; //$NON-NLS-1$

	/**
	 * Row 2 holds the message and rows 4 and 6 the two input rows, separated by a 1dlu gap.
	 */
	private static final String rowsCapacityPane = "3dlu, pref, 3dlu, pref, 1dlu, pref, 3dlu"; //$NON-NLS-1$

	private static final String columnsLifetimePane = "5dlu, 35dlu, right:pref:grow, 5dlu, 70dlu, 5dlu, pref, 5dlu"; //$NON-NLS-1$

	private static final String rowsLifetimePane = "3dlu, pref, 3dlu, pref, 1dlu, pref, 3dlu"; //$NON-NLS-1$

	public ComponentPoolConfigPanel(GlobalDataResourceController gdrController, final PoolInfo poolInfo, final String type, boolean pooled, final boolean canModify) {
		Assert.notNull(gdrController, "GlobalDataResourceController"); //$NON-NLS-1$
		Assert.notNull(poolInfo, "PoolInfo"); //$NON-NLS-1$

		this.gdrController = gdrController;
		this.editingPoolInfo = poolInfo;
		this.editingType = type;
		this.pooled = pooled;
		this.canModify = canModify;

		// initGUI must run first because the calls below read the widgets it creates; no listeners
		// exist until initialize, so the selections set here fire none of the listener classes and
		// leave valueChanged false.
		initGUI();

		// At construction the checkbox reflects the controller's disabled flag, not the type in
		// editingPoolInfo, while the combo box follows the stored limit type. The call below then
		// writes that state back into editingPoolInfo, including its type.
		poolEnabledCheckBox.setSelected(!isPoolDisabled());
		poolMaxLimitTypeComboBox.setSelectedIndex(poolInfo.getType() == PoolInfo.TYPE_UNLIMITED ? INDEX_UNLIMITED : INDEX_LIMITED);
		firePoolEnabledCheckBoxChanged();
	}

	protected void initialize() {
		// initialize data
		PoolInfo info = getPoolInfo();
		// When pooled, info may be the controller's copy rather than editingPoolInfo; its values
		// reach editingPoolInfo only through the fire calls below and later edits, not by being
		// copied here.
		PoolConf conf = info.getConf();
		poolInitialCapacityField.setText(String.valueOf(conf.getInitialCapacity()));
		poolMaxCapacityField.setText(String.valueOf(conf.getMaxCapacity()));
		// Seeding lastMaxCapacity before the combo handler runs lets the limited branch show the
		// loaded maximum instead of 0.
		lastMaxCapacity = conf.getMaxCapacity();
		poolLifetimeField.setText(String.valueOf(conf.getLifetime()));
		poolTimeoutField.setText(String.valueOf(conf.getTimeout()));
		// Types other than the three below leave the checkbox and combo box as the constructor set
		// them.
		switch (info.getType()) {
		case PoolInfo.TYPE_DISABLED:
			poolEnabledCheckBox.setSelected(false);
			break;
		case PoolInfo.TYPE_UNLIMITED:
			poolEnabledCheckBox.setSelected(true);
			poolMaxLimitTypeComboBox.setSelectedIndex(INDEX_UNLIMITED);
			break;
		case PoolInfo.TYPE_LIMITED:
			poolEnabledCheckBox.setSelected(true);
			poolMaxLimitTypeComboBox.setSelectedIndex(INDEX_LIMITED);
			break;
		}
		// The combo handler runs first so that, for a pool that is off, the checkbox handler then
		// overrides its type with disabled and disables the max field it just enabled; the reverse
		// order would leave a limited or unlimited type on a disabled pool.
		firePoolMaxLimitTypeComboBoxChanged();
		firePoolEnabledCheckBoxChanged();

		// Listeners are attached only after the fields hold their loaded text, so the setText
		// calls above do not count as edits or raise validation dialogs.
		addListeners();
		// Must run last: it combines the enabled states the fire methods just chose with
		// canModify.
		setEnabled();
	}

	private void setEnabled() {
		poolEnabledCheckBox.setEnabled(canModify);
		// Each control keeps its current state only when canModify is true; for example an
		// unlimited max field stays disabled even when modification is allowed.
		restartButton.setEnabled(canModify && restartButton.isEnabled());
		poolInitialCapacityField.setEnabled(canModify && poolInitialCapacityField.isEnabled());
		poolMaxCapacityField.setEnabled(canModify && poolMaxCapacityField.isEnabled());
		poolMaxLimitTypeComboBox.setEnabled(canModify && poolMaxLimitTypeComboBox.isEnabled());
		poolLifetimeField.setEnabled(canModify && poolLifetimeField.isEnabled());
		poolTimeoutField.setEnabled(canModify && poolTimeoutField.isEnabled());
	}

	protected void terminate() {
	}

	boolean hasValueChanged() {
		return valueChanged;
	}

	private void initGUI() {
		setName(Messages.getString("tab.pool.config.title")); //$NON-NLS-1$
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// for pool enable check box
		add(createPoolEnabledCheckPanel());

		// for restart
		JPanel restartPanel = createRestartPanel();
		if (pooled) { // when not use pool, don't display panel
			// The restart panel is built even when hidden because the enable logic always reads
			// and sets restartButton.
			add(restartPanel);
		}

		// for capacity
		add(createCapacityPanel());

		// for lifetime
		add(createLifetimePanel());

		// Vertical glue takes the spare height, because each section caps its maximum height at
		// its preferred height.
		add(Box.createVerticalGlue());
	}

	private JPanel createPoolEnabledCheckPanel() {
		poolEnabledCheckBox = new JCheckBox();
		poolEnabledCheckBox.setName("ComponentPoolConfigPanel.poolEnabledCheckBox");
		MultilineLabel message = new MultilineLabel(Messages.getString("label.pool.usecheckbox.text")); //$NON-NLS-1$

		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnsPoolEnabledPane, rowsPoolEnabledPane);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(poolEnabledCheckBox, cc.xy(2, 2));
		builder.add(message, cc.xy(4, 2));
		JPanel panel = builder.getPanel();
		// Capping the maximum height at the preferred height keeps BoxLayout from stretching this
		// row vertically.
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
		return panel;
	}

	private void firePoolEnabledCheckBoxChanged() {
		// State comes only from the checkbox selection, so repeated calls with the same selection
		// give the same result.
		boolean enabled = poolEnabledCheckBox.isSelected();

		restartButton.setEnabled(enabled);

		poolInitialCapacityField.setEditable(enabled);
		poolInitialCapacityField.setEnabled(enabled);

		poolMaxCapacityField.setEditable(enabled);
		poolMaxCapacityField.setEnabled(enabled);

		poolMaxLimitTypeComboBox.setEnabled(enabled);

		poolLifetimeField.setEditable(enabled);
		poolLifetimeField.setEnabled(enabled);

		poolTimeoutField.setEditable(enabled);
		poolTimeoutField.setEnabled(enabled);

		// The pool type follows the combo box index mapping below.
		editingPoolInfo.getConf().setPoolDisabled(!enabled);
		if(!enabled) {
			editingPoolInfo.setType(PoolInfo.TYPE_DISABLED);
		} else {
			// No default case: an index other than the two constants leaves the previous type in
			// place.
			switch (poolMaxLimitTypeComboBox.getSelectedIndex()) {
			case INDEX_LIMITED:
				editingPoolInfo.setType(PoolInfo.TYPE_LIMITED);
				break;
			case INDEX_UNLIMITED:
				editingPoolInfo.setType(PoolInfo.TYPE_UNLIMITED);
				break;
			}
		}
	}

	private JPanel createRestartPanel() {
		String titleString = Messages.getString("title.connection.release.text"); //$NON-NLS-1$
		MultilineLabel message = new MultilineLabel(Messages.getString("label.connection.release.text")); //$NON-NLS-1$
		restartButton = new JButton(new RestartAction());
		// Creates currentConnectionSizeLabel on first call, which the builder below needs; when
		// pooled this also asks the controller for the current load while the panel is being
		// constructed.
		updateCurrentConnectionSizeLabel();

		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnsRestartPane, rowsRestartPane);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(message, cc.xyw(2, 2, 4));
		builder.add(currentConnectionSizeLabel, cc.xy(3, 4));
		builder.add(restartButton, cc.xy(5, 4));
		JPanel panel = builder.getPanel();
		panel.setBorder(new TitledBorder(titleString));
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
		return panel;
	}

	private class RestartAction extends AbstractAction {
		private RestartAction() {
			super(Messages.getString("button.release.text")); //$NON-NLS-1$
		}

		public void actionPerformed(final ActionEvent event) {
			// The edited configuration is sent first so the restart uses it; if that update fails
			// its dialog is shown and the restart is still attempted.
			updatePoolConf();
			try {
				gdrController.restartPool(editingPoolInfo.getName(), editingType);
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.restartpool.message"), //$NON-NLS-1$
						e, true).setVisible(true);
			}
			// Refreshed whether or not the restart succeeded, by asking getPoolInfo for the
			// current load again.
			updateCurrentConnectionSizeLabel();
		}
	}

	private void updateCurrentConnectionSizeLabel() {
		// Lazy creation lets this method serve both panel construction and later refreshes.
		if (currentConnectionSizeLabel == null) {
			currentConnectionSizeLabel = new JLabel();
			currentConnectionSizeLabel.setName("ComponentPoolConfigPanel.currentConnectionSizeLabel");
		}

		int size = getPoolInfo().getCurrentLoad();
		currentConnectionSizeLabel.setText(Messages.getString("label.connection.size.text", String.valueOf(size))); //$NON-NLS-1$
	}

	/**
	 * Returns the controller's view of the pool when pooled, falling back to editingPoolInfo when
	 * the lookup throws (after an error dialog) or returns null; unpooled panels use
	 * editingPoolInfo directly.
	 */
	private PoolInfo getPoolInfo() {
		PoolInfo info = editingPoolInfo;

		if (pooled) {
			try {
				String name = editingPoolInfo.getName();
				info = gdrController.getPoolInfo(name, editingType);
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.getpoolinfo.message"), //$NON-NLS-1$
						e, true).setVisible(true);
			}
		}

		return info == null ? editingPoolInfo : info;
	}

	private JPanel createCapacityPanel() {
		String titleString = Messages.getString("title.pool.capacity.text"); //$NON-NLS-1$
		MultilineLabel message = new MultilineLabel(Messages.getString("label.pool.capacity.text")); //$NON-NLS-1$

		JLabel initial = new JLabel(poolInitialCapacity);
		JLabel max = new JLabel(poolMaxCapacity);

		poolInitialCapacityField = new JTextField();
		initial.setLabelFor(poolInitialCapacityField);
		poolMaxCapacityField = new JTextField();
		max.setLabelFor(poolMaxCapacityField);
		// A combo box built from an array starts with its first entry selected, until the
		// constructor sets the stored limit type.
		poolMaxLimitTypeComboBox = new JComboBox(limitTypeStringArray);
		poolMaxLimitTypeComboBox.setName("ComponentPoolConfigPanel.poolMaxLimitTypeComboBox");
		poolMaxLimitTypeComboBox.setEditable(false);

		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnsCapacityPane, rowsCapacityPane);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(message, cc.xyw(2, 2, 6));

		builder.add(initial, cc.xy(3, 4));
		builder.add(poolInitialCapacityField, cc.xy(5, 4));

		builder.add(max, cc.xy(3, 6));
		builder.add(poolMaxCapacityField, cc.xy(5, 6));
		builder.add(poolMaxLimitTypeComboBox, cc.xy(7, 6));
		JPanel panel = builder.getPanel();
		panel.setBorder(new TitledBorder(titleString));
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
		return panel;
	}

	private void firePoolMaxLimitTypeComboBoxChanged() {
		// Limited restores lastMaxCapacity into both the field and the configuration and unlocks
		// the field; unlimited does the reverse with UNLIMITED_MAX_CAPACITY.
		switch (poolMaxLimitTypeComboBox.getSelectedIndex()) {
		case INDEX_LIMITED:
			// Once listeners are attached, this setText goes through the max-capacity document
			// listener, which parses and validates the restored value as well.
			poolMaxCapacityField.setText(String.valueOf(lastMaxCapacity));
			editingPoolInfo.setType(2);
			editingPoolInfo.getConf().setMaxCapacity(lastMaxCapacity);
			poolMaxCapacityField.setEditable(true);
			poolMaxCapacityField.setEnabled(true);
			break;
		case INDEX_UNLIMITED:
			// Empty or non-numeric text is not remembered. Only positive values are remembered,
			// so switching back to limited restores the last real maximum instead of 0. For
			// example, with 20 in the field, choosing unlimited stores 20 in lastMaxCapacity and
			// shows 0, and choosing limited again shows 20.
			try {
				int max = Integer.parseInt(poolMaxCapacityField.getText());
				// Item listeners receive a deselect and a select event per change, both reading
				// the new index; on the second pass the field already shows 0, and this check
				// keeps that 0 from overwriting the remembered value.
				if (max > UNLIMITED_MAX_CAPACITY) {
					lastMaxCapacity = max;
				}
			} catch (NumberFormatException e) {
			}

			poolMaxCapacityField.setText(String.valueOf(UNLIMITED_MAX_CAPACITY));
			editingPoolInfo.setType(1);
			editingPoolInfo.getConf().setMaxCapacity(UNLIMITED_MAX_CAPACITY);
			poolMaxCapacityField.setEditable(false);
			poolMaxCapacityField.setEnabled(false);
			break;
		}
	}

	private JPanel createLifetimePanel() {
		String titleString = Messages.getString("title.pool.lifetime.text"); //$NON-NLS-1$
		MultilineLabel message = new MultilineLabel(Messages.getString("label.pool.lifetime.message")); //$NON-NLS-1$

		JLabel lifetime = new JLabel(pooledLifetime);
		JLabel interval = new JLabel(poolTimeout);
		// Two unit labels are needed because one component can occupy only one cell of the layout.
		JLabel millisec1 = new JLabel(millisec);
		JLabel millisec2 = new JLabel(millisec);

		poolLifetimeField = new JTextField();
		lifetime.setLabelFor(poolLifetimeField);
		poolTimeoutField = new JTextField();
		interval.setLabelFor(poolTimeoutField);

		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnsLifetimePane, rowsLifetimePane);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(message, cc.xyw(2, 2, 6));

		builder.add(lifetime, cc.xy(3, 4));
		builder.add(poolLifetimeField, cc.xy(5, 4));
		builder.add(millisec1, cc.xy(7, 4));

		builder.add(interval, cc.xy(3, 6));
		builder.add(poolTimeoutField, cc.xy(5, 6));
		builder.add(millisec2, cc.xy(7, 6));
		JPanel panel = builder.getPanel();
		panel.setBorder(new TitledBorder(titleString));
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));
		return panel;
	}

	private void addListeners() {
		poolEnabledCheckBox.addChangeListener(new PoolEnabledCheckBoxChangeListener());
		poolMaxLimitTypeComboBox.addItemListener(new PoolMaxLimitedTypeComboBoxItemListener());
		poolInitialCapacityField.getDocument().addDocumentListener(new PoolInitialCapacityFieldDocumentListener());
		poolMaxCapacityField.getDocument().addDocumentListener(new PoolMaxCapacityFieldDocumentListener());
		poolLifetimeField.getDocument().addDocumentListener(new PooledObjectLifetimeFieldDocumentListener());
		poolTimeoutField.getDocument().addDocumentListener(new PoolGCIntervalFieldDocumentListener());
	}

	private class PoolEnabledCheckBoxChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// A change listener is notified of every button model change, not only selection
			// changes; the handler reads just isSelected, so extra notifications reapply the same
			// state.
			firePoolEnabledCheckBoxChanged();
			valueChanged = true;
		}
	}

	private class PoolMaxLimitedTypeComboBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			firePoolMaxLimitTypeComboBoxChanged();
			valueChanged = true;
		}
	}

	private class UpdateCurrentConnectionSizeLabelTimerTaskListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			updateCurrentConnectionSizeLabel();
		}
	}

	private abstract class ConnectionCapacityDocumentListener implements DocumentListener {
		/**
		 * Insert and remove both validate and write the model; setText on a text field produces a
		 * remove followed by an insert, and the empty text in between returns early in each
		 * updateModel.
		 */
		public void insertUpdate(DocumentEvent event) {
			valueChanged = true;
			updateModel();
		}

		public void removeUpdate(DocumentEvent event) {
			valueChanged = true;
			updateModel();
		}

		/**
		 * Attribute changes do not alter the text, so there is nothing to parse.
		 */
		public void changedUpdate(DocumentEvent event) {
		}

		/**
		 * Implementations parse their field, return silently on empty text, show an error dialog
		 * and skip the write on invalid input, and otherwise store the value in editingPoolInfo's
		 * configuration.
		 */
		protected abstract void updateModel();
	}

	private class PoolInitialCapacityFieldDocumentListener extends ConnectionCapacityDocumentListener {
		protected void updateModel() {
			// Example: typing 5 with max 10 stores 5; typing 12 with max 10 while limited passes
			// the range check, fails checkPoolCapacities and leaves the stored initial capacity
			// unchanged.
			int capacity = 0;
			try {
				String capacityString = poolInitialCapacityField.getText();
				if (capacityString == null || capacityString.equals("")) { //$NON-NLS-1$
					return;
				}

				capacity = Integer.parseInt(capacityString);
				// The upper bound equals what parseInt already enforces, so in effect only
				// negatives are rejected here; text too large for an int fails in parseInt and
				// lands in the same dialog.
				checkIntRange(capacity, 0, Integer.MAX_VALUE);
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.parse.int.message", poolInitialCapacity), //$NON-NLS-1$
						e, true).setVisible(true);
				return;
			}

			try {
				// Reads both fields again rather than using capacity, so the check sees the pair
				// as currently typed.
				checkPoolCapacities();
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.illegal.init.max.message"), //$NON-NLS-1$
						e, true).setVisible(true);
				return;
			}

			editingPoolInfo.getConf().setInitialCapacity(capacity);
		}
	}

	private class PoolMaxCapacityFieldDocumentListener extends ConnectionCapacityDocumentListener {
		protected void updateModel() {
			// While unlimited is selected checkPoolCapacities returns at once, so the 0 written on
			// switching passes straight to the configuration.
			int capacity = 0;
			try {
				String capacityString = poolMaxCapacityField.getText();
				if (capacityString == null || capacityString.equals("")) { //$NON-NLS-1$
					return;
				}

				capacity = Integer.parseInt(capacityString);
				checkIntRange(capacity, 0, Integer.MAX_VALUE);
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.parse.int.message", poolMaxCapacity), //$NON-NLS-1$
						e, true).setVisible(true);
				return;
			}

			try {
				checkPoolCapacities();
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.illegal.init.max.message"), //$NON-NLS-1$
						e, true).setVisible(true);
				return;
			}
			editingPoolInfo.getConf().setMaxCapacity(capacity);
		}
	}

	private class PooledObjectLifetimeFieldDocumentListener extends ConnectionCapacityDocumentListener {
		protected void updateModel() {
			// Lifetime must be at least 1, unlike the timeout below, which accepts 0; for example
			// typing 0 here shows the lifetime parse error and keeps the previous lifetime.
			long lifetime = 0;
			try {
				String lifetimeString = poolLifetimeField.getText();
				if (lifetimeString == null || lifetimeString.equals("")) { //$NON-NLS-1$
					return;
				}

				lifetime = Long.parseLong(lifetimeString);
				checkLongRange(lifetime, 1, Long.MAX_VALUE);
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.parse.lifetime.message"), //$NON-NLS-1$
						e, true).setVisible(true);
				return;
			}
			editingPoolInfo.getConf().setLifetime(lifetime);
		}
	}

	private class PoolGCIntervalFieldDocumentListener extends ConnectionCapacityDocumentListener {
		protected void updateModel() {
			long timeout = 0;
			try {
				String timeoutString = poolTimeoutField.getText();
				if (timeoutString == null || timeoutString.equals("")) { //$NON-NLS-1$
					return;
				}

				timeout = Long.parseLong(timeoutString);
				checkLongRange(timeout, 0, Long.MAX_VALUE);
			} catch (Exception e) {
				new ErrorDialog((Frame) null, //
						Messages.getString("error.title"), //$NON-NLS-1$
						Messages.getString("error.parse.long.message", poolTimeout), //$NON-NLS-1$
						e, true).setVisible(true);
				return;
			}

			editingPoolInfo.getConf().setTimeout(timeout);
		}
	}

	/**
	 * Sends editingPoolInfo's configuration with editingType; failures are reported in a dialog
	 * and not rethrown, so callers carry on.
	 */
	private void updatePoolConf() {
		try {
			this.gdrController.updatePool(this.editingPoolInfo.getConf(), this.editingType);
		} catch (Exception e) {
			new ErrorDialog((Frame) null, //
					Messages.getString("error.title"), //$NON-NLS-1$
					Messages.getString("error.updatepool.message"), //$NON-NLS-1$
					e, true).setVisible(true);
		}
	}

	/**
	 * Reads the module and resource names from the configuration and asks the controller; on any
	 * exception it logs both names and returns false, so the constructor then shows the pool as
	 * enabled.
	 */
	private boolean isPoolDisabled() {
		String moduleName = null;
		String resourceName = null;
		try {
			moduleName = this.editingPoolInfo.getConf().getModuleName();
			resourceName = this.editingPoolInfo.getConf().getResourceName();
			return this.gdrController.isPoolDisabled(moduleName, resourceName);
		} catch (Exception e) {
			Res.studio().finfo("Failed to get attribute KEY_POOL_DISABLED. moduleName=" + moduleName + ", resourceName=" //$NON-NLS-1$ //$NON-NLS-2$
					+ resourceName, e);
		}

		return false;
	}

	/**
	 * Bounds are inclusive: checkIntRange(0, 0, max) passes and checkIntRange(-1, 0, max) throws
	 * IllegalStateException, which the callers' catch blocks turn into the parse error dialog.
	 */
	private void checkIntRange(int value, int min, int max) throws Exception {
		if (min <= value && value <= max) {
			return;
		}

		throw new IllegalStateException("input value was expected to be between " + min + " and " + max + ", but was [" + value + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void checkLongRange(long value, long min, long max) throws Exception {
		if (min <= value && value <= max) {
			return;
		}

		throw new IllegalStateException("input value was expected to be between " + min + " and " + max + ", but was [" + value + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Only applies while limited is selected. Example: initial 10 with max 5 throws, initial 5
	 * with max 5 passes. Empty or non-numeric text in either field makes parseInt throw, and
	 * callers report that with the same initial/max dialog.
	 */
	private void checkPoolCapacities() throws Exception {
		// if Unlimited, return
		if (poolMaxLimitTypeComboBox.getSelectedIndex() == INDEX_UNLIMITED) {
			return;
		}

		int initial = Integer.parseInt(poolInitialCapacityField.getText());
		int max = Integer.parseInt(poolMaxCapacityField.getText());
		if (max < initial) {
			throw new IllegalStateException("initial [" + initial + "], max [" + max + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
