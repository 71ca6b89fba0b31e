package com.zenlatix.ds.designer.model;

/**
 * Represents the control logic inside of the control component.
 */
public abstract class ControlLogicModel extends ComponentModel {

}
