/*
 * Builds the "protect workbook and sheet" operation for Excel OOXML files, including its settings
 * form, its I/O shape and its metadata. createOperationConfigurator lays out a file path field and
 * two groups, each gated by a checkbox. The saved checkbox value decides at build time whether the
 * fields under it are enabled and required, and observers repeat that toggling whenever a checkbox
 * changes. createOperation validates the path and hands the real work to the format-specific
 * handler chosen by ProtectBookAndSheetOperationHandler. Both entry points run
 * ConfigrationConverterForI18N.convert on the configuration before reading any value from it.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableInitialValueLoader;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.SheetProtectionUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class ProtectBookAndSheetOperationFactory implements OperationFactory,
ProtectBookAndSheetOperationConstants {

	/**
	 * Base name shared by getOperationMetaData and getOperationName, so the operation is
	 * identified the same way in both places.
	 */
	static final String OPERATION_NAME = "protect_book_sheet"; // NOI18N
	
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Runs before any getValue call so that every value read below comes from the converted
		// configuration.
		ConfigrationConverterForI18N.convert(conf);
		String filePath = conf.getValue("FILE_PATH").toString();
		FileConnection conn = FileAdapterUtil.getConnection(filePath, context, conf);
		FileManager fm = context.getProxy(FileManager.class);
		// The directory test only applies to an existing path, so a path that does not exist yet
		// is not rejected at this step.
		if(fm.exists(filePath) && fm.isDirectory(filePath)){
			throw new FileIsDirectoryException(Messages.getString("msg.file.is.directory")); //$NON-NLS-1$
		}

		// The format check runs whether or not the file exists and before the lock test, so a
		// wrong format is reported even for a locked file.
		ExcelAdapterUtil.checkOOXMLFormat(filePath);

		if(fm.exists(filePath)){
			DSFile dsFile = fm.getFileFor(filePath);
			// Only an existing file can hold a lock; the lock object is passed into the exception
			// so the caller can see what holds it.
			if(dsFile.isLocked()){
				throw new FileIsLockedException(filePath, dsFile.getLock());
			}
		}

		// newInstance returns null when isOOXMLFormat rejects the path, so this call depends on
		// the path having passed checkOOXMLFormat above.
		ProtectBookAndSheetOperationHandler handler = ProtectBookAndSheetOperationHandler.newInstance(filePath);
		return handler.createOperation(conn, conf, context);
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
	throws Exception {
		ConfigrationConverterForI18N.convert(conf);

		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// The group ids registered here are the names that the later addSimpleParameter and
		// addTableParameter calls use to place their fields.
		configurator.addGroup(new ParameterGroup("WORKBOOK_PROTECT_GROUP",
				Messages.getString("ProtectBookAndSheetOperationFactory.group.label.workbook.protection")));
		configurator.addGroup(new ParameterGroup("SHEET_PROTECT_GROUP",
				Messages.getString("ProtectBookAndSheetOperationFactory.group.label.worksheet.protection")));

		// The file path is added without a group name, unlike every other field below, so it
		// stands outside both protection groups.
		configurator.addSimpleParameter(createFilePathParameter());

		// The dependent fields built below read the saved checkbox values from conf, so a reopened
		// form starts with the right fields enabled before any observer fires.
		configurator.addSimpleParameter("WORKBOOK_PROTECT_GROUP",
				createAllowWriteProtectWorkbookParameter());
		configurator.addSimpleParameter("WORKBOOK_PROTECT_GROUP",
				createWriteProtectWorkbookUserNameParameter(conf));
		configurator.addSimpleParameter("WORKBOOK_PROTECT_GROUP",
				createWriteProtectWorkbookPasswordParameter(conf));

		configurator.addSimpleParameter("SHEET_PROTECT_GROUP",
				createAllowSheetProtectParameter());
		configurator.addSimpleParameter("SHEET_PROTECT_GROUP",
				createSheetNameParameter(conf, context));
		configurator.addSimpleParameter("SHEET_PROTECT_GROUP",
				createSheetProtectPasswordParameter(conf));
		configurator.addTableParameter("SHEET_PROTECT_GROUP",
				createSheetProtectOptionsParameter(conf));

		SupportsTXConstraint.addSupportsTXParameter(configurator);

		// Observers are keyed by the same parameter ids used in the create methods; renaming a
		// parameter without updating these keys would stop the related fields from being toggled
		// or refreshed.
		configurator.setObserver("FILE_PATH", new FilePathObserver());
		configurator.setObserver("ALLOW_WRITE_PROTECT_WORKBOOK", new AllowWriteProtectWorkbookObserver());
		configurator.setObserver("ALLOW_SHEET_PROTECT", new AllowSheetProtectObserver());

		return configurator;
	}

	private SimpleParameter createFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("prop.file.label")); 
		constraint.setShortcut("P"); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setDescription(Messages.getString("prop.file.desc")); 
		// The extension list only filters the file dialog; the verifier below is what rejects
		// other formats that are typed in.
		constraint.setFileExtensions(new String[] { "xlsx", "xlsm" });
		constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)");

		SimpleParameter parameter =	new SimpleParameter("FILE_PATH", constraint);
		parameter.setVerifier(new Verifier() {
			@Override
			public void verify(String value, Configurator configurator)
			throws Exception {
				// The configurator is cast to OperationConfigurator only to reach the context and
				// its FileManager; the verifier assumes it is always given that type.
				FileManager fm = ((OperationConfigurator)configurator).getContext().getProxy(FileManager.class);
				if(fm.exists(value) && fm.isDirectory(value)){
					throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.is.directory")); //$NON-NLS-1$
				}

				// Only literal paths get the OOXML check here; a value containing a variable
				// passes with just the directory test.
				if(!VariableUtil.isVariableIncluded(value)){
					ExcelAdapterUtil.checkOOXMLFormat(value);
				}
			}
		});
		return parameter;
	}

	private SimpleParameter createAllowWriteProtectWorkbookParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.allow.write.password.label")); //$NON-NLS-1$
		constraint.setShortcut("C"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ProtectBookAndSheetOperationFactory.allow.write.password.desc")); //$NON-NLS-1$
		return new SimpleParameter("ALLOW_WRITE_PROTECT_WORKBOOK", constraint);
	}

	/**
	 * For example, when the saved ALLOW_WRITE_PROTECT_WORKBOOK value is false, the user name field
	 * opens disabled and optional, and it becomes required only once the box is ticked.
	 */
	private SimpleParameter createWriteProtectWorkbookUserNameParameter(OperationConfiguration conf) {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.username.label")); //$NON-NLS-1$
		constraint.setShortcut("U"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ProtectBookAndSheetOperationFactory.username.desc")); //$NON-NLS-1$
		boolean allowWriteProtectWorkbook = conf.getValue("ALLOW_WRITE_PROTECT_WORKBOOK").toBoolean();
		constraint.setRequired(allowWriteProtectWorkbook);
		constraint.setEnabled(allowWriteProtectWorkbook);

		return new SimpleParameter("USER_NAME", constraint);
	}

	/**
	 * This field follows the same gating as USER_NAME, so the two workbook fields are always
	 * enabled and required together.
	 */
	private SimpleParameter createWriteProtectWorkbookPasswordParameter(OperationConfiguration conf) {
		PasswordFillin constraint = new PasswordFillin();
		constraint.setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.write.password.label")); //$NON-NLS-1$
		constraint.setShortcut("P"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ProtectBookAndSheetOperationFactory.write.password.desc")); //$NON-NLS-1$
		boolean allowWriteProtectWorkbook = conf.getValue("ALLOW_WRITE_PROTECT_WORKBOOK").toBoolean();
		constraint.setRequired(allowWriteProtectWorkbook);
		constraint.setEnabled(allowWriteProtectWorkbook);

		return new SimpleParameter("WRITE_PROTECT_WORKBOOK_PASSWORD", constraint);
	}

	private SimpleParameter createAllowSheetProtectParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.allow.sheet.protection.label")); //$NON-NLS-1$
		constraint.setShortcut("C"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ProtectBookAndSheetOperationFactory.allow.sheet.protection.desc")); //$NON-NLS-1$
		return new SimpleParameter("ALLOW_SHEET_PROTECT", constraint);
	}

	/**
	 * Besides gating on ALLOW_SHEET_PROTECT, this fills the multi-choice list with the sheet names
	 * read from the currently saved file path.
	 */
	private SimpleParameter createSheetNameParameter(OperationConfiguration conf, OperationContext context) throws Exception {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("prop.sheetname.label")); //$NON-NLS-1$
		constraint.setShortcut("S"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ProtectBookAndSheetOperationFactory.sheet.protection.sheetname.desc")); //$NON-NLS-1$
		boolean allowSheetProtect = conf.getValue("ALLOW_SHEET_PROTECT").toBoolean();
		constraint.setRequired(allowSheetProtect);
		constraint.setEnabled(allowSheetProtect);

		String filePath = conf.getValue("FILE_PATH").toString();
		try {
			// Sheet names are loaded through PutExcelDataOperationHandler, not the protect handler
			// that FilePathObserver uses; for a non-OOXML path it returns null and the list stays
			// unfilled.
			PutExcelDataOperationHandler handler = PutExcelDataOperationHandler.newInstance(filePath);
			if (handler != null) {
				handler.setSheetNames(context, constraint, filePath);
			}
		} catch (Exception e) {
			// A failure while reading sheet names is only logged, so the form is still built and
			// the user can type names by hand.
			context.log().fwarn(Messages.getString("log.message.get.sheet.failure") + e.getMessage());
		}

		return new SimpleParameter("SHEET_NAME", constraint);
	}

	/**
	 * Unlike the sheet name field, the sheet password is enabled by the checkbox but never made
	 * required, so sheets can be protected without a password.
	 */
	private SimpleParameter createSheetProtectPasswordParameter(OperationConfiguration conf) {
		PasswordFillin constraint = new PasswordFillin();
		constraint.setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.sheet.protection.password.label")); //$NON-NLS-1$
		constraint.setShortcut("P"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ProtectBookAndSheetOperationFactory.sheet.protection.password.desc")); //$NON-NLS-1$
		boolean allowSheetProtect = conf.getValue("ALLOW_SHEET_PROTECT").toBoolean();
		constraint.setEnabled(allowSheetProtect);

		return new SimpleParameter("SHEET_PROTECT_PASSWORD", constraint);
	}

	/**
	 * Rows come from SheetProtectionUtil and edit buttons are hidden, so the user can tick the
	 * unlock checkbox on each fixed option but cannot add or remove rows.
	 */
	private TableParameter createSheetProtectOptionsParameter(OperationConfiguration conf) {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.sheet.protection.options.label")); //$NON-NLS-1$
		constraint.setDisplayEditButtons(false);
		constraint.setDescription(Messages.getString("ProtectBookAndSheetOperationFactory.sheet.protection.options.desc")); //$NON-NLS-1$
		boolean enabled = conf.getValue("ALLOW_SHEET_PROTECT").toBoolean();
		constraint.setEnabled(enabled);

		TableParameter parameter = new TableParameter("SHEET_PROTECT_OPTIONS_TABLE", constraint);

		TableColumn allowColumn = new TableColumn("SHEET_PROTECT_OPTION_UNLOCKED_COLUMN", new CheckBox());
		allowColumn.getConstraint().setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.sheet.protection.options.column.unlocked.label")); //$NON-NLS-1$
		parameter.addColumn(allowColumn);

		TableColumn operationColumn = new TableColumn("SHEET_PROTECT_OPTION_NAME_COLUMN", new Multi(SheetProtectionUtil.createOperationItems()));
		operationColumn.getConstraint().setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.sheet.protection.options.column.name.label")); //$NON-NLS-1$
		// The option name column is read-only; each row's name is set by the initial values and
		// only the checkbox beside it is meant to change.
		operationColumn.getConstraint().setEditable(false);
		parameter.addColumn(operationColumn);

		// The loader asks SheetProtectionUtil for the full table each time it runs, so the saved
		// row set always follows that utility's list of options.
		parameter.setInitialValueLoader(new TableInitialValueLoader() {
			public String[][] loadInitialValues(TableParameter param, Configurator configurator) throws Exception {
				return SheetProtectionUtil.getTableInitialValue();
			}
		});

		return parameter;
	}

	/**
	 * Reloads the SHEET_NAME choices whenever the path changes; the returned ids tell the
	 * configurator which fields to refresh.
	 */
	private class FilePathObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter filePathParam = (SimpleParameter) parameter;
			String filePath = filePathParam.getCurrentValue();
			ProtectBookAndSheetOperationHandler handler = ProtectBookAndSheetOperationHandler.newInstance(filePath);
			if (handler == null) {
				// For a non-OOXML path nothing is refreshed and the previous sheet list stays in
				// place.
				return new String[0];
			}
			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationContext context = oc.getContext();
			SimpleParameter sheetParam = (SimpleParameter) oc.getParameter("SHEET_NAME");
			handler.setSheetNames(context, sheetParam.getConstraint(), filePath);
			return new String[] { "SHEET_NAME" };
		}
	}

	private class AllowWriteProtectWorkbookObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			String currentValue = ((SimpleParameter)parameter).getCurrentValue();
			// parseBoolean yields true only for "true" in any letter case, so a null or empty
			// value turns the workbook fields off.
			boolean allowProtectWorkbook = Boolean.parseBoolean(currentValue);
			SimpleParameter userNameParam = (SimpleParameter)configurator.getParameter("USER_NAME");
			SimpleParameter passwordParam = (SimpleParameter)configurator.getParameter("WRITE_PROTECT_WORKBOOK_PASSWORD");
			userNameParam.getConstraint().setEnabled(allowProtectWorkbook);
			userNameParam.getConstraint().setRequired(allowProtectWorkbook);
			passwordParam.getConstraint().setEnabled(allowProtectWorkbook);
			passwordParam.getConstraint().setRequired(allowProtectWorkbook);
			// Both workbook fields are returned so the form redraws them with their new enabled
			// and required states.
			return new String[] { "USER_NAME", "WRITE_PROTECT_WORKBOOK_PASSWORD" };
		}
	}

	/**
	 * Mirrors the build-time rules: only the sheet name becomes required, while the password and
	 * the options table are just enabled or disabled.
	 */
	private class AllowSheetProtectObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			String currentValue = ((SimpleParameter)parameter).getCurrentValue();
			boolean allowSheetProtect = Boolean.parseBoolean(currentValue);
			SimpleParameter sheetNameParam = (SimpleParameter)configurator.getParameter("SHEET_NAME");
			SimpleParameter passwordParam = (SimpleParameter)configurator.getParameter("SHEET_PROTECT_PASSWORD");
			TableParameter sheetOptionParam = (TableParameter)configurator.getParameter("SHEET_PROTECT_OPTIONS_TABLE");
			sheetNameParam.getConstraint().setEnabled(allowSheetProtect);
			sheetNameParam.getConstraint().setRequired(allowSheetProtect);
			passwordParam.getConstraint().setEnabled(allowSheetProtect);
			sheetOptionParam.getConstraint().setEnabled(allowSheetProtect);
			return new String[] { "SHEET_NAME", "SHEET_PROTECT_PASSWORD", "SHEET_PROTECT_OPTIONS_TABLE" };
		}
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io =  new OperationIO();

		// The I/O description carries only the error constraint; it declares no data input or
		// output.
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setBaseName(OPERATION_NAME);
		meta.setLabel(Messages.getString("ProtectBookAndSheetOperationFactory.operation.label")); //$NON-NLS-1$
		return meta;
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

}
