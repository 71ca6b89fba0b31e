/*
 * Runs command and resource handlers on single-thread executors kept per DataSpiderShell, and
 * blocks the caller until the task finishes. For each shell, ordinary handlers share one executor,
 * so their commands run one at a time in submission order. Each handler class marked
 * Concurrentable gets its own executor, so it runs beside ordinary commands but still serially
 * within that class. Before running, each task checks that the shell's DataSpider session is still
 * listed as available and logs the web session out if not. shutdown stops and forgets all
 * executors for a shell.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class CommandExecutor {
    /**
     * call runs the session check and then execute, both on the executor thread rather than the
     * caller's.
     */
    private static abstract class AbstractCommandExecutionTask<T> implements Callable<T> {
        private final CommandContext context;

        AbstractCommandExecutionTask(CommandContext context) {
            this.context = context;
        }

        public T call() throws Exception {
            validateDataSpiderSession();
            return execute();
        }

        /**
         * The search over available sessions runs inside doAsRoot. If the shell's session ID is
         * not listed, a LoginIsRequiredException carrying the request URI is thrown.
         */
        protected void validateDataSpiderSession() throws Exception {
            if (requiresValidation()) {
                final DataSpiderSessionManager sessionManager =
                    this.context.getDataSpiderShell().getProxy(DataSpiderSessionManager.class);

                try {
                    sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
                        public Object run() throws Exception {
                            for (SessionInfo info : sessionManager.getAvailableSessions()) {
                                if (info.getSessionID().equals(
                                        AbstractCommandExecutionTask.this.context.getDataSpiderShell().getSessionID())) {
                                    return null;
                                }
                            }

                            throw new LoginIsRequiredException(AbstractCommandExecutionTask.this.context.getURI());
                        }
                    });
                } catch (LoginIsRequiredException e) {
                    // The web session is invalidated before the rethrow, so the client's next
                    // request has to log in again.
                    context.logout();
                    throw e;
                }
            }
        }

        protected CommandContext getContext() {
            return this.context;
        }

        protected abstract boolean requiresValidation();

        protected abstract T execute() throws Exception;
    }

    private static class CommandExecutionTask extends AbstractCommandExecutionTask<Result> {
        private final CommandHandler handler;
        private final Command command;

        CommandExecutionTask(CommandHandler handler, CommandContext context, Command command) {
            super(context);
            this.handler = handler;
            this.command = command;
        }

        protected boolean requiresValidation() {
            // Commands whose name LoginUtil classes as login or logout skip the session check; all
            // others require it.
            return !LoginUtil.isLoginOrLogout(command.getName());
        }

        protected Result execute() throws Exception {
            if (handler instanceof Concurrentable) {
                DataSpiderShell shell = getContext().getDataSpiderShell();
                // DataSpiderのセッションと実行スレッドを紐付けるためにdoWithSessionを呼び出す。
                DataSpiderSessionManager dsSessionManager =
                    shell.getProxy(DataSpiderSessionManager.class);
                return (Result) dsSessionManager.doWithSession(shell.getSessionID(),
                    new DataSpiderSessionManager.Action() {
                        public Object run() throws Exception {
                            return handler.handleCommand(getContext(), command);
                        }
                    });
            } else {
                // A handler not marked Concurrentable is called directly, without binding the
                // thread to a DataSpider session.
                return handler.handleCommand(getContext(), command);
            }
        }
    }

    private static class ResourceCommandExecutionTask extends AbstractCommandExecutionTask<Integer> {
        private final ResourceCommandHandler handler;
        private final String[] path;
        private final String method;

        ResourceCommandExecutionTask(ResourceCommandHandler handler, CommandContext context,
                String[] path, String method) {
            super(context);
            this.handler = handler;
            this.path = path;
            this.method = method;
        }

        protected boolean requiresValidation() {
            // Resource requests are always checked, with no login/logout exemption.
            return true;
        }

        protected Integer execute() throws Exception {
            if (handler instanceof Concurrentable) {
                DataSpiderShell shell = getContext().getDataSpiderShell();
                // DataSpiderのセッションと実行スレッドを紐付けるためにdoWithSessionを呼び出す。
                DataSpiderSessionManager dsSessionManager =
                    shell.getProxy(DataSpiderSessionManager.class);
                return (Integer) dsSessionManager.doWithSession(shell.getSessionID(),
                    new DataSpiderSessionManager.Action() {
                        public Object run() throws Exception {
                            return doExecute();
                        }
                    });
            } else {
                return doExecute();
            }
        }

        private Integer doExecute() throws Exception {
            // The get and post methods below pass only "get" or "post"; any other value would call
            // no handler.
            if (method.equals("post")) {
                handler.handlePostResourceCommand(getContext(), path);
            } else if (method.equals("get")) {
                handler.handleGetResourceCommand(getContext(), path);
            }

            return 0;
        }
    }

    /**
     * A single process-wide instance, shared through getInstance.
     */
    private static final CommandExecutor SELF = new CommandExecutor();

    /**
     * Maps each shell to its shared single-thread executor for handlers not marked Concurrentable.
     */
    private final Map<DataSpiderShell, ExecutorService> executorServiceMap;

    /**
     * For each shell, maps each Concurrentable handler class to its own single-thread executor.
     */
    private final Map<DataSpiderShell, Map<Class, ExecutorService>> concurrentExecutorServiceMap;

    private CommandExecutor() {
        this.executorServiceMap = new HashMap<DataSpiderShell, ExecutorService>();
        this.concurrentExecutorServiceMap = new HashMap<DataSpiderShell, Map<Class, ExecutorService>>();
    }

    static CommandExecutor getInstance() {
        return SELF;
    }

    Result execute(CommandHandler handler, CommandContext context, Command command) throws Exception {
        ExecutorService executorService = getExecutorService(context.getDataSpiderShell(), handler);
        Future<Result> future = executorService.submit(new CommandExecutionTask(handler, context, command));
        // future.get blocks until the task ends. An exception thrown by the task arrives as an
        // ExecutionException whose cause is that exception.
        return future.get();
    }

    void get(ResourceCommandHandler handler, CommandContext context, String[] path) throws Exception {
        ExecutorService executorService = getExecutorService(context.getDataSpiderShell(), handler);
        Future<Integer> future = executorService.submit(
                new ResourceCommandExecutionTask(handler, context, path, "get"));
        future.get();
    }

    void post(ResourceCommandHandler handler, CommandContext context, String[] path) throws Exception {
        ExecutorService executorService = getExecutorService(context.getDataSpiderShell(), handler);
        Future<Integer> future = executorService.submit(
                new ResourceCommandExecutionTask(handler, context, path, "post"));
        future.get();
    }

    /**
     * Uses the same monitor as the lookup methods. shutdown lets queued tasks finish but accepts
     * no new ones. A later request for the same shell creates fresh executors.
     */
    synchronized void shutdown(DataSpiderShell shell) {
        ExecutorService service = this.executorServiceMap.remove(shell);
        if (service != null) {
            service.shutdown();
        }

        Map<Class, ExecutorService> map = this.concurrentExecutorServiceMap.remove(shell);
        if (map != null) {
            for (ExecutorService es : map.values()) {
                if (es != null) {
                    es.shutdown();
                }
            }

            map.clear();
        }
    }

    /**
     * Synchronized, so two first requests for one shell get the same executor.
     */
    private synchronized ExecutorService getExecutorService(DataSpiderShell shell) throws Exception {
        ExecutorService executorService = this.executorServiceMap.get(shell);
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
            this.executorServiceMap.put(shell, executorService);
        }

        return executorService;
    }

    private ExecutorService getExecutorService(DataSpiderShell shell,
            CommandHandler handler) throws Exception {
        // Example: two Concurrentable handlers of class A for one shell share one thread, while a
        // class B handler runs on another.
        if (handler instanceof Concurrentable) {
            return getConcurrentExecutorService(shell, handler.getClass());
        } else {
            return getExecutorService(shell);
        }
    }

    private ExecutorService getExecutorService(DataSpiderShell shell,
            ResourceCommandHandler handler) throws Exception {
        if (handler instanceof Concurrentable) {
            return getConcurrentExecutorService(shell, handler.getClass());
        } else {
            return getExecutorService(shell);
        }
    }

    private synchronized ExecutorService getConcurrentExecutorService(DataSpiderShell shell, Class handlerClass) {
        // The inner per-class map is created the first time this shell uses a Concurrentable
        // handler.
        if (!this.concurrentExecutorServiceMap.containsKey(shell)) {
        	this.concurrentExecutorServiceMap.put(shell, new HashMap<Class, ExecutorService>());
        }

        Map<Class, ExecutorService> map = this.concurrentExecutorServiceMap.get(shell);
        ExecutorService executorService = map.get(handlerClass);
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
            map.put(handlerClass, executorService);
        }

        return executorService;
    }
}
