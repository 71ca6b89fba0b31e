/*
 * Servlet whose initialisation binds command names to handler instances, so that requests routed
 * to this servlet reach the right handler by name. Plain commands return Result parameters through
 * RequestHandler. Resource commands go through ResourceRequestHandler and read or write file
 * content directly.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceRequestHandler;

import javax.servlet.ServletException;

public class FileManagerServlet extends RelayServerServlet {

    /**
     * The varargs of generic KeyValue instances would otherwise raise an unchecked generic-array
     * warning.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void init() throws ServletException {
        // Each handler is created once here and reused for every request with that command name.
        // Most "Local" names pair with a handler that uses the server-local FileOperation, while
        // its counterpart uses the FileManager proxy. The name strings are the protocol keys
        // clients send, so renaming one breaks callers.
        RequestHandler.register(FileManagerServlet.class,
            new KeyValue<CommandHandler>("getEntryList", new GetEntryListCommandHandler()),
            new KeyValue<CommandHandler>("getLocalEntryList", new GetLocalEntryListCommandHandler()),
            new KeyValue<CommandHandler>("getEntry", new GetEntryCommandHandler()),
            new KeyValue<CommandHandler>("getLocalEntry", new GetLocalEntryCommandHandler()),
            new KeyValue<CommandHandler>("createDirectory", new CreateDirectoryCommandHandler()),
            new KeyValue<CommandHandler>("createLocalDirectory", new CreateLocalDirectoryCommandHandler()),
            new KeyValue<CommandHandler>("createFile", new CreateFileCommandHandler()),
            new KeyValue<CommandHandler>("exists", new ExistsCommandHandler()),
            new KeyValue<CommandHandler>("existsOnLocal", new ExistsOnLocalCommandHandler()),
            new KeyValue<CommandHandler>("move", new MoveCommandHandler()),
            new KeyValue<CommandHandler>("rename", new RenameCommandHandler()),
            new KeyValue<CommandHandler>("renameLocalEntry", new RenameLocalEntryCommandHandler()),
            new KeyValue<CommandHandler>("remove", new RemoveCommandHandler()),
            new KeyValue<CommandHandler>("lock", new LockCommandHandler()),
            new KeyValue<CommandHandler>("unlock", new UnlockCommandHandler()),
            new KeyValue<CommandHandler>("copy", new CopyCommandHandler()),
            new KeyValue<CommandHandler>("changeOwner", new ChangeOwnerCommandHandler()),
            new KeyValue<CommandHandler>("changeGroup", new ChangeGroupCommandHandler()),
            new KeyValue<CommandHandler>("changeMode", new ChangeModeCommandHandler()),
            new KeyValue<CommandHandler>("getMountPointList", new GetMountPointListCommandHandler()),
            new KeyValue<CommandHandler>("changeMountPoint", new ChangeMountPointCommandHandler()),
            new KeyValue<CommandHandler>("mount", new MountCommandHandler()),
            new KeyValue<CommandHandler>("unmount", new UnmountCommandHandler()),
            new KeyValue<CommandHandler>("writeCompleted", new WriteCompletedCommandHandler()));
        // "binary" and "text" are registered under the same servlet class but with a separate
        // registry, because these handlers stream content to and from the request rather than
        // building a Result.
        ResourceRequestHandler.register(FileManagerServlet.class,
            new KeyValue<ResourceCommandHandler>("binary", new BinaryResourceCommandHandler()),
            new KeyValue<ResourceCommandHandler>("text", new TextResourceCommandHandler()));
    }
}
