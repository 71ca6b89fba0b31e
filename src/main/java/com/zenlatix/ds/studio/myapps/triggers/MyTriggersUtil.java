/*
 * Derives string keys from trigger information, one for the creation dialog and one for the action
 * map.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.trigger.util.TriggerInformation;

import java.text.DecimalFormat;

public class MyTriggersUtil {
	
	public static String getCreationDialogKey(TriggerInformation triggerInfo) {
		return triggerInfo.getModuleName() + "CreationDialog";
	}

	static String getActionMapKey(TriggerInformation triggerInfo) {
		// Pads the order number to at least two digits, so order 3 with module "m" gives
		// "03mAction". Values of 100 or more print in full.
		DecimalFormat df = new DecimalFormat("00");
		return df.format(triggerInfo.getOrderNumber()) +
			triggerInfo.getModuleName() + "Action";
	}

	private MyTriggersUtil(){
		super();
	}

}
