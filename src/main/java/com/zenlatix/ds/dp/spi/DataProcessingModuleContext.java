package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.system.PlugInModuleContext;

/**
 * DataProcessingModuleContextは、DataProcessingModuleComponentのライフサイクル制御のためにInaraのSPIが実装するインターフェースです。
 * このインターフェースを委譲することで、ライフサイクル開始時としてDataProcessingModuleComponentに提供したり、DataProcessingModuleComponentを
 * 通してResourceFactoryに提供したりします。
 */
public interface DataProcessingModuleContext extends PlugInModuleContext {
}
