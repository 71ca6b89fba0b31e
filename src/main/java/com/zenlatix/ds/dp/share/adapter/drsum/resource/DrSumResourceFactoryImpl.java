/*
 * Keeps one shared set of action objects that connection resources fetch instead of building their
 * own: per-type parameter readers and writers, column readers, and type and precision converters.
 * Each slot starts out with a default implementation. Subclasses can replace a slot through the
 * protected setters, and anyone can replace the column slots through the public ones. The two
 * column-info lookups choose one of eight type-specific instances by testing the column's type
 * predicates in a fixed order. The int-keyed lookups are left abstract for subclasses. A lookup
 * returns the same instance on every call for a given type, so all callers of one factory share
 * it.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.CreateTableConvertPrecisionAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultAddEnablePrecision;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultConvertPrecisionAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetColumnValueAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetParamObjectAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultIsPrecisionEnabledType;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultJdbc2NativeTypeAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultSetParamObjectAction;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public abstract class DrSumResourceFactoryImpl implements ResourceFactory {

	/**
	 * Configuration keys that the DrsumConnectionResource constructor reads. HOST, PORT,
	 * DB_SERVICE and USER must be non-empty, or it throws InvalidPropertyConfigurationException.
	 * PORT must also parse as an int.
	 */
	public static final String KEY_HOST = "HOST";
	public static final String KEY_PORT = "PORT";
	public static final String DB_SERVICE = "DB_SERVICE";
	public static final String KEY_USER = "USER";
	public static final String KEY_PASSWORD = "PASSWORD";
	public static final String KEY_TIMEOUT = "TIMEOUT";
	public static final String CONNECT_TEST = "CONNECT_TEST";
	
	/**
	 * Version strings that subclasses can use. Nothing in this class reads them.
	 */
	protected static final String VERSION_22 = "2.2";
	protected static final String VERSION_24 = "2.4";
	protected static final String VERSION_25 = "2.5";
	protected static final String VERSION_30 = "3.0";


	/**
	 * Column-level actions. DrsumConnectionResource reaches them through its factory on every
	 * call, so replacing one here affects every resource that shares this factory.
	 */
	private Actions.GetColumnObjects getColumnObjects = new DefaultGetColumnObjectsAction();
	private Actions.GetColumnValue getColumnValue = new DefaultGetColumnValueAction();
 
	/**
	 * One reader per type group, handed out by getGetParamObjectAction(colInfo). The VARCHAR
	 * instance also serves every column that matches no other group.
	 */
	private Actions.GetParamObject getParamObject_INTEGER= new DefaultGetParamObjectAction.INTEGER();
	private Actions.GetParamObject getParamObject_VARCHAR= new DefaultGetParamObjectAction.VARCHAR();
	private Actions.GetParamObject getParamObject_REAL= new DefaultGetParamObjectAction.REAL();
	private Actions.GetParamObject getParamObject_NUMERIC= new DefaultGetParamObjectAction.NUMERIC();
	private Actions.GetParamObject getParamObject_DATE= new DefaultGetParamObjectAction.DATE();
	private Actions.GetParamObject getParamObject_TIME= new DefaultGetParamObjectAction.TIME();
	private Actions.GetParamObject getParamObject_TIMESTAMP= new DefaultGetParamObjectAction.TIMESTAMP();
	private Actions.GetParamObject getParamObject_INTERVAL= new DefaultGetParamObjectAction.INTERVAL();


	/**
	 * One writer per type group, chosen by getSetParamObjectAction(colInfo) with the same rules as
	 * the readers above.
	 */
	private Actions.SetParamObject setParamObject_INTEGER= new DefaultSetParamObjectAction.INTEGER();
	private Actions.SetParamObject setParamObject_VARCHAR= new DefaultSetParamObjectAction.VARCHAR();
	private Actions.SetParamObject setParamObject_REAL= new DefaultSetParamObjectAction.REAL();
	private Actions.SetParamObject setParamObject_NUMERIC= new DefaultSetParamObjectAction.NUMERIC();
	private Actions.SetParamObject setParamObject_DATE= new DefaultSetParamObjectAction.DATE();
	private Actions.SetParamObject setParamObject_TIME= new DefaultSetParamObjectAction.TIME();
	private Actions.SetParamObject setParamObject_TIMESTAMP= new DefaultSetParamObjectAction.TIMESTAMP();
	private Actions.SetParamObject setParamObject_INTERVAL= new DefaultSetParamObjectAction.INTERVAL();




	/**
	 * Conversion and precision helpers. convertPrecisionForCreate is a separate slot so table
	 * creation can use a different precision rule from ordinary conversion. The resource exposes
	 * these two as getConvertPrecisionForCreateAction and getConvertPrecisionAction.
	 */
	private Actions.Jdbc2NativeType jdbc2NativeType = new DefaultJdbc2NativeTypeAction();
	private Actions.ConvertPrecision convertPrecision = new DefaultConvertPrecisionAction();
	private Actions.ConvertPrecision convertPrecisionForCreate = new CreateTableConvertPrecisionAction();
	private Actions.AddEnablePrecision addEnablePrecision = new DefaultAddEnablePrecision();
	private Actions.IsPrecisionEnabledType isPrecisionEnabledType = new DefaultIsPrecisionEnabledType();

	/**
	 * Subclasses define how a numeric type code maps to an action.
	 * DrsumConnectionResource.getSetParamObjectAction(int) delegates straight to the setter
	 * variant.
	 */
	public abstract Actions.GetParamObject getGetParamObjectAction(int type);
	public abstract Actions.SetParamObject getSetParamObjectAction(int type);



	/**
	 * @return the {@link Actions.GetColumnObjects}
	 */
	public Actions.GetColumnObjects getGetColumnObjects() {
		return getColumnObjects;
	}
	/**
	 * @param getColumnObjects to set
	 */
	public void setGetColumnObjects(Actions.GetColumnObjects getColumnObjects) {
		// The next call to DrsumConnectionResource.getColumnObjects runs the new action, because
		// that method reads this field again on each call.
		this.getColumnObjects = getColumnObjects;
	}

	/**
	 * @return the {@link Actions.GetColumnValue}
	 */
	public Actions.GetColumnValue getGetColumnValueAction() {
		return getColumnValue;
	}
	/**
	 * Replaces the column value reader for every resource that uses this factory.
	 */
	public void setGetColumnValueAction(Actions.GetColumnValue getColumnValue) {
		this.getColumnValue = getColumnValue;
	}

	/**
	 * The first predicate that returns true wins, so the order of the checks matters. For example,
	 * a column reporting both isInteger and isNumeric gets the INTEGER reader. colInfo must not be
	 * null, because its methods are called at once.
	 */
	public Actions.GetParamObject getGetParamObjectAction(DWColumnInfoWrapper colInfo) {

		if (colInfo.isInteger()){
			return this.getParamObject_INTEGER;
		}else if (colInfo.isReal()){
			return this.getParamObject_REAL;
		}else if (colInfo.isNumeric()){
			return this.getParamObject_NUMERIC;
		}else if (colInfo.isDate()){
			return this.getParamObject_DATE;
		}else if (colInfo.isTime()){
			return this.getParamObject_TIME;
		}else if (colInfo.isTimeStamp()){
			return this.getParamObject_TIMESTAMP;
	  }else if (colInfo.isInterval()){
			return this.getParamObject_INTERVAL;
		}else if (colInfo.isVarchar() ){
			// If none of the seven checks before this one matched, the VARCHAR reader is returned
			// whether or not isVarchar is true.
			return this.getParamObject_VARCHAR;
		}else { //TODO BINARY VARBINARY등은 별도로 처리해야하나?
			return this.getParamObject_VARCHAR;
		}
		
	}
	/**
	 * Tests the same predicates in the same order as getGetParamObjectAction. As long as neither
	 * slot has been replaced, a column's reader and writer therefore belong to the same type
	 * group.
	 */
	public Actions.SetParamObject getSetParamObjectAction(DWColumnInfoWrapper colInfo) {

		if (colInfo.isInteger()){
			return this.setParamObject_INTEGER;
		}else if (colInfo.isReal()){
			return this.setParamObject_REAL;
		}else if (colInfo.isNumeric()){
			return this.setParamObject_NUMERIC;
		}else if (colInfo.isDate()){
			return this.setParamObject_DATE;
		}else if (colInfo.isTime()){
			return this.setParamObject_TIME;
		}else if (colInfo.isTimeStamp()){
			return this.setParamObject_TIMESTAMP;
	  }else if (colInfo.isInterval()){
			return this.setParamObject_INTERVAL;
		}else if (colInfo.isVarchar() ){
			// Both this branch and the final else return the VARCHAR writer.
			return this.setParamObject_VARCHAR;
		}else { //TODO BINARY VARBINARY등은 별도로 처리해야하나?
			return this.setParamObject_VARCHAR;
		}

		
	}

	/**
	 * @return the {@link Actions.GetParamObject}
	 */
	protected Actions.GetParamObject getGetParamObject_INTEGER() {
		// The protected accessors let a subclass swap the reader for a single type. The swap takes
		// effect on the next lookup, because the lookup reads the field each time.
		return getParamObject_INTEGER;
	}
	protected void setGetParamObject_INTEGER(Actions.GetParamObject paramObject_INTEGER) {
		getParamObject_INTEGER = paramObject_INTEGER;
	}
	protected Actions.GetParamObject getGetParamObject_VARCHAR() {
		return getParamObject_VARCHAR;
	}
	protected void setGetParamObject_VARCHAR(Actions.GetParamObject paramObject_VARCHAR) {
		getParamObject_VARCHAR = paramObject_VARCHAR;
	}
	protected Actions.GetParamObject getGetParamObject_REAL() {
		return getParamObject_REAL;
	}
	protected void setGetParamObject_REAL(Actions.GetParamObject paramObject_REAL) {
		getParamObject_REAL = paramObject_REAL;
	}
	protected Actions.GetParamObject getGetParamObject_NUMERIC() {
		return getParamObject_NUMERIC;
	}
	protected void setGetParamObject_NUMERIC(Actions.GetParamObject paramObject_NUMERIC) {
		getParamObject_NUMERIC = paramObject_NUMERIC;
	}
	protected Actions.GetParamObject getGetParamObject_DATE() {
		return getParamObject_DATE;
	}
	protected void setGetParamObject_DATE(Actions.GetParamObject paramObject_DATE) {
		getParamObject_DATE = paramObject_DATE;
	}
	protected Actions.GetParamObject getGetParamObject_TIME() {
		return getParamObject_TIME;
	}
	protected void setGetParamObject_TIME(Actions.GetParamObject paramObject_TIME) {
		getParamObject_TIME = paramObject_TIME;
	}
	protected Actions.GetParamObject getGetParamObject_TIMESTAMP() {
		return getParamObject_TIMESTAMP;
	}
	protected void setGetParamObject_TIMESTAMP(Actions.GetParamObject paramObject_TIMESTAMP) {
		getParamObject_TIMESTAMP = paramObject_TIMESTAMP;
	}
	protected Actions.GetParamObject getGetParamObject_INTERVAL() {
		return getParamObject_INTERVAL;
	}
	protected void setGetParamObject_INTERVAL(Actions.GetParamObject paramObject_INTERVAL) {
		getParamObject_INTERVAL = paramObject_INTERVAL;
	}



	/**
	 * @return the {@link Actions.SetParamObject}
	 */
	protected Actions.SetParamObject getSetParamObject_INTEGER() {
		// Setter-side counterparts of the reader accessors. Replacing one changes what
		// getSetParamObjectAction(colInfo) returns for that type group from then on.
		return setParamObject_INTEGER;
	}
	protected void setSetParamObject_INTEGER(Actions.SetParamObject paramObject_INTEGER) {
		setParamObject_INTEGER = paramObject_INTEGER;
	}
	protected Actions.SetParamObject getSetParamObject_VARCHAR() {
		return setParamObject_VARCHAR;
	}
	protected void setSetParamObject_VARCHAR(Actions.SetParamObject paramObject_VARCHAR) {
		setParamObject_VARCHAR = paramObject_VARCHAR;
	}
	protected Actions.SetParamObject getSetParamObject_REAL() {
		return setParamObject_REAL;
	}
	protected void setSetParamObject_REAL(Actions.SetParamObject paramObject_REAL) {
		setParamObject_REAL = paramObject_REAL;
	}
	protected Actions.SetParamObject getSetParamObject_NUMERIC() {
		return setParamObject_NUMERIC;
	}
	protected void setSetParamObject_NUMERIC(Actions.SetParamObject paramObject_NUMERIC) {
		setParamObject_NUMERIC = paramObject_NUMERIC;
	}
	protected Actions.SetParamObject getSetParamObject_DATE() {
		return setParamObject_DATE;
	}
	protected void setSetParamObject_DATE(Actions.SetParamObject paramObject_DATE) {
		setParamObject_DATE = paramObject_DATE;
	}
	protected Actions.SetParamObject getSetParamObject_TIME() {
		return setParamObject_TIME;
	}
	protected void setSetParamObject_TIME(Actions.SetParamObject paramObject_TIME) {
		setParamObject_TIME = paramObject_TIME;
	}
	protected Actions.SetParamObject getSetParamObject_TIMESTAMP() {
		return setParamObject_TIMESTAMP;
	}
	protected void setSetParamObject_TIMESTAMP(Actions.SetParamObject paramObject_TIMESTAMP) {
		setParamObject_TIMESTAMP = paramObject_TIMESTAMP;
	}
	protected Actions.SetParamObject getSetParamObject_INTERVAL() {
		return setParamObject_INTERVAL;
	}
	protected void setSetParamObject_INTERVAL(Actions.SetParamObject paramObject_INTERVAL) {
		setParamObject_INTERVAL = paramObject_INTERVAL;
	}



	


	/**
	 * @param jdbc2NativeType to set
	 */
	protected void setJdbc2NativeType(
			Actions.Jdbc2NativeType jdbc2NativeType) {
		// Resources get this converter through getJdbc2NativeTypeAction, so a replacement applies
		// to all of them.
		this.jdbc2NativeType = jdbc2NativeType;
	}
	/**
	 * @return the {@link Actions.Jdbc2NativeType}
	 */
	protected Actions.Jdbc2NativeType getJdbc2NativeType() {
		return jdbc2NativeType;
	}
	/**
	 * @return the {@link Actions.ConvertPrecision}
	 */
	protected Actions.ConvertPrecision getConvertPrecision() {
		return convertPrecision;
	}
	/**
	 * @param convertPrecision to set
	 */
	protected void setConvertPrecision(Actions.ConvertPrecision convertPrecision) {
		this.convertPrecision = convertPrecision;
	}
	/**
	 * @return the {@link Actions.ConvertPrecision}
	 */
	protected Actions.ConvertPrecision getConvertPrecisionForCreate() {
		return convertPrecisionForCreate;
	}
	/**
	 * @param convertPrecision to set
	 */
	protected void setConvertPrecisionForCreate(Actions.ConvertPrecision convertPrecision) {
		// Only the create-time slot changes here, despite the parameter's name. The
		// convertPrecision slot keeps its value.
		this.convertPrecisionForCreate = convertPrecision;
	}
	/**
	 * @return the {@link Actions.AddEnablePrecision}
	 */
	protected Actions.AddEnablePrecision getAddEnablePrecision() {
		return addEnablePrecision;
	}
	/**
	 * @param addEnablePrecision to set
	 */
	protected void setAddEnablePrecision(
			Actions.AddEnablePrecision addEnablePrecision) {
		// Resources get this through their own getAddEnablePrecision, which reads the slot on each
		// call.
		this.addEnablePrecision = addEnablePrecision;
	}
	/**
	 * @return the {@link Actions.IsPrecisionEnabledType}
	 */
	protected Actions.IsPrecisionEnabledType getIsPrecisionEnabledType() {
		return isPrecisionEnabledType;
	}
	/**
	 * @param isPrecisionEnabledType to set
	 */
	protected void setIsPrecisionEnabledType(
			Actions.IsPrecisionEnabledType isPrecisionEnabledType) {
		// Replaces the type test that DrsumConnectionResource.getIsPrecisionEnabledType passes on.
		this.isPrecisionEnabledType = isPrecisionEnabledType;
	}


}
