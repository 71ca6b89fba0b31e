/*
 * Terminal component that ends the script with an exit status stored in its base attributes.
 */
package com.zenlatix.ds.script.model;

/**
 * return に対応するVO
 */
public class ReturnComponent extends TerminalComponent {

    /** このクラスのserialVersionUID */
    private static final long serialVersionUID = -1558629581205243458L;

    /** 終了ステータスコードを指定するキー */
    private static final String KEY_EXIT_STATUS = "exitStatus";

    public ReturnComponent() {
        super();
    }

    ReturnComponent(Script model, Memento memento) throws ScriptModelException {
        super(model, memento);
    }


    public int getExitStatus() {
        // Returns 0 when no status is set.
        return getBaseAttributes().getInt(KEY_EXIT_STATUS, 0);
    }

    public void setExitStatus(int newExistStatus) {
        getBaseAttributes().setInt(KEY_EXIT_STATUS, newExistStatus);
    }

    /** {@inheritDoc} */
    protected String getImplementation() {
        // Produces the generated statement; for example, status 3 gives return 3.
        return "return " + getExitStatus();
    }

}
