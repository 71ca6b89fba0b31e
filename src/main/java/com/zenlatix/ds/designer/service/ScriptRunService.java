/*
 * Runs, debug-runs, suspends, resumes and stops scripts, and builds a script into a File. It keeps
 * event players and three listener kinds, each with add, remove and an array getter. Because it
 * extends TestScriptRunService, it can be used wherever the testing framework expects one.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayer;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.script.testingfw.TestScriptRunService;

import java.io.File;

public interface ScriptRunService extends Service, TestScriptRunService {

    void run(ScriptModel script) throws Exception;

    /**
     * Takes an explicit ExecutionType, unlike the one-argument run above.
     */
    void run(ScriptModel script, ExecutionType executionType) throws Exception;

    void debugRun(ScriptModel script) throws Exception;

    void stop() throws Exception;

    void suspend() throws Exception;

    void resume() throws Exception;

    File build(ScriptModel script, boolean forceBuild);

    public boolean isSuspended();

    public boolean isRunnning();

    void addScriptRunnerEventPlayer(DesignerScriptRunnerEventPlayer listener);

    void removeScriptRunnerEventPlayer(DesignerScriptRunnerEventPlayer listener);

    DesignerScriptRunnerEventPlayer[] getScriptRunnerEventPlayers();

    void addSimpleScriptRunnerListener(SimpleScriptRunnerListener listener);

    void removeSimpleScriptRunnerListener(SimpleScriptRunnerListener listener);

    SimpleScriptRunnerListener[] getSimpleScriptRunnerListeners();

    /**
     * addListener and removeListener are overloaded for ScriptRunServiceListener and
     * ScriptBuildListener, so passing a bare null literal is ambiguous and needs a cast.
     */
    void addListener(ScriptRunServiceListener listener);

    void removeListener(ScriptRunServiceListener listener);

    ScriptRunServiceListener[] getScriptRunServiceListeners();

    void addListener(ScriptBuildListener listener);

    void removeListener(ScriptBuildListener listener);

    ScriptBuildListener[] getScriptBuildListeners();

    /**
     * Immutable pair of an execution type name and a switch-enabled flag, passed to
     * run(ScriptModel, ExecutionType). As a class nested in an interface it is implicitly public
     * and static, so no service instance is needed to create one. It does not override equals, so
     * two instances with the same fields are not equal.
     */
    public class ExecutionType {
        private final String type;
        private final boolean switchEnabled;

        public ExecutionType(String type, boolean switchEnabled) {
            this.type = type;
            this.switchEnabled = switchEnabled;
        }

        public String getType() {
            return this.type;
        }

        public boolean isSwitchEnabled() {
            return this.switchEnabled;
        }
    }

}
