package com.zenlatix.ds.kernel.modules.mgr.calendar;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.calendar.BaseCalendar;
import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.calendar.HolidayCalendar;
import com.zenlatix.ds.common.calendar.PeriodicHoliday;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.CalendarListener;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calendar manager module: holiday calendars for the schedule triggers. The base calendar
 * (the holidays every custom calendar may include) is read from
 * <code>system/calendar/base-holidays.txt</code> under the home directory, one day
 * (<code>yyyy-MM-dd</code>) a line, <code>#</code> starting a comment; without that file it has
 * no holidays. Custom calendars (single days, periodic holidays, and optionally the base
 * calendar) are kept one file each in /etc/calendar of the file manager. Changes need a root
 * session and are announced to the calendar listeners.
 */
public class DataSpiderCalendarManagerImpl implements CalendarManager, ModuleComponent {

	/** The name of the base calendar. */
	public static final String BASE_CALENDAR_NAME = "base"; //$NON-NLS-1$

	/** The base calendar's file, relative to the system directory. */
	public static final String BASE_CALENDAR_FILE = "calendar/base-holidays.txt"; //$NON-NLS-1$

	/** The directory of the custom calendars in the file manager. */
	public static final String CALENDAR_DIRECTORY_PATH = "/etc/calendar"; //$NON-NLS-1$

	/**
	 * Dates are compared as yyyyMMdd text in the default time zone, so the time of day is ignored:
	 * 09:00 and 23:59 of one day match.
	 */
	private static final String DAY_PATTERN = "yyyyMMdd"; //$NON-NLS-1$

	/**
	 * Copy-on-write lets fireUpdated iterate without a lock while listeners are being added.
	 */
	private final List<CalendarListener> listeners = new CopyOnWriteArrayList<CalendarListener>();

	private ModuleContext context;

	private FileManager fileManager;

