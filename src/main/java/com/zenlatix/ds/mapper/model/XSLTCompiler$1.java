/*
 * Empty package-private class that declares only a no-argument constructor and holds no state.
 */
package com.zenlatix.ds.mapper.model;

class XSLTCompiler$1 {
    XSLTCompiler$1() {
    }
}
