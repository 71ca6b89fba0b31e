/*
 * Holds the single LogAPI for ds.studio, created once when the class loads; the private
 * constructor keeps the class static-only.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private Res() {
	}
	
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

    public static LogAPI studio() {
        return studio;
    }
	
}
