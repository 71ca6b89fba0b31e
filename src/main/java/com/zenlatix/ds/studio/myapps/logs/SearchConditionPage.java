/*
 * Builds the form of a log search condition, fills it from an existing condition, and turns the
 * form back into a new LogSearchCondition. createWizardContent loads the users into the executor
 * list, calls showCondition and lays out the rows. getLogSearchCondition then reads the same
 * controls, checks the name, and adds one criterion for each section whose check box is selected.
 * The Swing fields are the only state that the two directions share. The user list must be filled
 * before showCondition runs, because executors are selected by matching their names against the
 * list's entries.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The page of the log search condition dialog: the name of the condition (not when only running a
 * search) and its criteria, each switched on by a check box: time (the last n hours, days, weeks
 * or months, or a date-time range), result (succeeded, failed, running; exit status), executors,
 * project and script name, execution ID.
 */
class SearchConditionPage extends AbstractWizardPage {

	/**
	 * Used both to show and to parse dates, so a shown date reads back unchanged; it keeps minutes
	 * only, so seconds in a saved date are lost on a round trip.
	 */
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm"; //$NON-NLS-1$

	private final LogSearchCondition condition;

	private final UserManager userManager;

	private final boolean search;

	private final String[] definedNames;

	private final JTextField nameField = new JTextField();

	private final JCheckBox timeCheck = new JCheckBox(Messages.getString("SearchConditionPage.time")); //$NON-NLS-1$

	private final JRadioButton periodRadio = new JRadioButton(Messages.getString("SearchConditionPage.period"), true); //$NON-NLS-1$

	private final JRadioButton dateTimeRadio = new JRadioButton(Messages.getString("SearchConditionPage.datetime")); //$NON-NLS-1$

	/**
	 * With period selected and nothing changed, a new condition means the last 1 of the first unit
	 * in unitField.
	 */
	private final JTextField numberField = new JTextField("1"); //$NON-NLS-1$

