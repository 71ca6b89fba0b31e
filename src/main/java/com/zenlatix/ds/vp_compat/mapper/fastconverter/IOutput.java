/*
 * Package-private output step with an init hook, an int type code and an execute step that may
 * throw.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

interface IOutput {
    void init();

    int getType();

    void execute() throws Exception;
}
