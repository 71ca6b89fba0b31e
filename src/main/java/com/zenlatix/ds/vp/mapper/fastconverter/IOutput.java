/*
 * Contract for an output step that can be initialised, report an int type, and execute.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

interface IOutput {
    void init();

    int getType();

    void execute() throws Exception;
}
