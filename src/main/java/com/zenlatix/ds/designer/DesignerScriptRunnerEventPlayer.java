/*
 * Joins the script-runner event player type with Java's EventListener marker interface, adding no
 * members.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.log.trace.ScriptRunnerEventPlayer;

import java.util.EventListener;

public interface DesignerScriptRunnerEventPlayer extends ScriptRunnerEventPlayer, EventListener {

}
