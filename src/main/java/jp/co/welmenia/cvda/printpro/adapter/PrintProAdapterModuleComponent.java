package jp.co.welmenia.cvda.printpro.adapter;

import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

/**
 * Module component of the PrintPro output step: offers its one operation and no resources. The
 * print product's own licence check runs when the step's settings are built.
 */
public class PrintProAdapterModuleComponent extends AdapterModuleComponent
{
    /**
     * A new factory each call; the factory keeps the printer rows and database connection of one
     * settings screen.
     */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception
    {
        // The array holds exactly one factory, so this module offers a single operation.
        return new OperationFactory[] { new PrintProAdapterOperationFactory() };
    }
}
