/*
 * Shared helper for exception wrappers. It holds a nested detail throwable and builds a one-line
 * description from a root exception and that detail. It also prints the nested stack trace. For
 * serialization it writes only strings: the description and StringUtil's string form of detail.
 * After readExternal, detail is null and printStackTrace falls back to the stored string. toDetail
 * walks a wrapper or cause chain down to its innermost throwable.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.util.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.resource.ResourceException;

public class WrapperHelper implements Externalizable {
	
	public Throwable detail;

	private String toStringString = null;
	private String printStackTraceString = null;
	
	
	/**
	 * Externalizable needs this public no-argument constructor. The class name stands as the
	 * description until readExternal replaces it.
	 */
	public WrapperHelper() {
		toStringString = getClass().getName();
	}
	
	public WrapperHelper(Exception root) {
		this(root, null);
	}
	
	/**
	 * detail is assigned first because toString(root) reads the detail field to build the
	 * description.
	 */
	public WrapperHelper(Exception root, Throwable detail) {
		this.detail = detail;
		toStringString = toString(root);
	}
	
	public Throwable detail() {
		return detail;
	}
	
	public String toString() {
		return toStringString;
	}
	
	/**
	 * root must be non-null. Equal messages collapse into one, and different ones join with a
	 * colon. Example: root message "x" and an IOException detail with message "y" gives
	 * "java.io.IOException: x:y (in: <root class>)". With no messages and no detail, only the root
	 * class name is returned.
	 */
	public String toString(Exception root) {
		String msg = null;
		
		String rootMsg = root.getMessage();
		String detailMsg = (detail != null) ? detail.getMessage() : null;
		
		if (rootMsg == null && detailMsg == null) {
			msg = null;
		} else if (rootMsg != null && detailMsg != null) {
			if (rootMsg.equals(detailMsg)) {
				msg = rootMsg;
			} else {
				msg = rootMsg + ":" + detailMsg;
			}
		} else {
			if (rootMsg != null) {
				msg = rootMsg;
			} else if (detailMsg != null) {
				msg = detailMsg;
			}
		}
		
		if (detail == null && msg == null) {
			return root.getClass().getName();
		}
		
		if (detail != null && msg != null) {
			return detail.getClass().getName() + ": " + msg + " (in: " + root.getClass().getName() + ")";
		}
		
		if (detail != null) {
			return detail.getClass().getName() + " (in: " + root.getClass().getName() + ")";
		}
		
		return root.getClass().getName() + ": " + msg;
	}
	
	public void printStackTrace() {
		printStackTrace(System.err);
	}
	
	public void printStackTrace(PrintWriter pw) {
		if (detail != null) {
			pw.println("nested exception is:");
			detail.printStackTrace(pw);
		} else if (printStackTraceString != null) {
			pw.println("nested exception is:");
			pw.print(printStackTraceString);
		}
	}
	
	public void printStackTrace(PrintStream ps) {
		if (detail != null) {
			ps.println("nested exception is:");
			detail.printStackTrace(ps);
		} else if (printStackTraceString != null) {
			ps.println("nested exception is:");
			ps.print(printStackTraceString);
		}
	}
	
	/**
	 * Checks ThrowableWrapper first, then the ResourceException linked exception, then getCause.
	 * It stops at the first throwable with no further detail, so a lone exception is returned as
	 * is. t must be non-null.
	 */
	public static Throwable toDetail(Throwable t) {
		while (true) {
			Throwable detail = null;
			if (t instanceof ThrowableWrapper) {
				detail = ((ThrowableWrapper)t).detail();
			} else if (t instanceof ResourceException) {
				detail = ((ResourceException)t).getLinkedException();
			} else {
				detail = t.getCause();
			}
			
			if (detail == null) {
				return t;
			}
			
			t = detail;
		}
	}
	
	/**
	 * The write order, description then detail string or null, must match the two reads in
	 * readExternal.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(toStringString);
		
		if (detail != null) {
			out.writeObject(StringUtil.toString(detail));
		} else {
			out.writeObject(null);
		}
	}
	
	/**
	 * The second string becomes printStackTraceString, not detail, so detail stays null after
	 * deserialization.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		toStringString = (String) in.readObject();
		printStackTraceString = (String) in.readObject();
	}
}
