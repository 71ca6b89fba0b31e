package com.zenlatix.ds.gui.comp.calendar;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.OverlayLayout;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Month-view date picker: a header with prev/next arrows, a weekday row, a 6x7 grid of day cells
 * and a "today" row. Clicking a selectable day or the today text updates the selection and fires
 * an ActionEvent with a null command to every listener.
 */
public class JCalendar extends JComponent {

    /**
     * Panel background color.
     */
    private static final Color PANEL_BACKGROUND = Color.WHITE;

    /**
     * Sunday foreground color.
     */
    private static final Color SUNDAY_FOREGROUND = Color.RED;

    /**
     * Saturday foreground color.
     */
    private static final Color SATURDAY_FOREGROUND = Color.BLUE;

    /**
     * Week day foreground color.
     */
    private static final Color WEEKDAY_FOREGROUND = Color.BLACK;

    /**
     * Disabled option foreground color.
     */
    private static final Color DISABLEDDAY_FOREGROUND = Color.GRAY;

    /**
     * Custom holiday foreground color.
     */
    private static final Color CUSTOM_HOLIDAY_FOREGROUND = new Color(168, 0, 0);
    
    private final List listenerList = new ArrayList();
    private JButton prevButton;
    private JButton nextButton;
    private JLabel yearLabel;
    private JLabel monthLabel;
    private final DateLabel[] dateLabels = new DateLabel[42];
    private final Calendar current = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private Calendar[] holidays = new Calendar[] {};
    private Calendar minDate;
    private Calendar maxDate;
    private final DateFormat todayDateFormat = new SimpleDateFormat(Messages.getString("JCalendar.DateFormat"));
    private boolean drawSelectionBox = true;
    
    /**
     * Constructor with current date.
     */
    public JCalendar() {
    	this(new Date());
    }
    
    /**
     * Constructor with date.
     * 
     * @param date date
     */
    public JCalendar(Date date) {
    	// The GUI must be built before setSelectedDate, because updateCurrentDate writes into
    	// dateLabels and the year/month labels created here.
    	initGUI();
    	setSelectedDate(date);
    }

    /**
     * Set date.
     * 
     * @param date date
     */
    public void setSelectedDate(Date date) {
    	Assert.notNull(date, "date");
    	
    	// Set selected date
        selected.setTime(date);
        // Setting the selection also moves the displayed month to that date. Calling
        // setCurrentDate alone only changes the view.
        setCurrentDate(date);
        
        repaint();
    }

    /**
     * Set current date.
     * 
     * @param date date
     */
    public void setCurrentDate(Date date) {
    	Assert.notNull(date, "date");
    	
    	// Set current date
        current.setTime(date);
        updateCurrentDate();
        
        repaint();
    }
    
    /**
     * Set min date.
     * 
     * @param date min date
     */
    public void setMinDate(Date date) {
    	if(date == null) {
    		this.minDate = null;
    	} else {
	    	this.minDate = Calendar.getInstance();
	    	this.minDate.setTime(date);
	    	// The time is cut to the start of the day so the day itself and later times compare as
	    	// after the bound in isSelectable.
	    	this.minDate = setMinDateTime(this.minDate);
    	}
    	
    	// Rebuild the grid so cells outside the new range are greyed immediately.
    	updateCurrentDate();
    }
    
    /**
     * Set min date.
     * 
     * @param date min date
     */
    public void setMinDate(Calendar date) {
    	// A null Calendar clears the bound, because setMinDateTime passes null through.
    	this.minDate = setMinDateTime(date);
    	updateCurrentDate();
    }

    /**
     * Set max date.
     * 
     * @param date max date
     */
    public void setMaxDate(Date date) {
    	if(date == null) {
    		this.maxDate = null;
    	} else {
	    	this.maxDate = Calendar.getInstance();
	    	this.maxDate.setTime(date);
	    	this.maxDate = setMaxDateTime(this.maxDate);
    	}
    	
    	updateCurrentDate();
    }
    
