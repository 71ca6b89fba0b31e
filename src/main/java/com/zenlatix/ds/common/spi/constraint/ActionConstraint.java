/*
 * A field constraint for an action shown either as a link or as a button, with a flag for whether
 * a result dialog follows.
 */
package com.zenlatix.ds.common.spi.constraint;

public class ActionConstraint extends FieldConstraint {

    private static final long serialVersionUID = 5095285338003086548L;

    public static final int TYPE_LINK = 0;

    public static final int TYPE_BUTTON = 1;

    /**
     * Defaults to 0, which is TYPE_LINK; setButtonType stores any int without checking it.
     */
    private int type;

    private boolean showResultDialog = true;

    public ActionConstraint() {}

    public void setButtonType(int type) {

        this.type = type;
    }

    public int getButtonType() {

        return type;
    }

    public void setShowResultDialog(boolean resultReturn) {

        showResultDialog = resultReturn;
    }

    public boolean getShowResultDialog() {

        return showResultDialog;
    }

}
