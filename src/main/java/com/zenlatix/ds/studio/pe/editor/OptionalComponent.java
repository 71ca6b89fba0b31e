package com.zenlatix.ds.studio.pe.editor;

/**
 * Marks a property editor that belongs to the property before it (e.g. a wizard button under a
 * SQL statement field): the property panel places it right below that property instead of
 * starting a new group.
 */
public interface OptionalComponent {
}
