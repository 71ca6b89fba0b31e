/*
 * Builds a self-contained HTML report comparing two versions of a script and writes it to disk
 * with its stylesheet, scripts and images. `generateComparisionReport` creates the output folders,
 * copies the bundled assets, asks the diff model to render images into the old and new folders,
 * and then writes the markup produced by `createHtmlString`. The markup is assembled with j2html
 * from a `ScriptDiffInfo`: a summary section (settings, variables, script image, component list)
 * and, when details changed, a details section per variable and component. Summary rows link to
 * detail blocks through numbered anchors, and the nested `CellCssClass` enum turns diff statuses
 * into the CSS classes placed on changed cells.
 */
package com.zenlatix.ds.designer.gui.dialog;

import static j2html.TagCreator.*;

import com.zenlatix.ds.designer.gui.dialog.diff.ComponentDiffInfo;
import com.zenlatix.ds.designer.gui.dialog.diff.DiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.DiffStatus;
import com.zenlatix.ds.designer.gui.dialog.diff.ElementStatus;
import com.zenlatix.ds.designer.gui.dialog.diff.LayerNameElement;
import com.zenlatix.ds.designer.gui.dialog.diff.MappingDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.MappingIconDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.MappingLayerImageDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.MappingLayerLogicDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.MappingLayerOutputDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.MappingSchemaDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.NamedDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.PspDiffElement;
import com.zenlatix.ds.designer.gui.dialog.diff.ScriptDiffInfo;
import com.zenlatix.ds.designer.gui.dialog.diff.TableValue;
import com.zenlatix.ds.designer.gui.dialog.diff.VariableDiffInfo;
import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;

import j2html.TagCreator;
import j2html.tags.ContainerTag;
import j2html.tags.DomContent;
import j2html.tags.Text;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Static-only helper; every version list passed around is read as index 0 for the old version and
 * index 1 for the new one.
 */
final class ScriptComparisonHtmlProcessor {
    /**
     * Report file name, written directly inside the per-comparison folder.
     */
    private static final String FILE_NAME = "index.html";

    /**
     * Classpath resources copied into the assets folder and referenced from the page by relative
     * paths, so the report folder can be moved as a whole.
     */
    private static final String CSS_FILE_NAME = "comparison.css";
    private static final String JS_FILE_NAME = "comparison.js";
    private static final String JQUERY_FILE_NAME = "jquery.min.js";

    /**
     * Subfolder next to the report holding the copied CSS and JS files and the image folders.
     */
    private static final String ASSETS = "assets";

    /**
     * Image subfolders under the assets folder; image tags point at assets/old or assets/new
     * depending on which version the picture belongs to.
     */
    private static final String OLD_IMAGES_FOLDER = "old";
    private static final String NEW_IMAGES_FOLDER = "new";

    /**
     * CSS class of the message block shown when the two versions have no difference.
     */
    private static final String NO_DIFF_DIV = "noDiffDiv";

    /**
     * CSS class names and element ids emitted into the markup for the copied stylesheet and script
     * to select on.
     */
    private static final String SCRIPT_PROPERTY_DIV_CLASS = "scriptPropertyDiv";
    private static final String SCRIPT_VARIABLE_SUMMARY_DIV_CLASS = "scriptVariableSummaryDiv";
    private static final String SCRIPT_IMAGE_DIV_CLASS = "scriptImageDiv";
    private static final String SCRIPT_IMAGE_IMG_CLASS = "scriptImageImg";
    private static final String COMPONENT_SUMMARY_DIV_CLASS = "componentSummaryDiv";

    private static final String SUMMARY_TABLE_CLASS = "summaryTable";
    private static final String SCRIPT_PROPERTY_TABLE_ID = "scriptPropertyTable";
    private static final String COMPONENT_SUMMARY_TABLE_ID = "componentSummaryTable";

    private static final String COMPONENT_DETAIL_DIV_CLASS = "componentDetailDiv";
    private static final String SCRIPT_VARIABLE_DETAIL_DIV_CLASS = "scriptVariableDetailDiv";
    private static final String PROPERTY_TABLE_CLASS = "propertyTable";
    private static final String SCHEMA_DIFF_TABLE_CLASS = "schemaDiffTable";
    private static final String LOGIC_ICON_TABLE_CLASS = "logicIconTable";
    private static final String OUTPUT_DATA_TABLE_CLASS = "outputDataTable";

    private static final String LAYER_DIV_CLASS = "layerDiv";
    private static final String LAYER_IMAGE_DIV_CLASS = "layerImageDiv";
    private static final String MAPPER_LAYER_IMG_CLASS = "mapperLayerImg";
    private static final String LOGIC_ICON_TR_CLASS = "logicIconTr";

    /**
     * Shared placeholder returned wherever a section is omitted; it renders as nothing, so callers
     * can add it to a parent without null checks.
     */
    private static final Text EMPTY_TEXT = new Text("");

    /**
     * Not instantiable; all members are static.
     */
    private ScriptComparisonHtmlProcessor() {
    }

