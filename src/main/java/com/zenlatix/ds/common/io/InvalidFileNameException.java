package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a file name contains a character that file names may not contain.
 * @see FilePath#getInvalidChars()
 */
public class InvalidFileNameException extends IOException {

    private static final long serialVersionUID = -1935468024779313906L;

    /**
     * @param invalidChar the offending character
     * @param fileName the file name
     */
    public InvalidFileNameException(String invalidChar, String fileName) {
        super("Invalid character '" + invalidChar + "' in file name: " + fileName);
    }
}