	private DataSpiderSessionManager sessionManager;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** Creates the calendar directory when missing. */
	public void init() throws Exception {
		fileManager = context.getModuleProxy(FileManager.class);
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		// Runs as root, as the file operations here always do, whatever the rights of the calling
		// session.
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				if (!fileManager.exists(CALENDAR_DIRECTORY_PATH)) {
					fileManager.mkdir(CALENDAR_DIRECTORY_PATH, true);
				}
				return null;
			}
		});
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		listeners.clear();
	}

	/** {@inheritDoc} */
	public CustomCalendarInfo[] getCustomCalendarInfos() throws Exception {
		DSFile[] files = (DSFile[]) sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return fileManager.listFiles(CALENDAR_DIRECTORY_PATH);
			}
		});
		List<CustomCalendarInfo> infos = new ArrayList<CustomCalendarInfo>();
		for (int i = 0; i < files.length; i++) {
			// Subdirectories are skipped; each calendar's name is its file name.
			if (!files[i].isDirectory()) {
				infos.add(new CustomCalendarInfo(files[i].getName(), files[i].getCreated(), files[i].getModified()));
			}
		}
		return infos.toArray(new CustomCalendarInfo[infos.size()]);
	}

	/** The base calendar, read anew from its file. */
	public HolidayCalendar getBaseCalendar() throws Exception {
		File file = new File(LocalSystem.getSystemDir(), BASE_CALENDAR_FILE);
		List<Date> days = new ArrayList<Date>();
		// A missing base file gives a base calendar with no holidays.
		if (file.isFile()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
			// Strict parsing: a day that does not exist throws ParseException instead of rolling
			// over into the next month.
			format.setLenient(false);
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")); //$NON-NLS-1$
			try {
				String line;
				while ((line = in.readLine()) != null) {
					// '#' anywhere cuts off the rest of the line; blank and comment-only lines are
					// skipped.
					int comment = line.indexOf('#');
					line = (comment >= 0 ? line.substring(0, comment) : line).trim();
					if (line.length() > 0) {
						days.add(format.parse(line));
					}
				}
			} finally {
				in.close();
			}
		}
		return new BaseCalendar(BASE_CALENDAR_NAME, days.toArray(new Date[days.size()]));
	}

	/** @return the custom calendar of that name */
	public CustomCalendar getCustomCalendar(final String name) throws CalendarException, Exception {
		Assert.notNullNorBlank(name, "name"); //$NON-NLS-1$
		return (CustomCalendar) sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				String path = toPath(name);
				// An unknown name gives CalendarException, not a file manager error.
				if (!fileManager.exists(path)) {
					throw new CalendarException("Calendar not defined: " + name); //$NON-NLS-1$
				}
				ObjectInputStream in = new ObjectInputStream(fileManager.getInputStream(path));
				try {
					return in.readObject();
				} finally {
					in.close();
				}
			}
		});
	}

	/** Adds a custom calendar (root only). */
	public void addCustomCalendar(final CustomCalendar calendar) throws CalendarException, Exception {
		Assert.notNull(calendar, "CustomCalendar"); //$NON-NLS-1$
		checkRoot("addCustomCalendar"); //$NON-NLS-1$
		// The existence check and the store run under one lock, so two adds of one name cannot
		// both pass. Listeners are told only after the lock is released.
		synchronized (this) {
			if (exists(calendar.getName())) {
				throw new CalendarException("Calendar already defined: " + calendar.getName()); //$NON-NLS-1$
			}
			store(calendar);
		}
		fireUpdated();
	}

	/** Replaces a custom calendar, possibly under a new name (root only). */
	public void updateCustomCalendar(final String oldName, final CustomCalendar calendar) throws CalendarException, Exception {
		Assert.notNull(calendar, "CustomCalendar"); //$NON-NLS-1$
		checkRoot("updateCustomCalendar"); //$NON-NLS-1$
		synchronized (this) {
			if (!exists(oldName)) {
				throw new CalendarException("Calendar not defined: " + oldName); //$NON-NLS-1$
			}
			// A rename onto the name of another existing calendar is refused.
			if (!oldName.equals(calendar.getName()) && exists(calendar.getName())) {
				throw new CalendarException("Calendar already defined: " + calendar.getName()); //$NON-NLS-1$
			}
			// The new file is stored before the old one is removed, so a failure in store leaves
			// the old calendar in place. With the name unchanged, store overwrites the old file.
			store(calendar);
			if (!oldName.equals(calendar.getName())) {
				remove(oldName);
			}
		}
		fireUpdated();
	}

	/** Removes a custom calendar (root only). */
	public void removeCustomCalendar(final String name) throws Exception {
		checkRoot("removeCustomCalendar"); //$NON-NLS-1$
		synchronized (this) {
			if (!exists(name)) {
				throw new CalendarException("Calendar not defined: " + name); //$NON-NLS-1$
			}
			remove(name);
		}
		fireUpdated();
	}

	/**
	 * Whether the day of the date is a holiday of the calendar: one of its days, a day of its
	 * periodic holidays, or (when it uses it) of the base calendar. The name of the base calendar
	 * asks the base calendar alone.
	 */
	public boolean isHoliday(final String name, final Date targetDate) throws CalendarException, Exception {
		Assert.notNull(targetDate, "targetDate"); //$NON-NLS-1$
		// A new format on each call, because SimpleDateFormat must not be shared between threads.
		SimpleDateFormat day = new SimpleDateFormat(DAY_PATTERN);
		String target = day.format(targetDate);
		// The base name is checked first, so a custom calendar named "base" is never asked here.
		if (BASE_CALENDAR_NAME.equals(name)) {
			return contains(getBaseCalendar().getHolidays(), target, day);
		}
		CustomCalendar calendar = getCustomCalendar(name);
		if (contains(calendar.getHolidays(), target, day)) {
			return true;
		}
		PeriodicHoliday[] periodic = calendar.getPeriodicHolidays();
		for (int i = 0; periodic != null && i < periodic.length; i++) {
			// calculate must run before getCalculatedHolidays is read.
			periodic[i].calculate();
			if (contains(periodic[i].getCalculatedHolidays(), target, day)) {
				return true;
			}
		}
		// The base file is read only when no own or periodic day matched and the calendar uses the
		// base calendar.
		return calendar.isBaseCalendarUsed() && contains(getBaseCalendar().getHolidays(), target, day);
	}

	/** {@inheritDoc} */
	public void addCalendarListener(final CalendarListener listener) {
		listeners.add(listener);
	}

	private static boolean contains(Date[] days, String target, SimpleDateFormat day) {
		for (int i = 0; days != null && i < days.length; i++) {
			if (target.equals(day.format(days[i]))) {
				return true;
			}
		}
		return false;
	}

	private static String toPath(String name) throws Exception {
		// The name must pass as a valid file name before it is joined to the calendar directory.
		FilePath.checkValidFileName(name);
		return new FilePath(new FilePath(CALENDAR_DIRECTORY_PATH), name).getAbsolutePath();
	}

	private boolean exists(final String name) throws Exception {
		return ((Boolean) sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return Boolean.valueOf(fileManager.exists(toPath(name)));
			}
		})).booleanValue();
	}

	private void store(final CustomCalendar calendar) throws Exception {
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				OutputStream out = fileManager.getOutputStream(toPath(calendar.getName()));
				try {
					// The object stream is flushed; closing out in finally releases the file even
					// when writeObject fails.
					ObjectOutputStream oout = new ObjectOutputStream(out);
					oout.writeObject(calendar);
					oout.flush();
				} finally {
					out.close();
				}
				return null;
			}
		});
	}

	private void remove(final String name) throws Exception {
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				fileManager.rm(toPath(name));
				return null;
			}
		});
	}

	private void checkRoot(String operation) throws ProhibitedOperationException {
		Session session = context.getSession();
		// A call without a session passes; only a non-root session is refused.
		if (session != null && !session.isRoot()) {
			throw new ProhibitedOperationException(operation);
		}
	}

	private void fireUpdated() {
		for (CalendarListener listener : listeners) {
			// A failing listener is logged and the remaining listeners are still called; checked
			// exceptions are not caught.
			try {
				listener.calendarUpdated();
			} catch (RuntimeException e) {
				Res.calendar().warn("A calendar listener failed.", e); //$NON-NLS-1$
			}
		}
	}
}
