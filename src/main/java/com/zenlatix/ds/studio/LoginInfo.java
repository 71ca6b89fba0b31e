package com.zenlatix.ds.studio;

/**
 * The user id and password the Studio logs in to the server with, and whether the password is
 * to be saved in the Studio's settings after a successful login.
 */
public class LoginInfo {

    private String userID;

    private char[] password;

    private boolean savePassword;

    /**
     * @return the user id, or null before the login dialog set it
     */
    public String getUserID() {
        return userID;
    }

    /**
     * @param userID the user id
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @return the password, or null before the login dialog set it
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * @param password the password
     */
    public void setPassword(char[] password) {
        // The array is kept as passed, not copied, so clearing the caller's array also clears this
        // one.
        this.password = password;
    }

    /**
     * @return true if the password is to be saved after a successful login
     */
    public boolean getSavePassword() {
        return savePassword;
    }

    /**
     * @param savePassword true to save the password after a successful login
     */
    public void setSavePassword(boolean savePassword) {
        // Defaults to false, so nothing in this class turns saving on.
        this.savePassword = savePassword;
    }
}
