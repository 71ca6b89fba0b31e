package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.log.trace.ScriptRunnerEventPlayer;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ext.ScriptRunnerListener;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentWithServerModel;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Designer의 ScriptRunService에 연결된 리스너로, 자신의 이벤트를 {@link ScriptRunnerEventPlayer}들에 전달한다.
 * 
 */
public class ScriptRunnerListenerEventConverter implements ScriptRunnerListener {

    /**
     * The workspace is searched on every cache miss, so model lookups always reflect the projects
     * open at the time of the event.
     */
    private final WorkspaceModel workspace;
    /**
     * Never null after construction; an empty array makes every event a no-op instead of a
     * NullPointerException.
     */
    private final DesignerScriptRunnerEventPlayer[] players;
    /**
     * Caches scriptID to ScriptModel. Entries are never removed, so a closed project's script can
     * stay reachable here.
     */
    private final Map<String, ScriptModel> scriptMap = new HashMap<String, ScriptModel>();
    /**
     * Caches server model ID to component; only hits are stored, so unknown IDs rescan the
     * workspace on every event.
     */
    private final Map<String, ComponentModel> componentMap = new HashMap<String, ComponentModel>();

    /**
     * ScriptRunnerListenerEventConverter 생성한다.
     * 
     * @param workspace
     *            Workspace
     * @param players
     *            스크립트 실행 이벤트 플레이어 목록
     */
    public ScriptRunnerListenerEventConverter(WorkspaceModel workspace,
            DesignerScriptRunnerEventPlayer[] players) {
        // Fails fast, because every lookup below walks this workspace.
        Assert.notNull(workspace, "WorkspaceModel");

        this.workspace = workspace;

        // A null player list is allowed and treated as "no listeners".
        if (players == null) {
            players = new DesignerScriptRunnerEventPlayer[0];
        }

        this.players = players;
    }

    // ## Implements of ScriptRunnerListener

