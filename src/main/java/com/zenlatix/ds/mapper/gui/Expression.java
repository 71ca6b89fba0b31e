/*
 * Declares an annotation for types, kept at run time, that records a summary, input names and an
 * output as strings.
 */
package com.zenlatix.ds.mapper.gui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Expression {
	/**
	 * None of the three elements has a default, so each use must set all of them.
	 */
	String summary();
	String[] inputs();
	String output();
}
