/*
 * Declares the message keys for the XML builders as interface constants, which are implicitly
 * public static final. The interface itself is package-private. Res implements it, so Res can use
 * these constants without qualification.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Message keys for this package, resolved through Res. Each string must exist in the
 * "com.zenlatix.ds.xmlfw.xml" bundle, and renaming one here requires the same change in the
 * bundle.
 */
interface ResourceKeys {
	/**
	 * Each key here names one builder event under "builder.", and most of them come as start/end
	 * pairs.
	 */
	static final ResourceKey BUILDER_STARTDOCUMENT = new ResourceKey("builder.startdocument");
	static final ResourceKey BUILDER_ENDDOCUMENT = new ResourceKey("builder.enddocument");
	static final ResourceKey BUILDER_STARTELEMENT = new ResourceKey("builder.startelement");
	static final ResourceKey BUILDER_ENDELEMENT = new ResourceKey("builder.endelement");
	static final ResourceKey BUILDER_SETATTRIBUTE = new ResourceKey("builder.setattribute");
	static final ResourceKey BUILDER_CHARACTERS = new ResourceKey("builder.characters");
	static final ResourceKey BUILDER_STARTPREFIXMAPPING = new ResourceKey("builder.startprefixmapping");
	static final ResourceKey BUILDER_ENDPREFIXMAPPING = new ResourceKey("builder.endprefixmapping");
	static final ResourceKey BUILDER_IGNORABLEWHITESPACE = new ResourceKey("builder.ignorablewhitespace");
	static final ResourceKey BUILDER_PROCESSINGINSTRUCTION = new ResourceKey("builder.processinginstruction");
	static final ResourceKey BUILDER_COMMENT = new ResourceKey("builder.comment");
	static final ResourceKey BUILDER_STARTCDATA = new ResourceKey("builder.startcdata");
	static final ResourceKey BUILDER_ENDCDATA = new ResourceKey("builder.endcdata");
	static final ResourceKey BUILDER_STARTDTD = new ResourceKey("builder.startdtd");
	static final ResourceKey BUILDER_ENDDTD = new ResourceKey("builder.enddtd");

	/**
	 * These keys sit under "builder.dom."; the init keys branch into validate.<target> and
	 * ignoreinvalidchars, and the context keys include a cdata start/end pair.
	 */
	static final ResourceKey BUILDER_DOM_INIT = new ResourceKey("builder.dom.init");
	static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ELEMENTNAME = new ResourceKey("builder.dom.init.validate.elementname");
	static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ATTRIBUTENAME = new ResourceKey("builder.dom.init.validate.attributename");
	static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ELEMENTCONTENT = new ResourceKey("builder.dom.init.validate.elementcontent");
	static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ATTRIBUTEVALUE = new ResourceKey("builder.dom.init.validate.attributevalue");
	static final ResourceKey BUILDER_DOM_INIT_IGNOREINVALIDCHARS = new ResourceKey("builder.dom.init.ignoreinvalidchars");
	static final ResourceKey BUILDER_DOM_CONTEXT_CHANGED = new ResourceKey("builder.dom.context.changed");
	static final ResourceKey BUILDER_DOM_CONTEXT_CDATA_START = new ResourceKey("builder.dom.context.cdata.start");
	static final ResourceKey BUILDER_DOM_CONTEXT_CDATA_END = new ResourceKey("builder.dom.context.cdata.end");
	static final ResourceKey BUILDER_DOM_NORMALIZE = new ResourceKey("builder.dom.normalize");

	/**
	 * These keys sit under "builder.sax."; the init keys add type.memory, type.disk and file
	 * alongside the same validate and ignoreinvalidchars branches as the DOM group.
	 */
	static final ResourceKey BUILDER_SAX_INIT = new ResourceKey("builder.sax.init");
	static final ResourceKey BUILDER_SAX_INIT_TYPE_MEMORY = new ResourceKey("builder.sax.init.type.memory");
	static final ResourceKey BUILDER_SAX_INIT_TYPE_DISK = new ResourceKey("builder.sax.init.type.disk");
	static final ResourceKey BUILDER_SAX_INIT_FILE = new ResourceKey("builder.sax.init.file");
	static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ELEMENTNAME = new ResourceKey("builder.sax.init.validate.elementname");
	static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ATTRIBUTENAME = new ResourceKey("builder.sax.init.validate.attributename");
	static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ELEMENTCONTENT = new ResourceKey("builder.sax.init.validate.elementcontent");
	static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ATTRIBUTEVALUE = new ResourceKey("builder.sax.init.validate.attributevalue");
	static final ResourceKey BUILDER_SAX_INIT_IGNOREINVALIDCHARS = new ResourceKey("builder.sax.init.ignoreinvalidchars");
}
