/*
 * Wraps a module context and forwards parameter, group, observer, action-handler and lock calls to
 * the Configurator that a subclass supplies. It also exposes the subclass's
 * PropertiesConfigurationImpl either as Properties or as a Map. close drops the context reference,
 * and finalize calls close.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;

import java.util.Map;
import java.util.Properties;

public abstract class ConfiguratorComponent
{

	private DataProcessingModuleContextImpl context;

	ConfiguratorComponent(DataProcessingModuleContextImpl context)
	{
		// A null context is rejected here, so getContext returns a non-null value until close
		// clears it.
		Assert.notNull(context, "DataProcessingModuleContextImpl");
		this.context = context;
	}

	DataProcessingModuleContextImpl getContext()
	{
		return context;
	}

	public abstract Configurator getConfigurator();

	public ParameterGroup[] getGroups()
	{
		return getConfigurator().getGroups();
	}

	public ParameterObject[] getGroupParams(String groupKey)
	{
		return getConfigurator().getGroupParams(groupKey);
	}

	public ParameterObject[] getParameters()
	{
		return getConfigurator().getParameters();
	}

	public void lock()
	{
		getConfigurator().lock();
	}

	public ParameterObserver getObserver(String subject)
	{
		return getConfigurator().getObserver(subject);
	}

	public ParameterActionHandler getActionHandler(String subject)
	{
		return getConfigurator().getActionHandler(subject);
	}

	public Properties getProperties()
	{
		return getConfigurationImpl().toProperties();
	}

	public Map getMap()
	{
		return getConfigurationImpl().toMap();
	}

	public abstract PropertiesConfigurationImpl getConfigurationImpl();

	public void close() throws Exception
	{
		context = null;
	}

	public void finalize() throws Throwable
	{
		try
		{
			close();
		}
		catch (Throwable t)
		{
			// Failures during finalization are only logged, so the finally block still reaches
			// super.finalize.
			Res.log().warn(Messages.getString("dpc.destroy.failed"), t);
		}
		finally
		{
			super.finalize();
		}
	}
}
