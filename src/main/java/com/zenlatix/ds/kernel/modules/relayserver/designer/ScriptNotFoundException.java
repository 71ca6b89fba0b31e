/*
 * Checked exception whose message names the project, through DesignerUtil.getProjectName, and the
 * script path that was not found; it carries no cause.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.script.project.LocalProject;

/**
 * スクリプトが見つからない場合に発生する例外
 * 
 */
public class ScriptNotFoundException extends Exception {

    public ScriptNotFoundException(LocalProject project, String scriptPath) {
        super(String.format("プロジェクト[%s]のスクリプト[%s]が見つかりません。", DesignerUtil.getProjectName(project), scriptPath));
    }
}
