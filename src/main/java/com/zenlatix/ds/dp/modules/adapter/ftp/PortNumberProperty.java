/*
 * Defines the optional port-number setting as a natural-number fill-in field with a label,
 * description and initial value, and reads the chosen port back from a Properties object. getValue
 * falls back to the same DEFAULT string when the key is absent, and Integer.parseInt throws
 * NumberFormatException on non-numeric text.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.fw.Assert;

import java.util.Properties;

class PortNumberProperty extends NaturalNumberFillin {

	private static final long serialVersionUID = 2744836067213966180L;

	private static final String DEFAULT = Constants.DEFAULT_PORT_NUMBER.toString();

	PortNumberProperty(){
		super(true);
		setLabel(Res.getString(LocalKeys.LABEL_PORT_NUMBER));
		setRequired(false);
		setDescription(PropertyConstants.getDescription(PropertyConstants.PORT_NUMBER));
		setInitialValue(DEFAULT);
		setMaxValue(65536);
	}


	static int getValue(Properties props) throws Exception{
		Assert.notNull(props,"props");
		return Integer.parseInt(props.getProperty(PropertyConstants.PORT_NUMBER.toString(),DEFAULT));
	}
}
