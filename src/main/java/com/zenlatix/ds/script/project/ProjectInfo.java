/*
 * Read-only view of one repository that joins its path, its ProjectProperties and its access
 * control list. The repository name is the last path segment, and the creation and modification
 * times are parsed from the stored strings, falling back to 0 when a value is missing or not a
 * number. Description is always empty.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;

import java.io.IOException;

public class ProjectInfo {

	private final FilePath path;
	private final ProjectProperties props;
	private final AccessControlList acl;

	/**
	 * Path must be non-blank and props non-null; acl is not checked and may be null.
	 */
	ProjectInfo(final String path, final ProjectProperties props, final AccessControlList acl) throws IOException {
		Assert.notNullNorBlank(path, "path");
		Assert.notNull(props, "ProjectProperties");

		this.path = new FilePath(path);
		this.props = props;
		this.acl = acl;
	}

	public String getPath() {
		return path.getAbsolutePath();
	}

	public String getRepositoryName() {
		return path.getName();
	}

	public String getVersion() {
		return props.getVersion();
	}

	public String getName() {
		return props.getName();
	}

	public String getDescription() {
		return ""; //$NON-NLS-1$
	}

	public String getOwner() {
		return props.getOwner();
	}

	public long getModified() {
		try {
			// Long.parseLong throws NumberFormatException for null too, so a missing value also
			// yields 0.
			return Long.parseLong(props.getModified());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getModifier() {
		return props.getModifier();
	}

	public long getCreated() {
		try {
			return Long.parseLong(props.getCreated());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getCreator() {
		return props.getCreator();
	}

	public AccessControlList getACL() {
		return acl;
	}

	public boolean isTestProject() {
		return props.isTestProject();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ProjectInfo["); //$NON-NLS-1$
		// Prints as "ProjectInfo[<path>][<properties>]".
		sb.append(path).append("]["); //$NON-NLS-1$
		sb.append(props.toString()).append("]"); //$NON-NLS-1$
		return sb.toString();
	}

}
