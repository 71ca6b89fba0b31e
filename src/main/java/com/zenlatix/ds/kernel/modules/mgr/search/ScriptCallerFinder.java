/*
 * Finds the scripts, in the project repositories returned by getMyProjectRepositories, that
 * contain a script-call component pointing at a given callee script. findProjectScriptsCalling
 * runs as root so it can download every repository, but it checks readability under the requesting
 * user's session. Readable projects add a ScriptPK for each calling script. Unreadable projects
 * only set a flag saying that some hidden caller exists. A failure on one repository or one script
 * entry is logged and skipped, so the search goes on. Matching runs from a script to its
 * components and ends in an ownership and name comparison.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptReferrers;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptCallComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * スクリプトを呼び出しているワークフローを探します。
 *
 */
class ScriptCallerFinder {

    private final LocalProjectManager localProjectManager;
    private final ProjectRepositoryManager projectRepositoryManager;
    /**
     * Used both to raise privileges to root and to re-enter the requesting user's session for
     * readability checks.
     */
    private final DataSpiderSessionManager sessionManager;

    ScriptCallerFinder(
            final LocalProjectManager localProjectManager,
            final ProjectRepositoryManager projectRepositoryManager,
            final DataSpiderSessionManager sessionManager) {

        this.localProjectManager = localProjectManager;
        this.projectRepositoryManager = projectRepositoryManager;
        this.sessionManager = sessionManager;
    }

    ScriptReferrers findProjectScriptsCalling(final ScriptPK calleePK) throws Exception {

        // The session ID is captured before switching to root, so the readability check below can
        // run as the requesting user.
        final String sessionID = this.sessionManager.getSession().getSessionID();

        // The cast relies on doAsRoot returning the value produced by the lambda.
        return (ScriptReferrers) this.sessionManager.doAsRoot(() -> {
            final List<ScriptPK> scripts = new ArrayList<>();

            // Once this is true, later unreadable projects are no longer scanned, because a single
            // hidden caller is enough to set the flag.
            boolean inaccessibleDetected = false;
            for (final String projectRepository : ScriptCallerFinder.this.projectRepositoryManager.getMyProjectRepositories()) {
                try {
                    final LocalProject localProject = ScriptCallerFinder.this.localProjectManager.downloadProject(projectRepository);
                    // The download runs as root, but readability is judged in the user's own
                    // session, so projects the user cannot read are scanned only for the flag and
                    // their script names are never returned.
                    final boolean readable = (Boolean) this.sessionManager.doWithSession(sessionID,
                            () -> ScriptCallerFinder.this.projectRepositoryManager.getInfo(projectRepository).isReadable());
                    if (readable) {
                        // getInfo is called again here in the root context, only to obtain the
                        // owner that goes into each caller's key.
                        final ProjectRepositoryInfo info = this.projectRepositoryManager.getInfo(projectRepository);
                        retrieveFromReadableProject(scripts, localProject, calleePK, info.getOwner());
                    } else if (!inaccessibleDetected) {
                        inaccessibleDetected = isUsedInUnreadableProject(localProject, calleePK);
                    }
                } catch (final Exception e) {
                    // An error while downloading or reading the info of one repository drops only
                    // that repository from the result.
                    logException(e);
                }
            }
            // Example: two callers in readable projects and one in an unreadable project give a
            // list of two keys with the flag set to true.
            return new ScriptReferrers(scripts, inaccessibleDetected);
        });
    }

    private static void logException(Exception e) {
        Res.log().warn(Messages.getString("ScriptCallerFinder.Exception"), e); //$NON-NLS-1$
    }

    private static void retrieveFromReadableProject(final List<ScriptPK> scripts,
            final LocalProject localProject,
            final ScriptPK calleePK,
            final String owner) {

        // The shared flag and the repository name, together with the owner, form the key built for
        // each caller found here.
        final boolean shared = localProject.getACL().isShared();
        final String repositoryName = localProject.getRepositoryName();
        for (final ScriptEntry scriptEntry : localProject.getScriptEntries()) {
            try {
                final Script script = scriptEntry.getScript();
                if (isCallerScript(script, calleePK)) {
                    scripts.add(ScriptPK.ofOtherProject(shared, owner, repositoryName, scriptEntry.getName()));
                }
            } catch (final Exception e) {
                // A script entry that fails to load is skipped, and the remaining entries are
                // still checked.
                logException(e);
            }
        }
    }

    /**
     * Stops at the first calling script and collects no names, because for unreadable projects
     * only the fact that a caller exists is reported.
     */
    private static boolean isUsedInUnreadableProject(final LocalProject localProject,
            final ScriptPK calleePK) {

        for (final ScriptEntry scriptEntry : localProject.getScriptEntries()) {
            try {
                final Script script = scriptEntry.getScript();
                if (isCallerScript(script, calleePK)) {
                    return true;
                }
            } catch (final Exception e) {
                logException(e);
            }
        }
        return false;
    }

    private static boolean isCallerScript(final Script script,
            final ScriptPK calleePK) {

        // Only ScriptCallComponent instances are examined, and one matching component is enough to
        // make the whole script a caller.
        for (final ProcessComponent component : script.getComponents()) {
            if (component instanceof ScriptCallComponent && isCallerComponent((ScriptCallComponent) component, calleePK)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCallerComponent(final ScriptCallComponent component,
            final ScriptPK pk) {

        if (!hasSameOwnership(component, pk)) {
            return false;
        }

        // Project and script names are compared with String.equals, so this match is
        // case-sensitive, unlike Utils.calculateByRelation.
        return pk.getProjectName().equals(component.getOtherProjectName()) && pk.getScriptName().equals(component.getScriptName());
    }

    private static boolean hasSameOwnership(final ScriptCallComponent component,
            final ScriptPK pk) {

        // A shared callee matches any call into a shared project, whatever its owner. A private
        // callee needs a non-shared call with an equal owner: a private callee owned by alice
        // matches a private call whose owner is alice, but never a shared call.
        if (pk.isSharedProject()) {
            return component.isSharedProject();
        }
        return !component.isSharedProject() && pk.getProjectOwner().equals(component.getProjectOwner());
    }
}
