/*
 * Builds the two command handlers that turn structure definition files into a flat property list
 * and back. Import opens the file at the given path, parses it with a read or write parser picked
 * by the operation parameter, puts the parsed structured and column field nodes under one root,
 * flattens that tree into properties under TREE_KEY and returns each as a property param. Export
 * reverses the path: it rebuilds the tree from property params under the same key, picks its input
 * and output children, turns them into models through a serializer and writes them to the target
 * path.
 */
package com.zenlatix.ds.kernel.modules.relayserver.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.Mediator;
import com.zenlatix.ds.client.common.structuredtext.MediatorUtil;
import com.zenlatix.ds.client.common.structuredtext.ModelSerializer;
import com.zenlatix.ds.client.common.structuredtext.ReadStructureDefFileImport;
import com.zenlatix.ds.client.common.structuredtext.StructureDefFileExport;
import com.zenlatix.ds.client.common.structuredtext.StructureDefFileImport;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.client.common.structuredtext.WriteStructureDefFileImport;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ImportExportHandlerFactory {

    /**
     * Key under which the tree is stored in and read back from the property configuration; import
     * and export must use the same value for the round trip to line up.
     */
    private static final String TREE_KEY = "STRUCTUREDTEXT_TREE";

    public static CommandHandler importHandler() {
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {

                String type = command.getParam("type").getText();
                String operation = command.getParam("operation").getText();
                String path = command.getParam("path").getText();

                // The file is opened through the FileManager proxy and closed by
                // try-with-resources after parsing and flattening finish.
                try (InputStream in = context.getDataSpiderShell()
                                                            .getProxy(FileManager.class)
                                                            .getInputStream(path)) {
                    // The executor is chosen before parse is called, so an unknown operation
                    // throws before parsing starts.
                    StructureDefFileImport executor = getImportExecutor(type, operation, in);
                    executor.parse();

                    // The root gets exactly two children in fixed order: the structured node
                    // first, then the column field node.
                    NodeValue rootNode = new NodeValue("root", "2");
                    rootNode.setChildren(new NodeValue[] { executor.getStructuredNode(), executor.getColumnFieldNode() });

                    PropertiesConfigurationImpl conf = new PropertiesConfigurationImpl();
                    conf.createTree(TREE_KEY, rootNode);

                    // Each flattened property becomes one property param with the value as text
                    // and the key as an attribute; the set from stringPropertyNames has no
                    // guaranteed order.
                    Properties props = conf.toProperties();
                    Result result = new Result();
                    for (final String propKey : props.stringPropertyNames()) {
                        final String propValue = props.getProperty(propKey);
                        result.addParam(new Param("property", propValue).attr("key", propKey));
                    }
                    return result;
                }
            }
        };
    }

    /**
     * Picks the parser by exact, case-sensitive match on "read" or "write"; anything else,
     * including null, throws IllegalArgumentException naming the value.
     */
    private static StructureDefFileImport getImportExecutor(
        String type, String operation, InputStream in) throws Exception {
        if ("read".equals(operation)) {
            return ReadStructureDefFileImport.getInstance(type, in);
        } else if ("write".equals(operation)) {
            return WriteStructureDefFileImport.getInstance(type, in);
        } else {
            throw new IllegalArgumentException("Unknown operation: [" + operation + "]");
        }
    }

    public static CommandHandler exportHandler() {
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {

                String type = command.getParam("type").getText();
                String operation = command.getParam("operation").getText();
                String path = command.getParam("path").getText();

                // The property params are gathered back into a Properties object so the
                // configuration can rebuild the tree under TREE_KEY.
                Properties props = PropertiesUtil.toProperties(command.getParams("property"));
                PropertiesConfigurationImpl configuration = new PropertiesConfigurationImpl();
                configuration.setProperties(props);

                NodeValue rootNode = configuration.getTree(TREE_KEY).toNodeValues();

                // A child missing from the root leaves its node null and it is passed to the
                // serializer as null; if a name repeats, the last match wins.
                NodeValue structuredRootNode = null;
                NodeValue formatRootNode = null;
                for (NodeValue child : rootNode.getChildren()) {
                    if (child.getName().equals("input")) {
                        structuredRootNode = child;
                    }
                    if (child.getName().equals("output")) {
                        formatRootNode = child;
                    }
                }

                // Any operation other than exactly "write" is treated as read here, whereas import
                // rejects unknown operations.
                Mediator mediator = new MediatorImpl("write".equals(operation));
                ModelSerializer serializer = new ModelSerializer(mediator, type);

                StructuredRootModel structuredModelRoot
                    = serializer.serializeStructuredNode(structuredRootNode, false);
                FormatRootModel formatModelRoot
                    = serializer.serializeFormatNode(formatRootNode, false);

                // The output stream is opened only after both models are built, so a serialization
                // failure leaves the target path unopened.
                try (OutputStream out = context.getDataSpiderShell()
                                                              .getProxy(FileManager.class)
                                                              .getOutputStream(path)) {
                    StructureDefFileExport executor = StructureDefFileExport.getInstance(
                        type, out, structuredModelRoot, formatModelRoot);
                    executor.execExport();
                }
                // An empty result signals success; failures surface as exceptions.
                return new Result();
            }
        };
    }

    /**
     * Minimal Mediator for server-side use: it keeps only the write flag, creates fresh models
     * through the model factories and ignores field links.
     */
    private static class MediatorImpl implements Mediator {

        private final boolean write;

        public MediatorImpl(boolean write) {
            this.write = write;
        }

        /**
         * Field links are not tracked; the call does nothing.
         */
        @Override
        public void addFieldLink(
            StructuredFieldModel formatField, StructuredFieldModel structuredField) {
        }

        @Override
        public boolean isWriteOperation() {
            return this.write;
        }

        @Override
        public StructuredRootModel getStructuredRoot() {
            // A new empty root is returned on every call, so no two callers share one instance.
            return new StructuredRootModel();
        }

        @Override
        public StructuredGroupModel createGroupModel(String type) {
            return StructuredGroupModel.createStructuredGroup();
        }

        @Override
        public StructuredRecordModel createRecordModel(String type) {
            return StructuredRecordModel.createStructuredRecord();
        }

        @Override
        public StructuredFieldModel createFieldModel(String type, boolean isFormat) {
            // isFormat is ignored, so format and structured fields are created the same way from
            // type alone.
            return StructuredFieldModel.createStructuredField(type);
        }

        @Override
        public void refreshFieldStartPoint(ClientContainerModel parentModel, int x) {
            // The x argument is ignored; start points are recomputed from the parent model alone.
            MediatorUtil.refreshFieldStartPoint(parentModel);
        }
    }
}
