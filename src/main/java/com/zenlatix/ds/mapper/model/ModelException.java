/*
 * Checked exception holding a title alongside its message; only package code constructs it.
 */
package com.zenlatix.ds.mapper.model;

public class ModelException extends java.lang.Exception {
    private String title;

    ModelException(final String title, final String message) {
        super(message);
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
}
