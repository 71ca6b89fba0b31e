/*
 * Accepts a key condition only when it is empty or exactly "text()", and builds a text key
 * extracter for it.
 */
package com.zenlatix.ds.vp.mapper.merge;

final class TextKeyExtracterFactory implements KeyExtracterFactory {

    public boolean canExtract(String[] baseSteps, String condition) {
        return "".equals(condition) || "text()".equals(condition);
    }

    public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
        return new TextKeyExtracter(baseSteps, condition);
    }
}
