/*
 * Node of the output tree: init prepares it, and execute then writes or walks it.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

abstract class XMLOutput {
    abstract void execute() throws Exception;

    abstract void init();
}
