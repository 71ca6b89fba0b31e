/*
 * Shows an internal frame where a periodic holiday is named, given a repeating pattern and given a
 * period, then builds or updates a PeriodicHoliday from those inputs. The pattern is monthly or
 * yearly, and date based or day-of-week based. Radio buttons swap the monthly and yearly panels
 * and enable only the row that matches; a second pair of radios chooses between a repetition count
 * and an end date. The constructor runs initGUI, addListeners and initialize in that order, so
 * loading an existing holiday fires the listeners that show the right panel. On OK the inputs
 * become a HolidayPattern, a HolidayPeriod and a calculated PeriodicHoliday before the frame is
 * disposed; on Cancel or close the result is null, and callers read it with getPeriodicHoliday.
 */
package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.common.calendar.HolidayPattern;
import com.zenlatix.ds.common.calendar.HolidayPeriod;
import com.zenlatix.ds.common.calendar.PeriodicHoliday;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.calendar.JCalendarField;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The holiday field is both input and output: it holds the holiday to edit, is replaced or updated
 * on OK and cleared on cancel, so its value after the frame is disposed tells the caller the
 * outcome.
 */
class PeriodicHolidaySettingsDialog extends StudioInternalFrame {

	/**
	 * When false, initialize disables every input and the OK button after loading, leaving a
	 * read-only view that can only be cancelled or closed.
	 */
	private final boolean root;

	/**
	 * Null means a new holiday is being created; otherwise createPeriodicHoliday writes the edited
	 * values back into this same object.
	 */
	private PeriodicHoliday holiday=null;

	private JTextField nameField;

	/**
	 * The month and year radios share one ButtonGroup; selecting one swaps which settings panel
	 * sits beside the date/day-of-week radios.
	 */
	private JRadioButton monthRadioButton;

	private JRadioButton yearRadioButton;

	/**
	 * The date and day-of-week radios share a ButtonGroup and enable either the _date_ or the
	 * _dow_ fields on the monthly and yearly panels at once.
	 */
	private JRadioButton dateRadioButton;

	private JRadioButton dayOfWeekRadioButton;

	/**
	 * Box panel holding dateOrDayOfWeekRadioPanel plus one of monthPatternSettingsPanel or
	 * yearPatternSettingsPanel; the month and year listeners rebuild its children.
	 */
	private JPanel patternSettingsPanel;

	private JPanel dateOrDayOfWeekRadioPanel;

	private JPanel monthPatternSettingsPanel;

	private JPanel yearPatternSettingsPanel;



	/**
	 * Monthly panel fields: the _date_ row has a number field and a day-of-month combo, the _dow_
	 * row a number field, an occurrence combo and a day-of-week combo; each number field starts at
	 * "1" and is parsed and checked against 1 with Assert.notLessThan on OK.
	 */
	private JTextField monthField_date_month;

	private JTextField monthField_dow_month;

	private PeriodicHolidayComboBox dayCombo_date_month;

	private PeriodicHolidayComboBox dayOfWeekCombo_dow_month;

	private PeriodicHolidayComboBox occurrenceCombo_dow_month;

	/**
	 * Yearly panel combos: month combos carry Calendar month values 0 to 11, day combos 1 to the
	 * calendar's maximum day, occurrence combos 1 to 5 and day-of-week combos 1 to 7.
	 */
	private PeriodicHolidayComboBox monthCombo_date_year;

	private PeriodicHolidayComboBox monthCombo_dow_year;

	private PeriodicHolidayComboBox dayCombo_date_year;

	private PeriodicHolidayComboBox occurrenceCombo_dow_year;

	private PeriodicHolidayComboBox dayOfWeekCombo_dow_year;



	/**
	 * The start date always feeds the HolidayPeriod; the end date is read only when
	 * endDateRadioButton is selected.
	 */
	private JCalendarField startDateField;

	private JCalendarField endDateField;

	/**
	 * forRadioButton and endDateRadioButton share a ButtonGroup; "for" selects a repetition end
	 * condition whose count is read from timesField, which starts at "10".
	 */
	private JRadioButton forRadioButton;

	private JRadioButton endDateRadioButton;

	private JTextField timesField;



	/**
	 * okButton is the root pane's default button; disableAll turns it off when root is false,
	 * leaving only Cancel active.
	 */
	private JButton okButton;

	private JButton cancelButton;


	/**
	 * Opens an editable dialog for a new holiday: nothing to load and root set to true.
	 */
	PeriodicHolidaySettingsDialog(StudioManager studioManager,
			DataSpiderInternalFrame ownerFrame) {
		this(studioManager, ownerFrame, null, true);
	}

	/**
	 * holiday may be null for a new entry; a non-null holiday must carry a pattern and a period,
	 * since the initialize helpers assert both are non-null.
	 */
	PeriodicHolidaySettingsDialog(StudioManager studioManager,
			DataSpiderInternalFrame ownerFrame, PeriodicHoliday holiday,
			boolean root) {
		super(studioManager, Messages.getString("title.periodic.holiday.settings"), false, true, false, false);
		setOwnerFrame(ownerFrame);
		setFrameIcon(IconManager.getHolidaySettingsSmallIcon());

		this.holiday = holiday;

		this.root = root;
		// initGUI must come first because it creates every component the listeners attach to;
		// addListeners must precede initialize so that selecting the year or day-of-week radios
		// while loading a holiday fires the listeners that swap panels and enable fields.
		initGUI();
		addListeners();
		initialize();
	}

