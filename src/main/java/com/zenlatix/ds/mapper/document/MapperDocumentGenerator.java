/*
 * Builds an HTML description of one mapping and, separately, JPEG screenshots of its layers. The
 * private createDocument first registers a display name for each data element, attribute,
 * component property and variable, then, layer by layer, numbers that layer's logic icons and
 * gives each an anchor name. It writes a heading, an image reference, a table of each icon's
 * linked inputs and outputs, and a numbered list of each icon's properties. createCaptureImages
 * draws each layer with the two schema trees beside it and writes files named by
 * createLayerImagePath, the same names the img tags use. init must supply services before
 * properties or captures are produced.
 */
package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.nio.file.Files;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.document.OptionalDocumentGenerator;
import com.zenlatix.ds.designer.gui.document.PropertyDocumentGenerator;
import com.zenlatix.ds.designer.gui.editor.Editor;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.designer.editor.LogicEditor;
import com.zenlatix.ds.mapper.designer.editor.MapperEditor;
import com.zenlatix.ds.mapper.gui.JLayer;
import com.zenlatix.ds.mapper.gui.JLayerPanel;
import com.zenlatix.ds.mapper.gui.JLayers;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.gui.Mediator;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.ComponentCategoryIcon;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;
import com.zenlatix.ds.mapper.model.CustomLogicIcon;
import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.HandlerInputIcon;
import com.zenlatix.ds.mapper.model.HandlerOutputIcon;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.IInputDataCategory;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.IOutputDataCategory;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MergeMapping;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.zenlatix.ds.mapper.model.VariableMapping;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.JViewport;

/**
 * マッピング定義書を生成する Mapper の内容を html 形式のドキュメントとして生成する。
 */
public class MapperDocumentGenerator implements OptionalDocumentGenerator {

    /**
     * Placeholder shown in a cell when an icon has no inputs or outputs, or when a linked entry's
     * display name is null or empty.
     */
    private static final String NONE_VALUE = Messages.getString("MapperDocumentGenerator.NoneValue"); //$NON-NLS-1$

    /**
     * Extension added by createLayerImagePath, so the img src in the document and the file written
     * by createCaptureImage end the same way.
     */
    private static final String MAPPER_IMAGE_POSTFIX = ".jpg"; //$NON-NLS-1$

    /**
     * Break written between entries inside one table cell and after the screenshot caption.
     */
    private static final String SEPARATOR_TAG = "<br/>"; //$NON-NLS-1$

    private static final String START_BOLD_TAG = "<b>"; //$NON-NLS-1$

    private static final String END_BOLD_TAG = "</b>"; //$NON-NLS-1$

    /**
     * アイコンごとの表示情報を保持する Map
     */
    private Map<IMapperIcon, MapperIconInfo> mapperIconInfoMap = new HashMap<IMapperIcon, MapperIconInfo>();

    /**
     * Chosen by the public createDocument from the mapping's type. getLogicIconDisplayName reads
     * it for every icon that is not a CustomLogicIcon.
     */
    private LogicIconTypes logicIconTypes;

    /**
     * Used only by createCaptureImages, which initialises it, builds its content and disposes it
     * when capturing ends.
     */
    private final Editor editor;

    /**
     * Null when the three-argument constructor is used; image file names and anchor names then
     * leave out this segment.
     */
    private final String name;

    /**
     * Mapping whose layers, icons and categories are both documented and captured.
     */
    private final Mapping mapping;

    /** How to expand the schema trees before the capture; null to leave them as they are. */
    private Boolean expandNodes;

    /**
     * Prefix of every image file name and anchor name. The MapperModel constructor turns slashes
     * into dots, so "a/b/c" becomes "a.b.c".
     */
    private final String scriptPath;

    /**
     * Null until init is called. It is passed to every property source and to editor.init.
     */
    private Services services;

