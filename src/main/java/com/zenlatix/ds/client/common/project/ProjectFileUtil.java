package com.zenlatix.ds.client.common.project;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;

/**
 * Tells what an uploaded project directory holds: a project repository or a version snapshot.
 */
public class ProjectFileUtil {
	/**
	 * Kind of an uploaded project directory.
	 */
	public enum ProjectType {
		PROJECT_REPOSITORY,
		VERSION_SNAPSHOT,
		UNKNOWN
	}

	private ProjectFileUtil() {

	}

	/**
	 * Checks whether the directory holds a project and, if so, of which kind.
	 */
	public static ProjectType checkProjectType(File dir) {
		// The Assert message names the parameter.
		Assert.notNull(dir, "File");

		boolean projectXmlDirFlag = false, dotProjectFileFlag = false,
				projectJarFlag = false, projectXmlFileFlag = false;
		String fileName;

		// A plain file or a missing path is UNKNOWN without being listed.
		if (!dir.isDirectory()) {
			return ProjectType.UNKNOWN;
		}

		// Every entry is scanned with no early exit, so the result does not depend on listing
		// order.
		for (File f : dir.listFiles()) {
			fileName = f.getName();

			// Names are compared case-sensitively, so "Project.xml" is not recognized.
			if (fileName.equals("project.xml")) {
				if (f.isDirectory()) {
					projectXmlDirFlag = true;
				} else {
					projectXmlFileFlag = true;
				}
			}

			// A directory named .project does not count.
			if (fileName.equals(".project") && !f.isDirectory()) {
				dotProjectFileFlag = true;
			}

			// A directory named project.jar does not count.
			if (fileName.equals("project.jar") && !f.isDirectory()) {
				projectJarFlag = true;
			}
		}

		// A repository needs a project.xml directory plus a plain .project file; this test runs
		// first, so a folder matching both patterns counts as a repository.
		if (projectXmlDirFlag && dotProjectFileFlag) {
			return ProjectFileUtil.ProjectType.PROJECT_REPOSITORY;
		} else if (projectJarFlag && projectXmlFileFlag) {
			return ProjectFileUtil.ProjectType.VERSION_SNAPSHOT;
		}

		return ProjectFileUtil.ProjectType.UNKNOWN;
	}

}
