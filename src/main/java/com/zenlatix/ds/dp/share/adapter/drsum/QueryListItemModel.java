/*
 * Immutable holder of four strings, each set once by the constructor and returned unchanged. The
 * required value stays a string. getId is protected, so only this package and subclasses can reach
 * it.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class QueryListItemModel {
    final private String id;
    final private String title;
    final private String evaluation;
    final private String required;

    public QueryListItemModel(String id, String title, String evaluation, String required) {
    	this.id = id;
    	this.title = title;
    	this.evaluation = evaluation;
    	this.required = required;
    }

    protected String getId() {
    	return id;
    }

    public String getTitle() {
    	return title;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public String getRequired() {
        return required;
    }
}
