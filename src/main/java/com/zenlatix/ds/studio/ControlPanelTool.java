package com.zenlatix.ds.studio;

/**
 * Represents a tool of the control panel.
 * <P>
 * Internal use only. Please do not use this.
 */
public interface ControlPanelTool {

    /**
     * Returns {@code true} if this tool is available in the standalone mode.<br>
     * For example, this method would return {@code true} for tools that do not depend on the server for
     * their availability.
     *
     * @return {@code true} if this tool is available in the standalone mode
     */
    boolean isAvailableInStandalone();

    /**
     * Returns {@code true} if this tool requires a license to use.
     *
     * @return {@code true} if this tool requires a license to use
     */
    boolean isLicensed();

}
