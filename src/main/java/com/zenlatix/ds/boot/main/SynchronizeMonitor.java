/*
 * Receives Synchronization's file total, then a running count after each file.
 */
package com.zenlatix.ds.boot.main;

interface SynchronizeMonitor {
    void setMaximumDownloadFileCount(int n);
    void setCurrentDownloadedFileCount(int n);
}