	/**
	 * The item index is the unit value itself: showCondition passes getUnit() to setSelectedIndex
	 * and getLogSearchCondition stores getSelectedIndex(), so reordering the items changes what
	 * saved conditions mean.
	 */
	private final JComboBox unitField = new JComboBox(new String[] { Messages.getString("SearchConditionPage.unit.hour"), //$NON-NLS-1$
			Messages.getString("SearchConditionPage.unit.day"), Messages.getString("SearchConditionPage.unit.week"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("SearchConditionPage.unit.month") }); //$NON-NLS-1$

	private final JTextField fromField = new JTextField();

	private final JTextField toField = new JTextField();

	private final JCheckBox resultCheck = new JCheckBox(Messages.getString("SearchConditionPage.result")); //$NON-NLS-1$

	private final JCheckBox succeededCheck = new JCheckBox(Messages.getString("SearchConditionPage.result.succeeded")); //$NON-NLS-1$

	private final JCheckBox failedCheck = new JCheckBox(Messages.getString("SearchConditionPage.result.failed")); //$NON-NLS-1$

	private final JCheckBox runningCheck = new JCheckBox(Messages.getString("SearchConditionPage.result.running")); //$NON-NLS-1$

	private final JTextField exitStatusField = new JTextField();

	private final JCheckBox executorCheck = new JCheckBox(Messages.getString("SearchConditionPage.executor")); //$NON-NLS-1$

	private final JList executorList = new JList();

	private final JCheckBox scriptCheck = new JCheckBox(Messages.getString("SearchConditionPage.script")); //$NON-NLS-1$

	private final JTextField projectField = new JTextField();

	private final JTextField scriptField = new JTextField();

	private final JCheckBox executionIdCheck = new JCheckBox(Messages.getString("SearchConditionPage.executionid")); //$NON-NLS-1$

	private final JTextField executionIdField = new JTextField();

	/**
	 * @param condition the condition to show, or null for a new one
	 * @param userManager lists the users for the executor criterion
	 * @param search true when the condition is only run, not saved
	 * @param definedNames the names of the saved conditions (a new name must differ)
	 */
	SearchConditionPage(LogSearchCondition condition, UserManager userManager, boolean search, String[] definedNames) {
		// The title key depends on the mode: a search gives run.search.title, otherwise a null
		// condition gives create.condition.title and a given one gives modify.condition.title.
		super(Messages.getString(search ? "run.search.title" //$NON-NLS-1$
				: condition == null ? "create.condition.title" : "modify.condition.title")); //$NON-NLS-1$ //$NON-NLS-2$
		this.condition = condition;
		this.userManager = userManager;
		this.search = search;
		// A null array becomes empty, so the duplicate-name check can call Arrays.asList without a
		// null test.
		this.definedNames = definedNames == null ? new String[0] : definedNames;
	}

	public JComponent createWizardContent() {
		// The group makes the two radio buttons exclusive, so getLogSearchCondition reads exactly
		// one of period or date range.
		ButtonGroup group = new ButtonGroup();
		group.add(periodRadio);
		group.add(dateTimeRadio);
		// If listing fails, the list stays empty and the executor criterion can select nobody.
		try {
			executorList.setListData(userManager.selectUsers());
		} catch (Exception e) {
			Res.studio().warn("Failed to list the users.", e); //$NON-NLS-1$
		}
		// Must follow setListData, because showCondition looks up executor names in the list
		// model.
		showCondition();

		// Five columns: label, gap, 60dlu, gap, 120dlu; a span of 3 fills the columns after the
		// label and a span of 5 fills the whole row.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("left:pref, 5dlu, 60dlu, 5dlu, 120dlu", "")); //$NON-NLS-1$ //$NON-NLS-2$
		// Searches have no name row, so getLogSearchCondition does not read nameField in that
		// mode.
		if (!search) {
			builder.append(Messages.getString("SearchConditionPage.name"), nameField, 3); //$NON-NLS-1$
		}
		builder.append(timeCheck, 5);
		builder.append(periodRadio, numberField, unitField);
		builder.append(dateTimeRadio, fromField, toField);
		builder.append(resultCheck, 5);
		JPanel results = new JPanel();
		results.add(succeededCheck);
		results.add(failedCheck);
		results.add(runningCheck);
		builder.append(Messages.getString("SearchConditionPage.result.types"), results, 3); //$NON-NLS-1$
		builder.append(Messages.getString("SearchConditionPage.result.exitstatus"), exitStatusField, 3); //$NON-NLS-1$
		builder.append(executorCheck, 5);
		JScrollPane users = new JScrollPane(executorList);
		// A fixed size keeps the row small and lets a long user list scroll.
		users.setPreferredSize(new java.awt.Dimension(200, 80));
		builder.append("", users, 3); //$NON-NLS-1$
		builder.append(scriptCheck, 5);
		builder.append(Messages.getString("SearchConditionPage.project"), projectField, 3); //$NON-NLS-1$
		builder.append(Messages.getString("SearchConditionPage.scriptname"), scriptField, 3); //$NON-NLS-1$
		builder.append(executionIdCheck, 5);
		builder.append("", executionIdField, 3); //$NON-NLS-1$
		JPanel panel = builder.getPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		return panel;
	}

	/**
	 * Back and Next get the same button state, while Finish and Cancel each get a different one.
	 */
	public void setupWizardButtons() {
		fireButtonEvent(7002, "BACK"); //$NON-NLS-1$
		fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
		fireButtonEvent(7001, "FINISH"); //$NON-NLS-1$
		fireButtonEvent(6999, "CANCEL"); //$NON-NLS-1$
	}

	private void showCondition() {
		// Without a condition the defaults stay in place: no criterion checked, and period set to
		// 1 of the first unit.
		if (condition == null) {
			return;
		}
		nameField.setText(condition.getName());
		LogSearchCondition.TimeCondition time = condition.getTimeCondition();
		if (time != null) {
			timeCheck.setSelected(true);
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			if (time.getType() == LogSearchCondition.TIME_CONDITION_TYPE_DATE_TIME) {
				dateTimeRadio.setSelected(true);
				// A missing end leaves its field blank, which parseDate reads back as null.
				if (time.getFromDate() != null) {
					fromField.setText(format.format(time.getFromDate().getTime()));
				}
				if (time.getToDate() != null) {
					toField.setText(format.format(time.getToDate().getTime()));
				}
			} else {
				periodRadio.setSelected(true);
				numberField.setText(String.valueOf(time.getNumber()));
				unitField.setSelectedIndex(time.getUnit());
			}
		}
		LogSearchCondition.ResultCondition result = condition.getResultCondition();
		if (result != null) {
			resultCheck.setSelected(true);
			// Each box stays selected once any type matches it, so duplicate types are harmless;
			// an empty type array leaves all three unchecked while resultCheck stays on.
			for (int type : result.getTypes()) {
				succeededCheck.setSelected(succeededCheck.isSelected() || type == LogSearchCondition.RESULT_CONDITION_TYPE_SUCCEEDED);
				failedCheck.setSelected(failedCheck.isSelected() || type == LogSearchCondition.RESULT_CONDITION_TYPE_FAILED);
				runningCheck.setSelected(runningCheck.isSelected() || type == LogSearchCondition.RESULT_CONDITION_TYPE_RUNNING);
			}
			if (result.isExitStatusSpecified()) {
				exitStatusField.setText(String.valueOf(result.getExitStatus()));
			}
		}
		LogSearchCondition.ExecutorCondition executor = condition.getExecutorCondition();
		if (executor != null) {
			executorCheck.setSelected(true);
			// Names not found in the list are dropped; finishing then saves the condition without
			// them, because getLogSearchCondition reads only the selected values.
			List<String> names = Arrays.asList(executor.getUserNames());
			List<Integer> indices = new ArrayList<Integer>();
			for (int i = 0; i < executorList.getModel().getSize(); i++) {
				if (names.contains(executorList.getModel().getElementAt(i))) {
					indices.add(i);
				}
			}
			executorList.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
		}
		LogSearchCondition.ScriptNameCondition script = condition.getScriptNameCondition();
		if (script != null) {
			scriptCheck.setSelected(true);
			projectField.setText(script.getProjectName());
			scriptField.setText(script.getScriptName());
		}
		LogSearchCondition.ExecutionIdCondition id = condition.getExecutionIdCondition();
		if (id != null) {
			executionIdCheck.setSelected(true);
			executionIdField.setText(id.getId());
		}
	}

	/**
	 * @return true when no criterion is switched on (the search would list every log)
	 */
	boolean isAllConditionDeselected() {
		// Only the check boxes are tested, so a section switched on with empty fields still counts
		// as a criterion.
		return !timeCheck.isSelected() && !resultCheck.isSelected() && !executorCheck.isSelected()
				&& !scriptCheck.isSelected() && !executionIdCheck.isSelected();
	}

	/**
	 * @return the condition the page shows
	 * @throws IllegalArgumentException when the name is empty or taken, or a number or date cannot
	 *             be read
	 */
	LogSearchCondition getLogSearchCondition() throws ParseException {
		// Searching without a condition gives "", searching with one keeps its name (the field is
		// hidden), and otherwise the trimmed field text is used.
		String name = search && condition == null ? "" : nameField.getText().trim(); //$NON-NLS-1$
		if (search && condition != null) {
			name = condition.getName();
		}
		if (!search) {
			if (name.length() == 0) {
				throw new IllegalArgumentException(Messages.getString("SearchConditionPage.error.noname")); //$NON-NLS-1$
			}
			// Keeping the old name does not clash with the condition's own entry: modifying "A" as
			// "A" passes even though definedNames holds "A", but renaming it to a saved "B" fails.
			boolean renamedOrNew = condition == null || !condition.getName().equals(name);
			if (renamedOrNew && Arrays.asList(definedNames).contains(name)) {
				throw new IllegalArgumentException(Messages.getString("SearchConditionPage.error.nameused", name)); //$NON-NLS-1$
			}
		}
		LogSearchCondition newCondition = new LogSearchCondition(name);
		// The creation time and read IDs are carried over so editing keeps them; the modified time
		// is not copied.
		if (condition != null) {
			newCondition.setCreated(condition.getCreated());
			for (String readId : condition.getReadIds()) {
				newCondition.addReadId(readId);
			}
		}
		if (timeCheck.isSelected()) {
			LogSearchCondition.TimeCondition time;
			if (dateTimeRadio.isSelected()) {
				time = new LogSearchCondition.TimeCondition(LogSearchCondition.TIME_CONDITION_TYPE_DATE_TIME);
				// A blank field gives an open end, and text not in DATE_FORMAT throws
				// ParseException out of this method.
				time.setFromDate(parseDate(fromField.getText()));
				time.setToDate(parseDate(toField.getText()));
			} else {
				time = new LogSearchCondition.TimeCondition(LogSearchCondition.TIME_CONDITION_TYPE_PERIOD);
				// Text such as " 3 " trims to 3; empty or non-numeric text throws
				// NumberFormatException. Zero and negative numbers are stored as they are.
				time.setNumber(Integer.parseInt(numberField.getText().trim()));
				time.setUnit(unitField.getSelectedIndex());
			}
			newCondition.setTimeCondition(time);
		}
		if (resultCheck.isSelected()) {
			// Types are added in a fixed order (succeeded, failed, running); with no box checked
			// the array is empty.
			List<Integer> types = new ArrayList<Integer>();
			if (succeededCheck.isSelected()) {
				types.add(LogSearchCondition.RESULT_CONDITION_TYPE_SUCCEEDED);
			}
			if (failedCheck.isSelected()) {
				types.add(LogSearchCondition.RESULT_CONDITION_TYPE_FAILED);
			}
			if (runningCheck.isSelected()) {
				types.add(LogSearchCondition.RESULT_CONDITION_TYPE_RUNNING);
			}
			LogSearchCondition.ResultCondition result = new LogSearchCondition.ResultCondition(
					types.stream().mapToInt(Integer::intValue).toArray());
			String exitStatus = exitStatusField.getText().trim();
			// A blank field leaves the exit status unspecified, which showCondition shows as
			// blank.
			if (exitStatus.length() > 0) {
				result.setExitStatus(Integer.parseInt(exitStatus));
			}
			newCondition.setResultCondition(result);
		}
		if (executorCheck.isSelected()) {
			// With nobody selected, the criterion gets an empty name array.
			List<?> users = executorList.getSelectedValuesList();
			newCondition.setExecutorCondition(new LogSearchCondition.ExecutorCondition(users.toArray(new String[users.size()])));
		}
		if (scriptCheck.isSelected()) {
			// Both texts are stored trimmed and may be empty.
			newCondition.setScriptNameCondition(new LogSearchCondition.ScriptNameCondition(projectField.getText().trim(),
					scriptField.getText().trim()));
		}
		if (executionIdCheck.isSelected()) {
			newCondition.setExecutionIdCondition(new LogSearchCondition.ExecutionIdCondition(executionIdField.getText().trim()));
		}
		return newCondition;
	}

	/**
	 * @return the date-time of text (yyyy/MM/dd HH:mm), or null for an empty text
	 */
	private static Calendar parseDate(String text) throws ParseException {
		// A blank text gives null; other text is trimmed and parsed with SimpleDateFormat's
		// default lenient setting, then placed in a Calendar of the default time zone.
		if (text.trim().length() == 0) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(text.trim()));
		return calendar;
	}
}
