/*
 * Parses one line of a Unix-style directory listing into permission, the numeric second column
 * stored as type, owner, group, size and name. parse fills these fields from the raw line, and
 * setupDirectoryInfo derives the directory, current-directory and parent-directory flags from
 * them. The name is taken from the remaining raw text, so names containing spaces survive. Entries
 * whose permission starts with D, l, b, c, p or s are flagged unsupported and left mostly unset.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

import java.util.StringTokenizer;

class UnixFileInfo extends FTPFileInfo {
	/**
	 * type stays -1 when parsing stops at an unsupported permission.
	 */
	private int type = -1;
    private String permission;
    private String user;
    private String group;
    private int size;
    private String name;

    private boolean isCurrentDirectory;
    private boolean isParentDirectory;
    private boolean isDirectory;
    
    UnixFileInfo(FTPClientCompat client,
    		String parentPath,
    		String line,
            boolean needDateInfo,
            LoggingContext log)
    throws FileInfoFormatException {
    	super(client, parentPath, line, needDateInfo, log);
    }
    
    public boolean isCurrentDirectory() {
        return isCurrentDirectory;
    }

    public boolean isParentDirectory() {
        return isParentDirectory;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getPermission() {
        return permission;
    }

    public int getType() {
        return type;
    }
    
    public String getOwner() {
        return user;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Directories report -1 whatever the listed size column says.
     */
    public int getSize() {
        return isDirectory() ? -1 : size;
    }

	public String getName() {
		return name;
	}

	@Override
	protected void parse(String line, LoggingContext log) throws FileInfoFormatException {
		// StringTokenizer treats runs of spaces as one separator, so padded columns still
		// tokenize. At least nine tokens are required, and the ninth onward form the name.
		StringTokenizer st = new StringTokenizer(line, " ");
		if (st.countTokens() < 9) {
			throw new FileInfoFormatException(line);
		}
		// index tracks the end of the last consumed column in the raw line. Each indexOf search
		// starts there, so a value that also appears in an earlier column is not matched at the
		// wrong place; an example is owner and group both named ftp.
		int index = 0; 
		if (st.hasMoreTokens()) {
			permission = st.nextToken().trim();
			index += permission.length();
		}
		// Unsupported entries return early, which leaves owner, group and name null and size zero.
		if (!isSupportPermission(permission)) {
			setIsSupportFileType(false);
			log.debug("not support file info format.: " + line);
			return;
		}

		if (st.hasMoreTokens()) {
			String typeString = st.nextToken().trim();
			index = line.indexOf(typeString, index);
			index += typeString.length();
			try {
				type = Integer.parseInt(typeString);
			} catch (NumberFormatException nfe) {
				throw new FileInfoFormatException(line);
			}
		}
		
		if (st.hasMoreTokens()) {
			user = st.nextToken().trim();
			index = line.indexOf(user, index);
			index += user.length();
		}
		
		if (st.hasMoreTokens()) {
			group = st.nextToken().trim();
			index = line.indexOf(group, index);
			index += group.length();
		}
		
		if (st.hasMoreTokens()) {
			String sizeString = st.nextToken().trim();
			index = line.indexOf(sizeString, index);
			index += sizeString.length();
			// A non-numeric size, or one above Integer.MAX_VALUE, makes parseInt fail and the
			// whole line is rejected.
			try {
				size = Integer.parseInt(sizeString);
			} catch (NumberFormatException nfe) {
				throw new FileInfoFormatException(line);
			}
		}
		
		StringBuffer datetimeBuf = new StringBuffer();

		if (st.hasMoreTokens()) {
			String month = st.nextToken().trim();
			datetimeBuf.append(month);
			index = line.indexOf(month, index);
			index += month.length();
		}

		if (st.hasMoreTokens()) {
			String date = st.nextToken().trim();
			datetimeBuf.append(date);
			index = line.indexOf(date, index);
			index += date.length();
		}
		
		if (st.hasMoreTokens()) {
			String time = st.nextToken().trim();
			datetimeBuf.append(time);
			index = line.indexOf(time, index);
			index += time.length();
		}


		// The name is the raw remainder from the first name token onward. For example, "-rw-r--r--
		// 1 u g 120 Jan 5 10:00 my  file.txt" gives "my  file.txt" with its double space kept.
		if (st.hasMoreTokens()) {
			String nameStart = st.nextToken(); 
			name = line.substring(line.indexOf(nameStart, index));
		}
	}

	@Override
	protected void setupDirectoryInfo() {
        // isDirectory follows a leading d in the permission. The assignments inside the conditions
        // then set the current or parent flag for . or .., and at most one of them becomes true.
        if (permission != null) {
            isDirectory = permission.startsWith("d");
        }

        String name = getName();
        if (name != null) {
            if (isCurrentDirectory = name.equals(".")) {
                return;
            }
            if (isParentDirectory = name.equals("..")) {
                return;
            }
        }
	}

    private boolean isSupportPermission(String permission) {
    	if (permission.startsWith("D")) {
    		return false;
    	}
    	if (permission.startsWith("l")) {
    		return false;
    	}
    	if (permission.startsWith("b")) {
    		return false;
    	}
    	if (permission.startsWith("c")) {
    		return false;
    	}
    	if (permission.startsWith("p")) {
    		return false;
    	}
    	if (permission.startsWith("s")) {
    		return false;
    	}
    	return true;
    }
}
