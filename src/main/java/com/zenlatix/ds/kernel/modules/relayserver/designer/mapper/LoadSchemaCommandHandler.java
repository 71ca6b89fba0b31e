/*
 * Reads a schema file through the FileManager proxy and parses it as XML or DTD into an
 * ElementIcon tree for the input or output side. It serializes that tree with XMLBuilder and
 * returns it as the "schema" param. The "schemaFile" param must carry the non-blank attributes
 * type, inputOutput and path.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.ParamNotFoundException;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.builder.XMLBuilder;
import com.zenlatix.ds.mapper.model.parser.DTDParser;
import com.zenlatix.ds.mapper.model.parser.ParseOption;
import com.zenlatix.ds.mapper.model.parser.XMLParser;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class LoadSchemaCommandHandler implements CommandHandler {
    public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
        Param schemaFile = cmd.getParam("schemaFile");
        // A missing param is reported as a ParamNotFoundException that names both the command and
        // "schemaFile".
        if(schemaFile==null) throw new ParamNotFoundException(cmd, "schemaFile");
        
        String type = schemaFile.getAttribute("type");
        Assert.notNullNorBlank(type, "type");
        
        String inputOutput = schemaFile.getAttribute("inputOutput");
        Assert.notNullNorBlank(inputOutput, "inputOutput");        
        // Any value other than exactly "input", for example "output" or "Input", selects output
        // parsing.
        boolean isInput = inputOutput.equals("input");
        
        String path = schemaFile.getAttribute("path");
        Assert.notNullNorBlank(path, "path");
        
        FileManager fileManager = ctx.getDataSpiderShell().getProxy(FileManager.class);
        ElementIcon schema = null;
        
        // Type names are matched exactly and are case-sensitive.
        if(type.equals("xml")) {
            schema = parseXml(path, isInput, fileManager);
        } else if (type.equals("dtd")) {
            schema = parseDtd(path, isInput, fileManager);
        }
        
        XMLBuilder builder = new XMLBuilder();
        String xml = builder.build(schema);
    
        Result result = new Result();
        result.param("schema", xml);
        
        return result;
    }
    
    /**
     * Reads the whole stream into a byte array before parsing, and closes the stream in finally
     * even when parsing throws.
     */
    private ElementIcon parseXml(String filePath, boolean isInput, FileManager fileManager) throws Exception {
    	InputStream in = null;
    	try {
	        in = fileManager.getInputStream(filePath);
	        
	        ParseOption option = new ParseOption();
	        // The "merge" option is set to TRUE in the same way for both the XML and DTD parsers.
	        option.setOption("merge", Boolean.TRUE);
	        
	        if(isInput) return (ElementIcon) new XMLParser().parseInput(IOUtils.toByteArray(in), option);
	        else        return (ElementIcon) new XMLParser().parseOutput(IOUtils.toByteArray(in), option); 
    	} finally {
    		if(in!=null) in.close();
    	}
    }
    
    /**
     * Works like parseXml but uses DTDParser, with the same merge option and the same closing of
     * the stream.
     */
    private ElementIcon parseDtd(String filePath, boolean isInput, FileManager fileManager) throws Exception {
        InputStream in = null;
        try {
            in = fileManager.getInputStream(filePath);
            
            ParseOption option = new ParseOption();
            option.setOption("merge", Boolean.TRUE);
            
            if(isInput) return (ElementIcon) new DTDParser().parseInput(IOUtils.toByteArray(in), option);
            else        return (ElementIcon) new DTDParser().parseOutput(IOUtils.toByteArray(in), option); 
        } finally {
            if(in!=null) in.close();
        }
    }
}
