/*
 * Immutable, serializable record of one place that refers to a global custom logic: service,
 * project, script, mapper, layer and comment, plus a repository path. Equality and hashing use the
 * six descriptive fields but not repositoryPath, so two referrers that differ only in path are
 * equal and collapse to one entry in a set or map key.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class GlobalCustomLogicReferrer implements Serializable {

	private final String service;
	private final String project;
	private final String script;
	private final String mapper;
	private final String layer;
	private final String comment;
	/**
	 * Computed once in the constructor; because every field it covers is final, the cached value
	 * cannot drift from the fields.
	 */
	private final int hashCode;
	/**
	 * A path from root in the project repository.
	 */
	private final String repositoryPath;
	
	public GlobalCustomLogicReferrer(String service, String project, String script, String mapper, String layer, String comment, String repositoryPath) {
		this.service = service;
		this.project = project;
		this.script = script;
		this.mapper = mapper;
		this.layer = layer;
		this.comment = comment;
		// HashCodeBuilder accepts null fields, so any of the six may be null; repositoryPath is
		// assigned afterwards and is left out of the hash.
		this.hashCode = new HashCodeBuilder().append(service)
				.append(project)
				.append(script)
				.append(mapper)
				.append(layer)
				.append(comment)
				.toHashCode();
		this.repositoryPath = repositoryPath;
	}
	
	public String getService() {
		return service;
	}
	
	public String getProject() {
		return project;
	}
	
	public String getScript() {
		return script;
	}
	
	public String getMapper() {
		return mapper;
	}
	
	public String getLayer() {
		return layer;
	}
	
	public String getComment() {
		return comment;
	}

	public String getRepositoryPath() {
		return repositoryPath;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof GlobalCustomLogicReferrer)) {
			return false;
		}
		
		GlobalCustomLogicReferrer that = (GlobalCustomLogicReferrer)obj;
		// The cached hashes are compared first, and EqualsBuilder skips the remaining appends once
		// a difference is found, so most unequal pairs stop before any string comparison.
		return new EqualsBuilder().append(this.hashCode, that.hashCode)
				.append(this.service, that.service)
				.append(this.project, that.project)
				.append(this.script, that.script)
				.append(this.mapper, that.mapper)
				.append(this.layer, that.layer)
				.append(this.comment, that.comment)
				.isEquals();
	}
	
	@Override
	public int hashCode() {
		return hashCode;
	}
	
	@Override
	public String toString() {
		// Reflection picks up every field, including the cached hashCode and repositoryPath, and
		// SIMPLE_STYLE prints only the values separated by commas, without field names.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
	}
}
