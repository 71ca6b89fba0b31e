/*
 * TableConstraint subclass with no members of its own; the sleep configurator uses it for its
 * time-span table.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.spi.constraint.TableConstraint;

public class TimeSpanConstraint extends TableConstraint {

    private static final long serialVersionUID = -5927204648351281419L;

}
