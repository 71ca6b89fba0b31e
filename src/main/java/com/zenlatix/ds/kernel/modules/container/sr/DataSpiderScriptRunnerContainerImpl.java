/*
 * Runs scripts through a thread-pool manager and keeps a map from service name to ProjectManager,
 * which mirrors the service directories under the server runtime directory. init fills that map
 * from disk, and deploy, undeploy, rename and clone keep it in step with the directories they
 * change. Every read, write or swap of the map happens under the static pmMutex, and lookups hide
 * services whose jar the current session cannot read. File changes run as root through doAsRoot,
 * after a write check made in the caller's own session. setModuleContext must run before init,
 * since init and getContext both use the module context.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContainer;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.DeployedScript;
import com.zenlatix.ds.common.kernel.modules.DeployedScripts;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.script.DeployException;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.script.NoSuchExecutionIDException;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.script.version.VersionInfo;
import com.zenlatix.ds.kernel.ModuleContainerHelper;
import com.zenlatix.ds.kernel.ModuleLoader;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptCallComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.xmlfw.XmlFrameworkInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.io.FileUtils;

public class DataSpiderScriptRunnerContainerImpl extends ModuleContainerHelper implements ScriptRunnerContainer, ScriptRunnerSessionFactory, ModuleContainer {

    /**
     * Attribute key under which the pool size is stored in the module attributes;
     * setMaxExecutionCount writes it and setModuleContext reads it back.
     */
    private static final String KEY_MAX_EXECUTION_COUNT = "maxExecutionCount";
    /**
     * Server-side directory, reached through fileManager, holding one subdirectory per deployed
     * service with that service's archive in it.
     */
    private static final String RUNTIME_DIRECTORY_PATH = "/etc/runtime/";
    
    /**
     * Computed once when the class loads; getVMID returns it unchanged.
     */
    private static final String VMID = LocalSystem.getVMID();
    
    /**
     * Local scratch directory; init emptying it and then passing it to every ProjectManager and
     * runtime context.
     */
    private final File localRuntimeDir = new File(LocalSystem.getWorkDir(), "runtime");
    /**
     * Executes script tasks; its maximum pool size is the execution limit that
     * getMaxExecutionCount and setMaxExecutionCount read and change.
     */
    private final ThreadManager threadManager = new ThreadManager();  
    
    /**
     * Static, so one lock covers the map of every instance of this class.
     */
    private static final Object pmMutex = new Object();

    private ModuleContext moduleContext;
    private RemoteKernelContext serverKernelContext;
    private DataSpiderSessionManager sessionManager;
    private FileManager fileManager;
    private EnvironmentManager envManager;
    private DataSpiderLoggingManager logManager;
    private DataProcessingConnectionManager connectionManager;
    private ClientLoginHandler loginHandler;
    
    /**
     * Keys are service directory names when loaded by init, or the names given to deploy, rename
     * and clone; init replaces the whole map.
     */
    private Map<String, ProjectManager> serviceManagers = new HashMap<>();
    private LocalProjectManager localProjectManager;

    /**
     * Fails the assertion if called before setModuleContext; kill and setMaxExecutionCount read
     * the field directly instead.
     */
    protected ModuleContext getContext() {
        Assert.notNull(moduleContext, "ModuleContext");
        return moduleContext;
    }
    
    /**
     * Null until init has assigned the proxy.
     */
    DataSpiderSessionManager getSessionManager() {
        return sessionManager;
    }
    
    ClientLoginHandler getClientLoginHandler() {
    	return loginHandler;
    }

    @Override
    public ScriptRunnerSession newSession(String user, char[] password, String description) throws ScriptRunnerException, IOException, GeneralSecurityException {
        return new ScriptRunnerSessionImpl(user, password, description, this);
    }

    @Override
    public ScriptRunnerSession newSessionAsRoot(String description) throws Exception {
        return new ScriptRunnerSessionImpl(description, this);
    }

    /**
     * Hands a new task to the thread manager and returns the String that the task's enqueue
     * yields, without waiting for a ScriptRunnerResult as execute does.
     */
    String enqueue(ScriptRunnerParam param, ScriptRunnerTaskObserver observer) throws IOException, ScriptRunnerException {

		ScriptRunnerTask runner = new ScriptRunnerTask(this, param, observer);

		return runner.enqueue(threadManager);
    }

    /**
     * Runs with no observer.
     */
    public ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException {

    	return execute(param, null);
    }

      public ScriptRunnerResult execute(ScriptRunnerParam param, ScriptRunnerTaskObserver observer) throws IOException, ScriptRunnerException {

    	ScriptRunnerTask runner = new ScriptRunnerTask(this, param, observer);

    	return runner.execute(threadManager);
    }

    /**
     * Requires a logged-in session, named by the operation "KILL"; the thread manager receives
     * that session along with the ID and wait time.
     */
    public boolean kill(String executionID, long timeToWait) throws NoSuchExecutionIDException, InterruptedException, DataSpiderSecurityException {
        return threadManager.kill(executionID, timeToWait, moduleContext.getSessionRequired("KILL"));
    }

    public int getCurrentExecutionCount() {
        return threadManager.getCurrentExecutionCount();
    }

    public ExecutionInfo[] getCurrentExecutionInfo() {

    	ExecutionInfo[] info = threadManager.getCurrentExecutionInfo();

    	return info;
    }

    public int getMaxExecutionCount() {
        return threadManager.getMaximumPoolSize();
    }

    /**
     * Only root may change the limit; the value stored afterwards is what the thread manager
     * reports after the call, so a later setModuleContext restores that number rather than the raw
     * argument.
     */
    public void setMaxExecutionCount(int count) throws DataSpiderSecurityException {

        if (!moduleContext.getSessionRequired("setMaxExecutionCount").isRoot())
            throw new ProhibitedOperationException("setMaxExecutionCount");

        threadManager.setMaximumPoolSize(count);
        getContext().getAttributes().setInt(KEY_MAX_EXECUTION_COUNT, threadManager.getMaximumPoolSize());
    }

	@Override
	public boolean isDeployed(String serviceName) throws Exception {

		return getProjectManager(serviceName) != null;
	}
	
	/**
	 * The map read is locked but the permission check runs after the lock is released; a missing
	 * service and an unreadable one both yield null.
	 */
	private ProjectManager getProjectManager(String serviceName) {
		
		ProjectManager pm; 
		synchronized (pmMutex) {
			pm = serviceManagers.get(serviceName); 
		}

		return canRead(pm) ? pm : null;
	}
	
	/**
	 * Any exception from getJarFile or the permission check counts as unreadable.
	 */
	private boolean canRead(ProjectManager pm) {
		
		if (pm == null) {
			return false;
		}
		
        try {
        	return fileManager.canRead(pm.getJarFile().getAbsolutePath());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs canRead inside the session named by sessionID rather than the current one, then casts
	 * the returned Object to boolean.
	 */
	private boolean canReadWithSession(ProjectManager pm, String sessionID) throws Exception {
		
		return (boolean)sessionManager.doWithSession(sessionID, () -> canRead(pm));
	}
	
	@Override
	public void deploy(String repositoryPath) throws DeployException {
		
		deploy(repositoryPath, null);
	}
	
	@Override
	public void deploy(String repositoryPath, String serviceName) throws DeployException {
		LocalProject project = null;
		try {
			project = localProjectManager.downloadProject(repositoryPath);
			project.build(true); 

			if (serviceName != null) {
				project.deploy(serviceName);
			} else {
				project.deploy();
			}
			
			project.dispose();
		} catch (Throwable e) {
			Res.log().warn(Messages.getString("project.deploy.failed", repositoryPath), e);
			
			throw new DeployException(e);
		} finally{
			if(project != null) {
				try {
					FileUtils.deleteDirectory(project.getCacheDir());
				} catch (IOException e) {
					
				}				
			}
		}
	}
	
	@Override
	public void deploy(final String serviceName, final String archiveName, final byte[] jar) throws DeployException {
		
        Assert.notNullNorBlank(serviceName, "projectName");
        Assert.notNullNorBlank(archiveName, "archiveName");
        Assert.notNull(jar, "jar");
        try {
        	FilePath.checkValidFileName(serviceName);
        	FilePath.checkValidFileName(archiveName);
        } catch (InvalidFileNameException e) {
        	throw new DeployException(e);
        }

        Res.log().info(Messages.getString("project.deploy.start", serviceName, archiveName) + buildUserInfo());
        
        try {
			// For serviceName "orders" this is /etc/runtime/orders.
			final FilePath path = new FilePath(new FilePath(RUNTIME_DIRECTORY_PATH), serviceName);
			// Takes the first listed entry of an existing service directory as its archive; a new
			// service has none.
			DSFile jarFile = fileManager.exists(path.getAbsolutePath()) ? getProjectJarFile(path) : null;
			if (jarFile != null && !fileManager.canWrite(jarFile.getAbsolutePath()))
				throw new ProhibitedOperationException("deploy->" + serviceName);

			// Captured before switching to root so that default ownership comes from the deploying
			// user, not from root.
			final DSUser user = getSession().getDSUser();
			final DSFile fJarFile = jarFile;

			ProjectManager pm = (ProjectManager)sessionManager.doAsRoot(
					new DataSpiderSessionManager.Action() {
						public Object run() throws Exception {
							DSFile dir = null;
							try {
								// For an existing service the public undeploy removes the
								// directory and map entry first, and mkdir then recreates it; for
								// a new one getFileFor throws and the catch creates the directory.
								dir = fileManager.getFileFor(path.getAbsolutePath());
								undeploy(serviceName);
								fileManager.mkdir(dir.getAbsolutePath(), true);
							}
							catch (FileNotFoundException e) {
								fileManager.mkdir(path.getAbsolutePath(), true);
								dir = fileManager.getFileFor(path.getAbsolutePath());
							}

							if (!dir.isDirectory())
								throw new FileIsNotDirectoryException(dir.getAbsolutePath());

							// Removes every entry but "." and "..", so only the archive written
							// below remains and getProjectJarFile finds it as the first entry.
							DSFile[] projectFiles = fileManager.listFiles(dir.getAbsolutePath());
							for (DSFile childFile : projectFiles) {
								String childFileName = childFile.getName();
								if (".".equals(childFileName) || "..".equals(childFileName))
									continue;
								RemoveOption option = new RemoveOption();
								option.setForce(true);
								option.setRecursive(true);
								fileManager.rm(childFile.getAbsolutePath(), option);
							}

							OutputStream out	= null;
							FilePath outFilePath = new FilePath(path, archiveName);
							try {
								// The stream is closed in the finally block even if the write
								// fails.
								out = fileManager.getOutputStream(outFilePath.getAbsolutePath(), false, null);
								out.write(jar);
							}
							finally {
								if (out != null)
									out.close();
							}

							// Replacing a service keeps the previous archive's owner, group and
							// mode; a new service gets the deploying user's name, primary group
							// and default file mode.
							String owner = fJarFile != null ? fJarFile.getOwner() : user.getName();
							String group = fJarFile != null ? fJarFile.getGroup() : user.getPrimaryGroup();
							int fileMode = fJarFile != null ? fJarFile.getMode() : user.getFileMode();
							fileManager.chown(outFilePath.getAbsolutePath(), owner);
							fileManager.chgrp(outFilePath.getAbsolutePath(), group);
							fileManager.chmod(outFilePath.getAbsolutePath(), fileMode);

							return loadProjectManager(dir);
						}
					}
				);

			// Replaces any previous entry under the same name.
			synchronized (pmMutex) {
				serviceManagers.put(serviceName, pm);
			}

			Res.log().info(Messages.getString("project.deploy.succeeded", archiveName));
        }
        catch (Throwable e) {
        	Res.log().warn(Messages.getString("project.deploy.failed", archiveName), e);
        	throw new DeployException(e);
        }
	}

	/**
	 * Lists the available sessions as root and, for the one matching the current session ID,
	 * returns "|USER=…|DESCRIPTION=…|HOST=…|SESSION_ID=…" for the deploy log; returns "" when
	 * listing fails or no session matches.
	 */
	private String buildUserInfo() {
		SessionInfo[] sessionInfos;
		try {
			sessionInfos = 
					(SessionInfo[])sessionManager.doAsRoot(
							new DataSpiderSessionManager.Action() {
								@Override
								public Object run() throws Exception {
									return sessionManager.getAvailableSessions();
								}
							});
		}
		catch (Exception e) {
			Res.log().finfo("Failed in the get available sesseion.", e);
			return "";
		}

		Session session = sessionManager.getSession();
		for (SessionInfo sessionInfo : sessionInfos) {
			if (session.getSessionID().equals(sessionInfo.getSessionID())) {
				StringBuilder builder = new StringBuilder();
				builder.append("|USER="        + sessionInfo.getUserName()); 
				builder.append("|DESCRIPTION=" + sessionInfo.getDescription());
				builder.append("|HOST="        + sessionInfo.getHost());
				builder.append("|SESSION_ID="  + sessionInfo.getSessionID());
				return builder.toString();
			}
		}
		return "";
	}

	/**
	 * With no archive name the whole service is removed.
	 */
	public void undeploy(String projectName) throws DeployException {
		undeploy(projectName, null);		
	}
	
	public void undeploy(final String serviceName, final String archiveName) throws DeployException {
		
		Assert.notNullNorBlank(serviceName, "projectName");

		Res.log().info(Messages.getString("project.undeploy.start", serviceName, archiveName));

		try {
			if (archiveName != null) {
				FilePath.checkValidFileName(archiveName);
			}
			final FilePath serviceDir = new FilePath(new FilePath(RUNTIME_DIRECTORY_PATH), serviceName);
			// Uses the first entry in the directory as the archive whose permission decides the
			// operation.
			DSFile jarFile = getProjectJarFile(serviceDir);
			if (!fileManager.canWrite(jarFile.getAbsolutePath()))
                throw new ProhibitedOperationException("undeploy->" + serviceName);			
			if (!fileManager.exists(jarFile.getAbsolutePath()))
				throw new ServiceNotFoundException(serviceName);
			
			ProjectManager pm = (ProjectManager)sessionManager.doAsRoot(
					new DataSpiderSessionManager.Action() {
						public Object run() throws Exception {
							DSFile dir = null;
							try {
								dir = fileManager.getFileFor(serviceDir.getAbsolutePath());
							}
							catch (FileNotFoundException e) {
								throw new ServiceNotFoundException(serviceName);
							}

							if (!dir.isDirectory()) {
								throw new FileIsNotDirectoryException(dir.getAbsolutePath());
							}

							DSFile file = null;
							if (archiveName != null) {
								try {
									file = fileManager.getFileFor(new FilePath(serviceDir, archiveName).getAbsolutePath());
								}
								catch (FileNotFoundException e) {
									throw new ServiceNotFoundException(serviceName + '/' + archiveName);
								}
							}
							// No archive name: the directory goes and null is returned, so the map
							// entry below is only removed.
							if (file == null) {
								fileManager.rm(dir.getAbsolutePath(), new RemoveOption(1));
								return null;
							}
							else {
								// After removing the archive, the directory is kept and reloaded
								// only if some remaining name satisfies FilePath.isAbsoluteName;
								// otherwise it is removed and null returned.
								fileManager.rm(file.getAbsolutePath()); 

								boolean undeployProject = true;
								String[] names = fileManager.listNames(dir.getAbsolutePath());
								for (String name : names)
									if (FilePath.isAbsoluteName(name))
										undeployProject = false;

								if (undeployProject) {
									fileManager.rm(dir.getAbsolutePath(), new RemoveOption(1));
									return null;
								}

								return loadProjectManager(dir);
							}
						}
					}
				);

			// The in-memory entry is removed; when the directory survives, the manager reloaded
			// above is put back under the key removed. The case-insensitive
			// fallback removes at most one key whose case differs from the name given.
			synchronized (pmMutex) {
				String removedKey = serviceName;
				ProjectManager removed = serviceManagers.remove(serviceName);
				if (removed == null) {
					for (String key : serviceManagers.keySet()) {
						if (key.equalsIgnoreCase(serviceName)) {
							serviceManagers.remove(key);
							removedKey = key;
							break;
						}
					}
				}
				if (pm != null) {
					serviceManagers.put(removedKey, pm);
				}
			}

			Res.log().info(Messages.getString("project.undeploy.succeeded", serviceName, archiveName));
		} catch (Throwable e) {
			Res.log().warn(Messages.getString("project.undeploy.failed", serviceName, archiveName), e);
			throw new DeployException(e);
		}
	}
	
	/**
	 * Returns the first listed entry, or null for an empty directory; deploy leaves exactly one
	 * archive per directory for this to find.
	 */
	private DSFile getProjectJarFile(FilePath serviceDir) throws Exception {
		
		DSFile[] files = fileManager.listFiles(serviceDir.getAbsolutePath());
		for (DSFile jar : files) {
			return jar;
		}
		return null;
	}
	
	/**
	 * This method reads and writes serviceManagers under pmMutex, like the other accessors.
	 */
	public void renameService(String oldName, String newName) throws Exception {
		synchronized (pmMutex) {
			if (serviceManagers.containsKey(newName))
				throw new IllegalArgumentException(newName + " is exist.");
		}
		try {
			FilePath oldPath = new FilePath(new FilePath(RUNTIME_DIRECTORY_PATH), oldName);
			FilePath newPath = new FilePath(new FilePath(RUNTIME_DIRECTORY_PATH), newName);
			fileManager.mv(oldPath.getAbsolutePath(), newPath.getAbsolutePath());
			ProjectManager pm = loadProjectManager(fileManager.getFileFor(newPath.getAbsolutePath()));
			synchronized (pmMutex) {
				serviceManagers.remove(oldName);
				serviceManagers.put(newName, pm);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Same as renameService but copies the directory, so the entry for oldName stays in place
	 * alongside the new one.
	 */
	public void cloneService(String oldName, String newName) throws Exception {
		synchronized (pmMutex) {
			if (serviceManagers.containsKey(newName))
				throw new IllegalArgumentException(newName + " is exist.");
		}
		try {
			FilePath oldPath = new FilePath(new FilePath(RUNTIME_DIRECTORY_PATH), oldName);
			FilePath newPath = new FilePath(new FilePath(RUNTIME_DIRECTORY_PATH), newName);
			fileManager.cp(oldPath.getAbsolutePath(), newPath.getAbsolutePath(), new CopyOption(9));
			ProjectManager pm = loadProjectManager(fileManager.getFileFor(newPath.getAbsolutePath()));
			synchronized (pmMutex) {
				serviceManagers.put(newName, pm);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	@Deprecated
	@Override
	public String[] getProjectNames() {

    	String[] names;
		synchronized (pmMutex) {
	        names = serviceManagers.keySet().toArray(new String[0]);
		}
		
        return names;
	}	

	@Override
	public String[] getServiceNames() {

    	String[] names;
		synchronized (pmMutex) {
	        names = serviceManagers.keySet().toArray(new String[0]);
		}
		
        return names;
	}	
	
	@Override
	public Service[] getServices() {
		
		List<Service> list = new ArrayList<>();
		String[] serviceNames = getServiceNames();
		for(String serviceName: serviceNames) {
			ProjectManager pm = getProjectManager(serviceName);
			if(pm != null) {
				list.add(createService(serviceName, pm));
			}
		}
		return list.toArray(new Service[0]);
	}	
	
	/**
	 * Copies the manager's metadata and jar path into a new Service value.
	 */
	private Service createService(String serviceName, ProjectManager pm) {
		
		Service service = new Service();
		service.setName(serviceName);
		service.setVersion(pm.getVersion());
		service.setOwner(pm.getOwner());
		service.setRegisteredProject(pm.getRegisteredProject());
		service.setRegisterDate(pm.getRegisterDate());
		service.setJarFilePath(pm.getJarFile().getAbsolutePath());
		
		return service;
	}
	
	@Override
	public String[] getScriptNames(String serviceName) throws ServiceNotFoundException {
		
		ProjectManager pm = getProjectManager(serviceName);
		
		if(pm == null) {
			throw new ServiceNotFoundException(serviceName);
		}
		
		return pm.getScriptNames();
	}
	
	@Override
	public Map<String, VersionInfo> getScriptInfos(String serviceName) throws ServiceNotFoundException {
		
		ProjectManager pm = getProjectManager(serviceName);
		
		if(pm == null) {
			throw new ServiceNotFoundException(serviceName);
		}
		
		return pm.getScriptInfos();
	}

	@Override
	public byte[] getScriptData(String serviceName, String scriptName) throws IOException, ScriptException {
		
		ProjectManager pm = getProjectManager(serviceName);
		
		if(pm == null) {
			throw new ServiceNotFoundException(serviceName);
		}
		
		InputStream in = null; 
		try {
			in = pm.getScriptInputStream(scriptName);
			
			return StreamUtil.toByteArray(in);
		} finally {
			if(in != null) {
				in.close();
			}
		}
	}
	
	@Override
	public <T> boolean extractFromServiceIfAccessible(final String serviceName, String sessionID, BiFunction<InputStream, String, List<T>> extractor, List<T> container) throws Exception {
		ProjectManager pm = getProjectManager(serviceName);
        String[] scriptNames = getScriptNames(serviceName);
        
        boolean isReadable = canReadWithSession(pm, sessionID);
        
        List<T> extractedFromService = new ArrayList<>();
        
        for (String scriptName : scriptNames) {
        	InputStream in = pm.getScriptInputStream(scriptName);
        	
        	try (InputStream is = in) {
        		extractedFromService.addAll(extractor.apply(is, scriptName));
        	}
        }
        
        if (isReadable) {
        	container.addAll(extractedFromService);
        }
        
        return !extractedFromService.isEmpty() && !isReadable;
	}

	@Override
	public DeployedScripts findDeployedScriptsCalling(String calledProject, String calledScript) {
    	Map<String, ProjectManager> services;
    	synchronized (pmMutex) {
    		services = new HashMap<>(serviceManagers);
    	}

    	// deployed script for return
        List<DeployedScript> result = new ArrayList<>();

        boolean inaccessibleServiceDetected = false;
        for (Map.Entry<String, ProjectManager> service : services.entrySet()) {
            ProjectManager pm = service.getValue();
            // Unreadable services are skipped but reported through the flag in the result.
            if (!canRead(pm)) {
            	inaccessibleServiceDetected = true;
            	continue;
            }
            for (String scriptName : pm.getScriptNames()) {
            	collectDeployedScripts(pm, scriptName, services, calledProject, calledScript, 
                        service.getKey(), result);
            }
        }

        DeployedScript[] scripts = result.toArray(new DeployedScript[result.size()]);
        return new DeployedScripts(scripts, inaccessibleServiceDetected);
    }

	/**
	 * Adds the calling script at most once (findAny) when any of its call components names
	 * calledScript in a service whose registered project is calledProject; a script that fails to
	 * load or parse is logged and skipped.
	 */
	private static void collectDeployedScripts(
            ProjectManager pm, String callingScript, Map<String, ProjectManager> services, String calledProject, String calledScript, String callingService,
            List<DeployedScript> result) {
        try(InputStream in = pm.getScriptInputStream(callingScript)) {
            Script script = Script.deserialize(in);
            Arrays.stream(script.getComponents()).filter(c -> c instanceof ScriptCallComponent)
            .map(ScriptCallComponent.class::cast)
            .filter(s -> calledProject.equals(detectCallingProjectName(s, services)) && calledScript.equals(s.getScriptName()))
            .findAny().ifPresent(s -> result.add(new DeployedScript(callingService, callingScript)));
        } catch (Exception e) {
            Res.log().warn(Messages.getString("script.load.failed", callingScript, pm.getName()), e);
        }
    }

	/**
	 * Resolves the component's target service to the last path component of its registered
	 * project; returns null when the component names no service, the service is not in the map, or
	 * the path cannot be read.
	 */
	private static String detectCallingProjectName(ScriptCallComponent s, Map<String, ProjectManager> serviceManagers) {
        String serviceName = s.getProjectName();
        if (serviceName == null) {
            return null;
        }

        ProjectManager projectManager = serviceManagers.get(serviceName);
        if (projectManager == null) {
            Res.log().info(Messages.getString("service.get.failed", serviceName));
            return null;
        }

        try {
            return new FilePath(projectManager.getRegisteredProject()).getName();
        } catch (IOException e) {
            Res.log().warn(Messages.getString("service.project.name.load.failed", serviceName), e);
            return null;
        }
    }
	
    @Override
    public String getVMID() {
        return VMID;
    }

    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.moduleContext = context;
        threadManager.setMaximumPoolSize(context.getAttributes().getInt(KEY_MAX_EXECUTION_COUNT, threadManager.getMaximumPoolSize()));
    }

    @Override
    public ModuleConfiguration[] getChildConfigurations() throws Exception {
        return ModuleLoader.getInstance().getModulesByType(new String[] {"scriptRunnerModule"});
    }

    @Override
    public void init() throws Exception {
        localRuntimeDir.mkdirs();
        FileUtil.delete(localRuntimeDir, true);

        // File, environment and logging modules come from the server kernel context; the session
        // manager and login handler come from this module's own context.
        serverKernelContext = moduleContext.getDataSpiderServerKernelContext();
        fileManager         = serverKernelContext.getModuleProxy(FileManager.class);
        envManager          = serverKernelContext.getModuleProxy(EnvironmentManager.class);
        logManager          = serverKernelContext.getModuleProxy(DataSpiderLoggingManager.class);
        logManager.defineDateSubDir("execution");
        // Each execution log line gets a timestamp column followed by the message.
        logManager.defineSyslog("exec.log", "|%-19d{yyyy/MM/dd HH:mm:ss}|%m%n");

        // Taken from this container's child modules rather than from either context.
        connectionManager   = getChild(DataProcessingConnectionManager.class);
        sessionManager      = moduleContext.getModuleProxy(DataSpiderSessionManager.class); 
        loginHandler   		= moduleContext.getModuleProxy(ClientLoginHandler.class);

        // The XML framework is initialised as root before any project is loaded, since loading
        // reads through the same fileManager.
        sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			@Override
			public Object run() throws Exception {
				XmlFrameworkInitializer.run(fileManager);
				return null;
			}
        });

		// Loading runs as root so every service directory is visible; the finished map then
		// replaces the field under the lock.
		Map<String, ProjectManager> map = (Map<String, ProjectManager>)sessionManager.doAsRoot(
				new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return loadProjectManagers();
					}
				}
			);
		synchronized (pmMutex) {
			serviceManagers = map;
		}

		// Used only by the repository-path form of deploy.
		localProjectManager = LocalProjectManager.getInstance(
				getContext().getModuleProxy(UserManager.class),
				getContext().getModuleProxy(FileManager.class),
				getContext().getModuleProxy(ProjectRepositoryManager.class),
				this);

        // The servlets serve remote script runner clients over HTTP; a server without the web
        // container runs scripts for the kernel's own modules (triggers) and RMI clients only.
        DataSpiderWebContainer webContainer;
        try {
            webContainer = moduleContext.getModuleProxy(DataSpiderWebContainer.class);
        } catch (ModuleNotFoundException e) {
            Res.log().info("No web container: the script runner servlets are not registered.");
            return;
        }
        webContainer.addServlet("/scriptrunner/ScriptRunnerConnectionServlet", new ScriptRunnerConnectionServlet(this, moduleContext));
        webContainer.addServlet("/scriptrunner/ScriptRunnerLoginServlet", new ScriptRunnerLoginServlet(this, moduleContext));
    }

    @Override
    public void destroy() throws Exception {
        // Only the thread manager is stopped; the map and proxies are left as they are.
        threadManager.destroy();
    }

    Logger newLogger() throws IOException {
        // Each call creates a new Logger over the logging manager.
        return new Logger(logManager);
    }

    Session getSession() throws LoginIsRequiredException {
        // Requires a logged-in session, named by the operation "SCRIPT_EXECUTION".
        return getContext().getSessionRequired("SCRIPT_EXECUTION");
    }

    RuntimeContextImpl newRuntimeContext(ScriptRunnerParam param, ScriptRunnerExtensionalOption paramOption, Logger logger) throws Exception {
    	RuntimeContextImpl impl;
    	
    	// Built while holding pmMutex, so deploy, undeploy, rename and clone cannot change the map
    	// during construction.
    	synchronized (pmMutex) {
            impl = RuntimeContextImpl.newInstance(serviceManagers, param, paramOption, logger, getContext(), connectionManager, sessionManager, envManager.getEnv(), localRuntimeDir);
		}
    	
        return impl;
    }

	private Map<String, ProjectManager> loadProjectManagers() throws Exception {
		
		DSFile dir = null;
		try {
			dir = fileManager.getFileFor(RUNTIME_DIRECTORY_PATH);
		}
		catch (FileNotFoundException e) {
			Res.log().info(Messages.getString("runtime.directory.not.found", RUNTIME_DIRECTORY_PATH));
			fileManager.mkdir(RUNTIME_DIRECTORY_PATH, true);
			dir = fileManager.getFileFor(RUNTIME_DIRECTORY_PATH);			
		}

		if (!dir.isDirectory()) {
			throw new FileIsNotDirectoryException(dir.getAbsolutePath());
		}
		
        Map<String, ProjectManager> serviceMap = new HashMap<>();
        
        DSFile[] serviceDirs = fileManager.listFiles(dir.getAbsolutePath());
        for (DSFile serviceDir : serviceDirs) {
            String serviceDirName = serviceDir.getName();
            if (".".equals(serviceDirName) || "..".equals(serviceDirName)) {
            	continue;
            }
            DSFile[] serviceFiles = fileManager.listFiles(serviceDir.getAbsolutePath());
            boolean serviceLoaded = false;
            for (DSFile serviceFile : serviceFiles) {
                String serviceName = serviceFile.getName();
                if (".".equals(serviceName) || "..".equals(serviceName)) {
                	continue;
                }
                // Subdirectories inside a service directory are removed.
                if (serviceFile.isDirectory()) {
                	fileManager.rm(serviceFile.getAbsolutePath(), new RemoveOption(3));
				}
                else {
                    // At the first regular file, a manager is requested for the whole service
                    // directory; a non-null manager ends the scan of that directory.
                    ProjectManager pm = ProjectManager.newInstance(serviceDir, localRuntimeDir);
                    if (pm != null) {
                        try {
                	        Res.log().info(Messages.getString("project.file.load.start", pm.getName())); 
                            pm.load(fileManager, envManager);
                        	serviceMap.put(serviceDirName, pm);
                	        Res.log().info(Messages.getString("project.file.load.succeeded", pm.getName())); 
                        } catch (Throwable t) {
                	        // A failed load is logged and the service is left out of the map, but
                	        // its directory still counts as loaded and is kept on disk.
                	        Res.log().warn(Messages.getString("project.file.load.failed", pm.getName()), t);
                        }
                        serviceLoaded = true;
                    	break;
					}
                }
            }
            // Directories where no manager could be created are removed.
            if (!serviceLoaded) {
            	fileManager.rm(serviceDir.getAbsolutePath(), new RemoveOption(3));
            }
        }
        
        return serviceMap;
    }
	
	private ProjectManager loadProjectManager(DSFile projectDir) throws Exception {
		
		ProjectManager pm = new ProjectManager(projectDir, localRuntimeDir);
		try {
    	    Res.log().info(Messages.getString("project.file.load.start", pm.getName())); 
	        pm.load(fileManager, envManager);
    	    Res.log().info(Messages.getString("project.file.load.succeeded", pm.getName()));

		}
		catch (Exception e) {
    	    Res.log().warn(Messages.getString("project.file.load.failed", pm.getName()), e);
    	    throw e;
		}
	    return pm;
	}
	
}
