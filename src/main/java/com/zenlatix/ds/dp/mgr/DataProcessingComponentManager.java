/*
 * Hosts one data-processing module in the kernel. setModuleContext wraps the kernel context with a
 * logger named after the module directory. init loads the module component, runs its optional
 * license and library checks, and indexes its resource and operation factories by name. Later
 * calls look up a factory by name and give it a copied module context carrying the caller's
 * connection context, either to read metadata or to build resource, operation or configurator
 * components. setModuleContext must come before init, and init before any lookup.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class DataProcessingComponentManager implements ModuleComponent
{

	/**
	 * For example, a module directory named csv logs under ds.runtime.dp.csv.
	 */
	private static final String CATEGORY_RUNTIME_PREFIX = "ds.runtime.dp.";

	private DataProcessingModuleContextImpl moduleContext;
	private DataProcessingModuleComponent moduleComponent;

	/**
	 * Holds one metadata object per locale, filled lazily by getMetaData.
	 */
	private final Map<Locale,DataProcessingModuleComponentMetaData> moduleComponentMetaData = new HashMap<Locale,DataProcessingModuleComponentMetaData>();
	/**
	 * Insertion-ordered, so the name arrays list names in the order the module declared them; the
	 * first factory for a name wins.
	 */
	private final Map resourceFactories = new LinkedHashMap();
	private final Map operationFactories = new LinkedHashMap();

	public void setModuleContext(ModuleContext context) throws Exception
	{
		moduleContext = new DataProcessingModuleContextImpl(context, ResourceManager.getInstance().createLogAPI(
				CATEGORY_RUNTIME_PREFIX + context.getBaseDir().getName()));
	}

	public void init() throws Exception
	{
		moduleComponent = moduleContext.loadModuleComponent();
		// The component receives the context before any license check or factory call.
		moduleComponent.setContext(moduleContext);

		// check license
		LicenseManager licenseManager = moduleContext.getProxy(LicenseManager.class);
		try
		{
			// prepareCheckLicense runs both before the checks and again in finally, so the second
			// call happens whether the checks pass, throw or are absent.
			licenseManager.prepareCheckLicense(moduleContext.getModuleName());

			// getDeclaredMethod finds only methods declared on the component's own class. If
			// checkLicense is absent, NoSuchMethodException skips both checks; if only
			// checkLibraries is absent, checkLicense has already run.
			Method checkLicenseMethod = moduleComponent.getClass().getDeclaredMethod("checkLicense");
			checkLicenseMethod.invoke(moduleComponent);

			// Check third-party libraries
			Method checkLibrariesMethod = moduleComponent.getClass().getDeclaredMethod("checkLibraries");
			checkLibrariesMethod.invoke(moduleComponent);
		}
		catch (NoSuchMethodException e)
		{
			// nothing to do
		}
		catch (InvocationTargetException e)
		{
			// Unwraps the reflective wrapper so callers see the exception the check threw; an
			// Error stays wrapped in the InvocationTargetException.
			Throwable t = e.getTargetException();
			if (t instanceof Exception)
			{
				throw (Exception) t;
			}
			else
			{
				throw e;
			}
		}
		finally
		{
			licenseManager.prepareCheckLicense(moduleContext.getModuleName());
		}

		// A null array means the module offers no resources.
		ResourceFactory[] rf = moduleComponent.getResourceFactories();
		if (rf != null)
		{
			for (int i = 0; i < rf.length; i++)
			{
				ResourceFactory f = rf[i];
				// A duplicate name is logged and ignored; for example, two factories named files
				// leave only the first one registered.
				if (resourceFactories.containsKey(f.getResourceName()))
				{
					Res.log().warn(Messages.getString("cm.duplicated.resource.detected", getModuleName(), f.getResourceName()));
				}
				else
				{
					resourceFactories.put(f.getResourceName(), f);
				}
			}
		}

		OperationFactory[] of = moduleComponent.getOperationFactories();
		if (of != null)
		{
			for (int i = 0; i < of.length; i++)
			{
				OperationFactory f = of[i];
				if (operationFactories.containsKey(f.getOperationName()))
				{
					Res.log().warn(Messages.getString("cm.duplicated.operation.detected", getModuleName(), f.getOperationName()));
				}
				else
				{
					operationFactories.put(f.getOperationName(), f);
				}
			}
		}
	}

	public void destroy() throws Exception
	{
		// Guards against destroy before init or a repeated destroy.
		if (moduleComponent != null)
		{
			try
			{
				moduleComponent.destroy();
			}
			finally
			{
				// Cleared in finally, so the factories are dropped even when the module's destroy
				// throws.
				moduleComponent = null;
				resourceFactories.clear();
				operationFactories.clear();
			}
		}
	}

	public String getModuleName()
	{
		return moduleContext.getModuleNameObject().getType();
	}

	public DataProcessingModuleComponentMetaData getMetaData() throws Exception
	{
		// Computed once per thread locale: the component's own metadata is used when it is
		// non-null, otherwise a default built from the component and the context.
		if (!moduleComponentMetaData.containsKey(ThreadLocaleManager.get()))
		{
			DataProcessingModuleComponentMetaData metaData = moduleComponent.getMetaData();
			if (metaData == null)
			{
				metaData = new DataProcessingModuleComponentMetaData(moduleComponent, moduleContext);
			}
			moduleComponentMetaData.put(ThreadLocaleManager.get(), metaData);
		}
		return moduleComponentMetaData.get(ThreadLocaleManager.get());
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Resource management
	// ///////////////////////////////////////////////////////////////////////////
	public String[] getResourceNames()
	{
		// Passing a zero-length array makes toArray return a new String array sized to the key
		// set.
		return (String[]) resourceFactories.keySet().toArray(new String[0]);
	}

	public ResourceMetaData getResourceMetaData(String resourceName, ConnectionContext connectionContext) throws Exception
	{
		ResourceFactory resourceFactory = getResourceFactory(resourceName);
		// The connection context is set on the result of moduleContext.copy() rather than on
		// moduleContext, and that object is what the factory receives.
		DataProcessingModuleContextImpl resourceContext = moduleContext.copy();
		resourceContext.setConnectionContext(connectionContext);
		ResourceMetaData meta = resourceFactory.getResourceMetaData(resourceContext);
		// A factory may return null metadata; a default built from the factory and the resource
		// context replaces it.
		if (meta == null)
		{
			meta = new ResourceMetaData(resourceFactory, resourceContext);
		}
		return meta;
	}

	public ResourceConfiguratorComponent createResourceConfiguratorComponent(String resourceName, ConnectionContext connectionContext,
			Map env) throws Exception
	{
		ResourceFactory resourceFactory = getResourceFactory(resourceName);
		DataProcessingModuleContextImpl resourceContext = moduleContext.copy();
		resourceContext.setConnectionContext(connectionContext);
		// The caller's env map goes to the configurator along with the factory and the
		// connection-specific context.
		return new ResourceConfiguratorComponent(resourceFactory, resourceContext, env);
	}

	public ResourceComponent createResourceComponent(String resourceName, ConnectionContext connectionContext) throws Exception
	{
		ResourceFactory resourceFactory = getResourceFactory(resourceName);
		DataProcessingModuleContextImpl resourceContext = moduleContext.copy();
		resourceContext.setConnectionContext(connectionContext);
		return new ResourceComponent(resourceFactory, resourceContext);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Operation management
	// ///////////////////////////////////////////////////////////////////////////
	public String[] getOperationNames()
	{
		return (String[]) operationFactories.keySet().toArray(new String[0]);
	}

	public OperationMetaData getOperationMetaData(String operationName, ConnectionContext connectionContext) throws Exception
	{
		OperationFactory operationFactory = getOperationFactory(operationName);
		DataProcessingModuleContextImpl operationContext = moduleContext.copy();
		operationContext.setConnectionContext(connectionContext);
		// As for resources, null operation metadata is replaced by a default built from the
		// factory and the operation context.
		OperationMetaData meta = operationFactory.getOperationMetaData(operationContext);
		if (meta == null)
		{
			meta = new OperationMetaData(operationFactory, operationContext);
		}
		return meta;
	}

	public OperationConfiguratorComponent createOperationConfiguratorComponent(String operationName,
			ConnectionContext connectionContext, Map env) throws Exception
	{
		OperationFactory operationFactory = getOperationFactory(operationName);
		DataProcessingModuleContextImpl operationContext = moduleContext.copy();
		operationContext.setConnectionContext(connectionContext);
		return new OperationConfiguratorComponent(operationFactory, operationContext, env);
	}

	public OperationComponent createOperationComponent(String operationName, ConnectionContext connectionContext) throws Exception
	{
		OperationFactory operationFactory = getOperationFactory(operationName);
		DataProcessingModuleContextImpl operationContext = moduleContext.copy();
		operationContext.setConnectionContext(connectionContext);
		return new OperationComponent(operationFactory, operationContext);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Factory related methods
	// ///////////////////////////////////////////////////////////////////////////

	private ResourceFactory getResourceFactory(String resourceName) throws Exception
	{
		// A null or blank name fails the assertion; an unknown name raises
		// ResourceNotDefinedException naming both the module and the resource.
		Assert.notNullNorBlank(resourceName, "ResourceName");
		ResourceFactory resourceFactory = (ResourceFactory) resourceFactories.get(resourceName);
		if (resourceFactory == null)
		{
			throw new ResourceNotDefinedException(getModuleName(), resourceName);
		}
		return resourceFactory;
	}

	private OperationFactory getOperationFactory(String operationName) throws Exception
	{
		// A null or blank name fails the assertion; an unknown name raises
		// OperationNotDefinedException naming both the module and the operation.
		Assert.notNullNorBlank(operationName, "OperationName");
		OperationFactory operationFactory = (OperationFactory) operationFactories.get(operationName);
		if (operationFactory == null)
		{
			throw new OperationNotDefinedException(getModuleName(), operationName);
		}
		return operationFactory;
	}

}
