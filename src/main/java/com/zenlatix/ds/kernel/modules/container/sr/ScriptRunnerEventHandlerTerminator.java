package com.zenlatix.ds.kernel.modules.container.sr;

/**
 * The innermost handler of a runtime context's chain of event handlers: it ends the chain and
 * handles no event itself.
 */
class ScriptRunnerEventHandlerTerminator extends ScriptRunnerEventHandler {
}
