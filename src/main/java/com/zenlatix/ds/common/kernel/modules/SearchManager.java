/*
 * Declares the search entry points. Three methods each take an array of condition objects and
 * return an array of results of the matching kind. A fourth looks up the project scripts that
 * refer to a given script key.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.search.condition.GlobalResourceSearchCondition;
import com.zenlatix.ds.common.search.condition.ProjectSearchCondition;
import com.zenlatix.ds.common.search.condition.TriggerSearchCondition;
import com.zenlatix.ds.common.search.result.GlobalResourceResult;
import com.zenlatix.ds.common.search.result.ProjectResult;
import com.zenlatix.ds.common.search.result.TriggerResult;

public interface SearchManager {
	/**
	 * The condition arrives as an array, so one call can carry several conditions at once.
	 */
	ProjectResult[] searchProject(ProjectSearchCondition[] searchReq) throws Exception;
	TriggerResult[] searchTrigger(TriggerSearchCondition[] searchReq) throws Exception;
	GlobalResourceResult[] searchGlobalResource(GlobalResourceSearchCondition[] searchReq) throws Exception;
	ScriptReferrers findProjectScriptsCalling(ScriptPK ref) throws Exception;
}
