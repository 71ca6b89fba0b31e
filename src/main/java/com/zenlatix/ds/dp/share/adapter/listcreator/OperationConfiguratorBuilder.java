/*
 * Assembles the parameter set of a list-creation operation's settings dialog on one
 * OperationConfigurator, and attaches the verifiers, observers and action handler those parameters
 * use. The constructor always registers the resource and form directory parameters. The
 * package-level add methods then append further sections, and a subclass supplies the
 * form-directory required flag and the print side choices. Parameter keys tie the pieces together:
 * the verifiers and the refresh handler read values back through configurator.getParameter using
 * the same literal keys the create methods assign. The refresh action reads resource, form
 * directory and form name, generates form information, and writes items, field type and delimiter
 * back into the dialog, reporting problems through an error dialog.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds configuration dialog. 
 * <p>
 * オペレーションの設定画面を作成する.
 * 共通のパラメータを生成し、異なる部分はサブクラスが提供する.
 */
abstract class OperationConfiguratorBuilder {

    /**
     * Configuration passed to every observer this builder initialises; set once in the constructor
     * and handed out unchanged by getOperationConfiguration.
     */
    private final OperationConfiguration conf;
    /**
     * Context used to resolve resources and the FileManager proxy. The inner
     * LocalOutputFileVerifier reads this field, which is why that verifier is a non-static inner
     * class.
     */
    private final OperationContext context;
    /**
     * The single configurator that collects every parameter, group, observer and action handler
     * added here. Callers obtain it through getOperationConfigurator once they have run the add
     * methods they need.
     */
    private final OperationConfigurator configurator;

    /**
     * Create an instance
     * 
     * @param conf operation configuration
     * @param context operation context
     * @param resourceNameRegex reg expression for the resource selection
     */
    OperationConfiguratorBuilder(OperationConfiguration conf, OperationContext context, String resourceNameRegex) {
	this.conf = conf;
	this.context = context;
	this.configurator = new OperationConfigurator(conf, context);
	// The resource and form directory parameters are added in the constructor. They therefore
	// exist before any add method runs and come ahead of every other parameter in the
	// configurator.
	this.configurator.addResourceParameter(createResourceParam(resourceNameRegex));
	// createFormDirectoryPathParameter calls the abstract getFormDirectryPathParameterRequired
	// while this constructor is still running. A subclass implementation therefore executes before
	// the subclass's own field initialisers and constructor body, and must not rely on them.
	this.configurator.addSimpleParameter(createFormDirectoryPathParameter());
    }

    /**
     * Returns the same instance on every call, so parameters added after a caller has fetched it
     * are still visible through that reference.
     */
    OperationConfigurator getOperationConfigurator() {
	return this.configurator;
    }
    
    OperationConfiguration getOperationConfiguration() {
	return this.conf;
    }

    
    /**
     * Add basic parameters to display form information.
     */
    void addFormInfoParams() {
	// Adds the form name, then the refresh action, then the items table, in that order. The
	// refresh handler later looks up the first and last of these by the keys FORM and ITEMS, so
	// renaming a key here breaks that lookup.
	this.configurator.addSimpleParameter(createFormParameter());		
	this.configurator.addActionParameter(createRefreshFormInfoActionParameter());			
	this.configurator.addTableParameter(createItemsTableParameter());

	// Set on change listener as needed.
	ParameterObservers.initObserver(new ParameterObservers.FormDirectoryPathObserver(), conf, this.configurator);
	// Both observers are initialised only after all three parameters of this section have been
	// added, and they receive the same conf and configurator the builder holds.
	ParameterObservers.initObserver(new ParameterObservers.FormNameObserver(), conf, this.configurator);
	
	// Set action handler as needed.
	this.configurator.setActionHandler("REFRESH_FORM_INFO", new RereshFormInfoActionHandler(context));
    }
    
    
    /**
     * Add basic parameters to set data information.
     */
    void addDataInfoParams() {	
	// Field type comes first, followed by the variable and CSV delimiter choices. The refresh
	// handler writes into all three by key and picks the delimiter parameter that matches the
	// detected field type.
	this.configurator.addSimpleParameter(createFieldTypeParameter());	
	this.configurator.addSimpleParameter(createVariableDelimiterParameter());
	this.configurator.addSimpleParameter(createCsvDelimiterParameter());

	// Set observer as needed.
	ParameterObservers.initObserver(new ParameterObservers.FieldTypeObserver(), conf, this.configurator);
    }
    
    /**
     * Add basic parameters to set output information.
     */
    void addOuputParams() throws Exception {
	// Every output section follows the same pattern: create a ParameterGroup, register it, then
	// add parameters under the group's key string. That string must match the one given to the
	// ParameterGroup constructor.
	ParameterGroup defaultOutputTypeGroup = new ParameterGroup("GROUP_FORM_SETTING", ListCreatorConstants.LABEL_GROUP_FORM_SETTING);
	this.configurator.addGroup(defaultOutputTypeGroup);
	// GROUP_FORM_SETTING is registered only here. addRemoteFormParams adds into this group, so
	// that method depends on this one having run first.
	this.configurator.addSimpleParameter("GROUP_FORM_SETTING", createOutpuDefaultTypeParameter());
	this.configurator.addInformationParameter("GROUP_FORM_SETTING", createOutputInfomationParameter());	
	this.configurator.addSimpleParameter("GROUP_FORM_SETTING", createUseRemoteFormDirectoryParameter());	

	ParameterGroup pdfTypeGroup = new ParameterGroup("GROUP_OUTPUT_TYPE_PDF", ListCreatorConstants.LABEL_GROUP_OUTPUT_TYPE_PDF);
	this.configurator.addGroup(pdfTypeGroup);	
	// In the PDF, Excel and OWF groups the order is type checkbox, local/remote redirect choice,
	// local path, overwrite flag, remote path. The indent depths of 2 and 4 set by the create
	// methods line up with this order.
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOutputPdfTypeParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOutputPdfFileRedirectTypeParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOuputPdfLocalPathParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOutputPdfFileOverwriteParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOuputPdfDirectoryRemotePathParameter());	
	this.configurator.addInformationParameter("GROUP_OUTPUT_TYPE_PDF", createPdfInfomationParameter());
	
