/*
 * Returns the version history of one project as one "versionInfo" param per version. The order is
 * the one that getVersionHistory returns. Each param carries version, modified time, modifier and
 * labels as attributes, and the comment as a child.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectVersionInfo;

/**
 * get version history
 */
public class GetVersionHistoryCommandHandler implements CommandHandler {

	public GetVersionHistoryCommandHandler() {
	}
	
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		Param param = command.getParam("project");
		// The repository path is an attribute of the "project" param.
		String repositoryPath = param.getAttribute("repositoryPath");
		
		LocalProjectManager manager = context.getLocalProjectManager();

		/** Result 제작 시작 */
		Result ret = new Result();

		/** 프로젝트의 버전정보를 조사 */
		for (ProjectVersionInfo versionInfo : manager.getVersionHistory(repositoryPath)) {
			ret.addParam(toVersionInfoParam(versionInfo));
		}

		/** 결과 리턴 */
		return ret;
	}

	/**
	 * The modified value is sent as its String.valueOf text, and the labels are joined by concat.
	 */
	private static Param toVersionInfoParam(ProjectVersionInfo versionInfo) {
		Assert.notNull(versionInfo, "versionInfo");
		
		/**
		 * <pre>
		 * &lt;versionInfo modified="2002" modifier="Modifier" 
		 * version="4.2.2" labels="L3,L4," &gt;
		 * &lt;comment&gt;comment&lt;/comment&gt;
		 * &lt;/versionInfo&gt;
		 * </pre>
		 */
		return new Param("versionInfo").attr("version", versionInfo.getVersion())
				.attr("modified", String.valueOf(versionInfo.getModified()))
				.attr("modifier", versionInfo.getModifier())
				.attr("labels", concat(versionInfo.getLabels()))
				.param("comment", versionInfo.getComment());
	}

	/**
	 * Appends a comma after every value, including the last one, so {"a","b"} gives "a,b,". A null
	 * array and an empty array both give "".
	 */
	private static String concat(String[] values) {
		if(values == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			builder.append(value).append(",");
		}
		return builder.toString();
	}
}
