/*
 * Holds four log retention settings, all fixed at construction: whether logs are archived, whether
 * they are deleted, and two retention periods.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.dslog;

public class LoggingConfigView {
    private final boolean logArchive;
    private final int logRetentionPeriod;
    private final boolean logDelete;
    private final int archiveRetentionPeriod;
    
    public LoggingConfigView( boolean logArchive, int logRetentionPeriod, boolean logDelete, int archiveRetentionPeriod ){
        this.logArchive = logArchive;
        this.logRetentionPeriod = logRetentionPeriod;
        this.logDelete = logDelete;
        this.archiveRetentionPeriod = archiveRetentionPeriod;
    }
    
    public boolean isLogArchive(){ return logArchive; }
    public int getLogRetentionPeriod(){ return logRetentionPeriod; }
    public boolean isLogDelete(){ return logDelete; }
    public int getArchiveRetentionPeriod(){ return archiveRetentionPeriod; }
    
    /**
     * Only the two periods are printed, for example log=30,arc=90. The archive and delete flags
     * are left out, so two views that differ only in those flags print the same.
     */
    public String toString(){
        StringBuilder buf = new StringBuilder();
        buf.append( "log=" ).append( logRetentionPeriod ).append( ",arc=" ).append( archiveRetentionPeriod );
        return buf.toString();
    }
}
