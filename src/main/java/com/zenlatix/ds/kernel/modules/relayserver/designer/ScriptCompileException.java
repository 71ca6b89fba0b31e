/*
 * Checked exception whose message names the project, through DesignerUtil.getProjectName, and the
 * script path, and which keeps the compile failure as its cause.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.script.project.LocalProject;

/**
 * スクリプトコンパイルに失敗した場合に発生する例外
 * 
 */
public class ScriptCompileException extends Exception {

    public ScriptCompileException(LocalProject project, String scriptPath, Throwable t) {
        super(String.format("プロジェクト[%s]のスクリプト[%s]のコンパイルに失敗しました.", DesignerUtil.getProjectName(project), scriptPath), t);
    }
}
