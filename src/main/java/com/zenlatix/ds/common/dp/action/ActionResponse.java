package com.zenlatix.ds.common.dp.action;

import java.io.Serializable;

/**
 * Result of an action of a configuration field, returned to the client that ran it.
 */
public interface ActionResponse extends Serializable {
}
