/*
 * Output-side ComponentIO; conversions create it for data that components produce.
 */
package com.zenlatix.ds.designer.model;

public class ComponentOutput extends ComponentIO {

}
