/*
 * Builds a user id label by appending the production abbreviation in parentheses; for example,
 * user1 with abbreviation X becomes user1(X).
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.fw.LocalSystem;

class UserIdUtil {
    private UserIdUtil() {

    }

    static String getUserIdString(String userName) {
        return new StringBuilder(userName).append("(")
        .append(LocalSystem.getProductionAbbreviation()).append(")").toString();
    }
}