    /**
     * {@inheritDoc} executionStarted 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void executionStarted(String executionID) {
        // The timestamp is taken once, before dispatch, so every player records the same time for
        // this event.
        long currentTime = System.currentTimeMillis();

        this.callMethodInPlayers((player) -> {
            player.executionStarted(currentTime);
        });
    }

    /**
     * {@inheritDoc} scriptStarted 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void scriptStarted(String scriptID) {
        // already loaded script with scriptModelID
        ScriptModel script = null;
        // A cache hit is only a fallback. The workspace scan below still runs and overrides it
        // when an open script matches.
        ScriptModel cachedScript = scriptMap.get(scriptID);

        if (cachedScript != null) {
            script = cachedScript;
        }

        // find openning project for find matched script
        for (ProjectModel openProject : workspace.getProjects()) {
            // The break leaves only the inner loop, so scanning goes on through later projects and
            // the last match wins. With two open projects holding the same server ID, the second
            // one is reported.
            for (ScriptModel openScript : openProject.getAllScripts()) {
                // The comparison is called on the model's ID, so a script whose getServerModelID()
                // is null throws here.
                if (openScript.getServerModelID().equals(scriptID)) {
                    script = openScript;
                    scriptMap.put(scriptID, script);
                    break;
                }
            }
        }

        // Read after the workspace scan, so the reported start time includes the lookup cost.
        final long currentTime = System.currentTimeMillis();
        final Consumer<DesignerScriptRunnerEventPlayer> consumer;

        // An unknown script is still forwarded, with its ID only, so players see every start event
        // and the events stay balanced.
        if (script == null) {
            consumer = (player) -> {
                player.scriptStarted(currentTime, scriptID, null, null, null,
                        null);
            };
        } else {
            // Project data is read when the event arrives, so later renames do not change what was
            // reported.
            ProjectModel parentProject = script.getParentProject();
            final String scriptFullPath = script.getScriptFullPath();

            consumer = (player) -> {
                player.scriptStarted(currentTime, scriptID, null,
                        parentProject.getRepositoryPath(),
                        parentProject.getName(), scriptFullPath);
            };
        }

        this.callMethodInPlayers(consumer);

    }

    /**
     * {@inheritDoc} transactionStarted 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void transactionStarted() {
        this.callMethodInPlayers((player) -> {
            player.transactionStarted();
        });
    }

    /**
     * {@inheritDoc} componentStarted 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void componentStarted(String componentID) {
        // Returns null when no open script has a component with this server ID; the name below is
        // null in that case.
        ComponentModel component = this.getComponentByID(componentID);
        long currentTime = System.currentTimeMillis();

        String componentName = component == null ? null : component.getName();

        this.callMethodInPlayers((player) -> {
            player.componentStarted(currentTime, componentID, componentName);
        });
    }

    /**
     * {@inheritDoc} componentEnded 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void componentEnded(String componentID, Failure f) {
        long currentTime = System.currentTimeMillis();
        // The Failure is converted once, outside the lambda, so every player gets the same
        // FailureInfo instance.
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.componentEnded(currentTime, componentID, failureInfo);
        });
    }

    /**
     * {@inheritDoc} transactionEnded 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void transactionEnded(boolean commit, Failure f) {
        long currentTime = System.currentTimeMillis();
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.transactionEnded(currentTime, commit, failureInfo);
        });
    }

    /**
     * {@inheritDoc} scriptEnded 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void scriptEnded(int exitStatus) {
        long currentTime = System.currentTimeMillis();

        this.callMethodInPlayers((player) -> {
            player.scriptEnded(currentTime, exitStatus);
        });
    }

    /**
     * {@inheritDoc} executionEnded 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void executionEnded(int exitStatus, Failure f) {
        long currentTime = System.currentTimeMillis();
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.executionEnded(currentTime, exitStatus, failureInfo);
        });
    }

    /**
     * {@inheritDoc} evaluationSucceeded 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void evaluationSucceeded(String relationID, boolean result) {
        // The cast assumes the relation ID resolves to a ConditionModel. Any other component type
        // found for this ID throws ClassCastException before any player is notified.
        ConditionModel condition = (ConditionModel) this
                .getComponentByID(relationID);
        String conditionName = condition == null ? null : condition.getName();

        this.callMethodInPlayers((player) -> {
            player.evaluationSucceeded(relationID, conditionName, result);
        });
    }

    /**
     * {@inheritDoc} evaluationFailed 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void evaluationFailed(String relationID, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            // No condition name lookup is done here; players always receive null for the name.
            player.evaluationFailed(relationID, null, failureInfo);
        });
    }

    /**
     * {@inheritDoc} variableSet 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void variableSet(String variableID, String value) {
        this.callMethodInPlayers((player) -> {
            // Variable names are not resolved; players always get null for the name.
            player.variableSet(variableID, null, value);
        });
    }

    /**
     * {@inheritDoc} error 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void error(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.error(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} notice 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void notice(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.notice(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} warn 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void warn(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.warn(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} info 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void info(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.info(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} fwarn 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void fwarn(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.fwarn(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} finfo 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void finfo(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.finfo(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} finest 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void finest(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.finest(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} debug 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void debug(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.debug(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} dev 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void dev(String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.dev(msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} error 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void error(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.error(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} notice 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void notice(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.notice(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} warn 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void warn(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.warn(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} info 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void info(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.info(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} fwarn 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void fwarn(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.fwarn(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} finfo 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void finfo(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.finfo(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} finest 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void finest(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.finest(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} debug 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void debug(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.debug(componentID, msg, failureInfo);
        });
    }

    /**
     * {@inheritDoc} dev 이벤트를 처리하고 해당 이벤트를 Player들에 전달한다.
     */
    @Override
    public void dev(String componentID, String msg, Failure f) {
        com.zenlatix.ds.client.common.log.trace.FailureInfo failureInfo = ScriptRunServiceImpl
                .toFailureInfo(f);

        this.callMethodInPlayers((player) -> {
            player.dev(componentID, msg, failureInfo);
        });
    }

    /**
     * 모든 Player의 메소드를 호출한다.
     * 
     * @param consumer
     *            호출할 메소드
     */
    private void callMethodInPlayers(
            Consumer<DesignerScriptRunnerEventPlayer> consumer) {
        // Players are called in array order. An exception from one player stops delivery to the
        // players after it.
        for (DesignerScriptRunnerEventPlayer player : players) {
            consumer.accept(player);
        }
    }

    /**
     * 컴포넌트 모델 ID에 해당하는 컴포넌트를 반환한다. 존재하지 않는 경우 {@code null}을 반환한다.
     * 
     * @param componentID
     *            컴포넌트 ID
     * @return 컴포넌트 모델, {@code null} 또는 일치하는 컴포넌트 모델 없는 경우
     */
    private ComponentModel getComponentByID(String componentID) {
        // already loaded component with componentID
        ComponentModel cachedComponent = componentMap.get(componentID);

        // Only components implementing ComponentWithServerModel can ever be cached or found.
        if (cachedComponent != null) {
            return cachedComponent;
        }

        // find openning workspace for find matched component
        for (ProjectModel openProject : workspace.getProjects()) {
            for (ScriptModel openScript : openProject.getAllScripts()) {
                for (ComponentModel openComponent : openScript
                        .getComponents()) {
                    if (openComponent instanceof ComponentWithServerModel) {
                        ComponentWithServerModel compWithServerModel = (ComponentWithServerModel) openComponent;

                        // Scanning stops at the first match in project, script, component order.
                        if (compWithServerModel.getServerModelID()
                                .equals(componentID)) {
                            componentMap.put(componentID, openComponent);

                            return openComponent;
                        }
                    }
                }
            }
        }

        // no component in workspace
        return null;
    }
}