    /**
     * Set max date.
     * 
     * @param date max date
     */
    public void setMaxDate(Calendar date) {
    	// A null Calendar clears the bound, because setMaxDateTime passes null through.
    	this.maxDate = setMaxDateTime(date);
    	updateCurrentDate();
    }
    
    /**
     * Return the selected date.
     * @return selected date
     */
    public Date getSelectedDate() {
    	return selected.getTime();
    }

    /**
     * Set custom holidays colored in red.
     * 
     * @param holidays holidays
     */
    public void setCustomHolidays(Date[] holidays) {
    	Assert.notNull(holidays, "holidays");
    	
        // The list is replaced rather than merged, and duplicates are kept. Only year/month/day
        // are compared when painting or matching.
        this.holidays = new Calendar[holidays.length];

        int length = holidays.length;
        for (int i = 0; i < length; i++) {
            this.holidays[i] = Calendar.getInstance();
            this.holidays[i].setTime(holidays[i]);
        }
        
        updateCurrentDate();
    }

    /**
     * Get custom holidays colored in red.
     */
    public Date[] getCustomHolidays() {
        // Returns new Date objects each time, so callers changing them do not affect the stored
        // holidays.
        Date[] holidays = new Date[this.holidays.length];

        int length = holidays.length;
        for (int i = 0; i < length; i++) {
        	holidays[i] = this.holidays[i].getTime();
        }

        return holidays;

    }

    /**
     * Add a holiday.
     * 
     * @param holiday holiday
     */
    public void addCustomHoliday(Date holiday) {
    	Assert.notNull(holiday, "holiday");
    	
        List holidayList = new ArrayList();
        Date[] holidays = getCustomHolidays();
        int length = holidays.length;
        for (int i = 0; i < length; i++) {
            holidayList.add(holidays[i]);
        }
        
        holidayList.add(holiday);
        
        // Rebuilds the whole array via setCustomHolidays, which also refreshes the grid.
        setCustomHolidays((Date[]) holidayList.toArray(new Date[] {}));
    }

    /**
     * Remove a holiday.
     * 
     * @param holiday holiday
     */
    public void removeCustomHoliday(Date holiday) {
    	Assert.notNull(holiday, "holiday");
    	
        List holidayList = new ArrayList();
        Date[] holidays = getCustomHolidays();
        int length = holidays.length;
        for (int i = 0; i < length; i++) {
        	// Every entry on the same calendar day is removed, whatever its time of day.
        	if (!dateEquals(holidays[i], holiday)) {
        		holidayList.add(holidays[i]);
        	}
        }

        setCustomHolidays((Date[]) holidayList.toArray(new Date[] {}));
    }

    /**
     * Test if the specified date is a holiday or not.
     * 
     * @param holiday holiday
     */
    public boolean isCustomHoliday(Date holiday) {
    	Assert.notNull(holiday, "holiday");
    	
        Date[] holidays = getCustomHolidays();
        int length = holidays.length;
        for (int i = 0; i < length; i++) {
        	if (dateEquals(holidays[i], holiday)) {
        		return true;
        	}
        }

        return false;
    }

    /**
     * Set if draw selection box or not.
     * 
     * @param draw draw
     */
    public void setDrawSelectionBox(boolean draw) {
        drawSelectionBox = draw;
    }

    /**
     * Check if draw selection box.
     * 
     * @return boolean draw or not
     */
    public boolean isDrawSelectionBox() {
        return drawSelectionBox;
    }
    
    /**
     * Add ActionListener.
     * 
     * @param listener listener
     */
    public void addActionListener(ActionListener listener) {
    	Assert.notNull(listener, "listener");
    	
    	listenerList.add(listener);
    }
    
    /**
     * Check if date is selectable or not.<br>
     * @param date date
     * @return boolean selectable or not
     */
    public boolean isSelectable(Calendar date) {
    	if(minDate == null && maxDate == null) {
    		return true;
    	}

    	if(minDate != null && maxDate != null) {
    		// Both bounds are exclusive comparisons, but minDate is truncated to 00:00:00.000 and
    		// maxDate is pushed to 23:59:59.999. So a cell at midnight on the min day is not after
    		// minDate and is rejected, while the max day's midnight is before maxDate and is
    		// accepted.
    		return date.after(minDate) && date.before(maxDate);
    	}

    	if(minDate == null) {
    		return date.before(maxDate);
    	}
	    	
		return date.after(minDate);
    }
    