	ParameterGroup excelTypeGroup = new ParameterGroup("GROUP_OUTPUT_TYPE_EXCEL", ListCreatorConstants.LABEL_GROUP_OUTPUT_TYPE_EXCEL);
	this.configurator.addGroup(excelTypeGroup);	
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelTypeParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelFileRedirectTypeParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOuputExcelLocalPathParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelFileOverwriteParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOuputExcelDirectoryRemotePathParameter());
	// Only the Excel group adds the sheet name and sheet break type parameters, placed after its
	// remote path and before its information entry.
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelSheetNameParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelSheetBreakTypeParameter());
	this.configurator.addInformationParameter("GROUP_OUTPUT_TYPE_EXCEL", createExcelInfomationParameter());
	
	ParameterGroup owfTypeGroup = new ParameterGroup("GROUP_OUTPUT_TYPE_OWF", ListCreatorConstants.LABEL_GROUP_OUTPUT_TYPE_OWF);
	this.configurator.addGroup(owfTypeGroup);	
	// The OWF group ends with its remote path and, unlike PDF, Excel and print, gets no
	// information parameter.
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOutputOwfTypeParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOutputOwfRedirectTypeParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOuputOwfLocalPathParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOutputOwfFileOverwriteParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOuputOwfDirectoryRemotePathParameter());

	ParameterGroup printTypeGroup = new ParameterGroup("GROUP_OUTPUT_TYPE_PRINT", ListCreatorConstants.LABEL_GROUP_OUTPUT_TYPE_PRINT);
	this.configurator.addGroup(printTypeGroup);	
	// The print group has no local/remote redirect. After the type checkbox it lists printer,
	// paper bin, bin name, copy count, print side and paper code, then its information entry.
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createOutputPrintTypeParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrinterParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrinｔbinParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrintbinnameParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createCopynumberParameter());
	// The print side choices come from the subclass through getPrintbinItems, which is called here
	// while addOuputParams runs rather than during construction.
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrintsideParameter());
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPapercodeParameter());
	this.configurator.addInformationParameter("GROUP_OUTPUT_TYPE_PRINT", createPrintInfomationParameter());
	
	// The output observers are initialised after the PDF, Excel, OWF and print groups are complete
	// and before the log group is added. No observer is registered for the log group's user ID
	// parameter.
	ParameterObservers.initObserver(new ParameterObservers.OutputDefaultTypeObserver(), this.conf, this.configurator);	
	ParameterObservers.initObserver(new ParameterObservers.OutputPdfTypeObserver(), this.conf, this.configurator);	
	ParameterObservers.initObserver(new ParameterObservers.OutputPdfFileRedirectTypeObserver(), this.conf, this.configurator);	
	ParameterObservers.initObserver(new ParameterObservers.OutputExcelTypeObserver(), this.conf, this.configurator);	
	ParameterObservers.initObserver(new ParameterObservers.OutputExcelFileRedirectTypeObserver(), this.conf, this.configurator);	
	ParameterObservers.initObserver(new ParameterObservers.OutputOwfTypeObserver(), this.conf, this.configurator);	
	ParameterObservers.initObserver(new ParameterObservers.OutputOwfFileRedirectTypeObserver(), this.conf, this.configurator);	
	ParameterObservers.initObserver(new ParameterObservers.OutputPrintTypeObserver(), this.conf, this.configurator);	

	// The log group holds only the user ID field and its information entry, and is the last group
	// this method adds.
	ParameterGroup logTypeGroup = new ParameterGroup("GROUP_OUTPUT_TYPE_LOG", ListCreatorConstants.LABEL_GROUP_OUTPUT_TYPE_LOG);
	this.configurator.addGroup(logTypeGroup);	
	this.configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_LOG", createUseridParameter());
	this.configurator.addInformationParameter("GROUP_OUTPUT_TYPE_LOG", createUseridInfomationParameter());
    }

    /**
     * Add parameter to setup remote form diretory.
     */
    void addRemoteFormParams() {	
	// Appends the remote form directory to GROUP_FORM_SETTING after the use-remote checkbox and
	// information entries added by addOuputParams. It then initialises the observer tied to that
	// checkbox.
	this.configurator.addSimpleParameter("GROUP_FORM_SETTING", createRemoteFormDirectoryParameter());	
	
	ParameterObservers.initObserver(new ParameterObservers.UseRemoteFormDirectoryObserver(), this.conf, this.configurator);
    }    
    
    
    /**
     * Returns flag indicating whether the form directory path parameter is required.
     * @return flag indicating whether the form directory path parameter is required, true when the parameter is required.
     */
    abstract boolean getFormDirectryPathParameterRequired();

    
    /**
     * サブクラスに処理を委譲する.
     * @return 印刷面選択時のItemオブジェクトの配列
     */
    abstract Item[] getPrintbinItems();
    
    
    
    /**
     * Create resource parameter to show label "Resource".
     * 
     * @param resourceNameRegex reg expression for the resource selection
     */
    private ResourceParameter createResourceParam(String resourceNameRegex) {
	// The resources offered in the selector are limited by the regular expression passed to the
	// constructor. The refresh handler reads the chosen name back under the key KEY_RESOURCE.
	ResourceConstraint rc = new ResourceConstraint();
	rc.setResourceNameRegex(resourceNameRegex);
	rc.setLabel(ListCreatorConstants.LABEL_RESOURCE);
	rc.setShortcut("O");
	rc.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.resource"));
	return new ResourceParameter("KEY_RESOURCE", rc);
    }
    
    /**
     * Create simple parameter corresponding to <i>Form Directory</i>
     */
    private SimpleParameter createFormDirectoryPathParameter() {
	// Whether the form directory is required depends on the subclass, and the
	// FormDirectoryPathVerifier checks any typed path. FORM_DIRECTORY is the key the refresh
	// handler reads.
	FileInputFillin constraint = new FileInputFillin();
	constraint.setLabel(ListCreatorConstants.LABEL_FORM_DIRECTORY);
	constraint.setShortcut("P");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.formDirectory"));
	constraint.setFileSelectionMode(0);
	constraint.setLocalFile(true);	
	constraint.setRequired(getFormDirectryPathParameterRequired());
	SimpleParameter parameter = new SimpleParameter("FORM_DIRECTORY", constraint);
	parameter.setVerifier(new FormDirectoryPathVerifier());
	return parameter;
    }
    
    /**
     * Create simple parameter corresponding to <i>Form</i>
     */
    private SimpleParameter createFormParameter() {
	// The form name is always required, unlike the form directory, whose required flag is left to
	// the subclass. The refresh handler reads it under the key FORM.
	FillinMulti constraint = new FillinMulti();
	constraint.setLabel(ListCreatorConstants.LABEL_FORM);
	constraint.setShortcut("M");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.form"));	
	constraint.setStyle(3);
	constraint.setRequired(true);
	return new SimpleParameter("FORM", constraint);
    }

    /**
     * Create table parameter correspoonding to <i>Items</i>
     */
    private TableParameter createItemsTableParameter() {
	TableConstraint constraint = new TableConstraint();
	constraint.setLabel(ListCreatorConstants.LABEL_ITEMS);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.items"));
	constraint.setDisplayEditButtons(true);
	constraint.setRowLabelEnabled(true);
	// Rows are labelled in a separate column named Item Index using the Item[{0}] pattern. The
	// table has a single ITEM column, which matches the one-element rows the refresh handler
	// writes.
	constraint.setRowLabelColumnName("Item Index");
	constraint.setRowLabelFormat("Item[{0}]");
	TableParameter parameter = new TableParameter("ITEMS", constraint);
	
	TableColumn itemColumn = new TableColumn("ITEM", new Fillin());
	itemColumn.getConstraint().setLabel(ListCreatorConstants.LABEL_ITEM);
	parameter.addColumn(itemColumn);
	return parameter;
    }

    /**
     * Create action parameter corresponding to <i>Refresh Form Information</i>
     */
    private ActionParameter createRefreshFormInfoActionParameter() {
	ActionConstraint constraint = new ActionConstraint();
	constraint.setLabel(ListCreatorConstants.LABEL_REFRESH_FORM_INFO);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.refleshFormInfo"));
	constraint.setShortcut("G");
	constraint.setEnabled(false); // default: disabled
	// The key REFRESH_FORM_INFO must stay equal to the key passed to setActionHandler in
	// addFormInfoParams, or the action fires with no handler. Nothing in this class enables the
	// action again after it starts disabled.
	return new ActionParameter("REFRESH_FORM_INFO", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Field Type</i>
     */
    private SimpleParameter createFieldTypeParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_FIELDTYPE);
	constraint.setShortcut("T");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.fieldType"));
	constraint.setStyle(1);
	// Only VARIABLE and CSV are offered. The refresh handler checks a detected field type with
	// ConfigurationItems.FieldType.isValid before storing it here, and shows an error dialog
	// otherwise.
	constraint.setItems(new Item[] {
		ConfigurationItems.FieldType.VARIABLE.getItem(), ConfigurationItems.FieldType.CSV.getItem()
	});
	return new SimpleParameter("FIELDTYPE", constraint);
    }

    /**
     * Create simple parameter corresponding to <i>Delimiter for Variable</i>
     */
    private SimpleParameter createVariableDelimiterParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_DELIMITER_VARIABLE);	
	constraint.setShortcut("K");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.delimiterVariable"));
	constraint.setStyle(3);	
	// Offers four choices: VERTICALBAR, SHARP, ASTERISK and TAB. The refresh handler checks a
	// detected variable delimiter with ConfigurationItems.VariableDelimiter.isValid before setting
	// it.
	constraint.setItems(new Item[] {
		ConfigurationItems.VariableDelimiter.VERTICALBAR.getItem(), ConfigurationItems.VariableDelimiter.SHARP.getItem(), ConfigurationItems.VariableDelimiter.ASTERISK.getItem(), ConfigurationItems.VariableDelimiter.TAB.getItem()
	});
	return new SimpleParameter("DELIMITER_VARIABLE", constraint);
    }

    /**
     * Create simple parameter corresponding to <i>Delimiter for CSV</i>
     */
    private SimpleParameter createCsvDelimiterParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_DELIMITER_CSV);
	constraint.setShortcut("K");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.delimiterCsv"));
	constraint.setStyle(3);
	// Offers only COMMA and TAB. The refresh handler checks a detected CSV delimiter with
	// ConfigurationItems.CSVDelimiter.isValid before setting it.
	constraint.setItems(new Item[] {
		ConfigurationItems.CSVDelimiter.COMMA.getItem(), ConfigurationItems.CSVDelimiter.TAB.getItem()
	});
	return new SimpleParameter("DELIMITER_CSV", constraint);	
    }
    
    /**
     * Create simple parameter corresponding to <i>Use Remote Form Directory</i>
     */
    private SimpleParameter createUseRemoteFormDirectoryParameter() {
	// setChecked is not called here, unlike the three overwrite checkboxes, which start checked.
	// The observer for this checkbox is initialised only by addRemoteFormParams.
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_USE_REMOTE_FORM_DIRECTORY);	
	constraint.setShortcut("R");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.useRemoteFormDirectory"));	
	return new SimpleParameter("USE_REMOTE_FORM_DIRECTORY", constraint);
    }

    /**
     * Create simple parameter corresponding to <i>Remote Form Directory</i>
     */
    private SimpleParameter createRemoteFormDirectoryParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_REMOTE_FORM_DIRECTORY);
	constraint.setShortcut("D");	
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.remoteFormDirectory"));
	// Given indent depth 2, the same depth used for the other fields in this builder that sit
	// below a checkbox or choice.
	constraint.setIndentDepth(2);
	return new SimpleParameter("REMOTE_FORM_DIRECTORY", constraint);
    }
    
    
    /**
     * Create simple parameter corresponding to <i>Default Output Type</i>
     */
    private SimpleParameter createOutpuDefaultTypeParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_TYPE_DEFAULT);	
	constraint.setShortcut("P");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.defaultOutputType"));
	// The key is spelled OUTPUT_TYPE_DEAULT. Any lookup of this parameter must use that exact
	// string.
	return new SimpleParameter("OUTPUT_TYPE_DEAULT", constraint);
    }
    
    /**
     * Create information parameter corresponding to <i>Default Output Type</i>
     */
    private InformationParameter createOutputInfomationParameter() throws Exception {
	// The title and body both come from Messages without substitution arguments. The method
	// declares throws Exception, which is why addOuputParams declares it too.
	InformationConstraint constraint = new InformationConstraint(Messages.getString("OperationConfiguratorBuilder.info.defaultOutputType.title"), Messages.getString("OperationConfiguratorBuilder.info.defaultOutputType.desc"));
	return new InformationParameter("OUTPUT_INFO", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>PDF</i>
     */
    private SimpleParameter createOutputPdfTypeParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_TYPE_PDF);
	constraint.setShortcut("P");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfOutputType"));
	return new SimpleParameter("OUTPUT_TYPE_PDF", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>PDF File Redirect Type</i>
     */
    private SimpleParameter createOutputPdfFileRedirectTypeParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_PDF_FILE_REDIRECT_TYPE);	
	constraint.setShortcut("O");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfRedirectType"));
	constraint.setStyle(1);
	// Offers LOCAL then REMOTE. The PDF redirect observer registered in addOuputParams watches
	// this choice, which is followed by the local path and the remote path parameters.
	constraint.setItems(new Item[] {
		ConfigurationItems.FileOutputType.LOCAL.getItem(), ConfigurationItems.FileOutputType.REMOTE.getItem()
	});
	constraint.setIndentDepth(2);
	return new SimpleParameter("OUTPUT_PDF_FILE_REDIRECT_TYPE", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Ouput File Path</i>
     */
    private SimpleParameter createOuputPdfLocalPathParameter() {
	FileInputFillin constraint = new FileInputFillin();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_PDF_FILE_PATH);
	constraint.setShortcut("S");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfFilepath"));
	constraint.setIndentDepth(2);    
	constraint.setFileDescription(Messages.getString("OperationConfiguratorBuilder.file.pdf.desc"));
	// The file chooser receives the PDF description message and a single extension, pdf.
	constraint.setFileExtensions(new String[] {
		"pdf"
	});
	SimpleParameter simpleParam = new SimpleParameter("OUTPUT_PDF_FILEPATH", constraint);
	// The verifier key must equal the parameter key created on the previous line. With a different
	// key the verifier finds no parameter and skips every check.
	simpleParam.setVerifier(new LocalOutputFileVerifier("OUTPUT_PDF_FILEPATH"));
	return simpleParam;
    }
    
    /**
     * Create simple parameter corresponding to <i>Overwrite</i>
     */
    private SimpleParameter createOutputPdfFileOverwriteParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_PDF_FILE_OVERWRITE);
	constraint.setShortcut("W");
	constraint.setIndentDepth(4);    
	// Overwrite starts checked and sits at indent depth 4, deeper than the path parameter it
	// follows.
	constraint.setChecked(true);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfOverwrite"));
	return new SimpleParameter("OUTPUT_PDF_FILE_OVERWRITE", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Ouput Remote File Path</i>
     */
    private SimpleParameter createOuputPdfDirectoryRemotePathParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_PDF_REMOTE_FILE_PATH);
	constraint.setShortcut("S");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfRemoteFilepath"));
	constraint.setIndentDepth(2);
	return new SimpleParameter("OUTPUT_PDF_REMOTE_FILEPATH", constraint);
    }
    
    /**
     * Create infomation parameter corresponding to <i>PDF</i>
     */
    private InformationParameter createPdfInfomationParameter() throws Exception {
	// The PDF description receives two display strings, REMOTE first and LOCAL second. Swapping
	// them changes which option text lands in each position of the message.
	InformationConstraint constraint = new InformationConstraint(Messages.getString("OperationConfiguratorBuilder.info.pdf.title"), 
		Messages.getString("OperationConfiguratorBuilder.info.pdf.desc", 
			new String[] {
			ConfigurationItems.FileOutputType.REMOTE.getItem().getDisplayString(),
			ConfigurationItems.FileOutputType.LOCAL.getItem().getDisplayString()
		}));
	return new InformationParameter("PDF_INFO", constraint);
    }

    /**
     * Create simple parameter corresponding to <i>Excel</i>
     */
    private SimpleParameter createOutputExcelTypeParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_TYPE_EXCEL);
	constraint.setShortcut("P");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelOutputType"));
	return new SimpleParameter("OUTPUT_TYPE_EXCEL", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Excel File Redirect Type</i>
     */
    private SimpleParameter createOutputExcelFileRedirectTypeParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_EXCEL_FILE_REDIRECT_TYPE);	
	constraint.setShortcut("O");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelRedirectType"));
	constraint.setStyle(1);
	constraint.setItems(new Item[] {
		ConfigurationItems.FileOutputType.LOCAL.getItem(), ConfigurationItems.FileOutputType.REMOTE.getItem()
	});
	constraint.setIndentDepth(2);
	// Mirrors the PDF redirect choice, with LOCAL then REMOTE, and is watched by the Excel
	// redirect observer.
	return new SimpleParameter("OUTPUT_EXCEL_FILE_REDIRECT_TYPE", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Ouput File Path</i>
     */
    private SimpleParameter createOuputExcelLocalPathParameter() {
	FileInputFillin constraint = new FileInputFillin();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_EXCEL_FILE_PATH);
	constraint.setShortcut("S");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelFilepath"));
	constraint.setIndentDepth(2);    
	constraint.setFileDescription(Messages.getString("OperationConfiguratorBuilder.file.excel.desc"));
	constraint.setFileExtensions(new String[] {
		"xlsx"
	});
	SimpleParameter simpleParam = new SimpleParameter("OUTPUT_EXCEL_FILEPATH", constraint);
	// As with PDF, the verifier key matches the parameter key; the extension offered is xlsx.
	simpleParam.setVerifier(new LocalOutputFileVerifier("OUTPUT_EXCEL_FILEPATH"));
	return simpleParam;
    }
    
    /**
     * Create simple parameter corresponding to <i>Overwrite</i>
     */
    private SimpleParameter createOutputExcelFileOverwriteParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_EXCEL_FILE_OVERWRITE);
	constraint.setShortcut("W");
	constraint.setIndentDepth(4);    
	// Starts checked at indent depth 4, like the PDF and OWF overwrite flags.
	constraint.setChecked(true);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelOverwrite"));
	return new SimpleParameter("OUTPUT_EXCEL_FILE_OVERWRITE", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Ouput Remote File Path</i>
     */
    private SimpleParameter createOuputExcelDirectoryRemotePathParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_EXCEL_REMOTE_FILE_PATH);
	constraint.setShortcut("S");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelRemoteFilepath"));
	constraint.setIndentDepth(2);
	return new SimpleParameter("OUTPUT_EXCEL_REMOTE_FILEPATH", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>excel sheetname</i>
     */
    private SimpleParameter createOutputExcelSheetNameParameter() {
	FillinMulti constraint = new FillinMulti();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_EXCEL_SHEET_NAME);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelSheetname"));
	constraint.setShortcut("N");
	constraint.setIndentDepth(2);
	constraint.setItems(new Item[] {
		ConfigurationItems.ExcelSheetName.FORM.getItem()
	});
	// Starts with an empty value while still offering the FORM item as a preset choice.
	constraint.setInitialValue("");
	return new SimpleParameter("OUTPUT_EXCEL_SHEET_NAME", constraint);
    }
    

    /**
     * Create simple parameter corresponding to <i>excel sheet break type</i>
     */
    private SimpleParameter createOutputExcelSheetBreakTypeParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_EXCEL_SHEET_BREAK_TYPE);
	constraint.setShortcut("Z");
	constraint.setIndentDepth(2);
	constraint.setStyle(0);
	// Three break types in display order: NONE, PAGE and CONT.
	constraint.setItems(new Item[] {
		ConfigurationItems.ExcelSheetBreakType.NONE.getItem(), ConfigurationItems.ExcelSheetBreakType.PAGE.getItem(), ConfigurationItems.ExcelSheetBreakType.CONT.getItem()
	});
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelSheetBreakType"));
	return new SimpleParameter("OUTPUT_EXCEL_SHEET_BREAK_TYPE", constraint);
    }
    
    /**
     * Create infomation parameter corresponding to <i>Excel</i>
     */
    private InformationParameter createExcelInfomationParameter() throws Exception {
	// Unlike the PDF description, the Excel one receives only the LOCAL display string as its
	// substitution argument.
	InformationConstraint constraint = new InformationConstraint(Messages.getString("OperationConfiguratorBuilder.info.excel.title"), 
		Messages.getString("OperationConfiguratorBuilder.info.excel.desc", 
			new String[] {
			ConfigurationItems.FileOutputType.LOCAL.getItem().getDisplayString()
		}));
	return new InformationParameter("EXCEL_INFO", constraint);
    }
    

    /**
     * Create simple parameter corresponding to <i>OWF</i>
     */
    private SimpleParameter createOutputOwfTypeParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_TYPE_OWF);
	constraint.setShortcut("P");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfOutputType"));
	return new SimpleParameter("OUTPUT_TYPE_OWF", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Owf Redirect Type</i>
     */
    private SimpleParameter createOutputOwfRedirectTypeParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_OWF_FILE_REDIRECT_TYPE);	
	constraint.setShortcut("O");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfRedirectType"));
	constraint.setStyle(1);
	constraint.setItems(new Item[] {
		ConfigurationItems.FileOutputType.LOCAL.getItem(), ConfigurationItems.FileOutputType.REMOTE.getItem()
	});
	constraint.setIndentDepth(2);
	// Mirrors the PDF and Excel redirect choices and is watched by the OWF redirect observer.
	return new SimpleParameter("OUTPUT_OWF_FILE_REDIRECT_TYPE", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Ouput File Path</i>
     */
    private SimpleParameter createOuputOwfLocalPathParameter() {
	FileInputFillin constraint = new FileInputFillin();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_OWF_FILE_PATH);
	constraint.setShortcut("S");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfFilepath"));
	constraint.setIndentDepth(2);    
	constraint.setFileDescription(Messages.getString("OperationConfiguratorBuilder.file.owf.desc"));
	constraint.setFileExtensions(new String[] {
		"owf"
	});
	SimpleParameter simpleParam = new SimpleParameter("OUTPUT_OWF_FILEPATH", constraint);
	// The verifier key matches the parameter key, as in the PDF and Excel cases; the extension
	// offered is owf.
	simpleParam.setVerifier(new LocalOutputFileVerifier("OUTPUT_OWF_FILEPATH"));
	return simpleParam; 
    }
    
    /**
     * Create simple parameter corresponding to <i>Overwrite</i>
     */
    private SimpleParameter createOutputOwfFileOverwriteParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_OWF_FILE_OVERWRITE);
	constraint.setShortcut("W");
	constraint.setIndentDepth(4);    
	constraint.setChecked(true);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfOverwrite"));
	return new SimpleParameter("OUTPUT_OWF_FILE_OVERWRITE", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Ouput Remote File Path</i>
     */
    private SimpleParameter createOuputOwfDirectoryRemotePathParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_OWF_REMOTE_FILE_PATH);
	constraint.setShortcut("S");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfRemoteFilepath"));
	constraint.setIndentDepth(2);
	return new SimpleParameter("OUTPUT_OWF_REMOTE_FILEPATH", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Print</i>
     */
    private SimpleParameter createOutputPrintTypeParameter() {
	CheckBox constraint = new CheckBox();
	constraint.setLabel(ListCreatorConstants.LABEL_OUTPUT_TYPE_PRINT);
	constraint.setShortcut("P");
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printOutputType"));
	return new SimpleParameter("OUTPUT_TYPE_PRINT", constraint);
    }
    

    /**
     * Create simple parameter corresponding to <i>Printer</i>
     */
    private SimpleParameter createPrinterParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_PRINTER);
	constraint.setIndentDepth(2);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrinter"));	
	constraint.setShortcut("R");
	return new SimpleParameter("PRINTER", constraint);
    }
    

    /**
     * Create simple parameter corresponding to <i>Paper Bin</i>
     */
    private SimpleParameter createPrinｔbinParameter() {
	// Nine paper bin choices starting with NONE, listed in the order the
	// ConfigurationItems.Printbin constants appear here.
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_PRINTBIN);
	constraint.setItems(new Item[] {
		ConfigurationItems.Printbin.NONE.getItem(), ConfigurationItems.Printbin.CF.getItem(), ConfigurationItems.Printbin.H1.getItem(), ConfigurationItems.Printbin.H2.getItem(), ConfigurationItems.Printbin.H3.getItem(), ConfigurationItems.Printbin.H4.getItem(), ConfigurationItems.Printbin.MA.getItem(), ConfigurationItems.Printbin.NO.getItem(), ConfigurationItems.Printbin.AT.getItem()
	});
	constraint.setIndentDepth(2);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrintbin"));
	constraint.setShortcut("B");
	return new SimpleParameter("PRINTBIN", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Paper Bin Name</i>
     */
    private SimpleParameter createPrintbinnameParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_PRINTBINNAME);
	constraint.setIndentDepth(2);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrintbinname"));	
	constraint.setShortcut("N");
	return new SimpleParameter("PRINTBINNAME", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Copy Number</i>
     */
    private SimpleParameter createCopynumberParameter() {
	NaturalNumberFillin constraint = new NaturalNumberFillin();
	constraint.setLabel(ListCreatorConstants.LABEL_COPYNUMBER);
	constraint.setIndentDepth(2);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printCopynumber"));	
	constraint.setShortcut("M");
	// A copy count of 0 or 1001 falls outside these bounds. The bounds are passed as doubles even
	// though the constraint is a natural-number fill-in.
	constraint.setMaxValue(1000.0); // 1 - 1000
	constraint.setMinValue(1.0);
	return new SimpleParameter("COPYNUMBER", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Print Side</i>
     */
    private SimpleParameter createPrintsideParameter() {
	Multi constraint = new Multi();
	constraint.setLabel(ListCreatorConstants.LABEL_PRINTSIDE);
	// Despite the method name, the print side items come from getPrintbinItems. Whatever array the
	// subclass returns is passed straight to setItems.
	constraint.setItems(getPrintbinItems());
	constraint.setIndentDepth(2);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrintside"));	
	constraint.setShortcut("S");
	return new SimpleParameter("PRINTSIDE", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>Paper Code</i>
     */
    private SimpleParameter createPapercodeParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_PAPERCODE);
	constraint.setIndentDepth(2);
	constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPapaercode"));	
	constraint.setShortcut("C");
	return new SimpleParameter("PAPERCODE", constraint);
    }
    
    
    /**
     * Create infomation parameter corresponding to <i>Print</i>
     */
    private InformationParameter createPrintInfomationParameter() throws Exception {
	InformationConstraint constraint = new InformationConstraint(Messages.getString("OperationConfiguratorBuilder.info.print.title"), 
		Messages.getString("OperationConfiguratorBuilder.info.print.desc"));
	// The title and body come from Messages without substitution arguments. This entry is stored
	// under the key PRINTER_INFO.
	return new InformationParameter("PRINTER_INFO", constraint);
    }
    
    /**
     * Create simple parameter corresponding to <i>UserId</i>
     */
    private SimpleParameter createUseridParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(ListCreatorConstants.LABEL_USER_ID);
	constraint.setShortcut("U");
	// No description is set for the user ID field; its explanation comes from the information
	// parameter added right after it in the log group.
	return new SimpleParameter("USER_ID", constraint);
    }
    
    
    /**
     * Create infomation parameter corresponding to <i>UserId</i>
     */
    private InformationParameter createUseridInfomationParameter() throws Exception {
	// The user ID description is filled with the string that UserIdUtil builds from a message.
	// That call runs each time this parameter is created.
	InformationConstraint constraint = new InformationConstraint(Messages.getString("OperationConfiguratorBuilder.info.userid.title"), 
		Messages.getString("OperationConfiguratorBuilder.info.userid.desc", 
			new String[] {
			UserIdUtil.getUserIdString(Messages.getString("OperationConfiguratorBuilder.info.userId.name"))
		}));
	return new InformationParameter("USER_ID_INFO", constraint);
    }
    


    /*
     * Verifies that the form directory is an absolute path and not a file.
     */
    private static class FormDirectoryPathVerifier implements Verifier {
	
	/**
	 * Values that contain variables are accepted without checks, and so is the empty string, which
	 * lets a non-required directory be left blank. Every other value is checked as a java.io.File
	 * path.
	 */
	public void verify(String value, Configurator configurator) throws Exception {
	    if (VariableUtil.isVariableIncluded(value)) {
		return; // skip when variable is included
	    }
	    if (value != null && value.length() == 0) {
		return; // allow empty string
	    }
	    
	    File file = new File(value);
	    // Only absolute paths pass. For example, /forms passes on a Unix host, while forms/a fails
	    // with the relative-path error.
	    if (!file.isAbsolute()) {
		throw new InvalidPropertyConfigurationException(Messages.getString("OperationConfiguratorBuilder.error.relativePath")); //$NON-NLS-1$
	    }
	    // An absolute path that does not exist yet is accepted. One that exists but is a regular
	    // file fails with the file-specified error.
	    if (file.exists() && !file.isDirectory()) {
		throw new InvalidPropertyConfigurationException(Messages.getString("OperationConfiguratorBuilder.error.fileSpecified")); //$NON-NLS-1$
	    }
	}
    }


    /**
     * Checks the local output file path of one file output parameter, identified by key. It is
     * non-static so it can reach the builder's context for the FileManager proxy.
     */
    private class LocalOutputFileVerifier implements Verifier {

	private final String key;
	private LocalOutputFileVerifier(String key) {
	    this.key = key;
	}
	
	
	public void verify(String value, Configurator configurator) throws Exception {
	    if (VariableUtil.isVariableIncluded(value)) {
		return;
	    }
	    // Looks up its own parameter to read its current state. If that parameter is missing,
	    // disabled or hidden, validation is skipped, so any value is accepted while observers keep
	    // the field disabled or invisible.
	    SimpleParameter param = (SimpleParameter) configurator.getParameter(key);
	    if (param == null || !param.getConstraint().isEnabled() || !param.getConstraint().isVisible()) {
		return; // disabled
	    }
	    
	    // Path checks go through the FileManager proxy from the context rather than java.io.File,
	    // unlike the form directory verifier.
	    FileManager fm = context.getProxy(FileManager.class);
	    // A path that names an existing directory is rejected before the stream probe. A path that
	    // does not exist yet passes this test.
	    if (fm.exists(value) && fm.isDirectory(value)) {
		throw new InvalidPropertyConfigurationException(Messages.getString("OperationConfiguratorBuilder.error.directorySpecified"));
	    }
	    // Any failure of the output stream probe is rethrown as
	    // InvalidPropertyConfigurationException with the original exception as its cause, so the
	    // caller sees a single exception type.
	    try {
		// check whether stream is available
		fm.checkGetOutputStream(value, null);
	    } catch (Exception e) {
		throw new InvalidPropertyConfigurationException(Messages.getString("OperationConfiguratorBuilder.error.invalidFilepath"), e);		
	    }
	}
    }
    
    
    
    /*
     * Refresh the form information. (get items, field type, delimiters).
     * 「G]ボタンを押したときの処理
     */
    private static class RereshFormInfoActionHandler implements ParameterActionHandler {
	/**
	 * Context used to resolve the selected resource and to build the form generator; supplied by
	 * the builder's constructor call in addFormInfoParams.
	 */
	private final OperationContext context;
	RereshFormInfoActionHandler(OperationContext context) {
	    this.context = context;
	}
	
	/**
	 * Runs when the refresh action fires. It collects form name, form directory and resource from
	 * the dialog, generates the form information and returns a response listing each parameter it
	 * changed. Early returns produce a response with no updated keys, either empty or carrying an
	 * error dialog.
	 */
	public ParameterActionResponse actionPerformed(Object obj, ParameterObject parameter, Configurator configurator) throws Exception {
	    ParameterActionResponse response = new ParameterActionResponse();
	    
	    SimpleParameter formParam = (SimpleParameter) configurator.getParameter("FORM");
	    String formName = formParam.getCurrentValue();
	    
	    SimpleParameter formDirectoryParam = (SimpleParameter) configurator.getParameter("FORM_DIRECTORY");
	    String formDirectoryPath = formDirectoryParam.getCurrentValue();
	    
	    ResourceParameter resourceParam = (ResourceParameter) configurator.getParameter("KEY_RESOURCE");
	    String resourceName = resourceParam.getCurrentValue();
	    // When the selected resource name resolves to nothing, or to a resource that is not a
	    // ListCreatorResource, the method returns an empty response and no parameter is changed.
	    Resource resource = this.context.getResource(resourceName);
	    if (resource == null || !(resource instanceof ListCreatorResource)) {
		return response;
	    }
	    ListCreatorForm form;
	    try {
		// The generator is built for the resolved resource and asked once for the form with the
		// current directory and name. Any exception ends the action with an error dialog that has
		// the exception attached.
		ListCreatorFormGenerator formGenerator = new ListCreatorFormGenerator(this.context, (ListCreatorResource) resource);
		form = formGenerator.generate(formDirectoryPath, formName);
	    } catch (GetFormInfoExecutionException e) {
		// For example, a label message X produces ERROR_MSG followed by two newlines and X. A null
		// or empty label message leaves ERROR_MSG alone.
		StringBuilder sb = new StringBuilder(GetFormInfoExecutionException.ERROR_MSG);
		String labelMsg = e.getLabelMessage();
		if (labelMsg != null && labelMsg.length() > 0) {
		    sb.append("\n\n").append(labelMsg);
		}
		response.setActionResponse(getErrorDialogResponse(sb.toString(), e));
		return response;
	    } catch (Exception e) {
		response.setActionResponse(getErrorDialogResponse(GetFormInfoExecutionException.ERROR_MSG, e));
		return response;
	    }
	    // Keys of parameters given new values are collected here in the order they are set, and
	    // returned together at the end.
	    List<String> updateParamKeyList = new ArrayList<String>();
	    TableParameter itemsTableParam = (TableParameter) configurator.getParameter("ITEMS");
	    if (itemsTableParam != null) {
		List<String> itemList = form.getDataItemList();
		int index = 0;
		// One row per data item with one column each: items A, B, C become {{A},{B},{C}}. An empty
		// item list gives a table with zero rows.
		String[][] newTableValues = new String[itemList.size()][1];
		for (String itemName : itemList) {
		    newTableValues[index++][0] = itemName;
		}
		itemsTableParam.setNewValues(newTableValues);
		updateParamKeyList.add(itemsTableParam.getKey());
	    }
	    
	    SimpleParameter fieldTypeParam = (SimpleParameter) configurator.getParameter("FIELDTYPE");
	    String fieldType = form.getFieldType();
	    if (fieldTypeParam != null) {
		// The detected field type is validated before anything is stored in FIELDTYPE. An
		// unsupported value returns an error dialog that names it, and the updated-keys array is
		// not set on that path.
		if (!ConfigurationItems.FieldType.isValid(fieldType)) {
		    response.setActionResponse(getErrorDialogResponse(
			    Messages.getString("OperationConfiguratorBuilder.error.nonSupportedFieldType", new String[] {
				    fieldType
			    }), null));
		    return response;
		}

		fieldTypeParam.setNewValue(fieldType);			
		updateParamKeyList.add(fieldTypeParam.getKey());
		String delimiter = form.getDelimiter();
		// Only the delimiter parameter that matches the field type is validated and updated; the
		// other delimiter parameter keeps its value.
		if (ConfigurationItems.FieldType.CSV.equalsKey(fieldType)) {
		    SimpleParameter delimiterParam = (SimpleParameter) configurator.getParameter("DELIMITER_CSV");
		    if (delimiterParam != null) {
			// An unsupported CSV delimiter ends the action with an error dialog that names it;
			// FIELDTYPE has already received its new value at this point.
			if (!ConfigurationItems.CSVDelimiter.isValid(delimiter)) {
			    response.setActionResponse(getErrorDialogResponse(
				    Messages.getString("OperationConfiguratorBuilder.error.nonSupportedCsvDelimiter", new String[] {
					    delimiter
				    }), null));
			    return response;
			}
			delimiterParam.setNewValue(delimiter);			
			updateParamKeyList.add(delimiterParam.getKey());
		    }
		} else if (ConfigurationItems.FieldType.VARIABLE.equalsKey(fieldType)) {
		    SimpleParameter delimiterParam = (SimpleParameter) configurator.getParameter("DELIMITER_VARIABLE");
		    if (delimiterParam != null) {

			// An unsupported variable delimiter ends the action the same way, with an error dialog
			// that names the delimiter.
			if (!ConfigurationItems.VariableDelimiter.isValid(delimiter)) {
			    response.setActionResponse(getErrorDialogResponse(
				    Messages.getString("OperationConfiguratorBuilder.error.nonSupportedVariableDelimiter", new String[] {
					    delimiter
				    }), null));
			    return response;
			}

			delimiterParam.setNewValue(delimiter);			
			updateParamKeyList.add(delimiterParam.getKey());						
		    }
		} else {
		    // imposible case. unknow field type.
		    throw new AssertionException("Specified fieldtype is invalid");
		}
	    }
	    // Copies the collected keys into an array sized to the list. If both ITEMS and FIELDTYPE
	    // are absent, the array is empty.
	    response.setUpdatedParameterKeys(updateParamKeyList.toArray(new String[updateParamKeyList.size()]));
	    return response;
	}
	
	/**
	 * Builds the error dialog used by every failure path in this handler. The throwable is
	 * attached only when one is given; field-type and delimiter errors pass null, so their dialogs
	 * carry no exception.
	 */
	private DialogResponse getErrorDialogResponse(String msg, Throwable t) {
	    DialogResponse errorDialog = new DialogResponse(1);
	    errorDialog.setTitle(Messages.getString("OperationConfiguratorBuilder.error.getFomInfo.title"));//$NON-NLS-1$
	    errorDialog.setMessage(msg);
	    if (t != null) {
		errorDialog.setThrowable(t);
	    }
	    return errorDialog;
	}
    }
    
}
