package com.zenlatix.ds.mapper.model;

final class XSLTConstants {
    /**
     * Namespace URI bound to the zenlatix prefix in generated stylesheets and in the XSLT syntax
     * check.
     */
    static final String ZENLATIX_EXTENSION_XMLNS = "xalan://com.zenlatix.ds.vp.mapper.fastconverter.DataSpider";
}
