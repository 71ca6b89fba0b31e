/*
 * Exposes user and group administration over HTTP POST by mapping command names to handler
 * objects. init builds the name-to-handler table and registers it with RequestHandler under this
 * servlet's class. doPost fetches the RequestHandler keyed by that same class and passes it the
 * servlet context, request and response, leaving the choice of command to it. Registration must
 * happen before any doPost, which the servlet container ensures by calling init first.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserManagerServlet extends HttpServlet{
    public void init() throws ServletException {
        // A raw KeyValue array is used because Java does not allow creating arrays of a generic
        // type, and the trailing comma after the last entry is legal in an array initializer.
        KeyValue<CommandHandler> commandHandlers[] = new KeyValue[]{
            new KeyValue<CommandHandler>("getUserNames", new GetUserNamesCommandHandler()),
            new KeyValue<CommandHandler>("getGroupNames", new GetGroupNamesCommandHandler()),
            new KeyValue<CommandHandler>("getUsers", new GetUsersCommandHandler()),
            new KeyValue<CommandHandler>("addUser", new AddUserCommandHandler()),
            new KeyValue<CommandHandler>("deleteUser", new DeleteUserCommandHandler()),
            new KeyValue<CommandHandler>("updateUser", new UpdateUserCommandHandler()),
            new KeyValue<CommandHandler>("getGroups", new GetGroupsCommandHandler()),
            new KeyValue<CommandHandler>("addGroup", new AddGroupCommandHandler()),
            new KeyValue<CommandHandler>("deleteGroup", new DeleteGroupCommandHandler()),
            new KeyValue<CommandHandler>("updateGroup", new UpdateGroupCommandHandler()),
            new KeyValue<CommandHandler>("resetPassword", new ResetPasswordCommandHandler()),
        };
        RequestHandler.register(UserManagerServlet.class, commandHandlers);
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
    	throws IOException, ServletException{
    	RequestHandler requestHandler = RequestHandler.getInstance(UserManagerServlet.class);
    	requestHandler.handleRequest(getServletContext(), req, resp);
    }

}