    /**
     * Set min date time to "00:00:00.000".
     * @param calendar calendar
     * @return min date
     */
    private Calendar setMinDateTime(Calendar calendar) {
    	if(calendar == null) {
    		return null;
    	}
    	
		// The time fields are set to zero so the bound is midnight. The fields are set before the
		// caller's instance is returned, so the Calendar passed in is modified and kept.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar;
    }

    /**
     * Set max date time to "23:59:59.999".
     * @param calendar calendar
     * @return max date
     */
    private Calendar setMaxDateTime(Calendar calendar) {
    	if(calendar == null) {
    		return null;
    	}
    	
		// Unlike setMinDateTime, this mutates and keeps the caller's Calendar. Later changes the
		// caller makes to that object move the bound without any refresh of the grid.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		
		return calendar;
    }
    
    /**
     * Dispatch event.
     */
    private void fireActionPerformed() {
    	Iterator iterator = listenerList.iterator();
    	while(iterator.hasNext()) {
    		ActionListener listener = (ActionListener) iterator.next();
    		// A new event is built per listener, with this component as the source. Listeners run
    		// in the order they were added.
    		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    	}
    }

    /**
     * Check if two dates are same or not.
     * 
     * @param d1 date1
     * @param d2 date2
     */
    private boolean dateEquals(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);

