/*
 * Two build callbacks: started, and ended, which receives a Throwable and a BuildingEvent.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.designer.model.event.BuildingEvent;

import java.util.EventListener;

public interface ScriptBuildListener extends EventListener {

    void started();

    void ended(Throwable error, BuildingEvent event);
}
