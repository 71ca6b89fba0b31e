/*
 * Server-side user module that reads and replaces a user's stored password as a DSPassword.
 * Reading declares NoSuchUserException and SQLException.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.sql.SQLException;

public interface DataSpiderUserManager extends UserManager, ServerModule {
	DSPassword getPassword(String userID) throws NoSuchUserException, SQLException;
	void updatePassword(String userID, DSPassword newPassword) throws Exception;
}
