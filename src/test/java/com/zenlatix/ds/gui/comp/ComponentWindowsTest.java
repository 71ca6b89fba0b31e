/*
 * Every test builds its component on the event dispatch thread through edt, shows it in a frame
 * with show, then alternates between driving it and reading state back, each Swing step again
 * wrapped in edt. Components are located by walking the container tree with find and findOrNull,
 * often by the names the components give their parts. Popups and helper windows that open later
 * are awaited with waitFor. The look and feel is installed once before all tests and every window
 * is disposed after each, so a test starts without windows left over from the one before.
 */
package com.zenlatix.ds.gui.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.actioncombo.ActionComboBox;
import com.zenlatix.ds.gui.comp.calendar.JCalendar;
import com.zenlatix.ds.gui.comp.calendar.JCalendarField;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionDefinition;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.mapper.designer.property.MapperFieldProperty;
import com.zenlatix.plaf.zenlatix.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Swing component library in real windows (needs a display; CI runs it under xvfb-run): each
 * test shows one of the project's components with the project's look and feel, drives it on the
 * event thread as a user would (clicks, typing, keys) and checks what the user then sees and what
 * reached the model.
 */
class ComponentWindowsTest {

	@BeforeAll
	static void lookAndFeel() throws Exception {
		// An assumption skips the whole class instead of failing it when there is no display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		// Installed on the event thread before any component exists, so every component created
		// later picks up its UI delegates.
		SwingUtilities.invokeAndWait(GUIUtil::setupLookAndFeel);
	}

	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Window.getWindows includes hidden and popup windows too, so nothing a test opened
			// survives into the next test.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	void tablePaneShowsTheModelRowsAndItsButtonsMoveAndAddRows() throws Exception {
		TablePane pane = edt(() -> new TablePane("Phones"));
		show(pane, () -> pane.setModel(new DefaultTableModel(new Object[][] { { "Hanako", "090-0000-0001" },
				{ "Taro", "090-0000-0002" } }, new Object[] { "Name", "Phone" })));
		// Found by the name TablePane gives its table, not by position.
		JTable table = find(pane, JTable.class, t -> "TablePane.table".equals(t.getName()));

		// cellText reads what the renderer shows, not only the model value.
		assertEquals("090-0000-0002", edt(() -> cellText(table, 1, 1)));

		edt(() -> {
			table.getSelectionModel().setSelectionInterval(1, 1);
			// With row 1 selected, Up swaps it with row 0 and the selection follows the moved row
			// to index 0.
			button(pane, "TablePane.upButton").doClick();
			return null;
		});
		assertEquals("Taro", edt(() -> cellText(table, 0, 0)));
		assertEquals(0, edt(pane::getSelectedRow));

