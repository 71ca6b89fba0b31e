/*
 * Loads one data-processing module's component and serves its resource and operation factories by
 * name. setModuleContext must run first, because it builds the module context that init and every
 * lookup use. init then loads the component and gives it that context. It settles the metadata,
 * runs the component's own license and library checks, and registers the factories into two
 * ordered maps. The public resource and operation methods find a factory through the private
 * getters. They pass it a copy of the module context that carries the caller's connection context.
 * destroy clears the maps.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataProcessingComponentManager implements ModuleComponent
{
    /**
     * Prefix for the per-module log category. setModuleContext appends the base directory's name,
     * so a module whose base directory is named "csv" logs under "ds.runtime.dp.csv".
     */
    private static final String CATEGORY_RUNTIME_PREFIX = "ds.runtime.dp."; //$NON-NLS-1$

    /**
     * Set only by setModuleContext, so that call must come before init, getModuleName or any
     * factory lookup. Each resource and operation call works on a copy of this context rather than
     * on the field itself.
     */
    private DataProcessingModuleContextImpl moduleContext;

    private DataProcessingModuleComponent moduleComponent;

    /**
     * Holds either the component's own metadata or a default built in init. destroy does not reset
     * it.
     */
    private DataProcessingModuleComponentMetaData moduleComponentMetaData;

    /**
     * Resource factories keyed by resource name. LinkedHashMap keeps the order in which the
     * component returned them, so getResourceNames lists the names in that order.
     */
    private Map resourceFactories = new LinkedHashMap();

    /**
     * Operation factories keyed by operation name, kept in registration order like the resource
     * map.
     */
    private Map operationFactories = new LinkedHashMap();

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.common.kernel.ModuleComponent#setModuleContext(com.zenlatix.ds.common.kernel.ModuleContext)
     */
    public void setModuleContext(ModuleContext context) throws Exception
    {
        // The log passed into the context is created here, before init, so the component can use
        // it as soon as it is loaded.
        this.moduleContext = new DataProcessingModuleContextImpl(context,
                ResourceManager.getInstance().createLogAPI(CATEGORY_RUNTIME_PREFIX + context.getBaseDir().getName()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.common.kernel.ModuleComponent#init()
     */
    public void init() throws Exception
    {
        // The component receives its context before getMetaData and the factory getters are
        // called, so those calls can already use it.
        this.moduleComponent = moduleContext.loadModuleComponent();
        this.moduleComponent.setContext(this.moduleContext);

        this.moduleComponentMetaData = this.moduleComponent.getMetaData();
        // A null from getMetaData is replaced by a default built from the component and the module
        // context, so getMetaData on this manager never returns null after init.
        if (this.moduleComponentMetaData == null)
        {
            this.moduleComponentMetaData = new DataProcessingModuleComponentMetaData(this.moduleComponent, moduleContext);
        }

        // license, modules 의 경우 liincese check 를 module 별로 수행한다.
        LicenseManager licenseManager = (LicenseManager) moduleContext.getProxy(LicenseManager.class);
        // getDeclaredMethod finds only methods declared on the component's own class, not
        // inherited ones. If checkLicense is absent, neither check runs. If only checkLibraries is
        // absent, checkLicense has already run before the skip.
        try
        {
            licenseManager.prepareCheckLicense(moduleContext.getModuleName());

            Method checkLicenseMethod = this.moduleComponent.getClass().getDeclaredMethod("checkLicense"); //$NON-NLS-1$
            checkLicenseMethod.invoke(this.moduleComponent);

            Method checkLibrariesMethod = this.moduleComponent.getClass().getDeclaredMethod("checkLibraries"); //$NON-NLS-1$
            checkLibrariesMethod.invoke(this.moduleComponent);
        }
        catch (NoSuchMethodException e)
        {
            // license checker method 가 override 되어 있지 않은 경우 skip 한다.
        }
        catch (InvocationTargetException e)
        {
            // Reflection wraps whatever the check threw. Any Exception is rethrown as itself, so
            // callers see the original failure. An Error stays inside the
            // InvocationTargetException.
            Throwable target = e.getTargetException();

            if (target instanceof Exception)
            {
                throw (Exception) target;
            }

            throw e;
        }
        finally
        {
            // Runs whether the checks passed, were skipped or threw, and calls prepareCheckLicense
            // with the module name a second time.
            licenseManager.prepareCheckLicense(moduleContext.getModuleName());
        }

        // initialize runtime
        ResourceFactory[] resourceFactoryArray = this.moduleComponent.getResourceFactories();
        // A null or empty array registers no resources, and init carries on.
        if (resourceFactoryArray != null)
        {
            int i = 0;
            for (i = 0; i < resourceFactoryArray.length; i++)
            {
                ResourceFactory resourceFactory = resourceFactoryArray[i];
                // The first factory with a given name wins. A later one with the same name is
                // logged as a warning and dropped, so two factories both named "read" leave only
                // the first in the map.
                if (this.resourceFactories.containsKey(resourceFactory.getResourceName()))
                {
                    Res.log().warn(Res.CM_DUPLICATED_RESOURCE_DETECTED,
                            new String[] { this.getModuleName(), resourceFactory.getResourceName() });
                }
                else
                {
                    this.resourceFactories.put(resourceFactory.getResourceName(), resourceFactory);
                }
            }
        }

        // Operations are registered by the same rule: a null array is skipped, the first name wins
        // and duplicates are only warned about.
        OperationFactory[] operationFactoryArray = this.moduleComponent.getOperationFactories();
        if (operationFactoryArray != null)
        {
            int i = 0;
            for (i = 0; i < operationFactoryArray.length; i++)
            {
                OperationFactory operationFactory = operationFactoryArray[i];
                if (this.operationFactories.containsKey(operationFactory.getOperationName()))
                {
                    Res.log().warn(Res.CM_DUPLICATED_OPERATION_DETECTED,
                            new String[] { this.getModuleName(), operationFactory.getOperationName() });
                }
                else
                {
                    this.operationFactories.put(operationFactory.getOperationName(), operationFactory);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.common.kernel.ModuleComponent#destroy()
     */
    public void destroy() throws Exception
    {
        // A destroy before init, or a second destroy, does nothing because moduleComponent is null
        // then.
        if (moduleComponent != null)
        {
            try
            {
                this.moduleComponent.destroy();
            }
            finally
            {
                // These fields are cleared even when the component's destroy throws. The exception
                // still propagates, and later lookups fail with the not-defined exceptions.
                this.moduleComponent = null;
                this.resourceFactories.clear();
                this.operationFactories.clear();
            }
        }
    }

    public String getModuleName()
    {
        // The name comes from the module name object's type, not from the base directory used for
        // the log category.
        return moduleContext.getModuleNameObject().getType();
    }

    /****************************************************************
     * common
     ****************************************************************/
    public DataProcessingModuleComponentMetaData getMetaData() throws Exception
    {
        return this.moduleComponentMetaData;
    }

    /****************************************************************
     * resource-related
     ****************************************************************/
    public String[] getResourceNames()
    {
        // Returns a snapshot of the names in registration order. It is empty before init and after
        // destroy.
        return (String[]) this.resourceFactories.keySet().toArray(new String[0]);
    }

    /**
     * The factory is given a copy of the module context that carries the caller's connection
     * context. If it returns null, a default ResourceMetaData is built from the factory and that
     * same copy.
     */
    public ResourceMetaData getResourceMetaData(String resourceName, ConnectionContext connectionContext) throws Exception
    {
        ResourceFactory resourceFactory = getResourceFactory(resourceName);

        DataProcessingModuleContextImpl resourceContext = moduleContext.copy();
        resourceContext.setConnectionContext(connectionContext);

        ResourceMetaData meta = resourceFactory.getResourceMetaData(resourceContext);

        if (meta == null)
        {
            meta = new ResourceMetaData(resourceFactory, resourceContext);
        }

        return meta;
    }

    public ResourceConfiguratorComponent createResourceConfiguratorComponent(String resourceName,
            ConnectionContext connectionContext, Map env) throws Exception
    {
        ResourceFactory resourceFactory = getResourceFactory(resourceName);

        DataProcessingModuleContextImpl resourceContext = moduleContext.copy();
        resourceContext.setConnectionContext(connectionContext);

        // Each call builds a new configurator around its own context copy and the given env map.
        return new ResourceConfiguratorComponent(resourceFactory, resourceContext, env);
    }

    /**
     * Each call creates a new component with a fresh context copy, so calls with different
     * connection contexts do not share one context object.
     */
    public ResourceComponent createResourceComponent(String resourceName, ConnectionContext connectionContext)
            throws Exception
    {
        ResourceFactory resourceFactory = getResourceFactory(resourceName);

        DataProcessingModuleContextImpl resourceContext = moduleContext.copy();
        resourceContext.setConnectionContext(connectionContext);

        return new ResourceComponent(resourceFactory, resourceContext);
    }

    /****************************************************************
     * operation-related
     ****************************************************************/
    public String[] getOperationNames()
    {
        // Returns a snapshot of the operation names in registration order. It is empty before init
        // and after destroy.
        return (String[]) this.operationFactories.keySet().toArray(new String[0]);
    }

    /**
     * Mirrors getResourceMetaData for operations. It falls back to a default OperationMetaData
     * built from the factory and the context copy.
     */
    public OperationMetaData getOperationMetaData(String operationName, ConnectionContext connectionContext)
            throws Exception
    {
        OperationFactory operationFactory = getOperationFactory(operationName);

        DataProcessingModuleContextImpl operationContext = moduleContext.copy();
        operationContext.setConnectionContext(connectionContext);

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

        // Like the resource configurator, this builds a new object each time, with its own context
        // copy.
        return new OperationConfiguratorComponent(operationFactory, operationContext, env);
    }

    public OperationComponent createOperationComponent(String operationName, ConnectionContext connectionContext)
            throws Exception
    {
        OperationFactory operationFactory = getOperationFactory(operationName);

        DataProcessingModuleContextImpl operationContext = moduleContext.copy();
        operationContext.setConnectionContext(connectionContext);

        return new OperationComponent(operationFactory, operationContext);
    }

    /**
     * Null or blank names are rejected by Assert before the lookup. An unregistered name, or any
     * name after destroy, throws ResourceNotDefinedException carrying the module name and the
     * requested name.
     */
    private ResourceFactory getResourceFactory(String resourceName) throws Exception
    {
        Assert.notNullNorBlank(resourceName, "ResourceName"); //$NON-NLS-1$

        ResourceFactory resourceFactory = (ResourceFactory) this.resourceFactories.get(resourceName);

        if (resourceFactory == null)
        {
            throw new ResourceNotDefinedException(getModuleName(), resourceName);
        }

        return resourceFactory;
    }

    /**
     * Same checks as getResourceFactory, but against the operation map, throwing
     * OperationNotDefinedException.
     */
    private OperationFactory getOperationFactory(String operationName) throws Exception
    {
        Assert.notNullNorBlank(operationName, "OperationName"); //$NON-NLS-1$

        OperationFactory operationFactory = (OperationFactory) this.operationFactories.get(operationName);

        if (operationFactory == null)
        {
            throw new OperationNotDefinedException(getModuleName(), operationName);
        }

        return operationFactory;
    }
}
