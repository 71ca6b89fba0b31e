/*
 * Wraps an XML fragment in a fixed SOAP 1.1 envelope that declares the soapenv, xsd and xsi
 * prefixes. The constructor builds the text before and after the body once; setBodyElement must be
 * called before getSoapEnvelope, which otherwise returns null.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

class SoapEnvelopeFactory {

    private String pre;

    private String post;

    private String message;

    public SoapEnvelopeFactory() {
        StringBuilder preBuilder = new StringBuilder();
        preBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
        preBuilder.append("<soapenv:Envelope \n"); //$NON-NLS-1$
        preBuilder.append("\txmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n"); //$NON-NLS-1$
        preBuilder.append("\txmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n"); //$NON-NLS-1$
        preBuilder.append("\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"); //$NON-NLS-1$
        preBuilder.append("\t<soapenv:Body>\n"); //$NON-NLS-1$
        this.pre = preBuilder.toString();
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("\t</soapenv:Body>\n"); //$NON-NLS-1$
        postBuilder.append("</soapenv:Envelope>\n"); //$NON-NLS-1$
        this.post = postBuilder.toString();
    }

    /**
     * The fragment is inserted verbatim, with no escaping or indentation, and each call replaces
     * the previous message.
     */
    public void setBodyElement(String xml) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.pre);
        builder.append(xml);
        builder.append(this.post);
        this.message = builder.toString();
    }

    public String getSoapEnvelope() {
        return this.message;
    }

}
