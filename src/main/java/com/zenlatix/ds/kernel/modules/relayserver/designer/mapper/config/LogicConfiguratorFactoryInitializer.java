/*
 * Turns on the logic icon adapters by constructing one instance of each of 153 factory classes and
 * passing it to AdapterManager.register. A static flag, read and written only inside the
 * synchronized initialize(), makes the registration happen once per loaded class. The class lock
 * both serializes concurrent first calls and makes the flag's write visible to later callers, so
 * the flag needs no volatile. The class can't be instantiated, and initialize() is its whole
 * interface.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter.*;

/**
 * Registers the adapter factories of the logic icons (package {@code config.adapter}) with
 * {@link AdapterManager}, so that each icon model gives its {@link LogicIconConstraintDefinition}.
 * Registration happens once; later calls do nothing.
 */
public final class LogicConfiguratorFactoryInitializer {

	/**
	 * Set only after the last register call returns, so if any constructor or register call
	 * throws, the flag stays false and the next initialize() starts the list over from the top,
	 * registering again the factories that came before the failure.
	 */
	private static boolean initialized = false;

	/**
	 * Private, so the class is used only through its static entry point.
	 */
	private LogicConfiguratorFactoryInitializer() {
	}

	/**
	 * Registers every logic icon adapter factory, the first time only.
	 */
	public static synchronized void initialize() {
		// Checked under the class lock, so a thread that waited while another ran the list sees
		// true here and returns without registering a second time.
		if (initialized) {
			return;
		}
		// The calls run in ASCII order of class name, which puts AndAppendLogicAdapterFactory
		// before AndLogicAdapterFactory because 'A' (65) sorts before 'L' (76); keeping that order
		// lets a factory's line be found by its name.
		AdapterManager.register(new AbsLogicAdapterFactory());
		AdapterManager.register(new AddForCompatibilityLogicAdapterFactory());
		AdapterManager.register(new AndAppendLogicAdapterFactory());
		AdapterManager.register(new AndIntegrateLogicAdapterFactory());
		AdapterManager.register(new AndLogicAdapterFactory());
		AdapterManager.register(new AverageLogicAdapterFactory());
		AdapterManager.register(new BooleanConstantLogicAdapterFactory());
		AdapterManager.register(new BooleanLogicAdapterFactory());
		AdapterManager.register(new ByteLengthLogicAdapterFactory());
		AdapterManager.register(new CalcDateLogicAdapterFactory());
		AdapterManager.register(new CalcHourLogicAdapterFactory());
		AdapterManager.register(new CalcMinuteLogicAdapterFactory());
		AdapterManager.register(new CalcMonthLogicAdapterFactory());
		AdapterManager.register(new CalcSecondLogicAdapterFactory());
		AdapterManager.register(new CalcYearLogicAdapterFactory());
		AdapterManager.register(new CeilingLogicAdapterFactory());
		AdapterManager.register(new CidLogicAdapterFactory());
		AdapterManager.register(new ConcatLogicAdapterFactory());
		AdapterManager.register(new ContainsLogicAdapterFactory());
		AdapterManager.register(new ConvertByDBLogicAdapterFactory());
		AdapterManager.register(new ConvertByFileLogicAdapterFactory());
		// ConvertByDB and ConvertByFile come before Convert because at the eighth letter 'B' (66)
		// sorts before the 'L' (76) of "Logic".
		AdapterManager.register(new ConvertLogicAdapterFactory());
		AdapterManager.register(new CopyOfLogicAdapterFactory());
		AdapterManager.register(new CountLogicAdapterFactory());
		AdapterManager.register(new CustomToIso8601LogicAdapterFactory());
		AdapterManager.register(new DecimalFormatLogicAdapterFactory());
		AdapterManager.register(new DecryptLogicAdapterFactory());
		AdapterManager.register(new DivideLogicAdapterFactory());
		AdapterManager.register(new DocumentLogicAdapterFactory());
		AdapterManager.register(new DoubleSortLoopLogicAdapterFactory());
		AdapterManager.register(new EidLogicAdapterFactory());
		AdapterManager.register(new EncryptLogicAdapterFactory());
		AdapterManager.register(new EndsWithLogicAdapterFactory());
		AdapterManager.register(new EtypeLogicAdapterFactory());
		AdapterManager.register(new ExecuteSelectQueryLogicAdapterFactory());
		AdapterManager.register(new ExistsLogicAdapterFactory());
		AdapterManager.register(new ExtendedFunctionExistsLogicAdapterFactory());
		AdapterManager.register(new FloorLogicAdapterFactory());
		AdapterManager.register(new FormatJapanIntLogicAdapterFactory());
		AdapterManager.register(new FormatNumberLogicAdapterFactory());
		AdapterManager.register(new GenerateExcelFormatLogicAdapterFactory());
		AdapterManager.register(new GetAgeLogicAdapterFactory());
		AdapterManager.register(new GetCellLogicAdapterFactory());
		AdapterManager.register(new GetDateLogicAdapterFactory());
		// GetDatePeriod sorts before GetDayOfWeek since the two differ at "GetDat" against
		// "GetDay", and 't' (116) comes before 'y' (121).
		AdapterManager.register(new GetDatePeriodLogicAdapterFactory());
		AdapterManager.register(new GetDayOfWeekLogicAdapterFactory());
		AdapterManager.register(new GetDayOfYearLogicAdapterFactory());
		AdapterManager.register(new GetHourLogicAdapterFactory());
		AdapterManager.register(new GetHourPeriodLogicAdapterFactory());
		AdapterManager.register(new GetMinuteLogicAdapterFactory());
		AdapterManager.register(new GetMinutePeriodLogicAdapterFactory());
		AdapterManager.register(new GetMonthLogicAdapterFactory());
		AdapterManager.register(new GetMonthPeriodLogicAdapterFactory());
		AdapterManager.register(new GetSecondLogicAdapterFactory());
		AdapterManager.register(new GetSecondPeriodLogicAdapterFactory());
		AdapterManager.register(new GetYearLogicAdapterFactory());
		AdapterManager.register(new GetYearPeriodLogicAdapterFactory());
		AdapterManager.register(new GidLogicAdapterFactory());
		AdapterManager.register(new GreaterEqualLogicAdapterFactory());
		AdapterManager.register(new GreaterLogicAdapterFactory());
		AdapterManager.register(new GroupingLoopLogicAdapterFactory());
		AdapterManager.register(new HankakuToZenkakuLogicAdapterFactory());
		AdapterManager.register(new HiraganaToKatakanaLogicAdapterFactory());
		AdapterManager.register(new HiraganaToRomajiLogicAdapterFactory());
		AdapterManager.register(new IfLogicAdapterFactory());
		AdapterManager.register(new IfLoopLogicAdapterFactory());
		// IfLoop precedes IsAfter because 'f' (102) sorts before 's' (115), and IsNull precedes
		// Iso8601 because every uppercase letter, here 'N' (78), sorts before every lowercase one,
		// here 'o' (111).
		AdapterManager.register(new IsAfterLogicAdapterFactory());
		AdapterManager.register(new IsBeforeLogicAdapterFactory());
		AdapterManager.register(new IsEqualLogicAdapterFactory());
		AdapterManager.register(new IsNullLogicAdapterFactory());
		AdapterManager.register(new Iso8601DateConstantLogicAdapterFactory());
		AdapterManager.register(new Iso8601ToCustomLogicAdapterFactory());
		AdapterManager.register(new Iso8601ToJapanLogicAdapterFactory());
		AdapterManager.register(new JapanDateConstantLogicAdapterFactory());
		AdapterManager.register(new JapanToIso8601LogicAdapterFactory());
		AdapterManager.register(new KatakanaToHiraganaLogicAdapterFactory());
		AdapterManager.register(new LeftByteLogicAdapterFactory());
		AdapterManager.register(new LeftJoinLogicAdapterFactory());
		AdapterManager.register(new LeftStringAfterLogicAdapterFactory());
		AdapterManager.register(new LeftStringLogicAdapterFactory());
		AdapterManager.register(new LittleEqualLogicAdapterFactory());
		AdapterManager.register(new LittleLogicAdapterFactory());
		AdapterManager.register(new LowerCaseLogicAdapterFactory());
		AdapterManager.register(new MatchesLogicAdapterFactory());
		AdapterManager.register(new MaxLogicAdapterFactory());
		AdapterManager.register(new MiddleStringLogicAdapterFactory());
		AdapterManager.register(new MinLogicAdapterFactory());
		AdapterManager.register(new MinusLogicAdapterFactory());
		AdapterManager.register(new ModuloLogicAdapterFactory());
		AdapterManager.register(new MultiLineStringConstantLogicAdapterFactory());
		AdapterManager.register(new MultiplyLogicAdapterFactory());
		AdapterManager.register(new NodesMaxLogicAdapterFactory());
		AdapterManager.register(new NodesMinLogicAdapterFactory());
		AdapterManager.register(new NormalizeSpaceLogicAdapterFactory());
		// Not comes before Notation because the 'L' (76) of "Logic" sorts before the lowercase 'a'
		// (97).
		AdapterManager.register(new NotLogicAdapterFactory());
		AdapterManager.register(new NotationLogicAdapterFactory());
		AdapterManager.register(new NowLogicAdapterFactory());
		AdapterManager.register(new NullConstantLogicAdapterFactory());
		AdapterManager.register(new NumberConstantLogicAdapterFactory());
		AdapterManager.register(new NumberEqualLogicAdapterFactory());
		AdapterManager.register(new NumberLogicAdapterFactory());
		AdapterManager.register(new NumberNotEqualLogicAdapterFactory());
		// Numbering follows NumberNotEqual because after "Number" the uppercase 'N' (78) sorts
		// before the lowercase 'i' (105).
		AdapterManager.register(new NumberingLogicAdapterFactory());
		AdapterManager.register(new OrAppendLogicAdapterFactory());
		AdapterManager.register(new OrIntegrateLogicAdapterFactory());
		AdapterManager.register(new OrLogicAdapterFactory());
		AdapterManager.register(new ParseJapanIntLogicAdapterFactory());
		AdapterManager.register(new PlusLogicAdapterFactory());
		AdapterManager.register(new PositionLogicAdapterFactory());
		AdapterManager.register(new ProjectNameLogicAdapterFactory());
		AdapterManager.register(new ReplaceBlankWithNullLogicAdapterFactory());
		AdapterManager.register(new ReplaceLogicAdapterFactory());
		// Within the Replace group, ReplaceNullBlankWithNumber and ReplaceNullBlankWithString
		// precede ReplaceNull since 'B' (66) sorts before the 'L' (76) of "Logic".
		AdapterManager.register(new ReplaceNullBlankWithNumberLogicAdapterFactory());
		AdapterManager.register(new ReplaceNullBlankWithStringLogicAdapterFactory());
		AdapterManager.register(new ReplaceNullLogicAdapterFactory());
		AdapterManager.register(new RightStringLogicAdapterFactory());
		AdapterManager.register(new RoundLogicAdapterFactory());
		AdapterManager.register(new ScriptNameLogicAdapterFactory());
		AdapterManager.register(new SetDateLogicAdapterFactory());
		AdapterManager.register(new SetHourLogicAdapterFactory());
		AdapterManager.register(new SetMinuteLogicAdapterFactory());
		AdapterManager.register(new SetMonthLogicAdapterFactory());
		AdapterManager.register(new SetSecondLogicAdapterFactory());
		AdapterManager.register(new SetYearLogicAdapterFactory());
		AdapterManager.register(new SignLogicAdapterFactory());
		AdapterManager.register(new SimpleLoopLogicAdapterFactory());
		// SingleLineStringConstant follows SimpleLoop because the third letters differ, 'm' (109)
		// against 'n' (110).
		AdapterManager.register(new SingleLineStringConstantLogicAdapterFactory());
		AdapterManager.register(new SortLoopLogicAdapterFactory());
		AdapterManager.register(new SqrtLogicAdapterFactory());
		AdapterManager.register(new StartsWithLogicAdapterFactory());
		AdapterManager.register(new StringEqualLogicAdapterFactory());
		AdapterManager.register(new StringLengthLogicAdapterFactory());
		AdapterManager.register(new StringLogicAdapterFactory());
		AdapterManager.register(new StringNotEqualLogicAdapterFactory());
		AdapterManager.register(new SubstringAfterLogicAdapterFactory());
		AdapterManager.register(new SubstringBeforeLogicAdapterFactory());
		AdapterManager.register(new SubstringForCompatibilityLogicAdapterFactory());
		AdapterManager.register(new SubstringLogicAdapterFactory());
		AdapterManager.register(new SumLogicAdapterFactory());
		AdapterManager.register(new SwitchLogicAdapterFactory());
		AdapterManager.register(new SystemPropertyLogicAdapterFactory());
		// ToCDATA precedes Translate because the second letters are 'o' (111) and 'r' (114).
		AdapterManager.register(new ToCDATALogicAdapterFactory());
		AdapterManager.register(new TranslateLogicAdapterFactory());
		AdapterManager.register(new TriggerNameLogicAdapterFactory());
		AdapterManager.register(new TriggerTypeLogicAdapterFactory());
		// TrimLeft precedes Trim ('e' 101 before 'o' 111 at the sixth letter), and Trim precedes
		// TrimRight ('L' 76 before 'R' 82).
		AdapterManager.register(new TrimLeftLogicAdapterFactory());
		AdapterManager.register(new TrimLogicAdapterFactory());
		AdapterManager.register(new TrimRightLogicAdapterFactory());
		AdapterManager.register(new UpperCaseLogicAdapterFactory());
		AdapterManager.register(new UserLogicAdapterFactory());
		// XPath precedes XSLT because 'P' (80) sorts before 'S' (83).
		AdapterManager.register(new XPathLogicAdapterFactory());
		AdapterManager.register(new XSLTLogicAdapterFactory());
		AdapterManager.register(new ZenkakuToHankakuLogicAdapterFactory());
		// Set last, after all 153 registrations, so true means the whole list went through without
		// an exception.
		initialized = true;
	}
}
