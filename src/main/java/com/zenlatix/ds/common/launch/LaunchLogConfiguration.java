/*
 * Mutable settings object that carries logging options for a launched process. LaunchManager
 * accepts it in the exec and execAsynchronously overloads in place of the separate stdout and
 * stderr level strings, and it adds two flags: whether output is stored and whether large data is
 * supported.
 */
package com.zenlatix.ds.common.launch;

public class LaunchLogConfiguration {

    private boolean outputStore;

    private boolean supportLargeData;

    private String stdoutLogLevel;

    private String stderrLogLevel;

    /**
     * Delegates to the two-argument constructor, so both levels start as null while the flags get
     * the same defaults.
     */
    public LaunchLogConfiguration() {
        this(null, null);
    }

    public LaunchLogConfiguration(String stdoutLogLevel,
        String stderrLogLevel) {
        this.stdoutLogLevel = stdoutLogLevel;
        this.stderrLogLevel = stderrLogLevel;
        // Defaults that every new instance starts with: output storing is on and large-data
        // support is off, until the setters change them.
        this.outputStore = true;
        this.supportLargeData = false;
    }

    public String getStdoutLogLevel() {
        return stdoutLogLevel;
    }

    public void setStdoutLogLevel(String stdoutLogLevel) {
        this.stdoutLogLevel = stdoutLogLevel;
    }

    public String getStderrLogLevel() {
        return stderrLogLevel;
    }

    public void setStderrLogLevel(String stderrLogLevel) {
        this.stderrLogLevel = stderrLogLevel;
    }

    public boolean isOutputStore() {
        return outputStore;
    }

    /**
     * The parameter is named storeOutput but sets the outputStore flag that isOutputStore reads.
     */
    public void setOutputStore(boolean storeOutput) {
        this.outputStore = storeOutput;
    }

    public boolean isSupportLargeData() {
        return supportLargeData;
    }

    public void setSupportLargeData(boolean supportLargeData) {
        this.supportLargeData = supportLargeData;
    }
}