    /**
     * Output goes to basePath joined with the version list joined by "-", for example versions
     * ["1.0", "2.0"] give basePath/1.0-2.0/index.html. Returns the path of the written report.
     */
    static Path generateComparisionReport(ScriptDiffInfo scriptDiff, String basePath) throws Exception {
        Path path = Paths.get(basePath, String.join("-", scriptDiff.getVersions()));
        Path assetsPath = path.resolve(ASSETS);
        Path reportPath = path.resolve(FILE_NAME);

        Path oldImgFolder = assetsPath.resolve(OLD_IMAGES_FOLDER);
        Path newImgFolder = assetsPath.resolve(NEW_IMAGES_FOLDER);

        // createDirectories also creates the missing assets and comparison folders, and does
        // nothing if they already exist, so running the comparison again reuses the same folder.
        Files.createDirectories(oldImgFolder);
        Files.createDirectories(newImgFolder);

        // copy css and js to destination directory
        copy(assetsPath, CSS_FILE_NAME);
        // Each copy replaces an existing file, so assets from an earlier run are overwritten.
        copy(assetsPath, JS_FILE_NAME);
        copy(assetsPath, JQUERY_FILE_NAME);

        // Old folder first and new folder second, matching the old/new order used for versions
        // throughout.
        List<Path> paths = Arrays.asList(oldImgFolder, newImgFolder);
        List<ComponentDiffInfo> componentDiffInfoList = scriptDiff.getComponentDiffInfoList();
        // Images are rendered only when there are component differences; toScriptImageTag omits
        // the image table under the same condition, so the page never refers to script images that
        // were not written.
        if (!componentDiffInfoList.isEmpty()) {
            // create the script and mapper layer images for both versions
            scriptDiff.createImages(paths);
            for (ComponentDiffInfo componentDiff : componentDiffInfoList) {
                // Layer images exist only for mapper components, and the layer image cells built
                // later point at these files.
                if (componentDiff.isMapperDiff()) {
                    componentDiff.getMappingDiffElement().createImages(paths);
                }
            }
        }
        // TRUNCATE_EXISTING makes a shorter report fully replace a longer earlier one instead of
        // leaving old bytes at the end.
        Files.write(reportPath, createHtmlString(scriptDiff).getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

        return reportPath;
    }

    /**
     * Streams a classpath resource named fileName into the given folder under the same name; the
     * try-with-resources closes the resource stream whether or not the copy succeeds.
     */
    private static void copy(Path path, String fileName) throws IOException {
        try (InputStream in = new BufferedInputStream(
                ScriptCompareDialog.class.getClassLoader().getResourceAsStream(fileName))) {
            Files.copy(in, path.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Renders the whole page to a string. The stylesheet link and script sources are relative to
     * the report file, which is why they are prefixed with the assets folder. The jQuery script
     * tag comes before comparison.js, so the browser runs jQuery first.
     */
    static String createHtmlString(ScriptDiffInfo scriptDiff) {
        return html().with(head().with(meta().attr("http-equiv", "Content-Type").withContent("text/html; charset=UTF-8"),
                link().withRel("stylesheet").withHref(ASSETS + "/" + CSS_FILE_NAME).withType("text/css")),
                scriptDiff.hasAnyDifference() ? createBody(scriptDiff) : createNoDiffBody(scriptDiff),
                script().withSrc(ASSETS + "/" + JQUERY_FILE_NAME), script().withSrc(ASSETS + "/" + JS_FILE_NAME)).render();
    }

    /**
     * Summary lists settings, variables, the script images and the component table, each of which
     * becomes empty when there is nothing to show. The details section is added through condWith
     * only when the diff reports changed details. Both section headings use the second script
     * name, the one from the new version.
     */
    private static ContainerTag<?> createBody(ScriptDiffInfo scriptDiff) {
        List<String> versions = scriptDiff.getVersions();
        List<String> scriptNames = scriptDiff.getScriptNames();
        List<ComponentDiffInfo> componentDiffInfoList = scriptDiff.getComponentDiffInfoList();
        List<VariableDiffInfo> variableDiffInfoList = scriptDiff.getVariableDiffInfoList();
        return body().with(h1(Messages.getString("ScriptComparisonHtmlProcessor.Result")), ol().with(
                h2().with(li(Messages.getString("ScriptComparisonHtmlProcessor.Summary"))),
                ul().with(h3().with(li(newVersion(scriptNames))), toScriptPropertyTag(scriptDiff, versions),
                        toVariableSummaryTag(variableDiffInfoList), toScriptImageTag(scriptDiff),
                        toComponentSummaryTag(componentDiffInfoList)))
                .condWith(scriptDiff.isDetailsUpdated(),
                        h2().with(li(Messages.getString("ScriptComparisonHtmlProcessor.Details"))),
                        ul().with(h3().with(li(newVersion(scriptNames))),
                                toVariableDetailTag(variableDiffInfoList, versions),
                                toComponentDetailTableList(componentDiffInfoList, versions))));
    }

    /**
     * Used when hasAnyDifference is false: only the summary heading and a single message naming
     * the old and new versions.
     */
    private static ContainerTag<?> createNoDiffBody(ScriptDiffInfo scriptDiff) {
        List<String> versions = scriptDiff.getVersions();
        return body().with(h1(Messages.getString("ScriptComparisonHtmlProcessor.Result")),
                ol().with(
                        h2().with(li(Messages.getString("ScriptComparisonHtmlProcessor.Summary"))),
                        ul().with(h3().with(li(newVersion(scriptDiff.getScriptNames()))),
                                div().withClass(NO_DIFF_DIV)
                                        .withText(Messages.getString("ScriptComparisonHtmlProcessor.NoDiff",
                                                oldVersion(versions), newVersion(versions))))));
    }

    /**
     * Rendered only when script settings changed. The fixed UPDATED status makes toCellClass
     * decide each row's highlight from the element's own status, since the ADDED and DELETED
     * overrides never apply.
     */
    private static DomContent toScriptPropertyTag(ScriptDiffInfo scriptDiff, List<String> versions) {
        if (!scriptDiff.isSettingsUpdated()) {
            return EMPTY_TEXT;
        }
        DiffStatus diffStatus = DiffStatus.UPDATED;
        return div().withClass(SCRIPT_PROPERTY_DIV_CLASS)
                .with(h4(Messages.getString("ScriptComparisonHtmlProcessor.Script.Settings")),
                        formattedTable().withClass(SUMMARY_TABLE_CLASS).withId(SCRIPT_PROPERTY_TABLE_ID).with(
                                toPropertyTableHeaderTr(versions),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Settings.Transaction"), scriptDiff.getTransaction(),
                                        diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Settings.LargeDataSupport"), scriptDiff.getLargeDataSupport(),
                                        diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Settings.Comment"), scriptDiff.getComment(), diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Settings.VariableNames"), scriptDiff.getVariableNames(),
                                        diffStatus)));
    }

    /**
     * Side-by-side table of the whole-script images for the old and new versions, skipped under
     * the same condition under which generateComparisionReport skips creating them.
     */
    private static DomContent toScriptImageTag(ScriptDiffInfo scriptDiff) {
        if (scriptDiff.getComponentDiffInfoList().isEmpty()) {
            return EMPTY_TEXT;
        }
        List<String> versions = scriptDiff.getVersions();
        return div().withClass(SCRIPT_IMAGE_DIV_CLASS).with(h4(Messages.getString("ScriptComparisonHtmlProcessor.Script.Image")),
                formattedTable().withClass(SUMMARY_TABLE_CLASS).with(tr().with(th(Messages.getString("ScriptComparisonHtmlProcessor.Version", oldVersion(versions))),
                        th(Messages.getString("ScriptComparisonHtmlProcessor.Version", newVersion(versions)))),
                        tr().with(toImageTd(SCRIPT_IMAGE_IMG_CLASS, OLD_IMAGES_FOLDER, scriptDiff.getOldVersionImageFileName()),
                                toImageTd(SCRIPT_IMAGE_IMG_CLASS, NEW_IMAGES_FOLDER, scriptDiff.getNewVersionImageFileName()))));
    }

    /**
     * Each row receives tags.size() + 1 as its number, which is the 1-based position because
     * exactly one row is added per variable. The same numbers are used by
     * toVariableDetailDivListTag, so each summary link reaches the matching detail anchor.
     */
    private static DomContent toVariableSummaryTag(List<VariableDiffInfo> variableDiffInfoList) {
        if (variableDiffInfoList.isEmpty()) {
            return EMPTY_TEXT;
        }
        List<DomContent> tags = new ArrayList<>();
        variableDiffInfoList.forEach(diff -> tags.add(toVariableSummaryTr(tags.size() + 1, diff)));
        return div().withClass(SCRIPT_VARIABLE_SUMMARY_DIV_CLASS).with(h4(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable")),
                formattedTable().withClass(SUMMARY_TABLE_CLASS).withId(SCRIPT_PROPERTY_TABLE_ID).with(toScriptVariableSummaryTableHeaderTr())
                        .with(tags));
    }

    /**
     * Component summary table; numbering works as in the variable summary and matches
     * toComponentDetailDivListTag, so the "#componentN" links land on the right detail block.
     */
    private static DomContent toComponentSummaryTag(List<ComponentDiffInfo> result) {
        if (result.isEmpty()) {
            return EMPTY_TEXT;
        }
        List<DomContent> tags = new ArrayList<>();
        result.forEach(diff -> tags.add(toComponentSummaryTr(tags.size() + 1, diff)));
        return div().withClass(COMPONENT_SUMMARY_DIV_CLASS)
                .with(h4(Messages.getString("ScriptComparisonHtmlProcessor.Component")),
                        formattedTable().withClass(SUMMARY_TABLE_CLASS).withId(COMPONENT_SUMMARY_TABLE_ID)
                                .with(tr().with(th("No."), th(Messages.getString("ScriptComparisonHtmlProcessor.Name")),
                                        th(Messages.getString("ScriptComparisonHtmlProcessor.Type")), th(Messages.getString("ScriptComparisonHtmlProcessor.State"))))
                                .with(tags));
    }

    /**
     * The name cell links to the anchor created in toComponentDetailDiv for the same index, and
     * the state cell is colored from the component status.
     */
    private static DomContent toComponentSummaryTr(int oneBasedIndex, ComponentDiffInfo diff) {
        DiffStatus status = diff.getStatus();
        return tr().with(td(String.valueOf(oneBasedIndex)), td().with(a(diff.getName()).withHref("#" + toComponentId(oneBasedIndex))),
                td(diff.getType()), td(status.getState()).withClass(CellCssClass.toSummaryCssClass(status).toString()));
    }

    /**
     * A deleted variable has its name only in the old version, so the old value is shown; every
     * other status shows the first new value.
     */
    private static DomContent toVariableSummaryTr(int oneBasedIndex, VariableDiffInfo diff) {
        DiffStatus diffStatus = diff.getDiffStatus();
        String variableName = diffStatus == DiffStatus.DELETED ? diff.getName().getOldValue().get(0) : diff.getName().getNewValue().get(0);
        return tr().with(td(String.valueOf(oneBasedIndex)), td().with(a(variableName).withHref("#" + toVariableId(oneBasedIndex))),
                td(diffStatus.getState()).withClass(CellCssClass.toSummaryCssClass(diffStatus).toString()));
    }

    /**
     * Details section for variables, omitted when the list is empty.
     */
    private static DomContent toVariableDetailTag(List<VariableDiffInfo> diffInfoList, List<String> versions) {
        if (diffInfoList.isEmpty()) {
            return EMPTY_TEXT;
        }
        return div().with(h4(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable")))
                .with(toVariableDetailDivListTag(diffInfoList, versions));
    }

    /**
     * Indices start at 1 to match the numbers used in the variable summary links.
     */
    private static ContainerTag<?> toVariableDetailDivListTag(List<VariableDiffInfo> diffInfoList, List<String> versions) {
        ContainerTag<?> ul = ul();
        for (int i = 0; i < diffInfoList.size(); i++) {
            ul.with(toVariableDetailDiv(i + 1, diffInfoList.get(i), versions));
        }
        return ul;
    }

    /**
     * Prefers the new name and falls back to the old one when the new name is an empty string, as
     * for a deleted variable. The anchor name here is the target of the summary link with the same
     * index.
     */
    private static ContainerTag<?> toVariableDetailDiv(int oneBasedIndex, VariableDiffInfo diff, List<String> versions) {
        String displayName = diff.getName().getNewValue().get(0);
        if (displayName.isEmpty()) {
            displayName = diff.getName().getOldValue().get(0);
        }
        DiffStatus diffStatus = diff.getDiffStatus();
        return div().withClass(SCRIPT_VARIABLE_DETAIL_DIV_CLASS)
                .with(h5().with(li().with(a(displayName).attr("name", toVariableId(oneBasedIndex)))), formattedTable().withClass(PROPERTY_TABLE_CLASS)
                        .with(toPropertyTableHeaderTr(versions)).with(
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable.Name"), diff.getName(), diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable.Type"), diff.getTypeDisplayName(), diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable.Input"), diff.getInput(), diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable.Required"), diff.getRequired(), diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable.Output"), diff.getOutput(), diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable.InitialValue"), diff.getInitialValue(),
                                        diffStatus),
                                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Script.Variable.Comment"), diff.getComment(), diffStatus)));
    }

    /**
     * Details section for components, omitted when the list is empty.
     */
    private static DomContent toComponentDetailTableList(List<ComponentDiffInfo> diffInfoList, List<String> versions) {
        if (diffInfoList.isEmpty()) {
            return EMPTY_TEXT;
        }
        return div().with(h4(Messages.getString("ScriptComparisonHtmlProcessor.Component")))
                .with(toComponentDetailDivListTag(diffInfoList, versions));
    }

    /**
     * Same 1-based numbering as toComponentSummaryTag, keeping the summary links and the detail
     * anchors in step.
     */
    private static ContainerTag<?> toComponentDetailDivListTag(List<ComponentDiffInfo> diffInfoList, List<String> versions) {
        ContainerTag<?> ol = ol();
        for (int i = 0; i < diffInfoList.size(); i++) {
            ol.with(toComponentDetailDiv(i + 1, diffInfoList.get(i), versions));
        }
        return ol;
    }

    /**
     * Each block holds the anchor, then the property table, then the mapper schema table, then the
     * per-layer sections; parts that do not apply render as EMPTY_TEXT or an empty div.
     */
    private static ContainerTag<?> toComponentDetailDiv(int oneBasedIndex, ComponentDiffInfo diff, List<String> versions) {
        return div().withClass(COMPONENT_DETAIL_DIV_CLASS)
                .with(h5().with(li().with(a(diff.getNameOrElseType()).attr("name", toComponentId(oneBasedIndex)))),
                        toComponentPropertyTag(diff, versions),
                        toMapperSchemaDiffTag(diff),
                        toMapperLayerDetailDiv(diff, versions));
    }

    /**
     * The three maps are keyed by layer, and the loop walks mappingDiff.getLayerNames(), so layers
     * appear in that list's order. Lookups depend on LayerNameElement equality, and a layer
     * missing from a map yields null, which omits that sub-section. A layer with no image, logic
     * or output entry is left out entirely.
     */
    private static DomContent toMapperLayerDetailDiv(ComponentDiffInfo diff, List<String> versions) {
        MappingDiffElement mappingDiff = diff.getMappingDiffElement();
        Map<LayerNameElement, DomContent> imageTags = toMappingLayerImageDivMap(versions, mappingDiff);
        Map<LayerNameElement, DomContent> logicTags = toMappingLayerLogicDivMap(versions, mappingDiff);
        Map<LayerNameElement, DomContent> outputDataTags = toMappingLayerOutputDivMap(versions, mappingDiff);
        ContainerTag<?> div = div();
        for (LayerNameElement layerName : mappingDiff.getLayerNames()) {
            DomContent imageTag = imageTags.get(layerName);
            DomContent logicTag = logicTags.get(layerName);
            DomContent outputTag = outputDataTags.get(layerName);
            div.condWith(imageTag != null || logicTag != null || outputTag != null,
                    div().withClass(LAYER_DIV_CLASS)
                            .with(h4(layerName.getDisplayName()))
                            .condWith(imageTag != null,
                                    h5(Messages.getString("ScriptComparisonHtmlProcessor.Image")), imageTag)
                            .condWith(logicTag != null,
                                    h5(Messages.getString("ScriptComparisonHtmlProcessor.LogicIcon")), logicTag)
                            .condWith(outputTag != null,
                                    h5(Messages.getString("ScriptComparisonHtmlProcessor.OutputData")), outputTag));
        }
        return div;
    }

    /**
     * A mapper component that exists in both versions and has no property change gets no property
     * table, because its changes are shown by the schema and layer sections. Every other component
     * gets one table with process flow, PSP, location and property rows in that order.
     */
    private static DomContent toComponentPropertyTag(ComponentDiffInfo diff, List<String> versions) {
        if (diff.isMapperDiff() && !diff.isAddedOrDeleted() && !diff.hasPropertyChanged()) {
            return EMPTY_TEXT;
        }
        return formattedTable().withClass(PROPERTY_TABLE_CLASS)
                .with(toPropertyTableHeaderTr(versions))
                .with(toProcessFlowTrs(diff))
                .with(toPspTrs(diff))
                .with(toLocationTrs(diff))
                .with(toPropertyTrs(diff));
    }

    /**
     * Builds a src such as assets/new/file.png relative to the report, pointing into the folder
     * the images were written to.
     */
    private static DomContent toImageTd(String imgClass, String oldOrNewFolder, String fileName) {
        return td().with(img().withClass(imgClass).withSrc(String.join("/", ASSETS, oldOrNewFolder, fileName)));
    }

    /**
     * Collectors.toMap throws IllegalStateException if two image elements share a layer name.
     */
    private static Map<LayerNameElement, DomContent> toMappingLayerImageDivMap(List<String> versions, MappingDiffElement mappingDiff) {
        List<MappingLayerImageDiffElement> images = mappingDiff.getImageDiffElements();
        return images.stream()
                .collect(Collectors.toMap(MappingLayerImageDiffElement::getLayerName, elem -> toMapperLayerImageDiv(versions, elem)));
    }

    /**
     * A version without a layer image gets an empty cell, keeping the two-column old/new layout
     * intact.
     */
    private static DomContent toMapperLayerImageDiv(List<String> versions, MappingLayerImageDiffElement imageDiffElement) {
        DomContent oldImageTd = imageDiffElement.getOldLayerImageName()
                .map(name -> toImageTd(MAPPER_LAYER_IMG_CLASS, OLD_IMAGES_FOLDER, name)).orElse(td());
        DomContent newImageTd = imageDiffElement.getNewLayerImageName()
                .map(name -> toImageTd(MAPPER_LAYER_IMG_CLASS, NEW_IMAGES_FOLDER, name)).orElse(td());
        return div().withClass(LAYER_IMAGE_DIV_CLASS).with(formattedTable()
                .with(tr().with(th(Messages.getString("ScriptComparisonHtmlProcessor.Version", oldVersion(versions))),
                        th(Messages.getString("ScriptComparisonHtmlProcessor.Version", newVersion(versions)))),
                        tr().with(oldImageTd, newImageTd)));
    }

    /**
     * Only for mapper components, and only when schema comparison is supported and something
     * differs; the table then always shows both the input and output rows, changed or not.
     */
    private static DomContent toMapperSchemaDiffTag(ComponentDiffInfo diff) {
        if (!diff.isMapperDiff()) {
            return EMPTY_TEXT;
        }
        MappingSchemaDiffElement schemaDiff = diff.getMappingDiffElement().getSchemaDiffElement();
        if (schemaDiff.isSupportSchemaDiff() && schemaDiff.hasDiff()) {
            return div().with(h5(Messages.getString("ScriptComparisonHtmlProcessor.IOSchema")), formattedTable().withClass(SCHEMA_DIFF_TABLE_CLASS).with(
                    toIOSchemaTr(Messages.getString("ScriptComparisonHtmlProcessor.InputSchema"), schemaDiff.isInputSchemaChanged()),
                    toIOSchemaTr(Messages.getString("ScriptComparisonHtmlProcessor.OutputSchema"), schemaDiff.isOutputSchemaChanged())));
        }
        return EMPTY_TEXT;
    }

    /**
     * A changed schema cell receives the "updated" class, the same name CellCssClass.UPDATED
     * emits, so it is styled like other updated cells.
     */
    private static DomContent toIOSchemaTr(String header, boolean changed) {
        String state = changed ? Messages.getString("ScriptComparisonHtmlProcessor.Changed") : Messages.getString("ScriptComparisonHtmlProcessor.Not.Changed");
        return tr().with(th().withText(header), td().withText(state).withCondClass(changed, "updated"));
    }

    /**
     * Layers with no icon differences are skipped, so they get no logic sub-section. With a
     * HashMap, a later layer entry with the same name replaces the earlier one.
     */
    private static Map<LayerNameElement, DomContent> toMappingLayerLogicDivMap(List<String> versions, MappingDiffElement mappingDiff) {
        List<MappingLayerLogicDiffElement> layers = mappingDiff.getLogicDiffElements();
        Map<LayerNameElement, DomContent> tags = new HashMap<>();
        for (MappingLayerLogicDiffElement layer : layers) {
            List<MappingIconDiffElement> icons = layer.getIcons();
            if (icons.isEmpty()) {
                continue;
            }
            List<DomContent> tables = icons.stream().map(icon -> toMappingLogicTables(icon, versions)).collect(Collectors.toList());
            tags.put(layer.getLayerName(), div().with(tables));
        }
        return tags;
    }

    /**
     * Layers without output differences are filtered out before collecting, and toMap throws
     * IllegalStateException on duplicate layer names among the rest.
     */
    private static Map<LayerNameElement, DomContent> toMappingLayerOutputDivMap(List<String> versions, MappingDiffElement mappingDiff) {
        List<MappingLayerOutputDiffElement> outputData = mappingDiff.getOutputDiffElements();
        return outputData.stream()
                .filter(elem -> !elem.getOutputs().isEmpty())
                .collect(Collectors.toMap(MappingLayerOutputDiffElement::getLayerName, elem -> toMappingOutputDataTables(elem, versions)));
    }

    /**
     * One table per icon: a full-width icon-name row, then the column header, then the icon's
     * property rows highlighted according to the icon's status.
     */
    private static ContainerTag<?> toMappingLogicTables(MappingIconDiffElement element, List<String> versions) {
        return formattedTable().withClass(LOGIC_ICON_TABLE_CLASS)
                .with(toLogicTr(element.getIconName()), toPropertyTableHeaderTr(versions))
                .with(toNamedDiffTrs(element.getNamedDiffElements(), element.getStatus()));
    }

    /**
     * The fixed UPDATED status lets each output row be highlighted from its own element status.
     */
    private static ContainerTag<?> toMappingOutputDataTables(MappingLayerOutputDiffElement element, List<String> versions) {
        return formattedTable().withClass(OUTPUT_DATA_TABLE_CLASS)
                .with(toPropertyTableHeaderTr(versions))
                .with(toNamedDiffTrs(element.getOutputs(), DiffStatus.UPDATED));
    }

    /**
     * Three-column header of item name, old version and new version; the colspan of 3 used by
     * category and icon rows matches this width.
     */
    private static DomContent toPropertyTableHeaderTr(List<String> versions) {
        return tr().with(th(Messages.getString("ScriptComparisonHtmlProcessor.ItemName")),
                th(Messages.getString("ScriptComparisonHtmlProcessor.Version", oldVersion(versions))),
                th(Messages.getString("ScriptComparisonHtmlProcessor.Version", newVersion(versions))));
    }

    private static DomContent toScriptVariableSummaryTableHeaderTr() {
        return tr().with(th("No."), th(Messages.getString("ScriptComparisonHtmlProcessor.Name")),
                th(Messages.getString("ScriptComparisonHtmlProcessor.State")));
    }

    /**
     * Full-width row naming a mapper logic icon, spanning all three columns.
     */
    private static DomContent toLogicTr(String name) {
        return tr().withClass(LOGIC_ICON_TR_CLASS).with(td(name).attr("colspan", "3"));
    }

    /**
     * The category heading is added only if at least one of the from or to connections is present,
     * so a component with neither adds no rows.
     */
    private static List<DomContent> toProcessFlowTrs(ComponentDiffInfo diff) {
        List<DomContent> tags = new ArrayList<>();
        DiffElement from = diff.getFrom();
        DiffElement to = diff.getTo();
        if (!from.isNone() || !to.isNone()) {
            tags.add(toCategoryTr(Messages.getString("ScriptComparisonHtmlProcessor.ProcessFlow")));
        }
        if (!from.isNone()) {
            tags.add(toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.ProcessFlow.From"), from, diff.getStatus()));
        }
        if (!to.isNone()) {
            tags.add(toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.ProcessFlow.To"), to, diff.getStatus()));
        }
        return tags;
    }

    /**
     * Adds nothing unless the PSP data flow differs; the input and output rows each appear only if
     * present.
     */
    private static List<DomContent> toPspTrs(ComponentDiffInfo diff) {
        List<DomContent> tags = new ArrayList<>();
        PspDiffElement psp = diff.getPsp();
        if (psp.hasDiff()) {
            tags.add(toCategoryTr(Messages.getString("ScriptComparisonHtmlProcessor.PspDataFlow")));
            psp.getInput().ifPresent(input -> tags.add(toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.PspDataFlow.Input"), input, diff.getStatus())));
            psp.getOutput().ifPresent(output -> tags.add(toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.PspDataFlow.Output"), output, diff.getStatus())));
        }
        return tags;
    }

    /**
     * Location rows are always shown, so each property table has at least this category and its X
     * and Y rows.
     */
    private static List<DomContent> toLocationTrs(ComponentDiffInfo diff) {
        return Arrays.asList(toCategoryTr(Messages.getString("ScriptComparisonHtmlProcessor.Location")),
                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Location.X"), diff.getX(), diff.getStatus()),
                toDetailsTr(Messages.getString("ScriptComparisonHtmlProcessor.Location.Y"), diff.getY(), diff.getStatus()));
    }

    private static List<DomContent> toPropertyTrs(ComponentDiffInfo diff) {
        return toNamedDiffTrs(diff.getNamedDiffElements(), diff.getStatus());
    }

    /**
     * A category row is inserted whenever the category differs from the previous element's, so the
     * input must already be grouped by category. For example categories A, A, B give rows A, item,
     * item, B, item, and A, B, A would repeat the A heading. Since tracking starts from "", an
     * empty category on the first element adds no heading.
     */
    private static List<DomContent> toNamedDiffTrs(List<NamedDiffElement> elements, DiffStatus diffStatus) {
        List<DomContent> tags = new ArrayList<>();
        String currentCategory = "";
        for (NamedDiffElement element : elements) {
            String category = element.getCategory();
            if (!category.equals(currentCategory)) {
                tags.add(toCategoryTr(category));
                currentCategory = category;
            }
            tags.add(toDetailsTr(element, diffStatus));
        }
        return tags;
    }

    /**
     * Full-width heading row; the "category" class sets it apart from value rows.
     */
    private static DomContent toCategoryTr(String category) {
        return tr().withClass("category").with(td(category).attr("colspan", "3"));
    }

    /**
     * Values are lists of strings; each entry is cleansed, the entries are joined with <br> and
     * inserted as raw HTML. Only the new-version cell receives a class, and only when the mapped
     * class is not NONE.
     */
    private static DomContent toDetailsTr(String name, DiffElement element, DiffStatus diffStatus) {
        CellCssClass cssClass = CellCssClass.toCellClass(element.getStatus(), diffStatus);
        return tr().with(td(name),
                td().with(rawHtml(toTdString(element.getOldValue()))),
                td().with(rawHtml(toTdString(element.getNewValue()))).withCondClass(cssClass.exists(), cssClass.toString()));
    }

    /**
     * The old-version cell is never highlighted; the new-version cell takes its class from the
     * element status combined with the component status.
     */
    private static DomContent toDetailsTr(NamedDiffElement element, DiffStatus diffStatus) {
        return tr().with(td(element.getName()), toDetailsTd(element.getOldValue(), CellCssClass.NONE),
                toDetailsTd(element.getNewValue(), CellCssClass.toCellClass(element.getStatus(), diffStatus)));
    }

    /**
     * The unchecked cast assumes list values hold objects whose toString gives the text to show.
     */
    @SuppressWarnings("unchecked")
    private static DomContent toDetailsTd(Object value, CellCssClass cssClass) {
        // Table values become a nested table, lists are joined with line separators, and anything
        // else uses toString; each path ends in a cleansed raw-HTML cell.
        if (value instanceof TableValue) {
            return toTable((TableValue)value, cssClass);
        }
        if (value instanceof List) {
            final String valueString = ((List<Object>)value).stream().map(Object::toString).collect(Collectors.joining(System.lineSeparator()));
            return cleansedPropertyValue(valueString, cssClass);
        }
        return cleansedPropertyValue(value.toString(), cssClass);
    }

    /**
     * A table without values is shown as a single empty cell, highlighted like other cells, rather
     * than as a header-only table.
     */
    private static DomContent toTable(TableValue value, CellCssClass cssClass) {
        if (!value.hasValues()) {
            return cleansedPropertyValue("", cssClass);
        }
        // Header cells are left unstyled; every value cell gets the same class.
        return td().with(formattedTable().with(toHeaderTr(value.getHeaders())).with(toValueTrs(value.getValues(), cssClass)));
    }

    /**
     * One th per header string, in array order.
     */
    private static ContainerTag<?> toHeaderTr(String[] headers) {
        return tr().with(Arrays.stream(headers).map(TagCreator::th).toArray(DomContent[]::new));
    }

    /**
     * One row per inner array and one cleansed cell per entry; rows may differ in length, since
     * nothing pads them to the header width.
     */
    private static List<DomContent> toValueTrs(String[][] values, CellCssClass cssClass) {
        List<DomContent> tags = new ArrayList<>();
        for (String[] columns : values) {
            ContainerTag<?> row = tr();
            for (String column : columns) {
                row.with(cleansedPropertyValue(column, cssClass));
            }
            tags.add(row);
        }
        return tags;
    }

    /**
     * The value passes through DocumentGeneratorUtil.cleansePropertyValue before being added as
     * raw HTML, and the class is added only when the class exists.
     */
    private static DomContent cleansedPropertyValue(String value, CellCssClass cssClass) {
        return td().with(rawHtml(DocumentGeneratorUtil.cleansePropertyValue(value))).withCondClass(cssClass.exists(), cssClass.toString());
    }

    /**
     * Entries are cleansed one by one and joined with <br>, so a multi-value property appears on
     * separate lines within one cell.
     */
    private static String toTdString(List<String> value) {
        return value.stream().map(DocumentGeneratorUtil::cleansePropertyValue).collect(Collectors.joining("<br>"));
    }

    /**
     * Shared table styling through plain HTML attributes, so tables keep borders and spacing even
     * without the stylesheet.
     */
    private static ContainerTag<?> formattedTable() {
        return table().attr("border", "1").attr("cellpadding", "0").attr("cellspacing", "2");
    }

    /**
     * Anchor names paired with "#" links: for example index 3 gives "component3", which the
     * summary link and the detail anchor both use.
     */
    private static String toComponentId(int oneBasedIndex) {
        return "component" + oneBasedIndex;
    }

    private static String toVariableId(int oneBasedIndex) {
        return "variable" + oneBasedIndex;
    }

    /**
     * Both accessors need a list with at least two entries; shorter lists throw
     * IndexOutOfBoundsException.
     */
    private static <T> T oldVersion(List<T> list) {
        return list.get(0);
    }

    private static <T> T newVersion(List<T> list) {
        return list.get(1);
    }

    /**
     * CSS class names placed on table cells. NONE has an empty name and overrides exists() to
     * return false, so callers using withCondClass add no class attribute for unchanged cells.
     */
    private enum CellCssClass {
        UPDATED("updated"), ADDED("added"), DELETED("deleted"), NONE("") {
            @Override
            boolean exists() {
                return false;
            }
        };

        private final String cssClassName;

        @Override
        public String toString() {
            return cssClassName;
        }

        CellCssClass(String cssClassName) {
            this.cssClassName = cssClassName;
        }

        /**
         * True for every constant except NONE.
         */
        boolean exists() {
            return true;
        }

        /**
         * For summary rows: maps ADDED, DELETED and UPDATED one-to-one. Any other DiffStatus
         * constant throws AssertionError, so only those three may reach summary rows.
         */
        static CellCssClass toSummaryCssClass(final DiffStatus componentDiffStatus) {
            switch (componentDiffStatus) {
                case ADDED:
                    return ADDED;
                case DELETED:
                    return DELETED;
                case UPDATED:
                    return UPDATED;
                default:
                    throw new AssertionError();
            }
        }

        /**
         * An added or deleted component colors every cell as added or deleted, whatever the
         * element says. Otherwise NORMAL gives no class, UPDATED gives "updated" and EMPTY gives
         * "deleted". For example an EMPTY element under an UPDATED component gets "deleted", while
         * the same element under an ADDED component gets "added". Any other element status throws
         * AssertionError.
         */
        static CellCssClass toCellClass(ElementStatus elementStatus, DiffStatus componentDiffStatus) {
            if (componentDiffStatus == DiffStatus.ADDED) {
                return ADDED;
            } else if (componentDiffStatus == DiffStatus.DELETED) {
                return DELETED;
            }
            switch (elementStatus) {
                case NORMAL:
                    return NONE;
                case UPDATED:
                    return UPDATED;
                case EMPTY:
                    return DELETED;
                default:
                    throw new AssertionError();
            }

        }
    }
}
