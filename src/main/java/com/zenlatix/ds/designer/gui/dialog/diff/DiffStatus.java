/*
 * Overall change kind of a component or mapping icon. Each constant says whether it is an addition
 * or deletion, and supplies a localized label through Messages.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

public enum DiffStatus {

  ADDED {
    @Override
    public boolean isAddedOrDeleted() {
      return true;
    }

    @Override
    public String getState() {
      return Messages.getString("ComponentDiffInfo.Added");
    }
  },
  DELETED {
    @Override
    public boolean isAddedOrDeleted() {
      return true;
    }

    @Override
    public String getState() {
      return Messages.getString("ComponentDiffInfo.Deleted");
    }
  },
  UPDATED {
    @Override
    public boolean isAddedOrDeleted() {
      return false;
    }

    @Override
    public String getState() {
      return Messages.getString("ComponentDiffInfo.Updated");
    }
  },
  ;

  /**
   * Only UPDATED returns false; ComponentDiffInfoImpl.isAddedOrDeleted delegates here.
   */
  public abstract boolean isAddedOrDeleted();

  /**
   * Looked up through Messages on every call; ComponentDiffInfoImpl.toString prints it.
   */
  public abstract String getState();
}
