/*
 * Combines a date text field and an arrow button that pops up a calendar, and keeps the last valid
 * date in dateValue. Typed text passes through a document that keeps only digits and '/', caps the
 * length at 10 and, once exactly 10 characters are present, parses them against the optional day
 * bounds. A valid date is stored and reported to change listeners. Picking a day in the popup
 * writes formatted text back into the field. Losing focus rewrites the text from dateValue.
 */
package com.zenlatix.ds.gui.comp.calendar;

import com.zenlatix.ds.gui.comp.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class JCalendarField extends JComponent {

	private Date dateValue;
	private JTextField field;
	private JButton button;
	private JCalendar calendar;
	private JPopupMenu popup;

	/**
	 * Notified only when the document accepts a complete, in-range date; each listener gets its
	 * own ChangeEvent whose source is this component.
	 */
	private final List<ChangeListener> listenerList = Collections.synchronizedList(new ArrayList<ChangeListener>());

	/**
	 * Shared by display and parsing, so text written by setDate and by the popup is read back with
	 * the same pattern.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(Messages.getString("JCalendarField.DateFormat")); //$NON-NLS-1$

	/**
	 * Null means no lower bound; otherwise it holds midnight of the given day.
	 */
	private Date minDate;

	private Date maxDate;

	public JCalendarField() {
		this(new Date());
	}

	/**
	 * initGUI must run before setDate, because setDate writes into the field that initGUI creates.
	 */
	public JCalendarField(Date date) {
		initGUI();
		addListeners();
		setDate(date);
	}

	public boolean hasFocus() {
		return field.hasFocus();
	}

	public void addKeyListener(KeyListener l) {
		field.addKeyListener(l);
	}

	public void addActionListener(ActionListener l) {
		field.addActionListener(l);
	}

	public void addChangeListener(ChangeListener l) {
		this.listenerList.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		this.listenerList.remove(l);
	}

	/**
	 * Before initGUI has created the field, listeners attach to this component instead.
	 */
	public void addFocusListener(FocusListener l) {
		if (field != null) {
			field.addFocusListener(l);
		} else {
			super.addFocusListener(l);
		}
	}

	/**
	 * Keeps the height at the preferred value so layouts can stretch the width only.
	 */
	public Dimension getMaximumSize() {
		Dimension pref = getPreferredSize();
		Dimension max = super.getMaximumSize();
		return new Dimension(max.width, pref.height);
	}

	public Dimension getPreferredSize() {
		Dimension fieldPref = field.getPreferredSize();
		Dimension buttonPref = button.getPreferredSize();
		return new Dimension(fieldPref.width + buttonPref.width, fieldPref.height);
	}

	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		for (Component child : getComponents()) {
			SwingUtil.setEnabled(child, enabled);
		}
	}

	/**
	 * setText goes through DateConfigurationDocument and may fire a change event there; dateValue
	 * is then set to a copy of the argument either way.
	 */
	public void setDate(Date date) {
		field.setText(this.dateFormat.format(date));
		dateValue = new Date(date.getTime());
	}

	public Date getDate() {
		return dateValue;
	}

	public String getDateString() {
		return this.dateFormat.format(this.dateValue);
	}

	/**
	 * Example: a 15:30 bound on some day becomes 00:00:00.000 of that day, so any time on that day
	 * passes the document's before() check.
	 */
	public void setMinDate(Date date) {
		minDate = date;
		if (minDate != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.clear(Calendar.MINUTE);
			cal.clear(Calendar.SECOND);
			cal.clear(Calendar.MILLISECOND);

			minDate = cal.getTime();
			// The current value is compared with the midnight bound, but the unnormalized argument
			// is what gets displayed and stored.
			if (minDate.after(dateValue)) {
				setDate(date);
			}
		}
	}

	public Date getMinDate() {
		return minDate;
	}

	/**
	 * Moves the bound to 23:59:59.999 of the given day, so every time on that day passes the
	 * document's after() check.
	 */
	public void setMaxDate(Date date) {
		maxDate = date;

		if (maxDate != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);

			maxDate = cal.getTime();
			if (maxDate.before(dateValue)) {
				setDate(date);
			}
		}
	}

	public Date getMaxDate() {
		return maxDate;
	}

	/**
	 * Run before each popup opening so the calendar shows the current value and bounds.
	 */
	public void updateCalendar() {
		calendar.setSelectedDate(getDate());
		calendar.setMinDate(getMinDate());
		calendar.setMaxDate(getMaxDate());
	}

	private void fireStateChanged() {
		for (ChangeListener l : listenerList) {
			l.stateChanged(new ChangeEvent(this));
		}
	}

	private void initGUI() {
		field = new JTextField(10) {

			protected Document createDefaultModel() {
				return new DateConfigurationDocument();
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			}
		};
		field.addFocusListener(new FocusListener() {

			// Discards partial or rejected input by rewriting the text from the last accepted
			// date.
			public void focusLost(FocusEvent e) {
				setDate(dateValue);
			}

			public void focusGained(FocusEvent e) {
				field.selectAll();
			}
		});

		button = new BasicArrowButton(BasicArrowButton.SOUTH);
		calendar = new JCalendar();

		// 날짜 선택 Popup
		popup = new JPopupMenu();
		popup.insert(calendar, 0);

		setLayout(new BorderLayout());
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}

	private void addListeners() {
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				updateCalendar();

				// button event 발생시 Pop 메뉴를 열거나 닫힘
				if (popup.isVisible()) {
					popup.setVisible(false);
				} else {
					// Places the popup's top-left corner at the field's left edge, just below this
					// component.
					popup.show(field, 0, getSize().height);
				}

			}
		});

		calendar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The text goes through the document, which may update dateValue and fire a change
				// event; the calendar's event is then passed on to listeners registered via
				// addActionListener.
				field.setText(dateFormat.format(calendar.getSelectedDate()));
				popup.setVisible(false);

				ActionListener[] listeners = field.getListeners(ActionListener.class);
				for (ActionListener listener : listeners) {
					listener.actionPerformed(e);
				}
			}
		});
	}

	private class DateConfigurationDocument extends PlainDocument {

		public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
			text = getDateString(text);
			// Once 10 or more characters are present, any further insert is dropped; an insert
			// made at a shorter length can still push the total past 10, and no parse happens
			// then.
			if (getLength() > 9) {
				return;
			}

			super.insertString(offs, text, attributes);

			if (getLength() == 10) {
				Date date = null;
				try {
					date = dateFormat.parse(getText(0, getLength()));

					if (minDate != null && date.before(minDate)) {
						throw new IllegalStateException();
					}

					if (maxDate != null && date.after(maxDate)) {
						throw new IllegalStateException();
					}
				} catch (Exception e) {
					return;
				}

				dateValue = date;
				fireStateChanged();
			}
		}

		/**
		 * Keeps only digits and '/', in order; for example "a1/2b" becomes "1/2".
		 */
		private String getDateString(String text) {
			char[] source = text.toCharArray();
			char[] result = new char[source.length];
			int j = 0;

			for (int i = 0, length = result.length; i < length; i++) {
				if (Character.isDigit(source[i]) || source[i] == '/') {
					result[j++] = source[i];
				}
			}
			return new String(result, 0, j);
		}

	}
}
