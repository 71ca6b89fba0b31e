/*
 * Declares the contract for storing global schemas: create or overwrite, read one or all, remove,
 * change ownership through an UpdateContext, check write access, list referring project
 * repositories, and record update results. LogData and UpdateContext are serializable values
 * carried through these calls. Each LogData renders as one comma-joined log row.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.GlobalSchema;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public interface GlobalSchemaManager {

	/**
	 * When overwrite is false, the contract leaves open what happens if the name already exists.
	 */
	void upsertGlobalSchema(String name, String owner, String group, String content, boolean readOnly, String label, String comment, boolean overwrite) throws IOException, PlugInException;
	GlobalSchema getGlobalSchema(String name);
	List<GlobalSchema> getGlobalSchemas();
	void removeGlobalSchema(String name) throws IOException, PlugInException;
	void updateGlobalSchema(UpdateContext context) throws IOException, PlugInException;
	boolean canWrite(String name) throws IOException, PlugInException;
	List<String> getReferringProjectRepositoryPaths(String name) throws Exception;
	/**
	 * Takes LogData rows; each row's broken flag marks whether that mapping link is broken.
	 */
	void recordUpdateLogs(List<LogData> filesWithBrokenMappingLink);
	
	static class LogData implements Serializable {
		
		private static final long serialVersionUID = -2203347021052783875L;
		private final String project;
		private final String script;
		private final String mapper;
		private final String result;
		/** true iff this mapping is broken */
		private final boolean broken;
		
		public LogData(String project, String script, String mapper, String result, boolean broken) {
			this.project = project;
			this.script = script;
			this.mapper = mapper;
			this.result = result;
			this.broken = broken;
		}
		
		@Override
		public String toString() {
			// With broken false the last column is empty, so the row still has five fields and
			// ends in a comma. For example, project "p", script "s", mapper "m", result "ok" gives
			// "p,s,m,ok,". String.join writes any null field as the text "null".
			String brokenness = "";
			if (broken) {
				// Localized text looked up from Messages under this key.
				brokenness = Messages.getString("GlobalSchemaManager.LogData.MappingLink.Broken");
			}
			return String.join(",", project, script, mapper, result, brokenness);
		}
		
	}
	
	static class UpdateContext implements Serializable {
		
		private static final long serialVersionUID = -3258391541734640801L;
		private final String name;
		private final String owner;
		private final String group;
		/**
		 * Plain int passed through unchanged to updateGlobalSchema.
		 */
		private final int mode;
		
		public UpdateContext(String name, String owner, String group, int mode) {
			this.name = name;
			this.owner = owner;
			this.group = group;
			this.mode = mode;
		}
		
		public String getName() {
			return name;
		}
		
		public String getOwner() {
			return owner;
		}
		
		public String getGroup() {
			return group;
		}
		
		public int getMode() {
			return mode;
		}
	}
}
