/*
 * Collects Operation entries in insertion order in a list the constructor creates, so the field is
 * never null. Callers add with addOperation, read a typed copy with getOperations, or look one up
 * by name with search.
 */
package com.zenlatix.ds.common.license;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationsImpl implements Operations {

    private static final long serialVersionUID = 6119822791868540285L;

    private static final String DELIMITER = ",";

    private final List operations;

    public OperationsImpl() {
        this.operations = new ArrayList();
    }

    public void addOperation(Operation oper) {
        this.operations.add(oper);
    }

    /**
     * Copies into an Object[] and casts each element, so a fresh Operation[] comes back on each
     * call; an empty list gives a zero-length array, which ComponentImpl.hasOperations reads as no
     * operations.
     */
    public Operation[] getOperations() {
        Object[] oArray = this.operations.toArray(new Object[0]);
        Operation[] cArray = new Operation[oArray.length];
        for (int i = 0; i < oArray.length; i++) {
            cArray[i] = (Operation) oArray[i];
        }
        return cArray;
    }

    public boolean hasOperations() {
        return (this.operations != null && !this.operations.isEmpty()) ? true : false;
    }

    /**
     * Linear scan returning the first entry whose name equals the argument exactly; later entries
     * with the same name are never reached, and null means no match.
     */
    public Operation search(String operationName) {
        Iterator it = operations.iterator();
        while (it.hasNext()) {
            Operation oper = (Operation) it.next();
            if (oper.getName().equals(operationName)) {
                return oper;
            }
        }
        return null;
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{");
        buffer.append("operations=");
        Iterator it = this.operations.iterator();
        while (it.hasNext()) {
            Object oVal = it.next();
            if (oVal instanceof Operation) {
                Operation oper = (Operation) oVal;
                buffer.append(oper.toString()).append(DELIMITER);
            } else {
                buffer.append(oVal.toString()).append(DELIMITER);
            }
        }
        buffer.append("}");

        return buffer.toString();
    }
}
