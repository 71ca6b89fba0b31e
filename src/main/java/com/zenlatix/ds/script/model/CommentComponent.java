/*
 * Models a comment node that defines only constructors and inherits everything else from its void
 * base.
 */
package com.zenlatix.ds.script.model;

public class CommentComponent extends VoidComponent {
	private static final long serialVersionUID = 5073288624716115932L;

	public CommentComponent() {
	}

	CommentComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}
}
