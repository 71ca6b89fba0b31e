/*
 * Three states, each with a localized label that Messages looks up every time message is called.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

public enum PspState {

  ENABLED {
    @Override
    public String message() {
      return Messages.getString("PspState.Enabled");
    }
  },
  DISABLED {
    @Override
    public String message() {
      return Messages.getString("PspState.Disabled");
    }
  },
  NONE {
    @Override
    public String message() {
      return Messages.getString("PspState.None");
    }
  };

  public abstract String message();
}