		edt(() -> {
			// Add appends a third row and selects it, index 2.
			button(pane, "TablePane.addButton").doClick();
			return null;
		});
		assertEquals(3, edt(table::getRowCount));
		assertEquals(2, edt(pane::getSelectedRow));
	}

	@Test
	void calendarChoosingADaySetsTheDate() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		JCalendarField field = edt(() -> new JCalendarField(format.parse("2026/03/10")));
		show(field, null);

		edt(() -> {
			// The field's only arrow button opens the calendar popup.
			find(field, BasicArrowButton.class, b -> true).doClick();
			return null;
		});
		// The popup may sit in its own window or inside the frame's layered pane; searching every
		// window finds it either way, taking the showing one that holds a JCalendar.
		JPopupMenu popup = edt(() -> find(Window.getWindows(), JPopupMenu.class,
				p -> p.isShowing() && findOrNull(p.getComponents(), JCalendar.class, c -> true) != null));
		assertTrue(edt(popup::isShowing));

		edt(() -> {
			// Day cells are JLayeredPanes whose first child is a JLabel with the day number; the
			// first cell labelled "20" is chosen.
			JLayeredPane day = find(popup, JLayeredPane.class,
					d -> d.getComponentCount() > 0 && d.getComponent(0) instanceof JLabel
							&& "20".equals(((JLabel) d.getComponent(0)).getText()));
			// A synthetic press, release and click, as a mouse would deliver them.
			click(day);
			return null;
		});

		// Picking a day updates the date and the text, and the popup closes.
		assertEquals("2026/03/20", edt(() -> format.format(field.getDate())));
		assertEquals("2026/03/20", edt(() -> find(field, JTextComponent.class, t -> true).getText()));
		assertFalse(edt(popup::isVisible));
	}

	/** A lower bound taken from a time of day still allows its whole day to be typed or picked. */
	@Test
	void calendarMinimumDayCanBeTypedAndPicked() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		JCalendarField field = edt(() -> new JCalendarField(format.parse("2026/03/20")));
		JTextComponent text = edt(() -> find(field, JTextComponent.class, t -> true));
		edt(() -> {
			// The lower bound lies at 15:30 on the 10th, later than midnight of that day.
			field.setMinDate(time.parse("2026/03/10 15:30"));
			// Cleared first, because type inserts at the caret and would otherwise add to the date
			// already shown.
			text.setText("");
			return null;
		});

		// The typed day is midnight of the 10th, earlier than the bound's time of day, and is
		// still expected to be accepted.
		type(text, "2026/03/10");
		assertEquals("2026/03/10", edt(() -> format.format(field.getDate())));

		JCalendar calendar = edt(() -> new JCalendar(format.parse("2026/03/20")));
		Calendar morning = Calendar.getInstance();
		morning.setTime(time.parse("2026/03/10 10:00"));
		edt(() -> {
			calendar.setMinDate(time.parse("2026/03/10 15:30"));
			return null;
		});
		// 10:00 on the bound's day is also expected to count as selectable.
		assertTrue(edt(() -> calendar.isSelectable(morning)));
	}

	@Test
	void fieldEditorTypingUpdatesTheFieldAndABadValueShowsItsStatus() throws Exception {
		StringField name = new StringField("fileName", "");
		name.addFieldValueValidator(FieldValueValidator.createFileNameValidator("Invalid file name."));
		TextFieldFieldEditor editor = edt(() -> new TextFieldFieldEditor(name, false));
		show(editor, null);

		// Typing a valid name reaches the field as it is typed.
		type(editor, "report.csv");
		assertEquals("report.csv", name.getValue());
		assertEquals(Status.OK, name.getStatus().getSeverity());

		edt(() -> {
			editor.setText("");
			return null;
		});
		// "a:b" is stored in the field even though the file-name validator marks it as an error.
		type(editor, "a:b");
		assertEquals("a:b", name.getValue());
		assertEquals(Status.ERROR, name.getStatus().getSeverity());
		// The error icon at the bottom right corner tells the message.
		assertEquals("Invalid file name.", edt(() -> editor.getToolTipText(new MouseEvent(editor,
				MouseEvent.MOUSE_MOVED, 0, 0, editor.getWidth() - 1, editor.getHeight() - 1, 0, false))));
	}

	/** A number field takes typed digits as its value and leaves text that is no number alone. */
	@Test
	void fieldEditorOfANumberTakesTheTypedDigits() throws Exception {
		IntField count = new IntField("count");
		TextFieldFieldEditor editor = edt(() -> new TextFieldFieldEditor(count, false));

		edt(() -> {
			editor.setText("");
			return null;
		});
		// Leading zeros: the value becomes 7 while the text keeps "007" as typed.
		type(editor, "007");
		assertEquals(7, count.getValue());
		assertEquals("007", edt(editor::getText));
	}

	@Test
	void wizardStepsThroughItsPagesAndFinishCommitsThePagesEdits() throws Exception {
		StringField name = new StringField("name", "");
		List<String> finished = new ArrayList<String>();
		// Lets finish reach the TablePane that the second page only creates once its content is
		// built.
		AtomicReference<TablePane> tablePane = new AtomicReference<TablePane>();
		BasicWizardDialogPane wizard = edt(() -> new BasicWizardDialogPane("New job") {
			protected boolean init(BasicPageList list) {
				list.append(new BasicWizardPage("Name", "The job's name") {
					protected void initContentPane() {
						super.initContentPane();
						addComponent(new TextFieldFieldEditor(name, false));
					}

					protected void initButtons() {
						// The assertions read these flags as back, next and finish; the first page
						// offers only Next.
						setButtonsEnabled(false, true, false);
					}
				});
				list.append(new BasicWizardPage("Arguments", "The job's arguments") {
					protected void initContentPane() {
						super.initContentPane();
						TablePane pane = new TablePane("Arguments");
						pane.setModel(new DefaultTableModel(new Object[][] { { "path", "" } },
								new Object[] { "Name", "Value" }));
						tablePane.set(pane);
						addComponent(pane);
					}

					protected void initButtons() {
						setButtonsEnabled(true, false, true);
					}
				});
				return true;
			}

			protected boolean finish() {
				// Records the name from page one and row 0, column 1 of the arguments table, e.g.
				// "daily=/data/in.csv".
				finished.add(name.getValue() + "=" + tablePane.get().getModel().getValueAt(0, 1));
				return true;
			}
		});
		// The wizard is shown as an internal frame on a desktop pane inside a real frame; init
		// builds the pages before the frame is created.
		JInternalFrame frame = edt(() -> {
			wizard.init();
			JInternalFrame f = wizard.createInternalFrame();
			JDesktopPane desktop = new JDesktopPane();
			JFrame window = new JFrame("Wizard");
			window.setContentPane(desktop);
			window.setSize(800, 600);
			desktop.add(f);
			window.setVisible(true);
			f.setVisible(true);
			return f;
		});
		// The wizard's buttons are found by their names.
		JButton back = edt(() -> button(wizard, "BACK"));
		JButton next = edt(() -> button(wizard, "NEXT"));
		JButton finish = edt(() -> button(wizard, "FINISH"));

		assertEquals("Name", edt(() -> wizard.getCurrentPage().getTitle()));
		assertEquals(false, edt(back::isEnabled));
		assertEquals(false, edt(finish::isEnabled));
		// Sets the name field to "daily" through the first page's editor.
		type(edt(() -> find(wizard.getCurrentPage(), TextFieldFieldEditor.class, t -> true)), "daily");

		edt(() -> {
			next.doClick();
			return null;
		});
		assertEquals("Arguments", edt(() -> wizard.getCurrentPage().getTitle()));
		assertTrue(edt(back::isEnabled));
		assertFalse(edt(next::isEnabled));

		edt(() -> {
			// Going back and forth again checks that Back returns to the first page.
			back.doClick();
			return null;
		});
		assertEquals("Name", edt(() -> wizard.getCurrentPage().getTitle()));
		edt(() -> {
			next.doClick();
			return null;
		});

		// The user is still typing in a table cell when pressing Finish: the pages' own finish
		// commits that edit before the wizard's finish reads the table.
		edt(() -> {
			JTable table = find(tablePane.get(), JTable.class, t -> true);
			// Starts editing the cell; the text set next is still only in the editor when Finish
			// is pressed.
			table.editCellAt(0, 1);
			((JTextComponent) table.getEditorComponent()).setText("/data/in.csv");
			finish.doClick();
			return null;
		});
		// Exactly one finish ran, with the edited cell value; the wizard was not cancelled and its
		// frame is hidden.
		assertEquals(List.of("daily=/data/in.csv"), finished);
		assertFalse(wizard.isCancelled());
		assertFalse(edt(frame::isVisible));
	}

	@Test
	void propertyTableEditingAValueSetsTheProperty() throws Exception {
		StringField encoding = new StringField("encoding", "UTF-8");
		// The property reads and writes the encoding field, so an edit in the table should reach
		// the field.
		MapperFieldProperty property = new MapperFieldProperty("Output", "Encoding", "The file's encoding", encoding);
		List<Property> properties = new ArrayList<Property>();
		properties.add(property);
		PropertyTable table = edt(() -> new PropertyTable(new PropertyTableModel<Property>(properties)));
		// expandAll runs once the pane is showing, so the property row exists when its index is
		// looked up.
		show(edt(() -> new PropertyPane(table)), table::expandAll);

		int row = edt(() -> table.getPropertyTableModel().getPropertyIndex(property));
		assertEquals("UTF-8", edt(() -> cellText(table, row, 1)));

		edt(() -> {
			// editCellAt must return true, i.e. the value column is editable; stopCellEditing then
			// commits the text.
			assertTrue(table.editCellAt(row, 1));
			((JTextComponent) table.getEditorComponent()).setText("Shift_JIS");
			table.getCellEditor().stopCellEditing();
			return null;
		});
		assertEquals("Shift_JIS", encoding.getValue());
		assertEquals("Shift_JIS", edt(() -> cellText(table, row, 1)));
	}

	@Test
	void actionComboSelectingAnItemSetsTheFieldAndItsActionRuns() throws Exception {
		ListField resource = new ListField("resource", "db1");
		resource.setItems(new String[] { "db1", "db2" });
		// The combo's extra action adds "db3" to the field's items and selects it.
		Action add = new AbstractAction("Add...") {
			public void actionPerformed(ActionEvent e) {
				resource.addElement("db3");
				resource.setValue("db3");
			}
		};
		// The provider gives the combo its list of actions for the popup.
		ActionComboBox combo = edt(() -> new ActionComboBox(resource, model -> new Action[] { add }));
		show(combo, null);

		edt(() -> {
			combo.showPopup();
			return null;
		});
		// The popup's action panel is found by its name across all windows.
		JComponent actions = edt(() -> find(Window.getWindows(), JComponent.class,
				c -> "ActionComboPopup.Panel".equals(c.getName())));
		assertEquals("Add...", edt(() -> find(actions, JButton.class, b -> true).getText()));

		// Down moves the selection from "db1" to "db2", and the field follows at once.
		key(combo, "selectNext");
		assertEquals("db2", resource.getValue());
		// A second Down past the last item, then Enter, is expected to run the action, after which
		// "db3" is the value of both the field and the combo.
		key(combo, "selectNext");
		key(combo, "enterPressed");
		assertEquals("db3", resource.getValue());
		assertEquals("db3", edt(combo::getSelectedItem));
	}

	@Test
	void textActionsAreOfferedBesideTheFocusedFieldAndTheChosenOneRuns() throws Exception {
		StringField path = new StringField("path", "/data/");
		TextFieldFieldEditor editor = edt(() -> new TextFieldFieldEditor(path, false));
		// One group with one action that inserts "${date}" at the caret.
		editor.setEditorActionProvider(() -> {
			TextComponentActionDefinition definition = new TextComponentActionDefinition("Insert");
			definition.addGroup("Variables", new Action[] { new AbstractAction("${date}") {
				public void actionPerformed(ActionEvent e) {
					editor.replaceSelection("${date}");
				}
			} });
			return definition;
		});
		show(editor, null);

		edt(() -> {
			// Focus with the caret at the end makes the guide window appear; it may open later, so
			// waitFor polls for it.
			editor.requestFocus();
			editor.setCaretPosition(editor.getText().length());
			return null;
		});
		JWindow guide = waitFor(() -> findOrNull(Window.getWindows(), JWindow.class,
				w -> "GuideWindow".equals(w.getName()) && w.isShowing()));
		Point fieldCorner = edt(editor::getLocationOnScreen);
		// The guide is placed with its left edge at the field's right edge on screen.
		assertEquals(fieldCorner.x + editor.getWidth(), edt(guide::getX).intValue());

		edt(() -> {
			// Clicking the guide's label opens the list of choices.
			click(find(guide, JLabel.class, l -> true));
			return null;
		});
		JButton choice = waitFor(() -> findOrNull(Window.getWindows(), JButton.class,
				b -> "${date}".equals(b.getText()) && b.isShowing()));
		edt(() -> {
			choice.doClick();
			return null;
		});
		// The choice replaced the empty selection at the end, and the field received the new text.
		assertEquals("/data/${date}", edt(editor::getText));
		assertEquals("/data/${date}", path.getValue());
	}

	// ---- helpers -------------------------------------------------------------------------

	private static void show(Component component, Runnable afterShown) throws Exception {
		// The frame is built and shown on the event thread; afterShown runs there right after
		// setVisible, before the test goes on.
		edt(() -> {
			JFrame frame = new JFrame(component.getClass().getSimpleName());
			frame.getContentPane().add(component, BorderLayout.CENTER);
			frame.setSize(500, 300);
			frame.setVisible(true);
			if (afterShown != null) {
				afterShown.run();
			}
			return null;
		});
		// Flushes pending native display requests before waiting for the component to report that
		// it is showing.
		Toolkit.getDefaultToolkit().sync();
		waitFor(() -> component.isShowing() ? component : null);
	}

	/** Types the text at the caret, as the text field's key-typed action does. */
	private static void type(JTextComponent text, String typed) throws Exception {
		edt(() -> {
			for (char c : typed.toCharArray()) {
				// Each character replaces the current selection, so a selected range is
				// overwritten by the first character and later ones follow it.
				text.replaceSelection(String.valueOf(c));
			}
			return null;
		});
	}

	/** Runs the combo box's key binding of the action name (Down: selectNext, Enter: enterPressed). */
	private static void key(JComponent component, String actionName) throws Exception {
		edt(() -> {
			// getActionMap().get returns null for an unbound name, so a wrong name ends in a
			// NullPointerException, rethrown by edt.
			component.getActionMap().get(actionName).actionPerformed(
					new ActionEvent(component, ActionEvent.ACTION_PERFORMED, actionName));
			return null;
		});
	}

	/**
	 * dispatchEvent delivers the three events synchronously to the component's own listeners at
	 * its centre with the left button; callers run it on the event thread.
	 */
	private static void click(Component c) {
		long now = System.currentTimeMillis();
		int x = c.getWidth() / 2;
		int y = c.getHeight() / 2;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Renders the cell through the table's renderer, as painting does, and reads the label text; a
	 * renderer that is not a JLabel is searched for the first JLabel inside it.
	 */
	private static String cellText(JTable table, int row, int column) {
		Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
		JLabel label = c instanceof JLabel ? (JLabel) c : find(c, JLabel.class, l -> true);
		return label.getText();
	}

	private static JButton button(Container root, String name) {
		return find(root, JButton.class, b -> name.equals(b.getName()));
	}

	/**
	 * Fails the test with the wanted type and root in the message when nothing matches.
	 */
	private static <T> T find(Component root, Class<T> type, Predicate<T> test) {
		T found = findOrNull(new Component[] { root }, type, test);
		assertNotNull(found, type.getSimpleName() + " in " + root.getClass().getName());
		return found;
	}

	/**
	 * Same as the single-root find, over all open windows.
	 */
	private static <T> T find(Window[] roots, Class<T> type, Predicate<T> test) {
		T found = findOrNull(roots, type, test);
		assertNotNull(found, type.getSimpleName() + " in the open windows");
		return found;
	}

	/**
	 * Depth-first and pre-order: each root is tested before its children, and the first match
	 * across the roots in order wins.
	 */
	private static <T> T findOrNull(Component[] roots, Class<T> type, Predicate<T> test) {
		for (Component root : roots) {
			if (type.isInstance(root) && test.test(type.cast(root))) {
				return type.cast(root);
			}
			T found = root instanceof Container ? findOrNull(((Container) root).getComponents(), type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Polls (on the event thread) until the answer is not null, for at most 5 seconds. */
	private static <T> T waitFor(Callable<T> answer) throws Exception {
		// Deadline of 5 seconds, polled every 50 ms, about 100 tries.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			T value = edt(answer);
			// The answer is taken once more after the deadline passes, so a late success still
			// counts; a null then fails the assertion.
			if (value != null || System.currentTimeMillis() > end) {
				assertNotNull(value, "waited 5 s");
				return value;
			}
			// Sleeps on the test thread, so the event thread is free to process the events the
			// answer waits for.
			Thread.sleep(50);
		}
	}

	/**
	 * Runs the call with invokeAndWait and returns its result, or null from steps that only act.
	 */
	private static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				// Checked and runtime exceptions are caught here and rethrown unchanged on the
				// test thread; an Error such as a failed assertion is not caught and reaches the
				// test wrapped in InvocationTargetException by invokeAndWait.
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}
}
