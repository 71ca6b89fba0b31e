/*
 * Stand-in for com.jidesoft.combobox.DateComboBox of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * A date field with a drop-down button: the field shows the date in the format and takes a typed
 * date on Enter; the drop-down has a date spinner with OK (and None, which clears the date, when
 * shown). Action listeners are told after each change of the date.
 */
public class DateComboBox extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField field = new JTextField(12);
	private final JButton button = new JButton("\u25BE"); //$NON-NLS-1$
	private DateFormat format = DateFormat.getDateInstance();
	private Date date;
	private boolean showNoneButton = true;

	public DateComboBox() {
		super(new BorderLayout());
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					setDate(field.getText().trim().length() == 0 ? null : format.parse(field.getText().trim()));
				} catch (ParseException ex) {
					show(date);
				}
			}
		});
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPopup();
			}
		});
		show(null);
	}

	private void showPopup() {
		final JPopupMenu popup = new JPopupMenu();
		// The drop-down offers only a date spinner, unlike JIDE, whose DateComboBox drops down a
		// month calendar to pick the day from.
		final JSpinner spinner = new JSpinner(new SpinnerDateModel(date == null ? new Date() : date, null, null, java.util.Calendar.DAY_OF_MONTH));
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK"); //$NON-NLS-1$
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				setDate((Date) spinner.getValue());
			}
		});
		buttons.add(ok);
		if (showNoneButton) {
			JButton none = new JButton("None"); //$NON-NLS-1$
			none.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					setDate(null);
				}
			});
			buttons.add(none);
		}
		JPanel content = new JPanel(new BorderLayout());
		content.add(spinner, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		popup.add(content);
		popup.show(this, 0, getHeight());
	}

	private void show(Date d) {
		field.setText(d == null ? "" : format.format(d)); //$NON-NLS-1$
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Sets the date (null for none), shows it and tells the action listeners.
	 */
	public void setDate(Date date) {
		this.date = date;
		show(date);
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dateChanged"); //$NON-NLS-1$
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}

	public DateFormat getFormat() {
		return format;
	}

	public void setFormat(DateFormat format) {
		this.format = format;
		show(date);
	}

	public boolean isShowNoneButton() {
		return showNoneButton;
	}

	public void setShowNoneButton(boolean showNoneButton) {
		this.showNoneButton = showNoneButton;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}
}
