/*
 * Exception for a failed form-info retrieval that keeps the numeric error code it was given. Its
 * message joins a general failure text, a specific text for codes 500 and 102 (empty for any other
 * code), an error-code label and the code.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

public class GetFormInfoExecutionException extends Exception {

    static final String ERROR_MSG =
            Messages.getString("GetFormInfoExecutionException.error.msg.failGetFomInfo");

    private static final int ERROR_MISSING_DLL_CODE = 500;
    private static final String ERROR_MISSING_DLL_MSG =
            Messages.getString("GetFormInfoExecutionException.error.msg.designerNotInstalled");

    private static final int ERROR_INVALID_BIP_FILE_CODE = 102;
    private static final String ERROR_INVALID_BIP_FILE_MSG =
            Messages.getString("GetFormInfoExecutionException.error.msg.invalidFormFile");

    private final int errorCode;

    /**
     * For example, code 102 gives ERROR_MSG + the invalid-form-file text + the code label + "102".
     * Code 7 gives the same message with an empty middle part.
     */
    GetFormInfoExecutionException(int errorCode) {

        super(new StringBuilder().
            append(ERROR_MSG).
            append(getErrorMessage(errorCode)).
            append(Messages.getString("GetFormInfoExecutionException.error.msg.errorCode")).
            append(errorCode).toString());
        this.errorCode = errorCode;
    }

    /**
     * Returns only the specific part of the message, which is an empty string for codes other than
     * 500 and 102.
     */
    String getLabelMessage() {

        return getErrorMessage(errorCode);
    }


    private static String getErrorMessage(int errorCode) {

        if (errorCode == ERROR_MISSING_DLL_CODE) {
            return ERROR_MISSING_DLL_MSG;
        } else if (errorCode == ERROR_INVALID_BIP_FILE_CODE) {
            return ERROR_INVALID_BIP_FILE_MSG;
        } else {
            return "";
        }
    }
}
