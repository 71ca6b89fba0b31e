/*
 * Abstract subtype of ControlComponentEndModel that declares no members of its own.
 */
package com.zenlatix.ds.designer.model;

public abstract class LoopEndModel extends ControlComponentEndModel {
}
