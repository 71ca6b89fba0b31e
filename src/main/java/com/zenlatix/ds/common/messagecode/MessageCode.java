package com.zenlatix.ds.common.messagecode;

import java.io.Serializable;

/**
 * Obtain a message code constants holder that is held a
 * <ul style="list-style: none">
 * <li>category</li>
 * <li>code</li>
 * <li>level</li>
 * </ul>
 */
public class MessageCode implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value unreadable by the new
     * class, and the reverse.
     */
    private static final long serialVersionUID = -6830032473929869977L;

    private final String category;
    private final String code;
    private final String level;

    /**
     * The constructor
     * @param category message category
     * @param code message code
     * @param level message level
     */
    public MessageCode(String category, String code, String level) {
    	// All three fields must be non-null and non-empty; a null or "" argument throws
    	// IllegalArgumentException, so getters never return null.
    	if (category == null || 0 == category.length()) {
    		throw new IllegalArgumentException("category cannot be null or blank.");
    	}
        if (code == null || 0 == code.length()) {
            throw new IllegalArgumentException("code cannot be null or blank.");
        }
        if (level == null || 0 == level.length()) {
            throw new IllegalArgumentException("level cannot be null or blank.");
        }
        this.category = category;
        this.code = code;
        this.level = level;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Obtain the message code
     * @return message code
     */
    public String getCode() {
        return code;
    }

    /**
     * Obtain the message level
     * @return message level
     */
    public String getLevel() {
        return level;
    }

	public String toString() {
		// Parts are joined with no separator, so ("ab","c","d") and ("a","bc","d") both give
		// "abcd".
		return new StringBuffer().append(category).append(code).append(level).toString();
	}

}
