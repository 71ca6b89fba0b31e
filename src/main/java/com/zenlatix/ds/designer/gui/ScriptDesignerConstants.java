/*
 * Supplies the script designer's shared user-interface strings, each read once through
 * Messages.getString under a ScriptDesignerConstants key. The values come from a method call, so
 * they are not compile-time constants: they are resolved when the interface is first initialized
 * rather than inlined into the classes that use them.
 */
package com.zenlatix.ds.designer.gui;

/**
 * This interface holds some String constants used by script designer classes.
 *
 */
public interface ScriptDesignerConstants {

  public static final String OPERATION_PREFIX =
    Messages.getString("ScriptDesignerConstants.Operation.Prefix");
  public static final String OPERATION_SUFFIX =
    Messages.getString("ScriptDesignerConstants.Operation.Suffix");

  public static final String LABEL_NAME =
    Messages.getString("ScriptDesignerConstants.Name");
  /**
   * Each MLABEL_ value comes from the matching key with a .WithMnemonic suffix and pairs with the
   * LABEL_ value of the same name; LABEL_CONDITION has no such counterpart.
   */
  public static final String MLABEL_NAME =
    Messages.getString("ScriptDesignerConstants.Name.WithMnemonic");
  public static final String LABEL_COMMENT =
    Messages.getString("ScriptDesignerConstants.Comment");
  public static final String MLABEL_COMMENT =
    Messages.getString("ScriptDesignerConstants.Comment.WithMnemonic");
  public static final String LABEL_INPUT_DATA =
    Messages.getString("ScriptDesignerConstants.InputData");
  public static final String MLABEL_INPUT_DATA =
    Messages.getString("ScriptDesignerConstants.InputData.WithMnemonic");
  public static final String LABEL_CONDITION =
    Messages.getString("ScriptDesignerConstants.Condition");

  public static final String CATEGORY_MANDATORY =
    Messages.getString("ScriptDesignerConstants.Category.Mandatory");
  public static final String CATEGORY_LOG =
    Messages.getString("ScriptDesignerConstants.Category.Log");
  public static final String CATEGORY_COMMENT =
    Messages.getString("ScriptDesignerConstants.Category.Comment");

  /**
   * Error strings: the first pair is keyed for a dialog that fails to initialize and the second
   * for a general error, each split into a title and a message.
   */
  public static final String ERR_TITLE_INIT_DIALOG =
    Messages.getString("ScriptDesignerConstants.DialogInitError.Title");
  public static final String ERR_MSG_INIT_DIALOG =
    Messages.getString("ScriptDesignerConstants.DialogInitError.Message");
  public static final String ERR_TITLE =
    Messages.getString("ScriptDesignerConstants.Error.Title");
  public static final String ERR_MESSAGE =
    Messages.getString("ScriptDesignerConstants.Error.Message");
}