	protected Component getRequestFocusComponent() {
		return this.nameField;
	}

	/**
	 * Returns null after cancel or a frame close, the newly built holiday after OK on a new entry,
	 * or the passed-in object, updated in place, after OK when editing; before either it returns
	 * whatever was passed in.
	 */
	PeriodicHoliday getPeriodicHoliday() {
		return this.holiday;
	}

	// ================================================
	// Implementation.
	// ================================================
	private void initGUI() {
		// The vertical BoxLayout stretches children toward their maximum size, which is why each
		// create method caps its panel's maximum height at its preferred height.
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		contentPanel.add(createTopPanel());
		contentPanel.add(createPatternPanel());
		contentPanel.add(createPeriodPanel());
		contentPanel.add(createBottomPanel());

		getContentPane().add(contentPanel);

		getRootPane().setDefaultButton(this.okButton); // For Enter

		// Adjust window width a bit.
		Dimension d = getPreferredSize();
		// The preferred size is read after all panels are added and widened by 20 pixels, so pack
		// sizes the frame to that widened preference.
		setPreferredSize(new Dimension(d.width + 20, d.height));
		pack();

		this.nameField.requestFocus();
	}

	private JPanel createTopPanel() {
		// Sixteen columns set the field's preferred width; the panel's maximum height is capped
		// below so the vertical box gives it no extra height.
		this.nameField = new JTextField(16);

		JLabel nameLabel = new JLabel(Messages.getString("label.name.text"));
		nameLabel.setDisplayedMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("label.name.mnemonic")));
		nameLabel.setLabelFor(this.nameField);

		// ==============================================
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		namePanel.add(nameLabel);
		namePanel.add(this.nameField);

		// Don't be so high.
		namePanel.setMaximumSize(new Dimension(namePanel.getMaximumSize().width,
				namePanel.getPreferredSize().height));

		return namePanel;
	}

	private JPanel createPatternPanel() {
		// Kept in a field because the month and year listeners later replace its contents.
		this.patternSettingsPanel = createPatternSettingsPanel();

		// ==============================================
		JPanel patternPanel = new JPanel();
		patternPanel.setLayout(new BoxLayout(patternPanel, BoxLayout.X_AXIS));
		patternPanel.setBorder(new TitledBorder(Messages.getString("border.title.pattern")));

		patternPanel.add(createPatternIntervalPanel());
		patternPanel.add(Box.createHorizontalStrut(5));
		patternPanel.add(new JSeparator(SwingConstants.VERTICAL));
		patternPanel.add(Box.createHorizontalStrut(5));
		patternPanel.add(this.patternSettingsPanel);

		// Don't be so high.
		patternPanel.setMaximumSize(new Dimension(patternPanel.getMaximumSize().width,
				patternPanel.getPreferredSize().height));

		return patternPanel;
	}

	/**
	 * Builds the month/year column; month is selected by default, matching the monthly panel that
	 * createPatternSettingsPanel attaches first.
	 */
	private JPanel createPatternIntervalPanel() {
		// ==============================================
		this.monthRadioButton = new JRadioButton(Messages.getString("radio.month.text"));
		this.monthRadioButton.setMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("radio.month.mnemonic")));
		this.monthRadioButton.setSelected(true);

		this.yearRadioButton = new JRadioButton(Messages.getString("radio.year.text"));
		this.yearRadioButton.setMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("radio.year.mnemonic")));

		// ==============================================
		ButtonGroup intervalGroup = new ButtonGroup();
		intervalGroup.add(this.monthRadioButton);
		intervalGroup.add(this.yearRadioButton);

		// ==============================================
		String columnSpec = "pref";
		// Two preferred rows with a 3dlu gap between them, so the radios land in rows 1 and 3.
		String rowSpec = "pref, 3dlu, pref";		
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnSpec, rowSpec);
		PanelBuilder builder = new PanelBuilder(layout);

		builder.add(this.monthRadioButton, cc.xy(1,1));
		builder.add(this.yearRadioButton, cc.xy(1,3));

		JPanel intervalPanel = builder.getPanel();
		intervalPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Limit width.
		intervalPanel.setMaximumSize(
				new Dimension(intervalPanel.getPreferredSize().width,
				intervalPanel.getMaximumSize().height));

		return intervalPanel;
	}
	
	private JPanel createPatternSettingsPanel() {		
		// ==============================================
		this.dateRadioButton = new JRadioButton(Messages.getString("radio.date.text"));
		this.dateRadioButton.setMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("radio.date.mnemonic")));
		// Date is selected by default, which matches the setDateFieldsEnabled(true) and
		// setDayOfWeekFieldsEnabled(false) that initialize applies for a new holiday.
		this.dateRadioButton.setSelected(true);

		this.dayOfWeekRadioButton = new JRadioButton(Messages.getString("radio.dayofweek.text"));
		this.dayOfWeekRadioButton.setMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("radio.dayofweek.mnemonic")));

		// ==============================================
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(this.dateRadioButton);
		dateGroup.add(this.dayOfWeekRadioButton);
		
		// ==============================================
		String columnSpec = "pref";
		String rowSpec = "pref, 3dlu, pref";
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnSpec, rowSpec);
		PanelBuilder builder = new PanelBuilder(layout);

		builder.add(this.dateRadioButton, cc.xy(1, 1));
		builder.add(this.dayOfWeekRadioButton, cc.xy(1, 3));

		this.dateOrDayOfWeekRadioPanel = builder.getPanel();
		this.dateOrDayOfWeekRadioPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Limit width.
		this.dateOrDayOfWeekRadioPanel.setMaximumSize(
				new Dimension(this.dateOrDayOfWeekRadioPanel.getPreferredSize().width,
						this.dateOrDayOfWeekRadioPanel.getMaximumSize().height));

		// Both panels are built once; only one is attached at a time, but the detached one keeps
		// its components and values, so switching back shows what was entered.
		this.monthPatternSettingsPanel = createMonthPatternSettingsPanel();
		this.yearPatternSettingsPanel = createYearPatternSettingsPanel();

		// ==========================================
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		panel.add(this.dateOrDayOfWeekRadioPanel);
		panel.add(this.monthPatternSettingsPanel); // Initially by default.

		return panel;
	}

	private JPanel createMonthPatternSettingsPanel() {
		// == Row 1
		JLabel monthLabel_date_month = new JLabel(Messages.getString("label.every.text"));

		this.monthField_date_month = new JTextField("1");

		JLabel everyMonthLabel_date_month = new JLabel(Messages.getString("label.month.text"));

		this.dayCombo_date_month = new PeriodicHolidayComboBox(new DayComboBoxModel());

		JLabel dayLabel_date_month = new JLabel(Messages.getString("label.day.text"));

		// == Row 2
		JLabel everyMonthLabel_dow_month = new JLabel(Messages.getString("label.every.text"));

		this.monthField_dow_month = new JTextField("1");

		JLabel monthLabel_dow_month = new JLabel(Messages.getString("label.month.text"));

		this.occurrenceCombo_dow_month =
			new PeriodicHolidayComboBox(new OccurrenceComboBoxModel());
		this.dayOfWeekCombo_dow_month =
			new PeriodicHolidayComboBox(new DayOfWeekComboBoxModel());

		// ==============================================
		String columnSpec = "pref, 3dlu, 20dlu, 3dlu, pref, 3dlu, 30dlu, 3dlu, pref";
		String rowSpec = "pref, 3dlu, pref"; 
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnSpec, rowSpec);
		PanelBuilder builder = new PanelBuilder(layout);

		builder.add(monthLabel_date_month, cc.xy(1,1));
		builder.add(this.monthField_date_month, cc.xy(3,1));
		builder.add(everyMonthLabel_date_month, cc.xy(5,1));
		builder.add(this.dayCombo_date_month, cc.xy(7,1));
		builder.add(dayLabel_date_month, cc.xy(9,1));

		builder.add(everyMonthLabel_dow_month, cc.xy(1,3));
		builder.add(this.monthField_dow_month, cc.xy(3,3));
		builder.add(monthLabel_dow_month, cc.xy(5,3));
		builder.add(this.occurrenceCombo_dow_month , cc.xy(7,3));
		builder.add(this.dayOfWeekCombo_dow_month, cc.xy(9,3));

		JPanel monthPanel = builder.getPanel();
		monthPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		return monthPanel;
	}

	/**
	 * Row 1 is the date-based row (month, day of month); row 2 is the day-of-week row (month,
	 * occurrence, day of week).
	 */
	private JPanel createYearPatternSettingsPanel() {
		// == Row 1
		this.monthCombo_date_year = new PeriodicHolidayComboBox(new MonthComboBoxModel());
		this.dayCombo_date_year = new PeriodicHolidayComboBox(new DayComboBoxModel());

		JLabel dayLabel_date_year = new JLabel(Messages.getString("label.day.text"));

		// == Row 2
		this.monthCombo_dow_year = new PeriodicHolidayComboBox(new MonthComboBoxModel());
		this.occurrenceCombo_dow_year =
			new PeriodicHolidayComboBox(new OccurrenceComboBoxModel());
		this.dayOfWeekCombo_dow_year =
			new PeriodicHolidayComboBox(new DayOfWeekComboBoxModel());

		String columnSpec = "pref, 3dlu, 25dlu, 3dlu, 25dlu, 3dlu, 50dlu";
		String rowSpec =  "pref, 3dlu, pref";
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnSpec, rowSpec);
		PanelBuilder builder = new PanelBuilder(layout);

		builder.add(this.monthCombo_date_year, cc.xy(1,1));
		builder.add(this.dayCombo_date_year, cc.xy(3,1));
		builder.add(dayLabel_date_year, cc.xy(5,1));

		builder.add(this.monthCombo_dow_year, cc.xy(1,3));
		// xyw(3,3,3) spans columns 3 to 5, gap included, so the occurrence combo sits under both
		// the day combo and its label.
		builder.add(this.occurrenceCombo_dow_year, cc.xyw(3,3,3));
		builder.add(this.dayOfWeekCombo_dow_year, cc.xy(7,3));

		JPanel yearPanel = builder.getPanel();
		yearPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		return yearPanel;
	}

	/**
	 * Two-row grid: start date and the "for N times" choice on row 1, the end-date radio and field
	 * on row 2, the field spanning columns 7 to 9 under the times field and its label.
	 */
	private JPanel createPeriodPanel() {
		this.startDateField = new JCalendarField();

		JLabel startDateLabel = new JLabel(Messages.getString("label.start.date.text"));
		startDateLabel.setDisplayedMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("label.start.date.mnemonic")));
		startDateLabel.setLabelFor(this.startDateField);

		this.forRadioButton = new JRadioButton(Messages.getString("radio.for.text"));
		this.forRadioButton.setMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("radio.for.mnemonic")));
		this.forRadioButton.setSelected(true); // Selected initially.

		this.endDateRadioButton = new JRadioButton(Messages.getString("radio.end.date.text"));
		this.endDateRadioButton.setMnemonic(MnemonicUtils.getMnemonic(
				Messages.getString("radio.end.date.mnemonic")));

		ButtonGroup endGroup = new ButtonGroup();
		endGroup.add(this.forRadioButton);
		endGroup.add(this.endDateRadioButton);

		// Default repetition count for a new holiday, also left in place when a loaded end
		// condition has another type.
		this.timesField = new JTextField("10");

		JLabel timesLabel = new JLabel(Messages.getString("label.times.text"));

		this.endDateField = new JCalendarField();

		String columnSpec = "40dlu, 3dlu, 73dlu, 3dlu, pref, 3dlu, 30dlu, 3dlu, 40dlu";
		String rowSpec = "pref, 3dlu, pref";
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columnSpec, rowSpec);
		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.add(startDateLabel, cc.xy(1,1));
		builder.add(this.startDateField, cc.xy(3,1));
		builder.add(this.forRadioButton, cc.xy(5,1));
		builder.add(this.timesField, cc.xy(7,1));
		builder.add(timesLabel, cc.xy(9,1));

		builder.add(this.endDateRadioButton, cc.xy(5,3));
		builder.add(this.endDateField, cc.xyw(7,3,3));

		JPanel periodPanel = builder.getPanel();
		periodPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// ==========================================
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(Messages.getString("border.title.period")));
		// GridLayout(1, 1) makes the inner form fill the space inside the titled border.
		panel.setLayout(new GridLayout(1, 1));
		panel.add(periodPanel);

		// Don't be so high.
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
				panel.getPreferredSize().height));

		return panel;
	}

	private JPanel createBottomPanel() {
		this.okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
		this.cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);

		JPanel buttonsPanel = new JPanel();
		// GridLayout(1, 2) gives OK and Cancel equal widths; the outer FlowLayout right-aligns the
		// pair.
		buttonsPanel.setLayout(new GridLayout(1, 2, 5, 5));
		buttonsPanel.add(this.okButton);
		buttonsPanel.add(this.cancelButton);

		// ==============================================
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		bottomPanel.add(buttonsPanel);

		// Don't be so high.
		bottomPanel.setMaximumSize(new Dimension(bottomPanel.getMaximumSize().width,
				bottomPanel.getPreferredSize().height));

		return bottomPanel;
	}

	private void addListeners() {
		addInternalFrameListener(new PeriodicHolidaySettingsDialogListener());

		this.monthRadioButton.addChangeListener(new MonthRadioButtonChangeListener());
		this.yearRadioButton.addChangeListener(new YearRadioButtonChangeListener());
		this.dateRadioButton.addChangeListener(new DateRadioButtonChangeListener());
		this.dayOfWeekRadioButton.addChangeListener(new DayOfWeekRadioButtonChangeListener());
		// One listener serves both end radios because a change to either must re-run
		// toggleEndFieldsEnabled.
		EndRadioButtonChangeListener l =new EndRadioButtonChangeListener();
		this.forRadioButton.addChangeListener(l);
		this.endDateRadioButton.addChangeListener(l);

		this.okButton.addActionListener(new OKButtonListener());
		CancelButtonListener cbl =new  CancelButtonListener();
		this.cancelButton.addActionListener(cbl);
		// The same object handles clicks and key presses, so Enter while Cancel has focus cancels.
		this.cancelButton.addKeyListener(cbl); // Cancel on Enter.
	}

	/**
	 * For a new holiday the explicit enable calls set the state the listeners would produce,
	 * because the default radio selections never fired a change event. disableAll runs last since
	 * loading a pattern re-enables fields.
	 */
	private void initialize() {
		if(this.holiday == null) { // New Holiday
			setDateFieldsEnabled(true);
			setDayOfWeekFieldsEnabled(false);
			toggleEndFieldsEnabled();
		} else { // Open or Edit
			this.nameField.setText(this.holiday.getName());
			initializeHolidayPattern(holiday.getHolidayPattern());
			initializeHolidayPeriod(holiday.getHolidayPeriod());
		}

		// Read-only unless root
		if(!this.root) {
			disableAll();
		}
	}

	/**
	 * Radios are set first so their listeners swap panels; the enable calls follow because
	 * setSelected on an already selected radio fires no change. Combo index is the month value
	 * itself, and value minus 1 for date, occurrence and day of week: 15 April yearly selects
	 * month index 3 and day index 14, whose item value is 15.
	 */
	private void initializeHolidayPattern(HolidayPattern pattern) {
		Assert.notNull(pattern, "HolidayPattern");

		boolean monthPattern = pattern.isMonthPattern();
		boolean dateBase = pattern.isDateBase();

		this.monthRadioButton.setSelected(monthPattern);
		this.yearRadioButton.setSelected(!monthPattern);
		this.dateRadioButton.setSelected(dateBase);
		this.dayOfWeekRadioButton.setSelected(!dateBase);

		setDateFieldsEnabled(dateBase);
		setDayOfWeekFieldsEnabled(!dateBase);

		if(dateBase) {
			// The cast relies on getDefinition returning a DateBaseDefinition whenever isDateBase
			// is true, and a DayOfWeekBaseDefinition otherwise.
			HolidayPattern.DateBaseDefinition def =
					(HolidayPattern.DateBaseDefinition)pattern.getDefinition();

			int month = def.getMonth();
			int date = def.getDate();
			if(monthPattern) {
				// In the monthly case the month value is shown as text in the number field, not
				// picked from a combo.
				this.monthField_date_month.setText(String.valueOf(month));
				this.dayCombo_date_month.setSelectedIndex(date - 1); // 0 base
			} else {
				this.monthCombo_date_year.setSelectedIndex(month); // 0 base
				this.dayCombo_date_year.setSelectedIndex(date - 1); // 0 base
			}
		} else {
			HolidayPattern.DayOfWeekBaseDefinition def =
					(HolidayPattern.DayOfWeekBaseDefinition)pattern.getDefinition();

			int month = def.getMonth();
			int occurrence = def.getOccurrence();
			int day = def.getDayOfWeek();
			if(monthPattern) {
				this.monthField_dow_month.setText(String.valueOf(month));
				this.occurrenceCombo_dow_month.setSelectedIndex(occurrence - 1); // 1 base
				this.dayOfWeekCombo_dow_month.setSelectedIndex(day - 1); // 1 base
			} else {
				this.monthCombo_dow_year.setSelectedIndex(month); // 0 base
				this.occurrenceCombo_dow_year.setSelectedIndex(occurrence - 1); // 1 base
				this.dayOfWeekCombo_dow_year.setSelectedIndex(day - 1); // 1 base
			}
		}
	}

	/**
	 * Sets the start date, then the end radio and value by type, then the enabled states, since
	 * reselecting the already selected "for" radio fires no change.
	 */
	private void initializeHolidayPeriod(HolidayPeriod period) {
		Assert.notNull(period, "HolidayPeriod");

		this.startDateField.setDate(period.getStartDate());

		HolidayPeriod.EndCondition ec = period.getEndCondition();
		// The types match createEndCondition. Any other type leaves the default "for" selection and
		// "10" times in place.
		switch(ec.getType()) {
			case HolidayPeriod.EndCondition.TYPE_REPETITION:
				this.forRadioButton.setSelected(true);
				this.timesField.setText(String.valueOf(ec.getRepetition()));

				break;
			case HolidayPeriod.EndCondition.TYPE_END_DATE:
				this.endDateRadioButton.setSelected(true);
				this.endDateField.setDate(ec.getEndDate());

				break;
			default:

		}
		toggleEndFieldsEnabled();
	}

	/**
	 * Date fields on both panels switch together, so switching between month and year never needs
	 * to re-run this; the text field is also made non-editable.
	 */
	private void setDateFieldsEnabled(boolean enabled) {
		this.monthField_date_month.setEnabled(enabled);
		this.monthField_date_month.setEditable(enabled);
		this.dayCombo_date_month.setEnabled(enabled);
		this.monthCombo_date_year.setEnabled(enabled);
		this.dayCombo_date_year.setEnabled(enabled);
	}

	private void setDayOfWeekFieldsEnabled(boolean enabled) {
		this.monthField_dow_month.setEnabled(enabled);
		this.monthField_dow_month.setEditable(enabled);
		this.dayOfWeekCombo_dow_month.setEnabled(enabled);
		this.occurrenceCombo_dow_month.setEnabled(enabled);
		this.monthCombo_dow_year.setEnabled(enabled);
		this.occurrenceCombo_dow_year.setEnabled(enabled);
		this.dayOfWeekCombo_dow_year.setEnabled(enabled);
	}

	/**
	 * Two independent checks read the current selection; if neither radio is selected, nothing
	 * changes. The end-date field is only enabled or disabled, not made non-editable.
	 */
	private void toggleEndFieldsEnabled() {
		if(this.forRadioButton.isSelected()) {
			this.timesField.setEnabled(true);
			this.timesField.setEditable(true);
			this.endDateField.setEnabled(false);
		}

		if(this.endDateRadioButton.isSelected()) {
			this.timesField.setEnabled(false);
			this.timesField.setEditable(false);
			this.endDateField.setEnabled(true);
		}
	}

	/**
	 * Disables every input and OK but not Cancel, so the frame can still be left with a null
	 * result.
	 */
	private void disableAll() {
		this.nameField.setEnabled(false);
		this.monthRadioButton.setEnabled(false);
		this.yearRadioButton.setEnabled(false);
		this.dateRadioButton.setEnabled(false);
		this.dayOfWeekRadioButton.setEnabled(false);
		setDateFieldsEnabled(false);
		setDayOfWeekFieldsEnabled(false);
		this.forRadioButton.setEnabled(false);
		this.endDateRadioButton.setEnabled(false);
		this.timesField.setEnabled(false);
		this.startDateField.setEnabled(false);
		this.endDateField.setEnabled(false);
		this.okButton.setEnabled(false);
	}

	/**
	 * Any exception here, such as a non-numeric month or times field, a failed Assert, an invalid
	 * year date or a failure in calculate(), leaves the dialog open and shows an error message.
	 * Only a full success reaches dispose(). When editing, createPeriodicHoliday() calls the
	 * setters on the passed-in holiday itself only after the new values were calculated, so a
	 * failure leaves that object unchanged.
	 */
	private void ok() {
		try {
			this.holiday = createPeriodicHoliday();
			this.holiday.calculate();
		} catch(Exception e) {
			// Falls back to toString when the exception carries no message, such as a plain
			// NullPointerException, so the dialog still shows the exception type.
			String message = e.getMessage();
			JOptionPane.showMessageDialog(this, message != null ? message : e.toString(),
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		dispose();
	}

	private void cancel() {
		// Clearing holiday tells the caller nothing was chosen, also when editing, in which case
		// the passed-in object keeps its old values.
		this.holiday = null;
		dispose();
	}



	private PeriodicHoliday createPeriodicHoliday() {
		// The new values are calculated on a fresh instance first; when editing, the existing
		// instance is then mutated instead of returning the copy.
		PeriodicHoliday newHoliday = new PeriodicHoliday();

		newHoliday.setName(this.nameField.getText());
		newHoliday.setHolidayPattern(createHolidayPattern());
		newHoliday.setHolidayPeriod(createHolidayPeriod());
		newHoliday.calculate();

		if (this.holiday == null) {
			return newHoliday;
		}
		this.holiday.setName(newHoliday.getName());
		this.holiday.setHolidayPattern(newHoliday.getHolidayPattern());
		this.holiday.setHolidayPeriod(newHoliday.getHolidayPeriod());

		return this.holiday;
	}

	/**
	 * Constructor flags come from the current radios, and the definition is read only from the row
	 * they select; the other rows' values are ignored.
	 */
	private HolidayPattern createHolidayPattern() {
		boolean monthPattern = this.monthRadioButton.isSelected();
		boolean dateBase = this.dateRadioButton.isSelected();
		HolidayPattern pattern = new HolidayPattern(monthPattern, dateBase);

		pattern.setDefinition(createHolidayDefinition(monthPattern, dateBase));

		return pattern;
	}

	/**
	 * The four conditions cover every combination, so def is always assigned. For example, monthly
	 * date-based with "2" typed and day 10 chosen yields DateBaseDefinition(2, 10); yearly
	 * date-based with February (value 1) and day 30 throws in checkMonthAndDate.
	 */
	private HolidayPattern.HolidayDefinition 
	createHolidayDefinition(boolean monthPattern, boolean dateBase) {
		HolidayPattern.HolidayDefinition def = null;

		if(monthPattern && dateBase) {
			// parseInt throws NumberFormatException on empty or non-numeric text; ok() catches it
			// and shows the message.
			int month = Integer.parseInt(this.monthField_date_month.getText());
			Assert.notLessThan(1, month, "month");
			int date = this.dayCombo_date_month.getSelectedIntValue(); // 1 base already.

			def = new HolidayPattern.DateBaseDefinition(month, date);
		} else if(monthPattern && !dateBase) {
			int month = Integer.parseInt(this.monthField_dow_month.getText());
			Assert.notLessThan(1, month, "month");
			int occurrence = this.occurrenceCombo_dow_month.getSelectedIntValue();
			int dayOfWeek = this.dayOfWeekCombo_dow_month.getSelectedIntValue();

			def = new HolidayPattern.DayOfWeekBaseDefinition(month, occurrence, dayOfWeek);
		} else if(!monthPattern && dateBase) {
			// The yearly month combo yields Calendar month constants, which is what
			// checkMonthAndDate compares against.
			int month = this.monthCombo_date_year.getSelectedIntValue();
			int date = this.dayCombo_date_year.getSelectedIntValue();
			checkMonthAndDate(month, date);

			def = new HolidayPattern.DateBaseDefinition(month, date);
		} else if(!monthPattern && !dateBase) {
			// No day check is made in this branch; any combination of the three combo values is
			// passed on.
			int month = this.monthCombo_dow_year.getSelectedIntValue();
			int occurrence = this.occurrenceCombo_dow_year.getSelectedIntValue();
			int dayOfWeek = this.dayOfWeekCombo_dow_year.getSelectedIntValue();

			def = new HolidayPattern.DayOfWeekBaseDefinition(month, occurrence, dayOfWeek);
		}

		return def;
	}

	private HolidayPeriod createHolidayPeriod() {
		HolidayPeriod period = new HolidayPeriod(this.startDateField.getDate());

		period.setEndCondition(createEndCondition());

		return period;
	}

	/**
	 * parseInt on timesField throws NumberFormatException for empty or non-numeric text, which
	 * ok() reports; only parsing is done here. If neither radio is selected, null is returned.
	 */
	private HolidayPeriod.EndCondition createEndCondition() {
		HolidayPeriod.EndCondition ec = null;

		if(this.forRadioButton.isSelected()) {
			ec = new HolidayPeriod.EndCondition(HolidayPeriod.EndCondition.TYPE_REPETITION);
			ec.setRepetition(Integer.parseInt(this.timesField.getText()));
		}

		if(this.endDateRadioButton.isSelected()) {
			ec = new HolidayPeriod.EndCondition(HolidayPeriod.EndCondition.TYPE_END_DATE);
			ec.setEndDate(this.endDateField.getDate());
		}

		return ec;
	}

	/**
	 * month is a Calendar month constant. February rejects 30 and 31, then falls through into the
	 * 31 check; April, June, September and November reject 31; every other month accepts any day
	 * the combo offers. FEBRUARY with 29 passes, as no leap-year check is made here.
	 */
	private static void checkMonthAndDate(int month, int date) {
		// 30 days, Apr. and Jun. and Sep. and Nov.
		switch(month) {
			case Calendar.FEBRUARY:
				if(date == 30 || date == 31) {
					throw new IllegalArgumentException(
							"invalid date: month=" + month + ", date=" + date);
				}
			case Calendar.APRIL:
			case Calendar.JUNE:
			case Calendar.SEPTEMBER:
			case Calendar.NOVEMBER:
				if(date == 31) {
					throw new IllegalArgumentException(
							"invalid date: month=" + month + ", date=" + date);
				}
			default:
		}
	}

	// ************************************************************************
	// Data type
	// ************************************************************************

	private class PeriodicHolidayComboBox extends JComboBox {
		private PeriodicHolidayComboBox(ComboBoxModel model) {
			super(model);
		}

		/**
		 * Casts the selected item; each model in this dialog holds only ComboBoxItem, so the
		 * result is the item's stored value, not its index.
		 */
		private int getSelectedIntValue() {
			ComboBoxItem item = (ComboBoxItem)getSelectedItem();

			return item.getValue();
		}
	}

	/**
	 * Pairs an int value with display text; JComboBox's default renderer shows toString, so users
	 * see the text while getSelectedIntValue reads the value.
	 */
	private class ComboBoxItem {
		private final int value;

		private final String displayedName;

		private ComboBoxItem(int value, String displayedName) {
			Assert.notNullNorBlank(displayedName, "displayed name");

			this.value = value;
			this.displayedName = displayedName;
		}

		private int getValue() {
			return value;
		}

		public String toString() {
			return this.displayedName;
		}
	}

	/**
	 * Adds one item per day from the calendar's minimum to maximum DATE inclusive; for a Gregorian
	 * calendar that is 1 to 31, so the item at index i holds value i + 1, which is why loading
	 * uses date - 1.
	 */
	private class DayComboBoxModel extends DefaultComboBoxModel {
		private final Calendar calendar =
			Calendar.getInstance();

		private DayComboBoxModel() {
			int min = this.calendar.getMinimum(Calendar.DATE);
			int max = this.calendar.getMaximum(Calendar.DATE);

			for(int i = min; i < max+1; i++) {
				addElement(new ComboBoxItem(i, String.valueOf(i)));
			}
		}
	}

	private class MonthComboBoxModel extends DefaultComboBoxModel {
		private MonthComboBoxModel() {
			// Values 0 to 11 equal Calendar.JANUARY to Calendar.DECEMBER, so each item's index
			// equals its value.
			super(new ComboBoxItem[] {
					new ComboBoxItem(0, Messages.getString("combo.month.jan")),
					new ComboBoxItem(1, Messages.getString("combo.month.feb")),
					new ComboBoxItem(2, Messages.getString("combo.month.mar")),
					new ComboBoxItem(3, Messages.getString("combo.month.apr")),
					new ComboBoxItem(4, Messages.getString("combo.month.may")),
					new ComboBoxItem(5, Messages.getString("combo.month.jun")),
					new ComboBoxItem(6, Messages.getString("combo.month.jul")),
					new ComboBoxItem(7, Messages.getString("combo.month.aug")),
					new ComboBoxItem(8, Messages.getString("combo.month.sep")),
					new ComboBoxItem(9, Messages.getString("combo.month.oct")),
					new ComboBoxItem(10, Messages.getString("combo.month.nov")),
					new ComboBoxItem(11, Messages.getString("combo.month.dec"))});
		}
	}

	private class DayOfWeekComboBoxModel extends DefaultComboBoxModel {
		private DayOfWeekComboBoxModel() {
			// Values 1 to 7 equal Calendar.SUNDAY to Calendar.SATURDAY, so an item's index is its
			// value minus 1.
			super(new ComboBoxItem[] {
					new ComboBoxItem(1, Messages.getString("combo.dayofweek.sun")),
					new ComboBoxItem(2, Messages.getString("combo.dayofweek.mon")),
					new ComboBoxItem(3, Messages.getString("combo.dayofweek.tue")),
					new ComboBoxItem(4, Messages.getString("combo.dayofweek.wed")),
					new ComboBoxItem(5, Messages.getString("combo.dayofweek.thu")),
					new ComboBoxItem(6, Messages.getString("combo.dayofweek.fri")),
					new ComboBoxItem(7, Messages.getString("combo.dayofweek.sat"))});
		}
	}

	/**
	 * Occurrence values 1 to 5 sit at indices 0 to 4, so an item's index is its value minus 1.
	 */
	private static final int[] OCCURRENCE_VALUES ={1,2,3,4,5};

	private class OccurrenceComboBoxModel extends DefaultComboBoxModel {
		private OccurrenceComboBoxModel() {
			super(new ComboBoxItem[] {
					new ComboBoxItem(OCCURRENCE_VALUES[0], Messages.getString("combo.occurrence.1st")),
					new ComboBoxItem(OCCURRENCE_VALUES[1], Messages.getString("combo.occurrence.2nd")),
					new ComboBoxItem(OCCURRENCE_VALUES[2], Messages.getString("combo.occurrence.3rd")),
					new ComboBoxItem(OCCURRENCE_VALUES[3], Messages.getString("combo.occurrence.4th")),
					new ComboBoxItem(OCCURRENCE_VALUES[4], Messages.getString("combo.occurrence.5th"))});
		}
	}

	// ************************************************************************
	// Inner Class
	// ************************************************************************

	private class PeriodicHolidaySettingsDialogListener
			implements InternalFrameListener {
		public void internalFrameOpened(InternalFrameEvent e) {
			// Nothing.
		}

		/**
		 * The frame's close control routes through cancel and clears holiday;
		 * JInternalFrame.dispose fires internalFrameClosed rather than closing, so the OK path
		 * keeps its result.
		 */
		public void internalFrameClosing(InternalFrameEvent e) {
			cancel();
		}

		public void internalFrameClosed(InternalFrameEvent e) {
			// Nothing.
		}

		public void internalFrameIconified(InternalFrameEvent e) {
			// Nothing.
		}

		public void internalFrameDeiconified(InternalFrameEvent e) {
			// Nothing.
		}

		public void internalFrameActivated(InternalFrameEvent e) {
			// Nothing.
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			// Nothing.
		}
	}

	private class MonthRadioButtonChangeListener implements ChangeListener {
		/**
		 * ChangeListener also fires on rollover, press and arm changes, so the swap runs only
		 * while the button is selected. removeAll then re-adding keeps the radios first and the
		 * settings second, and revalidate and repaint lay out the new content.
		 */
		public void stateChanged(ChangeEvent e) {
			if(monthRadioButton.isSelected()) {
				patternSettingsPanel.removeAll();

				patternSettingsPanel.add(dateOrDayOfWeekRadioPanel);
				patternSettingsPanel.add(monthPatternSettingsPanel);

				revalidate();
				repaint();
			}
		}
	}

	private class YearRadioButtonChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Mirrors the month listener, attaching the yearly panel instead.
			if(yearRadioButton.isSelected()) {
				patternSettingsPanel.removeAll();

				patternSettingsPanel.add(dateOrDayOfWeekRadioPanel);
				patternSettingsPanel.add(yearPatternSettingsPanel);

				revalidate();
				repaint();
			}
		}
	}

	private class DateRadioButtonChangeListener implements ChangeListener {
		/**
		 * Fires for both selection and hover changes and simply mirrors its radio's state, so
		 * repeated calls are harmless; with the day-of-week listener, one row set ends up enabled
		 * and the other disabled.
		 */
		public void stateChanged(ChangeEvent e) {
			boolean dateBase = dateRadioButton.isSelected();

			setDateFieldsEnabled(dateBase);
		}
	}

	private class DayOfWeekRadioButtonChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Counterpart of the date listener, driving the _dow_ fields from the day-of-week
			// radio's state.
			boolean dayOfWeekBase = dayOfWeekRadioButton.isSelected();

			setDayOfWeekFieldsEnabled(dayOfWeekBase);
		}
	}

	private class EndRadioButtonChangeListener implements ChangeListener {
		/**
		 * Runs on any state change of either end radio; toggleEndFieldsEnabled reads the current
		 * selection, so extra calls change nothing.
		 */
		public void stateChanged(ChangeEvent e) {
			toggleEndFieldsEnabled();
		}
	}

	private class OKButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Any failure inside ok() keeps the frame open, so repeated clicks simply retry with
			// the current inputs.
			ok();
		}
	}

	private class CancelButtonListener extends KeyAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancel();
		}

		public void keyPressed(KeyEvent e) {
			// Only Enter cancels; every other key is ignored here.
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				cancel();
			}
		}
	}
}
