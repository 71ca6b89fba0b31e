/*
 * Classifies a directory by the names and kinds of its direct children: a project.xml subdirectory
 * plus a .project file means a project repository, and a project.jar file plus a project.xml file
 * means a version snapshot. Anything else is unknown.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;

public class ProjectFileUtil {
	public enum ProjectType {
		PROJECT_REPOSITORY,
		VERSION_SNAPSHOT,
		UNKNOWN
	}

	private ProjectFileUtil() {

	}

	/**
	 * 주어진 디렉토리가 프로젝트관련 디렉토리인지 확인한다.
	 * 프로젝트관련 디렉토리인 경우 프로젝트의 종류를 반환한다.
	 */
	public static ProjectType checkProjectType(File dir) {
		Assert.notNull(dir, "File");

		boolean projectXmlDirFlag = false, dotProjectFileFlag = false,
				projectJarFlag = false, projectXmlFileFlag = false;
		String fileName;

		// A path that is not a directory, including one that does not exist, returns UNKNOWN
		// before listFiles is called.
		if (!dir.isDirectory()) {
			return ProjectType.UNKNOWN;
		}

		// Only direct children are examined; subdirectories are not searched.
		for (File f : dir.listFiles()) {
			fileName = f.getName();

			if (fileName.equals("project.xml")) {
				if (f.isDirectory()) {
					projectXmlDirFlag = true;
				} else {
					projectXmlFileFlag = true;
				}
			}

			if (fileName.equals(".project") && !f.isDirectory()) {
				dotProjectFileFlag = true;
			}

			if (fileName.equals("project.jar") && !f.isDirectory()) {
				projectJarFlag = true;
			}
		}

		if (projectXmlDirFlag && dotProjectFileFlag) {
			return ProjectFileUtil.ProjectType.PROJECT_REPOSITORY;
		} else if (projectJarFlag && projectXmlFileFlag) {
			return ProjectFileUtil.ProjectType.VERSION_SNAPSHOT;
		}

		return ProjectFileUtil.ProjectType.UNKNOWN;
	}

}