        return dateEquals(c1, c2);
    }

    /**
     * Check if two dates are same or not.
     * 
     * @param c1 calendar1
     * @param c2 calendar2
     */
    private boolean dateEquals(Calendar c1, Calendar c2) {
        // Only the year, month and day-of-month are compared, so times of day are ignored.
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH);
        int date1 = c1.get(Calendar.DATE);

        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH);
        int date2 = c2.get(Calendar.DATE);

        return year1 == year2 && month1 == month2 && date1 == date2;
    }

    /**
     * Update current date.
     */
    private void updateCurrentDate() {
        // Get calendar for first day in month.
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time of day comes from getInstance(). That time
        // is dropped again when DateLabel.setDate copies just the date fields.
        calendar.set(current.get(Calendar.YEAR),
                current.get(Calendar.MONTH), 1);

        // Set days
        int fulfillCount = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) * -1;
        calendar.add(Calendar.DATE, fulfillCount);
        int length = dateLabels.length;
        // All 42 cells (6 weeks) are always filled, so any month, including a 31-day month
        // starting on Saturday, fits. Cells outside the shown month are greyed in
        // DateLabel.setDate.
        for (int i = 0; i < length; i++) {
            dateLabels[i].setDate(calendar);
            calendar.add(Calendar.DATE, 1);
        }
        
        // Set month label
        yearLabel.setText(String.valueOf(current.get(Calendar.YEAR)));
        monthLabel.setText(String.valueOf(current.get(Calendar.MONTH) + 1));
        
        repaint();
    }

    /**
     * Initialize GUI.
     */
    private void initGUI() {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Header panel
        add(createHeaderPanel());

        // Day of week panel
        add(createDayOfWeekPanel());

        // Separator
        add(createSeparator());

        // Date panel
        add(createDatePanel());

        // Today panel
        add(createTodayPanel());
    }

    /**
     * Create header panel.
     * @return panel
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel();

        prevButton = new BasicArrowButton(BasicArrowButton.WEST);
        prevButton.setName("JCalendar.prevButton");
        nextButton = new BasicArrowButton(BasicArrowButton.EAST);
        nextButton.setName("JCalendar.nextButton");

        prevButton.addActionListener(new PrevAction());
        nextButton.addActionListener(new NextAction());

        panel.setLayout(new BorderLayout());
        panel.add(prevButton, BorderLayout.WEST);
        panel.add(createCurrentMonthPanel(), BorderLayout.CENTER);
        panel.add(nextButton, BorderLayout.EAST);

        // The height is capped at the preferred height so the vertical BoxLayout gives extra space
        // only to the date grid.
        panel.setMaximumSize(new Dimension(panel
                .getMaximumSize().width, panel.getPreferredSize().height));
        
        return panel;
    }

    /**
     * Create panel which shows the current month and year.
     * @return panel
     */
    private JPanel createCurrentMonthPanel() {
        JPanel panel = new JPanel();

        monthLabel = new JLabel();
        monthLabel.setName("JCalendar.monthLabel");
        yearLabel = new JLabel();
        yearLabel.setName("JCalendar.yearLabel");
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        panel.add(yearLabel);
        panel.add(new JLabel(Messages.getString("calendar.year")));
        panel.add(monthLabel);
        panel.add(new JLabel(Messages.getString("calendar.month")));
        panel.add(Box.createHorizontalGlue());
        
        return panel;
    }
    
    /**
     * Create day of week panel.
     * @return panel
     */
    private JPanel createDayOfWeekPanel() {
        JPanel panel = new JPanel();

        panel.setLayout(new GridLayout(1, 7));
        panel.add(new DayOfWeekLabel(Messages.getString("calendar.sunday")));
        panel.add(new DayOfWeekLabel(Messages.getString("calendar.monday")));
        panel.add(new DayOfWeekLabel(Messages.getString("calendar.tuesday")));
        panel.add(new DayOfWeekLabel(Messages.getString("calendar.wednesday")));
        panel.add(new DayOfWeekLabel(Messages.getString("calendar.thursday")));
        panel.add(new DayOfWeekLabel(Messages.getString("calendar.friday")));
        panel.add(new DayOfWeekLabel(Messages.getString("calendar.saturday")));
        panel.setMaximumSize(new Dimension(panel
        		.getMaximumSize().width, panel.getPreferredSize().height));

        return panel;
    }
    
    /**
     * Create separator.
     * @return separator
     */
    private JSeparator createSeparator() {
        JSeparator separator = new JSeparator();

        separator.setMaximumSize(new Dimension(separator
                .getMaximumSize().width, separator.getPreferredSize().height));

        return separator;
    }
    
    /**
     * Create date panel.
     * @return panel
     */
    private JPanel createDatePanel() {
        JPanel panel = new JPanel();

        panel.setLayout(new GridLayout(6, 7));
        int length = dateLabels.length;
        for (int i = 0; i < length; i++) {
            dateLabels[i] = new DateLabel();
            panel.add(dateLabels[i]);
        }

        return panel;
    }
    
    /**
     * Create today panel.
     * @return panel
     */
    private JPanel createTodayPanel() {
        JPanel panel = new JPanel();

        panel.setBackground(PANEL_BACKGROUND);
        TodayMark todayMark = new TodayMark();
        JLabel todayLabel = new JLabel(Messages.getString("calendar.today"));
        // The text is formatted once at construction, so it keeps the creation day if the
        // component outlives midnight. Clicking it, however, uses the moment of the click.
        final JLabel today = new JLabel(todayDateFormat.format(new Date()));
        today.setName("JCalendar.JLabel.today");
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        panel.add(todayMark);
        panel.add(todayLabel);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(today);
        panel.add(Box.createHorizontalGlue());

        today.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            	setSelectedDate(new Date());
            	fireActionPerformed();
            }
        });

        panel.setMaximumSize(new Dimension(panel
                .getMaximumSize().width, panel.getPreferredSize().height));

        return panel;
    }
    
    // private classes

    /**
     * Button to display the previous month.
     */
    private class PrevAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        	// Check last day of prev month
        	Calendar check = Calendar.getInstance();
        	// The day is set to 1 before the month is changed, so that moving from a 31st into a
        	// shorter month does not roll over into the following month.
        	check.set(Calendar.DAY_OF_MONTH, 1);
        	check.set(Calendar.YEAR, current.get(Calendar.YEAR));
        	// A month of -1 for January is normalised by the lenient Calendar to December of the
        	// previous year.
        	check.set(Calendar.MONTH, current.get(Calendar.MONTH) - 1);
        	int day = check.getActualMaximum(Calendar.DAY_OF_MONTH);
        	check.set(Calendar.DAY_OF_MONTH, day);
        	check = setMaxDateTime(check);
        	
        	// Navigation back is allowed only if the last moment of the previous month is still
        	// selectable. Otherwise the button does nothing.
        	if(isSelectable(check)) {
        		current.add(Calendar.MONTH, -1);
        		updateCurrentDate();
        	}
        }

    }

    /**
     * Button to display next month.
     */
    private class NextAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        	// Check first day of next month
        	Calendar check = Calendar.getInstance();
        	check.set(Calendar.DAY_OF_MONTH, 1);
        	check.set(Calendar.YEAR, current.get(Calendar.YEAR));
        	// A month of 12 for December rolls into January of the next year.
        	check.set(Calendar.MONTH, current.get(Calendar.MONTH) + 1);
        	int day = check.getActualMinimum(Calendar.DAY_OF_MONTH);
        	check.set(Calendar.DAY_OF_MONTH, day);
        	check = setMinDateTime(check);
        	
        	// Navigation forward is allowed only if the first day of the next month is selectable.
        	if(isSelectable(check)) {
	            current.add(Calendar.MONTH, 1);
	            updateCurrentDate();
        	}
        }

    }

    /**
     * Label to display day of week.
     */
    private static class DayOfWeekLabel extends JLabel {

    	/**
    	 * Constructor.
    	 * 
    	 * @param text day of week
    	 */
        DayOfWeekLabel(String text) {
            super(text);
            setBorder(new EmptyBorder(0, 5, 0, 5));
            setOpaque(true);
            setBackground(PANEL_BACKGROUND);
            setAlignmentX(JComponent.CENTER_ALIGNMENT);
            setHorizontalAlignment(JLabel.CENTER);
        }
    }

    /**
     * Label to display date of calendar.
     */
    private class DateLabel extends JLayeredPane {

        /**
         * Captured when the cell is created, so the today mark does not move at midnight.
         */
        private final Calendar today = Calendar.getInstance();
        private final JLabel dateLabel;
        private final TodayMark todayMark;
        private boolean dateLabelSelected = false;
        private final Calendar date = Calendar.getInstance();
        private final Border enableBorder;
        private final Border emptyBorder;
        
        /**
         * Constructor.
         */
        DateLabel() {

            setOpaque(true);
            setBackground(PANEL_BACKGROUND);
            enableBorder = BorderFactory.createLineBorder(Color.GRAY);
            emptyBorder = BorderFactory.createEmptyBorder(1, 5, 1, 5);

            dateLabel = new JLabel("");
            dateLabel.setOpaque(false);
            dateLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            dateLabel.setBorder(emptyBorder);

            todayMark = new TodayMark();

            // OverlayLayout stacks the number (layer 1) under the today mark (layer 2), both
            // centred.
            setLayout(new OverlayLayout(this));
            add(dateLabel, Integer.valueOf(1));

            addMouseListener(new MouseAdapter() {
            	
                public void mouseEntered(MouseEvent e) {
                	if(isSelectable(date)) {
                		dateLabel.setBorder(enableBorder);
                	} else {
                		dateLabel.setBorder(emptyBorder);
                	}
                }

                public void mouseExited(MouseEvent e) {
                	dateLabel.setBorder(emptyBorder);
                }

                public void mouseClicked(MouseEvent e) {
                	if(isSelectable(date)) {
                		setSelectedDate(date.getTime());
                		fireActionPerformed();
                		dateLabel.setBorder(emptyBorder);
                	}
                }

            });

        }

        /**
         * Get preferred size. This is for JLabel.
         * @return dimension
         */
        public Dimension getPreferredSize() {
            // The cell is sized by its number label alone, because JLayeredPane would otherwise
            // not report a useful preferred size.
            return dateLabel.getPreferredSize();
        }

        /**
         * Override paint.
         */
        public void paint(Graphics g) {
        	super.paint(g);
        	
            // A translucent blue box is painted over the children after the normal paint, so the
            // number stays visible through it.
            if (dateLabelSelected && drawSelectionBox) {
                Dimension size = getSize();
                
                Paint p = new Color(50, 50, 255, 75);
                
                Graphics2D g2d = (Graphics2D)g;
                g2d.setPaint(p);
                g2d.fill(new RoundRectangle2D.Double(0, 0, size.width, size.height, 2, 2));
            }
        }

        /**
         * Set date.
         */
        void setDate(Calendar date) {
            // Copies the fields, because the caller keeps advancing the same Calendar instance.
            // The time of day is left as it was when this cell's Calendar was created.
            this.date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DATE));
            dateLabel.setText(String.valueOf(date.get(Calendar.DATE)));

            // Set day of week color
            int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            // The order of colour rules matters: weekday first, then holiday, then out-of-month
            // grey, then out-of-range grey. A later rule overrides an earlier one.
            switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dateLabel.setForeground(SUNDAY_FOREGROUND);
                break;
            case Calendar.SATURDAY:
                dateLabel.setForeground(SATURDAY_FOREGROUND);
                break;
            default:
                dateLabel.setForeground(WEEKDAY_FOREGROUND);
                break;
            }

            // Set custom holiday color
            int length = holidays.length;
            for (int i = 0; i < length; i++) {
                if (dateEquals(holidays[i], date)) {
                    dateLabel.setForeground(CUSTOM_HOLIDAY_FOREGROUND);
                    break;
                }
            }

            // Set disabled day color
            if (date.get(Calendar.MONTH) != current.get(Calendar.MONTH)) {
                dateLabel.setForeground(DISABLEDDAY_FOREGROUND);
            }

            // Mark selected date
            setSelected(dateEquals(date, selected));

            dateLabel.setSize(dateLabel.getPreferredSize());
            
            if(!isSelectable(date)) {
            	dateLabel.setForeground(DISABLEDDAY_FOREGROUND);
            }

            // Set today mark
            remove(todayMark);
            if (dateEquals(today, date)) {
                add(todayMark, Integer.valueOf(2));
                todayMark.setSize(todayMark.getPreferredSize());
            }
        }
        
        /**
         * Get date.
         * @return date
         */
        Calendar getDate() {
            return date;
        }

        /**
         * Set selected date.
         * @param selected selected date
         */
        void setSelected(boolean selected) {
            dateLabelSelected = selected;
        }

        /**
         * Check if the specified date is selected date or not.
         * @return boolean selected
         */
        boolean isSelected() {
            return dateLabelSelected;
        }
    }

    /**
     * Today highlight circle.
     */
    private class TodayMark extends JComponent {

        /**
         * Constructor.
         */
        public TodayMark() {
            setOpaque(false);
        	setAlignmentX(JComponent.CENTER_ALIGNMENT);
        	setAlignmentY(JComponent.CENTER_ALIGNMENT);
        }

        /**
         * Get preferred size. This is for JComponent.
         * @return dimension
         */
        public Dimension getPreferredSize() {
            // A fixed 15x10 size. The minimum and maximum sizes return the same value, so
            // BoxLayout and OverlayLayout never stretch the mark.
            return new Dimension(15, 10);
        }

        /**
         * Get minimum size. This is for JComponent.
         * @return dimension
         */
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        /**
         * Get maximum size. This is for JComponent.
         * @return dimension
         */
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        /**
         * Override paint.
         */
        public void paint(Graphics g) {
        	super.paint(g);
        	
            Dimension size = getSize();
            
            Paint p = new Color(255, 100, 25, 100);
            
            Graphics2D g2d = (Graphics2D)g;
            g2d.setPaint(p);
            // The ellipse is inset 2 pixels on each side horizontally, so it is 11 pixels wide at
            // the preferred size.
            g2d.fill(new Ellipse2D.Double(2, 0, size.width - 4, size.height));
        }
    }

}
