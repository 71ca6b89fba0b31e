/*
 * Inspects an uploaded file in the relay server's temporary area and reports whether it is a
 * project repository, a version snapshot or unknown. The upload directory must contain exactly one
 * entry; its type decides "fileType", and a recognised upload also returns "projectName". Unknown
 * uploads are deleted, while recognised ones stay in place.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.client.common.project.ProjectFileUtil;
import com.zenlatix.ds.client.common.project.ProjectFileUtil.ProjectType;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.File;
import java.nio.file.Files;

/**
 * get uploaded project info
 */
public class GetUploadedProjectInfoCommandHandler implements CommandHandler {

	public GetUploadedProjectInfoCommandHandler() {
	}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		String path = command.getParam("serverTmpPath").getText();
		File tmpRoot = RelayServerTmpDir.getLocalFile();
		// Only the last name of the client-supplied path is kept, so for "x/y/up1" the directory
		// looked up is tmpRoot/up1.
		File tmpDir = new File(tmpRoot, new FilePath(path).getName());
		// Requires the normalized directory to sit directly under the temporary root; a name such
		// as ".." gives tmpRoot/.., which normalizes outside the root and is rejected.
		if (!tmpRoot.toPath().normalize().equals(tmpDir.toPath().normalize().getParent())) {
			throw new IllegalArgumentException("Invalid serverTmpPath: " + path);
		}

		// Declared outside the try so that the finally block can decide on deletion; if an
		// exception occurs before type is set, it stays null and nothing is deleted.
		ProjectType type = null;
		try {
			String projectName = null;

			// Zero entries or more than one entry make the upload UNKNOWN.
			if (tmpDir.listFiles().length == 1) {
				File projectFile = tmpDir.listFiles()[0];
				type = ProjectFileUtil.checkProjectType(projectFile);
				projectName = projectFile.getName();
			} else {
				type = ProjectType.UNKNOWN;
			}

			Result result = new Result();
			result.addParam(new Param("fileType", translate(type)));

			// projectName is only sent for a recognised type.
			if (type != ProjectType.UNKNOWN) {
				result.addParam(new Param("projectName", projectName));
			}
			return result;
		} finally {
			// unrecognized uploads are removed from the server
			if(type == ProjectType.UNKNOWN) {
				deleteRecursively(tmpDir);
			}
		}
	}

	/**
	 * Deletes children before the directory itself, because File.delete does not remove a
	 * non-empty directory. A symbolic link is deleted as a link without entering its target.
	 */
	private static void deleteRecursively(File file) {
		if (!Files.isSymbolicLink(file.toPath())) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Maps the project type to its wire string; any constant not listed here yields null.
	 */
	private static String translate(ProjectType type) {
		Assert.notNull(type, "ProjectType");

		String value = null;
		switch (type) {
		case PROJECT_REPOSITORY:
			value = "ProjectRepository";
			break;
		case VERSION_SNAPSHOT:
			value = "VersionSnapshot";
			break;
		case UNKNOWN:
			value = "Unknown"; 
			break;
		default:
			break;
		}
		return value;
	}
}
