/*
 * Kernel module that answers search requests over projects, triggers and global resources, and
 * finds the project scripts that call a given script. setModuleContext must run before init,
 * because init reads the stored context to resolve every manager proxy and to build the local
 * project manager. After that, each search method creates a new single-use service object from
 * those managers and the caller's input, so no search state is kept in this class between calls.
 * destroy has nothing to release.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptReferrers;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SearchManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.search.condition.GlobalResourceSearchCondition;
import com.zenlatix.ds.common.search.condition.ProjectSearchCondition;
import com.zenlatix.ds.common.search.condition.TriggerSearchCondition;
import com.zenlatix.ds.common.search.result.GlobalResourceResult;
import com.zenlatix.ds.common.search.result.ProjectResult;
import com.zenlatix.ds.common.search.result.TriggerResult;
import com.zenlatix.ds.script.project.LocalProjectManager;

public class DataSpiderSearchManagerImpl implements SearchManager, ModuleComponent {
	/**
	 * Set by setModuleContext and read only in init; it is null until the container supplies it.
	 */
	private ModuleContext context;
	private LocalProjectManager localProjectManager;
	private TriggerManager triggerManager;
	private DataProcessingConnectionManager dpcm;
	private ProjectRepositoryManager projectRepositoryManager;
	private DataSpiderSessionManager sessionManager;

	@Override
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	@Override
	public void init() throws Exception {
		// Any search method called before init would build its service with these fields still
		// null.
		dpcm = context.getModuleProxy(DataProcessingConnectionManager.class);
		triggerManager = context.getModuleProxy(TriggerManager.class);
		projectRepositoryManager = context.getModuleProxy(ProjectRepositoryManager.class);
		// The same ProjectRepositoryManager proxy is passed here and also kept in its own field,
		// so project searches and caller lookups work against one repository manager.
		localProjectManager = LocalProjectManager.getInstance(
				context.getModuleProxy(UserManager.class),
				context.getModuleProxy(FileManager.class),
				projectRepositoryManager,
				context.getModuleProxy(ScriptRunnerContainer.class));
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public ProjectResult[] searchProject(ProjectSearchCondition[] conditions) throws Exception {
		// A fresh service per call is required because ProjectSearchService collects results and
		// cursor state in its own fields.
		return new ProjectSearchService(localProjectManager, conditions).searchProject();
	}

	@Override
	public TriggerResult[] searchTrigger(TriggerSearchCondition[] conditions) throws Exception {
		// Same pattern as the project search: the trigger conditions and manager go into a new
		// service whose result is returned directly.
		return new TriggerSearchService(triggerManager, conditions).searchTrigger();
	}

	@Override
	public GlobalResourceResult[] searchGlobalResource(GlobalResourceSearchCondition[] conditions) throws Exception {
		return new GlobalResourceSearchService(dpcm, conditions).searchGlobalResource();
	}

	@Override
	public ScriptReferrers findProjectScriptsCalling(ScriptPK calleePK) throws Exception {
		// This lookup takes a script key instead of conditions, and it is the only path that uses
		// the session manager.
		return new ScriptCallerFinder(localProjectManager,
				projectRepositoryManager, sessionManager).findProjectScriptsCalling(calleePK);
	}
}
