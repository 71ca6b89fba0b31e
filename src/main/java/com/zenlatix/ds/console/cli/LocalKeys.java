/*
 * Declares the ResourceKey constants that name each console message. LocalStrings implements this
 * interface so it can use them unqualified when mapping each key string to English text.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * <p>
 * This provides the resource keys for the CLI console messages.
 * </p>
 */

interface LocalKeys {
    
    /**
     * Interface fields are implicitly public, static and final, so each key is created once when
     * the interface is initialised.
     */
    ResourceKey CONSOLE_START_MSG 
        = new ResourceKey("console.start.msg");
    ResourceKey CONSOLE_ERR_CMD_NOTFOUND 
        = new ResourceKey("console.err.cmd.notfound");
    ResourceKey CONSOLE_ERR_ARGS_INVALID 
        = new ResourceKey("console.err.args.invalid");
    ResourceKey CONSOLE_ERR_ARGS_SHORT 
        = new ResourceKey("console.err.args.short");
    ResourceKey CONSOLE_ERR_OPT_NOARG 
        = new ResourceKey("console.err.opt.noarg");
    ResourceKey CONSOLE_ERR_OPT_INVALID 
        = new ResourceKey("console.err.opt.invalid");
    ResourceKey CONSOLE_ERR_OPT_ARG_INVALID 
        = new ResourceKey("console.err.opt.arg.invalid");
    ResourceKey CONSOLE_ERR_OPT_ARG_REQUIRE 
        = new ResourceKey("console.err.opt.arg.require");
    ResourceKey CONSOLE_ERR_OTHER 
        = new ResourceKey("console.err.other");
    ResourceKey CONSOLE_ERR_FATAL 
        = new ResourceKey("console.err.fatal");
    ResourceKey CONSOLE_ERR_AUTH 
    	= new ResourceKey("console.err.auth");
    ResourceKey CONSOLE_ERR_CONNECT 
        = new ResourceKey("console.err.connect");
    ResourceKey CONSOLE_USAGE 
        = new ResourceKey("console.usage");
    /**
     * Each of the fourteen keys has one row in LocalStrings.values. A key without a row makes a
     * ListResourceBundle lookup throw MissingResourceException.
     */
    ResourceKey CONSOLE_PROMPT_PASSWD 
        = new ResourceKey("console.prompt.passwd");
            
}