    /**
     * Takes the mapping, the Editor adapter, the name and the dotted script path from the mapper,
     * which must not be null.
     */
    public MapperDocumentGenerator(MapperModel mapper) throws Exception {
        Assert.notNull(mapper, "Mapper"); //$NON-NLS-1$
        this.mapping = (Mapping) mapper.getMapping();
        this.editor = (Editor) mapper.getAdapter(Editor.class);
        this.name = mapper.getName();
        this.scriptPath = mapper.getParentScript().getScriptFullPath().replaceAll("/", "."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * No mapper name is kept, and scriptPath is stored exactly as given, without the slash-to-dot
     * replacement.
     */
    public MapperDocumentGenerator(Mapping mapping, Editor editor, String scriptPath) {
        this.name = null;
        this.mapping = mapping;
        this.editor = editor;
        this.scriptPath = scriptPath;
    }

    /**
     * Selects the icon type table that matches the mapping kind before any icon name is needed. If
     * the mapping matches none of the four types, logicIconTypes keeps its previous value.
     */
    public void createDocument(PrintWriter pw) throws Exception {

        // マッピングの種類に応じたアイコン種別を選択
        if (mapping instanceof DocumentMapping) {
            logicIconTypes = LogicIconTypes.DOCUMENT_MAPPER_ICON_TYPES;
        } else if (mapping instanceof VariableMapping) {
            logicIconTypes = LogicIconTypes.VARIABLE_MAPPER_ICON_TYPES;
        } else if (mapping instanceof MergeMapping) {
            logicIconTypes = LogicIconTypes.MERGE_MAPPER_ICON_TYPES;
        } else if (mapping instanceof LogicMapping) {
            logicIconTypes = LogicIconTypes.LOGIC_MAPPER_ICON_TYPES;
        }
        createDocument(pw, mapping);
    }

    /**
     * The mapping section is always written.
     */
    public boolean hasAnythingToGenerate() {
        return true;
    }

    /**
     * Services are required here; both the property tables and the editor capture use them later.
     */
    public void init(Services services) throws Exception {
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        this.services = services;
    }

    /**
     * createCategoryInfo runs before any table is written, so link lookups can find data,
     * component and variable names. Each layer's createLogicIconInfo runs just before that layer's
     * tables, because the rows and property headers read the numbers and anchors it sets.
     */
    private void createDocument(PrintWriter pw, Mapping mapping) throws Exception {
        // 各入力カテゴリに含まれる値を格納
        createCategoryInfo(mapping);
        pw.println("<p/>"); //$NON-NLS-1$
        pw.println("<ul>"); //$NON-NLS-1$
        createMappingInfoTable(pw, mapping);
        // レイヤー単位のスクリーンキャプチャ取得
        Layer[] allLayers = mapping.getAllLayers();
        for (int i = 0; i < allLayers.length; i++) {
            Layer layer = allLayers[i];
            // レイヤーに配置されたロジックアイコン表示名を格納
            createLogicIconInfo(layer);
            pw.println("<li>"); //$NON-NLS-1$
            // For a layer named "Main" the label is "[Main] " followed by the localized layer
            // word. It is used both as the bold heading and as the img alt text.
            String label = "[" + layer.getName() + "] " + Messages.getString("MapperDocumentGenerator.Layer"); //$NON-NLS-1$ //$NON-NLS-2$
            pw.println(START_BOLD_TAG + label + END_BOLD_TAG);
            pw.println("</li>"); //$NON-NLS-1$
            pw.println("<p/>"); //$NON-NLS-1$
            pw.println(START_BOLD_TAG + Messages.getString("MapperDocumentGenerator.ScreenShot") + END_BOLD_TAG); //$NON-NLS-1$
            pw.println(SEPARATOR_TAG);
            // The src is a bare file name, so the HTML resolves it relative to its own location,
            // where the captured images are expected to be.
            String imagePath = createLayerImagePath(layer);
            pw.println("<img alt= \"" + label + "\" border=\"1\" src=\"" + imagePath + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
            pw.println("<p/>"); //$NON-NLS-1$
            printLayerLogicIconTable(pw, layer);
            pw.println("<p/>"); //$NON-NLS-1$
            printLayerLogicIconProperties(pw, layer);
            pw.println("<p/>"); //$NON-NLS-1$
        }
        pw.println("<p/>"); //$NON-NLS-1$
        pw.println("</ul>"); //$NON-NLS-1$
    }

    /**
     * Lists input data names and output data names under separate headings. A mapping with both
     * category interfaces gets both lists, and one with neither gets nothing here.
     */
    private void createMappingInfoTable(PrintWriter pw, Mapping mapping) {

        if (mapping instanceof IInputDataCategory) {
            pw.println("<li>"); //$NON-NLS-1$
            pw.println(START_BOLD_TAG + Messages.getString("MapperDocumentGenerator.InputDataCategory") + END_BOLD_TAG); //$NON-NLS-1$
            pw.println("</li>"); //$NON-NLS-1$
            String[] inputNames = MapperDocumentGeneratorUtil.toInputDataNames((IInputDataCategory) mapping);
            pw.println("<ul>"); //$NON-NLS-1$
            for (String inputName : inputNames) {
                pw.println("<li>"); //$NON-NLS-1$
                pw.println(inputName);
                pw.println("</li>"); //$NON-NLS-1$
            }
            pw.println("</ul>"); //$NON-NLS-1$
            pw.println("<p/>"); //$NON-NLS-1$
        }
        if (mapping instanceof IOutputDataCategory) {
            pw.println("<li>"); //$NON-NLS-1$
            pw.println(START_BOLD_TAG + Messages.getString("MapperDocumentGenerator.OutputDataCategory") + END_BOLD_TAG); //$NON-NLS-1$
            pw.println("</li>"); //$NON-NLS-1$
            String[] outputNames = MapperDocumentGeneratorUtil.toOutputDataNames((IOutputDataCategory) mapping);
            pw.println("<ul>"); //$NON-NLS-1$
            for (String outputName : outputNames) {
                pw.println("<li>"); //$NON-NLS-1$
                pw.println(outputName);
                pw.println("</li>"); //$NON-NLS-1$
            }
            pw.println("</ul>"); //$NON-NLS-1$
            pw.println("<p/>"); //$NON-NLS-1$
        }
    }

    /**
     * Registers a display name for every non-logic endpoint a link can reference. Data icons with
     * a null root are skipped. Table schemas get flat row and column entries, while other schemas
     * are walked as a tree. Component properties and variables come from their categories.
     */
    private void createCategoryInfo(Mapping mapping) {

        if (mapping instanceof IInputDataCategory) {
            DataCategoryIcon dataCategoryIcon = ((IInputDataCategory) mapping).getInputDataCategory();
            for (DataIcon dataIcon : dataCategoryIcon.getDatas()) {
                if (dataIcon.getRoot() != null) {
                    if (MapperDocumentGeneratorUtil.isTableSchema(dataIcon)) {
                        createTableDataInfo(dataIcon, dataIcon.getRoot());
                    } else {
                        createElementIconInfo(dataIcon, dataIcon.getRoot());
                    }
                }
            }
        }
        if (mapping instanceof IOutputDataCategory) {
            DataCategoryIcon dataCategoryIcon = ((IOutputDataCategory) mapping).getOutputDataCategory();
            for (DataIcon dataIcon : dataCategoryIcon.getDatas()) {
                if (dataIcon.getRoot() != null) {
                    if (MapperDocumentGeneratorUtil.isTableSchema(dataIcon)) {
                        createTableDataInfo(dataIcon, dataIcon.getRoot());
                    } else {
                        createElementIconInfo(dataIcon, dataIcon.getRoot());
                    }
                }
            }
        }
        // 入力コンポーネント
        if (mapping instanceof IInputComponentCategory) {
            ComponentCategoryIcon componentCategoryIcon = ((IInputComponentCategory) mapping).getInputComponentCategory();
            for (ComponentInputIcon componentInputIcon : componentCategoryIcon.getComponents()) {
                createComponentIconInfo(componentInputIcon);
            }
        }
        if (mapping instanceof IInputVariableCategory) {
            VariableCategoryIcon variableCategory = ((IInputVariableCategory) mapping).getInputVariableCategory();
            createVariableCategoryInfo(variableCategory);
        }
        if (mapping instanceof IOutputVariableCategory) {
            VariableCategoryIcon variableCategory = ((IOutputVariableCategory) mapping).getOutputVariableCategory();
            createVariableCategoryInfo(variableCategory);
        }
    }

    /**
     * Expects the root to have at least one child. Only that first child is treated as the row,
     * and its children as columns. With adapter "db1", the row becomes "db1:row" and a column
     * commented "ID" becomes "db1:ID".
     */
    private void createTableDataInfo(DataIcon dataIcon, ElementIcon root) {
        // row と各 column の情報を生成する。
        ElementIcon row = root.getElements()[0];
        MapperIconInfo info = new MapperIconInfo(dataIcon.getAdapterName() + ":" + "row"); //$NON-NLS-1$ //$NON-NLS-2$ 
        mapperIconInfoMap.put(row, info);
        ElementIcon[] columnIcons = root.getElements()[0].getElements();
        for (ElementIcon column : columnIcons) {
            StringBuffer name = new StringBuffer(dataIcon.getAdapterName() + ":" + column.getComment()); //$NON-NLS-1$
            MapperIconInfo info2 = new MapperIconInfo(name.toString());
            mapperIconInfoMap.put(column, info2);
        }
    }

    /**
     * Depth-first recursion over the element tree. Each element and each of its attributes is
     * keyed "<adapter>:<simple path>", and recursion depth equals the tree depth.
     */
    private void createElementIconInfo(DataIcon dataIcon, ElementIcon self) {
        StringBuffer name = new StringBuffer(dataIcon.getAdapterName() + ":" + self.toSimplePath()); //$NON-NLS-1$
        MapperIconInfo selfInfo = new MapperIconInfo(name.toString());
        mapperIconInfoMap.put(self, selfInfo);
        for (AttributeIcon attributeIcon : self.getAttributes()) {
            String aname = dataIcon.getAdapterName() + ":" + attributeIcon.toSimplePath(); //$NON-NLS-1$
            MapperIconInfo info = new MapperIconInfo(aname);
            mapperIconInfoMap.put(attributeIcon, info);
        }
        for (ElementIcon child : self.getElements()) {
            createElementIconInfo(dataIcon, child);
        }
    }

    /**
     * Only the component's properties are registered, each as "<component display name>:<property
     * name>". The component icon itself gets no entry.
     */
    private void createComponentIconInfo(ComponentInputIcon componentIcon) {

        for (ComponentPropertyIcon componentPropertyIcon : componentIcon.getComponentProperties()) {
            String name = componentIcon.getDisplayName() + ":" + componentPropertyIcon.getName(); //$NON-NLS-1$
            MapperIconInfo info = new MapperIconInfo(name);
            mapperIconInfoMap.put(componentPropertyIcon, info);
        }

    }

    /**
     * Variables are keyed by their bare name, with no category or adapter prefix.
     */
    private void createVariableCategoryInfo(VariableCategoryIcon variableCategory) {

        for (VariableIcon variableIcon : variableCategory.getVariables()) {
            String name = variableIcon.getName();
            MapperIconInfo info = new MapperIconInfo(name);
            mapperIconInfoMap.put(variableIcon, info);
        }
    }

    /**
     * The number is the 1-based index in getAllIcons, counting null slots, so icons at indexes 0
     * and 2 with a null at 1 get numbers 1 and 3. With scriptPath "a.b", name "m", layer "L1" and
     * index 0, the anchor is "a.b.m.L1.logic1", or "a.b.L1.logic1" when name is null.
     */
    private void createLogicIconInfo(Layer layer) {
        LogicIcon[] allIcons = layer.getAllIcons();
        for (int i = 0; i < allIcons.length; i++) {
            LogicIcon icon = allIcons[i];
            if (icon != null) {
                String logicIconName = getLogicIconDisplayName(icon);
                MapperIconInfo info = new MapperIconInfo(logicIconName);
                // ロジックアイコンの順序を設定
                info.setNumber(i + 1);
                // レイヤーも含めた識別子をアンカー名として設定
                String anchorName;
                if (name != null) {
                    anchorName = scriptPath + '.' + name + '.' + layer.getName() + ".logic" + (i + 1); //$NON-NLS-1$
                } else {
                    anchorName = scriptPath + '.' + layer.getName() + ".logic" + (i + 1); //$NON-NLS-1$
                }
                info.setAnchorName(anchorName);
                mapperIconInfoMap.put(icon, info);
            }
        }

    }

    /**
     * A custom icon shows the localized custom-logic label with its definition name in
     * parentheses. Any other icon shows its type's name from logicIconTypes. A comment is put in
     * front, so comment "sum" with type "Add" gives "sum [Add]", and no comment gives "[Add]".
     */
    private String getLogicIconDisplayName(LogicIcon icon) {
        String logicIconTypeName;
        if (icon instanceof CustomLogicIcon) {
            logicIconTypeName = Messages.getString("MapperDocumentGenerator.CustomLogic") + "(" + ((CustomLogicIcon) icon).getDefinition().getName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            LogicIconType logicIconType = logicIconTypes.getIconTypeByClass(icon.getClass());
            logicIconTypeName = logicIconType.getName();
        }

        String logicIconName;
        if (icon.getComment() != null) {
            logicIconName = icon.getComment() + " [" + logicIconTypeName + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            logicIconName = "[" + logicIconTypeName + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return logicIconName;
    }

    /**
     * One header row, then one row per non-null icon in the same order as the numbering.
     */
    private void printLayerLogicIconTable(PrintWriter pw, Layer layer) {
        pw.println(START_BOLD_TAG + Messages.getString("MapperDocumentGenerator.LogicIconList") + END_BOLD_TAG); //$NON-NLS-1$
        pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">"); //$NON-NLS-1$
        pw.println("<tr>" + "<th>" + "No." + "</th>" + "<th>" + Messages.getString("MapperDocumentGenerator.IconName") + "</th>" + "<th>" + Messages.getString("MapperDocumentGenerator.Input") + "</th>" + "<th>" + Messages.getString("MapperDocumentGenerator.Output") + "</th>" + "<tr>"); //$NON-NLS-1$ //$NON-NLS-2$
        for (LogicIcon icon : layer.getAllIcons()) {
            if (icon != null) {
                printLogicIconTableData(pw, icon);
            }
        }
        pw.println("</table>"); //$NON-NLS-1$
        pw.println("<p/>"); //$NON-NLS-1$
    }

    /**
     * Each cell joins the resolved link endpoints. Only entries that carry an anchor name, which
     * createLogicIconInfo gives to logic icons, become links to that icon's property section.
     */
    private void printLogicIconTableData(PrintWriter pw, LogicIcon icon) {
        MapperIconInfo[] inputIconInfoList = getInputIconInfoList(icon);
        MapperIconInfo[] outputIconInfoList = getOutputIconInfoList(icon);
        StringBuffer in = new StringBuffer();
        StringBuffer out = new StringBuffer();
        if (inputIconInfoList.length == 0) {
            in.append(NONE_VALUE);
        } else {
            for (int i = 0; i < inputIconInfoList.length; i++) {
                MapperIconInfo info = inputIconInfoList[i];
                if (info != null) {
                    String name = info.getDisplayName();
                    if (name == null || "".equals(name)) { //$NON-NLS-1$
                        name = NONE_VALUE;
                    }
                    in.append(addAnchor(info.getAnchorName(), name));
                    // The separator goes between entries, not after the last one; for three inputs
                    // that gives A<br/>B<br/>C.
                    if (i != inputIconInfoList.length - 1) {
                        in.append(SEPARATOR_TAG);
                    }
                }
            }
        }
        if (outputIconInfoList.length == 0) {
            out.append(NONE_VALUE);
        } else {
            for (int i = 0; i < outputIconInfoList.length; i++) {
                MapperIconInfo info = outputIconInfoList[i];
                if (info != null) {
                    String name = info.getDisplayName();
                    if (name == null || "".equals(name)) { //$NON-NLS-1$
                        name = NONE_VALUE;
                    }
                    out.append(addAnchor(info.getAnchorName(), name));
                    if (i != outputIconInfoList.length - 1) {
                        out.append(SEPARATOR_TAG);
                    }
                }
            }
        }
        // This entry exists only because createLogicIconInfo already ran for this icon's layer. A
        // custom icon's name links to an anchor keyed by its definition id, which this class does
        // not write itself.
        MapperIconInfo self = mapperIconInfoMap.get(icon);
        String iconInfoString;
        if (icon instanceof CustomLogicIcon) {
            iconInfoString = "<a href=\"#" + ((CustomLogicIcon) icon).getDefinitionId() + "\">" + self.getDisplayName() + "</a>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else {
            iconInfoString = self.getDisplayName();
        }
        pw.println("<tr><td>" + self.getNumber() + "</td>" + "<td>" + iconInfoString + "</a></td>" + "<td>" + in.toString() + "</td>" + "<td>" + out.toString() + "</td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * A null anchor returns the plain name. Anchor "a.b.L1.logic2" gives a link to
     * "#a.b.L1.logic2".
     */
    private String addAnchor(String anchorName, String displayName) {
        if (anchorName != null) {
            return "<a href=\"#" + anchorName + "\">" + displayName + "</a>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else {
            return displayName;
        }
    }

    /**
     * Each input link's source is looked up in the registered names. A HandlerInputIcon with no
     * entry gets a fresh entry with its own name and no anchor. Any other unregistered source, and
     * any null link, is dropped, so the result may be shorter than the link list.
     */
    private MapperIconInfo[] getInputIconInfoList(LogicIcon icon) {
        List<MapperIconInfo> result = new ArrayList<MapperIconInfo>();
        for (Link link : icon.getInputLinks()) {
            if (link != null) {
                MapperIconInfo info = mapperIconInfoMap.get(link.getSource());
                if (info != null) {
                    result.add(info);
                } else if (link.getSource() instanceof HandlerInputIcon) {
                    result.add(new MapperIconInfo(((HandlerInputIcon) link.getSource()).getName()));
                }
            }
        }
        return result.toArray(new MapperIconInfo[0]);
    }

    /**
     * Same resolution for output link targets, with unregistered HandlerOutputIcon targets named
     * directly. Unlike the input side, links are not checked for null here.
     */
    private MapperIconInfo[] getOutputIconInfoList(LogicIcon icon) {
        List<MapperIconInfo> result = new ArrayList<MapperIconInfo>();
        for (Link link : icon.getOutputLinks()) {
            MapperIconInfo info = mapperIconInfoMap.get(link.getTarget());
            if (info != null) {
                result.add(info);
            } else if (link.getTarget() instanceof HandlerOutputIcon) {

                result.add(new MapperIconInfo(((HandlerOutputIcon) link.getTarget()).getName()));
            }
        }
        return result.toArray(new MapperIconInfo[0]);
    }

    /**
     * The ordered list follows the same icon order as the table, and each header carries the
     * anchor that the table rows link to.
     */
    private void printLayerLogicIconProperties(PrintWriter pw, Layer layer) throws Exception {
        pw.println(START_BOLD_TAG + Messages.getString("MapperDocumentGenerator.LogicIcon") + END_BOLD_TAG); //$NON-NLS-1$
        pw.println("<ol>"); //$NON-NLS-1$

        for (LogicIcon icon : layer.getAllIcons()) {
            if (icon != null) {
                printLogicIconPropertyHeader(pw, icon);
                printLogicIconPropertyBody(pw, icon);
                printLogicIconPropertyFooter(pw, icon);
            }
        }
        pw.println("</ol>"); //$NON-NLS-1$
    }

    /**
     * Writes the anchor target whose name was built in createLogicIconInfo, so table links can
     * jump here.
     */
    private void printLogicIconPropertyHeader(PrintWriter pw, LogicIcon logic) throws Exception {
        Assert.notNull(pw, "pw"); //$NON-NLS-1$
        Assert.notNull(logic, "icon"); //$NON-NLS-1$
        MapperIconInfo info = mapperIconInfoMap.get(logic);
        pw.println("<h4><li><b><a name=\"" + info.getAnchorName() + "\">" + info.getDisplayName() + "</b></a></li></h4>"); //$NON-NLS-1$
    }

    /**
     * Only icons that adapt to PropertySource get a table. expandAll runs before getRowCount, so
     * rows inside collapsed categories are counted and printed. Once a comment category row is
     * seen, isCommentCategory suppresses every following property row until the next category row.
     */
    private void printLogicIconPropertyBody(PrintWriter pw, LogicIcon logic) throws Exception {
        Assert.notNull(pw, "pw"); //$NON-NLS-1$
        Assert.notNull(logic, "icon"); //$NON-NLS-1$
        if (logic.hasAdapter(PropertySource.class)) {
            PropertySource propertySource = (PropertySource) logic.getAdapter(PropertySource.class);
            propertySource.init(services);
            PropertyTableModel table = propertySource.getTableModel();
            // ドキュメント生成時にプロパティが全て表示されるようにする。
            table.expandAll();
            pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">"); //$NON-NLS-1$
            boolean isCommentCategory = false;
            int rowCount = table.getRowCount();
            for (int y = 0; y < rowCount; y++) {
                if (table.isCategoryRow(y)) {
                    Object categoryName = table.getValueAt(y, 0);
                    // コメントカテゴリの情報は、表示しない。
                    if (Messages.getString("MapperDocumentGenerator.Comment").equals(categoryName)) { //$NON-NLS-1$
                        isCommentCategory = true;
                    } else {
                        isCommentCategory = false;
                        pw.print("<tr>"); //$NON-NLS-1$
                        pw.print("<th>"); //$NON-NLS-1$
                        pw.print(categoryName);
                        pw.print("</th>"); //$NON-NLS-1$
                        pw.print("</tr>"); //$NON-NLS-1$
                    }
                    continue;
                }
                if (!isCommentCategory) {
                    Property property = table.getPropertyAt(y);
                    pw.print("<tr>"); //$NON-NLS-1$
                    PropertyDocumentGenerator.createDocument(pw, table, property, y);
                    pw.print("</tr>"); //$NON-NLS-1$
                }
            }
            pw.println("</table>"); //$NON-NLS-1$
        }
    }

    /**
     * Ends each icon's entry with a paragraph tag so the next header starts apart from it.
     */
    private void printLogicIconPropertyFooter(PrintWriter pw, LogicIcon logic) throws Exception {
        Assert.notNull(pw, "pw"); //$NON-NLS-1$
        Assert.notNull(logic, "logic"); //$NON-NLS-1$
        pw.println("<p>"); //$NON-NLS-1$
    }

    /**
     * Mapper の画像をキャプチャする
     */
    /**
     * Like {@link #createCaptureImages(String)}, with the schema trees expanded first.
     *
     * @param expandNodesWithoutMappingLink true to expand every node, false only the linked ones
     */
    public void createCaptureImages(String targetFolder, boolean expandNodesWithoutMappingLink) throws Exception {
        // The expansion choice holds only for this one call. The finally block clears it, so a
        // later single-argument call leaves the trees as they are.
        this.expandNodes = Boolean.valueOf(expandNodesWithoutMappingLink);
        try {
            createCaptureImages(targetFolder);
        } finally {
            this.expandNodes = null;
        }
    }

    /**
     * Like {@link #createCaptureImages(String, boolean)}, writing the images into targetPath of the
     * file manager's file operation (through a temporary folder).
     */
    public void createCaptureImages(FileManager fileManager, String targetPath, boolean expandNodesWithoutMappingLink)
            throws Exception {
        // Images are written to a fresh temporary folder and then copied out. The finally block
        // deletes each file in it and then the folder itself, whether or not the copy succeeded.
        File temporaryFolder = Files.createTempDirectory("mapperdoc").toFile();
        try {
            createCaptureImages(temporaryFolder.getPath(), expandNodesWithoutMappingLink);
            copyToFileManager(temporaryFolder, fileManager, targetPath);
        } finally {
            for (File f : temporaryFolder.listFiles()) {
                f.delete();
            }
            temporaryFolder.delete();
        }
    }

    /**
     * Copies each file of the folder to targetPath of the file manager's file operation.
     */
    static void copyToFileManager(File folder, FileManager fileManager, String targetPath) throws Exception {
        // Each file in the folder is streamed to targetPath + "/" + its name through the
        // server-local file operation. Try-with-resources closes each stream even when a copy
        // fails.
        FileOperation operation = fileManager.getServerLocalFileOperation();
        for (File f : folder.listFiles()) {
            try (OutputStream out = operation.getOutputStream(targetPath + "/" + f.getName())) { //$NON-NLS-1$
                Files.copy(f.toPath(), out);
            }
        }
    }

    /**
     * createContent builds the editor's components, and the Mediator from a MapperEditor or
     * LogicEditor gives access to the layer tabs and schema trees. Each layer is selected before
     * its capture because createCaptureImage reads the selected tab. The finally block disposes
     * the editor even if a capture throws.
     */
    public void createCaptureImages(String targetFolder) throws Exception {
        editor.init(services);
        editor.createContent();
        // Mediator を取得
        Mediator mediator = null;
        if (editor instanceof MapperEditor) {
            mediator = ((MapperEditor) editor).getMediator();
        } else if (editor instanceof LogicEditor) {
            mediator = ((LogicEditor) editor).getMediator();
        }
        JLayers layersComponent = mediator.getLayersComponent();
        // Expansion happens once, before any layer is captured, so every layer's image shows the
        // trees in the same state.
        if (expandNodes != null) {
            mediator.expandSchemaTrees(expandNodes.booleanValue());
        }

        // レイヤー単位のスクリーンキャプチャ取得
        Layer[] allLayers = mapping.getAllLayers();

        // ドキュメント生成中にエラーが発生した場合にエディタの終了が漏れるのを防ぐ為に finally を利用
        try {
            for (Layer layer : allLayers) {
                layersComponent.setSelectedComponent(layersComponent.getLayerComponent(layer));
                createCaptureImage(targetFolder, mediator);
            }
        } finally {
            if (editor != null) {
                editor.dispose();
            }
        }
    }

    /**
     * Adding the trees and the layer panel to a new frame detaches them from their current Swing
     * parents, since a component has only one parent. The frame lays them out left to right before
     * sizing and drawing.
     */
    private void createCaptureImage(String targetFolder, Mediator mediator) throws IOException {

        JLayers layersComponent = mediator.getLayersComponent();
        JLayer layerComponent = (JLayer) layersComponent.getSelectedComponent();
        JLayerPanel centerPanel = layerComponent.getPanel();
        JTree inputSchemaTree = mediator.getInputSchemaTree();
        JTree outputSchemaTree = mediator.getOutputSchemaTree();

        JFrame frame = new JFrame();
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));

        contentPane.add(inputSchemaTree);
        contentPane.add(centerPanel);
        contentPane.add(outputSchemaTree);

        frame.pack();

        // 当該レイヤー上に表示されるアイコン群をすべて取得するのに必要な最小のサイズを取得する。
        centerPanel.updatePreferredSize(true);
        // The panel's preferred size is read after the update so it covers every icon on the
        // layer. Adding 30 to each side leaves a margin, so 770 by 400 becomes 800 by 430.
        Dimension s = centerPanel.getPreferredSize();
        // layersComponent に余裕を持たせる為に 30 を加算する。
        layersComponent.setSize((int) s.getWidth() + 30, (int) s.getHeight() + 30);
        centerPanel.setSize((int) s.getWidth() + 30, (int) s.getHeight() + 30);
        // JLayer の ScrollPane の表示エリア再調整
        JViewport viewport = layerComponent.getViewport();
        // The viewport is matched to the enlarged panel so the scroll area does not clip it to its
        // old size.
        viewport.setSize(centerPanel.getWidth(), centerPanel.getHeight());
        centerPanel.updatePreferredSize(true);

        OutputStream out = null;
        try {
            // The file name comes from the same method the document uses for the img src, so every
            // image written matches a reference.
            String mapperImagePath = createLayerImagePath(layerComponent.getModel());
            out = new BufferedOutputStream(new FileOutputStream(targetFolder + "/" + mapperImagePath)); //$NON-NLS-1$

            // check
            if (!contentPane.isVisible()) {
                throw new IllegalStateException("Component is not visible. You need to call setVisible(true) before creating capture image."); //$NON-NLS-1$
            }
            if (contentPane.getSize().width == 0 || contentPane.getSize().height == 0) {
                throw new IllegalStateException("Invalid size. Width of height is 0.: " + contentPane.getSize()); //$NON-NLS-1$
            }

            Dimension d = contentPane.getPreferredSize();

            // The image is sized to the content pane's preferred size. TYPE_3BYTE_BGR has no alpha
            // channel, so the white fill becomes the background wherever the components draw
            // nothing.
            BufferedImage buf = new BufferedImage(d.width, d.height, BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D bufg = buf.createGraphics();
            bufg.setClip(0, 0, d.width, d.height);
            bufg.setBackground(Color.WHITE);
            bufg.fillRect(0, 0, d.width, d.height);

            // print
            inputSchemaTree.print(bufg);
            bufg.translate(inputSchemaTree.getWidth(), 0);
            centerPanel.print(bufg);
            bufg.drawLine(0, 0, 0, d.height); // border
            bufg.translate(centerPanel.getWidth(), 0);
            outputSchemaTree.setLocation(0, 0);
            outputSchemaTree.print(bufg);
            bufg.drawLine(0, 0, 0, d.height); // border

            // create jpeg
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
            encoder.encode(buf);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // The temporary frame is released after the image is written.
        frame.dispose();
    }

    /**
     * With scriptPath "a.b", name "m" and layer "L1" this gives "a.b_m_L1.jpg", or "a.b_L1.jpg"
     * when name is null.
     */
    private String createLayerImagePath(Layer layer) {
        if (name != null) {
            return scriptPath + '_' + name + '_' + layer.getName() + MAPPER_IMAGE_POSTFIX;
        } else {
            return scriptPath + '_' + layer.getName() + MAPPER_IMAGE_POSTFIX;
        }
    }
}
