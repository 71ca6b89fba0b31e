/*
 * Default base for module components. It holds the module context from setContext until destroy,
 * offers no resource or operation factories unless a subclass overrides them, and builds metadata
 * from the held context.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;

/**
 * DataProcessingModuleComponentの実装クラスです。
 */
public abstract class DataProcessingModuleComponentImpl implements DataProcessingModuleComponent {
    private DataProcessingModuleContext context;

    /**
     * Accepts null as well. A null context makes getContext behave as if the component were
     * destroyed.
     */
    public void setContext(DataProcessingModuleContext context) throws Exception {
        this.context = context;
    }

    /**
     * Throws AlreadyDestroyedException both before setContext and after destroy, because either
     * way the field is null.
     */
    public DataProcessingModuleContext getContext() {
        if (this.context == null) {
            throw new AlreadyDestroyedException(this.getClass().getName());
        } else {
            return this.context;
        }
    }

    /**
     * Reads the field directly rather than through getContext, so no AlreadyDestroyedException is
     * raised here.
     */
    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        return new DataProcessingModuleComponentMetaData(this, this.context);
    }

    /**
     * @return ResourceFactoryの配列
     * @throws Exception
     */
    public ResourceFactory[] getResourceFactories() throws Exception {
        // Empty by default. Subclasses that provide factories override this.
        return new ResourceFactory[0];
    }

    /**
     * @return OperationFactoryの配列
     * @throws Exception
     */
    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[0];
    }

    /**
     * Clears the context, so later getContext calls throw.
     */
    public void destroy() throws Exception {
        this.context = null;
    }

}
