/*
 * Groups a license package type with its server and option component arrays. The arrays are stored
 * as passed and handed back by the getters, so later changes by the caller show through.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view;

import com.zenlatix.ds.common.license.Component;

public class LicenseView {
	private final String packageType;
	private final Component[] serverComponents;
	private final Component[] optionComponents;
	
	public LicenseView( String packageType, Component[] serverComponents, Component[] optionComponents ){
		this.packageType = packageType;
		this.serverComponents = serverComponents;
		this.optionComponents = optionComponents;
	}
	
	public String getPackageType(){ return packageType; }
	public Component[] getOptionComponents(){ return optionComponents; }
	public Component[] getServerComponents(){ return serverComponents; }
}
