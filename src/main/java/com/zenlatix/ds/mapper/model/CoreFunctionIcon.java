package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XSLTUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

/**
 * このクラスはライブラリ関数アイコンの親クラスです。
 */
public abstract class CoreFunctionIcon extends ExpressionIcon {
	/**
	 * コンストラクタです。
	 * @param inputHandlerTypes inputHandlerTypes
	 * @param outputHandlerType outputHandlerType
	 */
	CoreFunctionIcon(
		HandlerType[] inputHandlerTypes,
		HandlerType outputHandlerType) {

		super(inputHandlerTypes, outputHandlerType);
	}
	/**
	 * このクラスは [position( )]アイコンです。
	 */
	public static final class PositionIcon extends CoreFunctionIcon {
		/**
		 * コンストラクタです。
		 */
		public PositionIcon() {
			super(new HandlerType[0], HandlerType.NUMBER);
		}
		/**
		 * 式を生成できるかどうかを返します。
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpression() {
			return true;
		}
		/**
		 * 式を生成できるかどうかを返します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return true;
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を返します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression();
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を返します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			return getExpression();
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を返します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression();
		}
		/**
		 * 式を生成します。
		 * @return 式を返します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression();
		}
		/**
		 * 式を生成します。
		 * @return 式を返します。
		 */
		private static String getExpression() {
			return "position()";
		}
	}
	/**
	 * このクラスは 入力が 1 個の ライブラリ関数アイコンのクラスです。
	 */
	public static abstract class OneInputCoreFunctionIcon extends CoreFunctionIcon {
		/** 関数名 */
		private String functionName;
		/**
		 * コンストラクタです。
		 * @param functionName 関数名
		 * @param inputHandlerType 入力引数のタイプ
		 * @param outputHandlerType 出力引数のタイプ
		 */
		OneInputCoreFunctionIcon(String functionName, HandlerType inputHandlerType, HandlerType outputHandlerType) {
			// The single input handler type is wrapped in a one-element array, so input index 0 is
			// the only link this icon and its subclasses read.
			super(new HandlerType[]{inputHandlerType}, outputHandlerType);

			// The function name is required because every expression path below concatenates it
			// into the output text.
			Assert.notNull("functionName", functionName);
			this.functionName = functionName;
		}

		/**
		 * 式を生成できるかどうかを調べます。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return true 式を生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// The XSLT path emits the function name as given, while getExpression(String, String)
			// passes it through NameUtils.toJavaName; the two paths therefore can produce
			// different call names for the same icon.
			return functionName + "(" + getExpressionByInputLink(generator, current, element, 0) + ")";
		}
		/**
		 * 式を生成します。
		 * @return 式を返します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpressionInstance(getExpressionForTable2TableOptimizerByInputLink(0));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を返します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpressionInstance(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}
		/**
		 * 式を生成します。
		 * @return 式を返します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpressionInstance(getExpressionForVariablesOptimizerByInputLink(0));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を返します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpressionInstance(getExpressionForMergeByInputLink(current, 0));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を生成します。
		 */
		protected String getExpressionInstance(String inputExpression) {
			return getExpression(functionName, inputExpression);
		}
		/**
		 * 関数名を返します。
		 * @return String 関数名
		 */
		protected String getFunctionName() {
			return functionName;
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param inputExpression 入力の 式
		 * @return 式を生成します。
		 */
		static String getExpression(String functionName, String inputExpression) {
			// Shared builder used by the optimizer paths, producing the converted name followed by
			// the input in parentheses, for example "number" with input "x" gives the converted
			// name followed by "(x)".
			return NameUtils.toJavaName(functionName) + "(" + inputExpression + ")";
		}
	}

	/**
	 * このクラスは ノードを入力とする 1 入力の ライブラリ関数アイコンのクラスです。
	 */
	static class OneNodeInputCoreFunctionIcon extends CoreFunctionIcon.OneInputCoreFunctionIcon {
		/**
		 * コンストラクタです。
		 * @param functionName 関数名
		 * @param outputHandlerType 出力引数のタイプ
		 */
		public OneNodeInputCoreFunctionIcon(String functionName, HandlerType outputHandlerType) {
			// The input is fixed to NODE so that only node-typed links fit; subclasses pick only
			// the output type.
			super(functionName, HandlerType.NODE, outputHandlerType);
		}

		public Status canSetInputLink(IMapperIcon fromIcon, int toIndex) {
			return super.canSetInputLink(fromIcon, toIndex);
		}
	}
	/**
	 * このクラスは [exists( )]アイコンです。
	 */
	public final static class ExistsIcon extends OneNodeInputCoreFunctionIcon  {
		/** 生成する式で使う関数名 */
		private static final String FUNCTION_NAME = "boolean";

		/**
		 * The exists icon reuses the "boolean" function name, so exists(x) is emitted as a boolean
		 * conversion of the node input.
		 */
		public ExistsIcon() {
			super(FUNCTION_NAME, HandlerType.BOOLEAN);
		}

		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}
	}

	/**
	 * このクラスは集計関数アイコンのクラスです。
	 */
	public static class CollectionFunctionIcon extends OneNodeInputCoreFunctionIcon implements CollectionExpressionType {
		/** コンパイルモード。 */
		private CompileMode _compileMode = CompileMode.VIRTUAL;
		/**
		 * コンストラクタです。
		 * @param functionName 関数名
		 */
		public CollectionFunctionIcon(String functionName) {
			super(functionName, HandlerType.NUMBER);
		}
		/**
		 * Compile Mode を設定する。
		 * @param compileMode compileMode
		 */
		public void setCompileMode(CompileMode compileMode) {
			Assert.notNull(compileMode, "compileMode");
			_compileMode = compileMode;
		}
		/**
		 * Compile Mode を取得する。
		 * @return _compileMode Compile Mode
		 */
		public CompileMode getCompileMode() {
			return _compileMode;
		}
		/**
		 * 式を生成できるかどうかを返します。
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpression() {
			// For a DocumentMapping the icon can only build an expression once both the output
			// data and its root are set; other mappings only need input 0.
			if (getMapping() instanceof DocumentMapping) {
				return super.canGetExpression()
					&& ((DocumentMapping)getMapping()).getOutputData() != null
					&& ((DocumentMapping)getMapping()).getOutputDataRoot() != null;
			} else {
				return super.canGetExpression();
			}
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(String functionName, MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// The file path takes the mode from the compiler context, not from the icon's own
			// _compileMode field.
			switch (context.getCompileMode()) {
				case VIRTUAL:
					// VIRTUAL passes the icon element's "id" attribute as an extra argument, for
					// example count(x,id) with the id text placed unquoted.
					return getExpression(functionName, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), iconElement.getAttribute("id"));
				case NORMAL:
					// NORMAL ignores the input expression and refers to a result keyed by the id,
					// as collectionResult(id).
					return getNormalExpression(iconElement.getAttribute("id"));
				default:
					// Any mode other than VIRTUAL and NORMAL stops compilation here.
					throw new CompilerException("Compile mode is illegal.");
			}
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				return getVirtualExpressionInstance(
					getFunctionName(), 
					getExpressionForTable2TableOptimizerByInputLink(0), 
					getID());
			} else {
				return getNormalExpression(getID());
			}
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			// The variables path always returns the NORMAL form, whatever the compile mode is.
			return getNormalExpression(getID());
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement 
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				return getVirtualExpressionInstance(
					getFunctionName(), 
					getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
					getID());
			} else {
				return getNormalExpression(getID());
			}
		}
		/**
		 * 式を生成します。
		 * @param id id 
		 * @return 式を return します。
		 */
		protected static String getNormalExpression(String id) {
			// The id is placed in the call text without quoting.
			return "collectionResult(" + id + ")";
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param inputExpression 入力の 式
		 * @param id id 
		 * @return 式を return します。
		 */
		protected String getVirtualExpressionInstance(String functionName, String inputExpression, String id) {
			return getExpression(functionName, inputExpression, id);
		}
		private static String getExpression(String functionName, String inputExpression, String id) {
			return functionName + "(" + inputExpression + "," + id + ")";
		}
	}
	/**
	 * このクラスは [sum( )]アイコンです。
	 */
	public final static class SumIcon extends CollectionFunctionIcon implements ScalingOptionType {
		/** 関数名 */
		private static final String FUNCTION_NAME = "sum";

		/**
		 * The rounding mode is stored as the name of a java.math.RoundingMode constant and
		 * defaults to DOWN.
		 */
		private StringField roudingMode = addField(new StringField("roundingMode", RoundingMode.DOWN.name()));

		/**
		 * Scaling mode is 0 or 1; setScalingMode asserts this range, and the expression builders
		 * throw for any other value.
		 */
		private IntField scalingMode = addField(new IntField("scalingMode", 0));

		private StringField specifiedScale = addField(new StringField("specifiedScale"));

		public SumIcon() {
			super(FUNCTION_NAME);
		}

		public void setRoudingMode(String roudingMode) {
			this.roudingMode.setValue(roudingMode);
		}

		public String getRoudingMode() {
			return roudingMode.getValue();
		}

		public void setScalingMode(int scalingMode) {
			// Only 0 and 1 are accepted, matching the two cases handled in the expression
			// builders.
			Assert.isTrue(0 <= scalingMode && scalingMode <= 1, "type is illegal.");
			this.scalingMode.setValue(scalingMode);
		}

		public int getScalingMode() {
			return scalingMode.getValue();
		}

		public void setSpecifiedScale(String specifiedScale) {
			this.specifiedScale.setValue(specifiedScale);
		}

		public String getSpecifiedScale() {
			return specifiedScale.getValue();
		}

		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// A missing or empty rounding mode falls back to DOWN, the same default as the field.
			String roundingMode = properties.get("roundingMode");
			if (roundingMode == null || "".equals(roundingMode)) {
				roundingMode = RoundingMode.DOWN.name();
			}
			// A missing or empty scaling mode falls back to 0; a non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			String scalingModeString = properties.get("scalingMode");
			if (scalingModeString == null || "".equals(scalingModeString)) {
				scalingModeString = String.valueOf(0);
			}
			if (context.getCompileMode() == CompileMode.VIRTUAL) {
				switch (Integer.valueOf(scalingModeString).intValue()) {
					case 0:
						// Mode 0 emits the literal "DEFAULT" and no scale, which the builder turns
						// into 0, for example sum(x,id,DOWN,DEFAULT,0).
						return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), iconElement.getAttribute("id"), roundingMode, "DEFAULT", null);
					case 1:
						String specifiedScale = properties.get("specifiedScale");
						// Mode 1 emits "SPECIFIED" with the escaped scale text from the
						// properties.
						return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), iconElement.getAttribute("id"), roundingMode, "SPECIFIED", escapeForExpression(specifiedScale));
					default:
						throw new IllegalStateException("scaling mode is invalid");
				}
			} else {
				// In NORMAL mode the rounding and scaling settings are not used at all.
				return getNormalExpression(iconElement.getAttribute("id"));
			}
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				switch (scalingMode.getValue()) {
					case 0:
						return getExpression(FUNCTION_NAME, getExpressionForTable2TableOptimizerByInputLink(0), getID(), getRoudingMode(), "DEFAULT", null);
					case 1:
						return getExpression(FUNCTION_NAME, getExpressionForTable2TableOptimizerByInputLink(0), getID(), getRoudingMode(), "SPECIFIED", escapeForExpression(getSpecifiedScale()));
					default:
						throw new IllegalStateException("scaling mode is invalid");
				}
			} else {
				return getNormalExpression(getID());
			}
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				switch (scalingMode.getValue()) {
					case 0:
						return getExpression(FUNCTION_NAME, getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getID(), getRoudingMode(), "DEFAULT", null);
					case 1:
						// The XML-to-XML path escapes the scale with escapeForXML2XMLExpression,
						// while the other paths use escapeForExpression.
						return getExpression(FUNCTION_NAME, getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getID(), getRoudingMode(), "SPECIFIED", escapeForXML2XMLExpression(getSpecifiedScale()));
					default:
						throw new IllegalStateException("scaling mode is invalid");
				}
			} else {
				return getNormalExpression(getID());
			}
		}
		private static String getExpression(String functionName, String inputExpression, String id, String roundingMode, String scalingMode, String specifiedScaling) {
			// A null or empty scale becomes "0" so the call always has five arguments.
			if (specifiedScaling == null || "".equals(specifiedScaling)) {
				specifiedScaling = "0";
			}
			// Example: "sum", "x", "7", "HALF_UP", "SPECIFIED", "2" give
			// sum(x,7,HALF_UP,SPECIFIED,2).
			return functionName + "(" + inputExpression + "," + id + "," + roundingMode + "," + scalingMode + "," + specifiedScaling + ")";
		}
	}
	/**
	 * このクラスは [average( )]アイコンです。
	 */
	public final static class AverageIcon extends CollectionFunctionIcon implements ScalingOptionType {
		/** 関数名 */
		private static final String FUNCTION_NAME = "average";

		private StringField roudingMode = addField(new StringField("roundingMode", RoundingMode.DOWN.name()));

		private IntField scalingMode = addField(new IntField("scalingMode", 0));

		private StringField specifiedScale = addField(new StringField("specifiedScale"));

		public AverageIcon() {
			super(FUNCTION_NAME);
		}

		public void setRoudingMode(String roudingMode) {
			this.roudingMode.setValue(roudingMode);
		}

		public String getRoudingMode() {
			return roudingMode.getValue();
		}

		public void setScalingMode(int scalingMode) {
			Assert.isTrue(0 <= scalingMode && scalingMode <= 1, "type is illegal.");
			this.scalingMode.setValue(scalingMode);
		}

		public int getScalingMode() {
			return scalingMode.getValue();
		}

		public void setSpecifiedScale(String specifiedScale) {
			this.specifiedScale.setValue(specifiedScale);
		}

		public String getSpecifiedScale() {
			return specifiedScale.getValue();
		}

		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// The input expression is built once and inserted twice, so it is evaluated twice in
			// the XSLT output.
			String argument = getExpressionByInputLink(generator, current, element, 0);
			// The XSLT path computes the mean directly as sum divided by count and does not use
			// the rounding or scaling settings.
			return "sum(" + argument + ") div count(" + argument + ")";
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String roundingMode = properties.get("roundingMode");
			if (roundingMode == null || "".equals(roundingMode)) {
				roundingMode = RoundingMode.DOWN.name();
			}
			String scalingModeString = properties.get("scalingMode");
			if (scalingModeString == null || "".equals(scalingModeString)) {
				scalingModeString = String.valueOf(0);
			}
			if (context.getCompileMode() == CompileMode.VIRTUAL) {
				switch (Integer.valueOf(scalingModeString).intValue()) {
					case 0:
						return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), iconElement.getAttribute("id"), roundingMode, "DEFAULT", null);
					case 1:
						String specifiedScale = properties.get("specifiedScale");
						return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), iconElement.getAttribute("id"), roundingMode, "SPECIFIED", escapeForExpression(specifiedScale));
					default:
						throw new IllegalStateException("scaling mode is invalid");
				}
			} else {
				return getNormalExpression(iconElement.getAttribute("id"));
			}
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				switch (scalingMode.getValue()) {
					case 0:
						return getExpression(FUNCTION_NAME, getExpressionForTable2TableOptimizerByInputLink(0), getID(), getRoudingMode(), "DEFAULT", null);
					case 1:
						return getExpression(FUNCTION_NAME, getExpressionForTable2TableOptimizerByInputLink(0), getID(), getRoudingMode(), "SPECIFIED", escapeForExpression(getSpecifiedScale()));
					default:
						throw new IllegalStateException("scaling mode is invalid");
				}
			} else {
				return getNormalExpression(getID());
			}
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				switch (scalingMode.getValue()) {
					case 0:
						return getExpression(FUNCTION_NAME, getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getID(), getRoudingMode(), "DEFAULT", null);
					case 1:
						return getExpression(FUNCTION_NAME, getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getID(), getRoudingMode(), "SPECIFIED", escapeForXML2XMLExpression(getSpecifiedScale()));
					default:
						throw new IllegalStateException("scaling mode is invalid");
				}
			} else {
				return getNormalExpression(getID());
			}
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param inputExpression 入力の 式
		 * @param id id
		 * @param roundingMode roundingMode
		 * @param scalingMode scalingMode
		 * @param specifiedScaling specifiedScaling
		 * @return 式を return します。
		 */
		private static String getExpression(String functionName, String inputExpression, String id, String roundingMode, String scalingMode, String specifiedScaling) {
			// A null or empty scale becomes "0", giving average(x,id,mode,DEFAULT,0) when scaling
			// is 0.
			if (specifiedScaling == null || "".equals(specifiedScaling)) {
				specifiedScaling = "0";
			}
			return functionName + "(" + inputExpression + "," + id + "," + roundingMode + "," + scalingMode + "," + specifiedScaling + ")";
		}
	}

	/**
	 * このクラスは [count( )]アイコンです。
	 */
	public final static class CountIcon extends CollectionFunctionIcon {
		/** 関数名 */
		private static final String FUNCTION_NAME = "count";

		public CountIcon() {
			super(FUNCTION_NAME);
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// Count has no scaling options, so it uses the shared collection builder with its own
			// function name.
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/**
	 * このクラスは [ceiling( )]アイコンです。
	 */
	public final static class CeilingIcon extends OneInputCoreFunctionIcon implements ScalingOptionType {
		/** 関数名 */
		private static final String FUNCTION_NAME = "ceiling";

		private StringField specifiedScale = addField(new StringField("specifiedScale"));

		public CeilingIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.NUMBER);
		}

		public void setSpecifiedScale(String specifiedScale) {
			this.specifiedScale.setValue(specifiedScale);
		}

		public String getSpecifiedScale() {
			return specifiedScale.getValue();
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// The variable is named nullOption but holds the specifiedScale property, which
			// becomes the optional second argument.
			String nullOption = properties.get("specifiedScale");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), nullOption);
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		protected String getExpressionInstance(String inputExpression) {
			// specifiedScale is assigned when the instance is created, so the else branch runs in
			// practice.
			if (specifiedScale == null) {
				// The BooleanIcon builder is used because it has the same form: name(input) or
				// name(input,extra) when the extra value is not empty.
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, null);
			} else {
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, specifiedScale.getValue());
			}
		}
		private static String getExpression(String functionName, String inputExpression, String specifiedScale) {
			// A null or empty scale leaves the one-argument call, for example ceiling(x); a scale
			// of "2" gives ceiling(x,2).
			if (specifiedScale == null || "".equals(specifiedScale)) {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + ")";
			} else {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + "," + specifiedScale + ")";
			}
		}
	}
	/**
	 * このクラスは [floor( )]アイコンです。
	 */
	public final static class FloorIcon extends OneInputCoreFunctionIcon implements ScalingOptionType {
		/** 関数名 */
		private static final String FUNCTION_NAME = "floor";

		private StringField specifiedScale = addField(new StringField("specifiedScale"));

		public FloorIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.NUMBER);
		}

		public void setSpecifiedScale(String specifiedScale) {
			this.specifiedScale.setValue(specifiedScale);
		}

		public String getSpecifiedScale() {
			return specifiedScale.getValue();
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String nullOption = properties.get("specifiedScale");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), nullOption);
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		protected String getExpressionInstance(String inputExpression) {
			if (specifiedScale == null) {
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, null);
			} else {
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, specifiedScale.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param inputExpression 入力の 式
		 * @param specifiedScale specifiedScale
		 * @return 式を return します。
		 */
		private static String getExpression(String functionName, String inputExpression, String specifiedScale) {
			// A null or empty scale gives floor(x); otherwise the scale becomes a second argument.
			if (specifiedScale == null || "".equals(specifiedScale)) {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + ")";
			} else {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + "," + specifiedScale + ")";
			}
		}
	}
	/**
	 * このクラスは [round( )]アイコンです。
	 */
	public final static class RoundIcon extends OneInputCoreFunctionIcon implements ScalingOptionType {
		/** 関数名 */
		private static final String FUNCTION_NAME = "round";

		private StringField specifiedScale = addField(new StringField("specifiedScale"));

		public RoundIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.NUMBER);
		}

		public void setSpecifiedScale(String specifiedScale) {
			this.specifiedScale.setValue(specifiedScale);
		}

		public String getSpecifiedScale() {
			return specifiedScale.getValue();
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String nullOption = properties.get("specifiedScale");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), nullOption);
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		protected String getExpressionInstance(String inputExpression) {
			if (specifiedScale == null) {
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, null);
			} else {
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, specifiedScale.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param inputExpression 入力の 式
		 * @param specifiedScale specifiedScale
		 * @return 式を return します。
		 */
		private static String getExpression(String functionName, String inputExpression, String specifiedScale) {
			// A null or empty scale gives round(x); otherwise the scale becomes a second argument.
			if (specifiedScale == null || "".equals(specifiedScale)) {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + ")";
			} else {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + "," + specifiedScale + ")";
			}
		}
	}
	/**
	 * このクラスは [not( )]アイコンです。
	 */
	public final static class NotIcon extends OneInputCoreFunctionIcon implements NullOptionType {
		/** 関数名 */
		private static final String FUNCTION_NAME = "not";

		/**
		 * One provider is shared by every instance and supplies the default name stored in the
		 * nullOption field.
		 */
		private final static NullOptionType.Provider provider = new LogicalOperationNullOptionProvider();

		public NotIcon() {
			super(FUNCTION_NAME, HandlerType.BOOLEAN, HandlerType.BOOLEAN);
			// The nullOption field is added in the constructor, so getField("nullOption") normally
			// finds it; the null check below covers the case where it is missing.
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String nullOption = properties.get("nullOption");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), nullOption);
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		protected String getExpressionInstance(String inputExpression) {
			StringField nullOption = (StringField)getField("nullOption");
			if (nullOption == null) {
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, null);
			} else {
				return BooleanIcon.getExpression(getFunctionName(), inputExpression, nullOption.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param inputExpression 入力の 式
		 * @param nullOption nullOption
		 * @return 式を return します。
		 */
		private static String getExpression(String functionName, String inputExpression, String nullOption) {
			// A null or empty option leaves not(x); otherwise it is added as a second argument.
			if (nullOption == null || "".equals(nullOption)) {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + ")";
			} else {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + "," + nullOption + ")";
			}
		}
	}
	/**
	 * このクラスは [boolean( )]アイコンです。
	 */
	public final static class BooleanIcon extends OneInputCoreFunctionIcon implements NullOptionType {
		/** 関数名 */
		private static final String FUNCTION_NAME = "boolean";

		private final static NullOptionType.Provider provider = new LogicalOperationNullOptionProvider();

		public BooleanIcon() {
			// Any input type is accepted, and the output is BOOLEAN.
			super(FUNCTION_NAME, HandlerType.ALL, HandlerType.BOOLEAN);
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String nullOption = properties.get("nullOption");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), nullOption);
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		protected String getExpressionInstance(String inputExpression) {
			StringField nullOption = (StringField)getField("nullOption");
			if (nullOption == null) {
				return getExpression(getFunctionName(), inputExpression, null);
			} else {
				return getExpression(getFunctionName(), inputExpression, nullOption.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param functionName 関数名
		 * @param inputExpression 入力の 式
		 * @param nullOption nullOption
		 * @return 式を return します。
		 */
		private static String getExpression(String functionName, String inputExpression, String nullOption) {
			// Builder shared by the scale and not icons: a null or empty third value drops the
			// second argument.
			if (nullOption == null || "".equals(nullOption)) {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + ")";
			} else {
				return NameUtils.toJavaName(functionName) + "(" + inputExpression + "," + nullOption + ")";
			}
		}
	}
	/**
	 * このクラスは [number( )]アイコンです。
	 */
	public final static class NumberIcon extends OneInputCoreFunctionIcon {
		/** 関数名 */
		private static final String FUNCTION_NAME = "number";

		public NumberIcon() {
			super(FUNCTION_NAME, HandlerType.ALL, HandlerType.NUMBER);

		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}
	}
	/**
	 * このクラスは [string( )]アイコンです。
	 */
	public final static class StringIcon extends OneInputCoreFunctionIcon {
		/** 関数名 */
		private static final String FUNCTION_NAME = "string";

		public StringIcon() {
			super(FUNCTION_NAME, HandlerType.ALL, HandlerType.STRING);
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}
	}
	/**
	 * このクラスは [string-length( )]アイコンです。
	 */
	public final static class StringLengthIcon extends OneInputCoreFunctionIcon {
		/** 関数名 */
		private static final String FUNCTION_NAME = "string-length";

		public StringLengthIcon() {
			// String-length is declared with a STRING output type even though the function returns
			// a length.
			super(FUNCTION_NAME, HandlerType.STRING, HandlerType.STRING);
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}
	}
	/**
	 * このクラスは [normalize-space( )]アイコンです。
	 */
	public final static class NormalizeSpaceIcon extends OneInputCoreFunctionIcon {
		/** 関数名 */
		private static final String FUNCTION_NAME = "normalize-space";

		public NormalizeSpaceIcon() {
			super(FUNCTION_NAME, HandlerType.STRING, HandlerType.STRING);
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}
	}
	/**
	 * このクラスは [concat( )]アイコンです。
	 */
	/**
	 * The [byte-length()] icon: the length in bytes of a string in a character set. Its expression
	 * is byteLength(value, charsetName).
	 */
	public final static class ByteLengthIcon extends CoreFunctionIcon {

		public static final String FIELD_CHARSET_NAME = "charsetName"; //$NON-NLS-1$

		private static final String FUNCTION_NAME = "byteLength"; //$NON-NLS-1$

		private final StringField charsetName = addField(new StringField(FIELD_CHARSET_NAME,
				com.zenlatix.ds.common.fw.util.CharsetUtil.getDefaultCharsetName()));

		public ByteLengthIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.NUMBER);
		}

		public String getCharsetName() {
			return charsetName.getValue();
		}

		public void setCharsetName(String charsetName) {
			this.charsetName.setValue(charsetName);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0),
					escapeForExpression(properties.get(FIELD_CHARSET_NAME)));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0), escapeForExpression(getCharsetName()));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0),
					escapeForXML2XMLExpression(getCharsetName()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0), escapeForExpression(getCharsetName()));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0), escapeForExpression(getCharsetName()));
		}

		private static String getExpression(String inputExpression, String escapedCharsetName) {
			return FUNCTION_NAME + "(" + inputExpression + "," + escapedCharsetName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	public final static class ConcatIcon extends CoreFunctionIcon implements NullOptionType {
		/** NULL オプションのプロバイダ */
		private final static NullOptionType.Provider provider = new ConcatNullOptionProvider();

		/** 入力数のフィールド名 */
		public static final String FIELD_INPUT_COUNT = "inputCount"; //$NON-NLS-1$

		/** 入力数の最小値 */
		private static final int INPUT_COUNT_MIN = 2;

		/** 入力数の最大値 */
		private static final int INPUT_COUNT_MAX = 100;

		/** 入力数。入力数を変えると入力の連結点が増減します。 */
		private final IntField inputCount = addField(new IntField(FIELD_INPUT_COUNT, INPUT_COUNT_MIN));

		public ConcatIcon() {
			// Two STRING inputs to begin with; any of them may be unlinked.
			super(new HandlerType[]{HandlerType.STRING, HandlerType.STRING}, HandlerType.STRING);
			addField(new StringField("nullOption", provider.getDefault().name()));
			inputCount.addFieldValueChangeListener(new FieldValueChangeListener() {
				public void fieldValueChanged(FieldValueChangeEvent e) {
					int newCount = e.getNewValue() == null ? INPUT_COUNT_MIN : ((Integer) e.getNewValue()).intValue();
					int oldCount = e.getOldValue() == null ? INPUT_COUNT_MIN : ((Integer) e.getOldValue()).intValue();
					changeInputLinkPoint(newCount, oldCount);
				}
			});
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		/**
		 * 入力数を変更できるかどうかを検査します。
		 * @param count 新しい入力数
		 * @throws FieldException 入力数が 2 から 100 の範囲外の場合、または連結されている入力が削除される場合
		 */
		public void canChangeInputCountTo(Integer count) throws FieldException {
			if (count == null || count.intValue() < INPUT_COUNT_MIN || INPUT_COUNT_MAX < count.intValue()) {
				throw new FieldException(FieldException.TYPE_ERROR,
						Messages.getString("CoreFunctionIcon.ConcatIcon.InputCount.OutOfRange", INPUT_COUNT_MIN, INPUT_COUNT_MAX)); //$NON-NLS-1$
			}
			for (int i = count.intValue(); i < getInputCount(); i++) {
				if (getInputLinks()[i] != null) {
					throw new FieldException(FieldException.TYPE_ERROR,
							Messages.getString("CoreFunctionIcon.ConcatIcon.InputCount.Linked", i + 1)); //$NON-NLS-1$
				}
			}
		}

		private int getInputCount() {
			return inputCount.getValue();
		}

		private void changeInputLinkPoint(int count, int oldCount) {
			HandlerType[] types = new HandlerType[count];
			Arrays.fill(types, HandlerType.STRING);
			if (count < oldCount) {
				// from the highest index down, so the lower indexes stay valid
				for (int i = oldCount - 1; count <= i; i--) {
					removeInputLinkPoint(i);
				}
				setInputLinkHandlerTypes(types);
			} else if (oldCount < count) {
				setInputLinkHandlerTypes(types);
				for (int i = oldCount; i < count; i++) {
					addInputLinkPoint(i);
				}
			}
		}

		/**
		 * 式を生成できるかどうか。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// Generation is possible when at least one of the inputs can produce an expression.
			for (int i = 0, count = getInputCount(properties); i < count; i++) {
				if (context.canGetExpressionByInputLink(iconElement, i)) {
					return true;
				}
			}
			return false;
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			for (int i = 0; i < getInputCount(); i++) {
				if (canGetExpressionByInputLink(i)) {
					return true;
				}
			}
			return false;
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			List<String> expressions = new ArrayList<String>();
			for (int i = 0, count = getInputCount(properties); i < count; i++) {
				if (context.canGetExpressionByInputLink(iconElement, i)) {
					expressions.add(context.getExpressionForFileOptimizerByInputLink(iconElement, i));
				}
			}
			return getExpression(expressions, properties.get("nullOption"));
		}
		/**
		 * The stored input count; files written before the count existed have two inputs.
		 */
		private static int getInputCount(Map<String, String> properties) {
			String count = properties.get(FIELD_INPUT_COUNT);
			return count == null || count.length() == 0 ? INPUT_COUNT_MIN : Integer.parseInt(count);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			List<String> expressions = new ArrayList<String>();
			for (int i = 0; i < getInputCount(); i++) {
				if (canGetExpressionByInputLink(i)) {
					expressions.add(getExpressionByInputLink(generator, current, element, i));
				}
			}
			// A single usable input is returned alone. The XSLT path never passes the null
			// option; it emits plain concat with ", " as the separator.
			if (expressions.size() == 1) {
				return expressions.get(0);
			}
			return "concat(" + StringUtils.join(expressions, ", ") + ")";
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			List<String> expressions = new ArrayList<String>();
			for (int i = 0; i < getInputCount(); i++) {
				if (canGetExpressionByInputLink(i)) {
					expressions.add(getExpressionForTable2TableOptimizerByInputLink(i));
				}
			}
			return getExpressionInstance(expressions);
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			List<String> expressions = new ArrayList<String>();
			for (int i = 0; i < getInputCount(); i++) {
				if (canGetExpressionByInputLink(i)) {
					expressions.add(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, i));
				}
			}
			return getExpressionInstance(expressions);
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			List<String> expressions = new ArrayList<String>();
			for (int i = 0; i < getInputCount(); i++) {
				if (canGetExpressionByInputLink(i)) {
					expressions.add(getExpressionForVariablesOptimizerByInputLink(i));
				}
			}
			return getExpressionInstance(expressions);
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			List<String> expressions = new ArrayList<String>();
			for (int i = 0; i < getInputCount(); i++) {
				if (canGetExpressionByInputLink(i)) {
					expressions.add(getExpressionForMergeByInputLink(current, i));
				}
			}
			return getExpressionInstance(expressions);
		}
		/**
		 * 式を生成します。
		 * @param expressions 連結された入力の式
		 * @return 式を return します。
		 */
		private String getExpressionInstance(List<String> expressions) {
			StringField nullOption = (StringField)getField("nullOption");
			if (nullOption == null) {
				return getExpression(expressions, null);
			} else {
				return getExpression(expressions, nullOption.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param expressions 連結された入力の式 (1 つ以上)
		 * @param nullOption nullOption
		 * @return 式を return します。
		 */
		private static String getExpression(List<String> expressions, String nullOption) {
			// A single usable input is returned alone with no concat call. More inputs are joined
			// pairwise from the left with the two-input form, concat(concat(a,b),c) and so on;
			// every null option gives the same result nested as over all the inputs at once.
			String expression = expressions.get(0);
			for (int i = 1; i < expressions.size(); i++) {
				expression = getExpression(expression, expressions.get(i), nullOption);
			}
			return expression;
		}
		/**
		 * 式を生成します。
		 * @param leftExpression 入力１の 式
		 * @param rightExpression 入力２の 式
		 * @param nullOption nullOption
		 * @return 式を return します。
		 */
		private static String getExpression(String leftExpression, String rightExpression, String nullOption) {
			// A null or empty option gives concat(a,b); otherwise concat(a,b,option).
			if (nullOption == null || "".equals(nullOption)) {
				return "concat(" + leftExpression + "," + rightExpression + ")";
			} else {
				return "concat(" + leftExpression + "," + rightExpression + "," + nullOption + ")";
			}
		}
	}
	/**
	 * このクラスは [substring( )]アイコンです。
	 */
	public final static class SubstringIcon extends CoreFunctionIcon {
		/**
		 * コンストラクタです。
		 */
		public SubstringIcon() {
			// Input 0 is the string, input 1 the start and input 2 the length; only input 0 is
			// required.
			super(new HandlerType[]{HandlerType.STRING, HandlerType.NUMBER, HandlerType.NUMBER}, HandlerType.STRING);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return true 式を生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を返します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			// Length is used only if start is linked; a linked length without a start is ignored
			// and the plain value is returned.
			if (canGetExpressionByInputLink(1)) {
				String start = getExpressionByInputLink(generator, current, element, 1);
				if (canGetExpressionByInputLink(2)) {
					String length = getExpressionByInputLink(generator, current, element, 2);
					return "substring(" + value + ", " + start + ", " + length + ")";
				} else {
					return "substring(" + value + ", " + start + ")";
				}
			} else {
				return value;
			}
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String value = context.getExpressionForFileOptimizerByInputLink(iconElement, 0);
			if (context.canGetExpressionByInputLink(iconElement, 1)) {
				String start = context.getExpressionForFileOptimizerByInputLink(iconElement, 1);
				if (context.canGetExpressionByInputLink(iconElement, 2)) {
					String length = context.getExpressionForFileOptimizerByInputLink(iconElement, 2);
					return "substring(" + value + "," + start + "," + length + ")";
				} else {
					return "substring(" + value + "," + start + ")";
				}
			} else {
				return value;
			}
		}
		/**
		 * 式を生成します。
		 * @return 式を返します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			String value = getExpressionForTable2TableOptimizerByInputLink(0);
			if (canGetExpressionByInputLink(1)) {
				String start = getExpressionForTable2TableOptimizerByInputLink(1);
				if (canGetExpressionByInputLink(2)) {
					String length = getExpressionForTable2TableOptimizerByInputLink(2);
					return "substring(" + value + "," + start + "," + length + ")";
				} else {
					return "substring(" + value + "," + start + ")";
				}
			} else {
				return value;
			}
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を返します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			String value = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			if (canGetExpressionByInputLink(1)) {
				String start = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
				if (canGetExpressionByInputLink(2)) {
					String length = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 2);
					return "substring(" + value + "," + start + "," + length + ")";
				} else {
					return "substring(" + value + "," + start + ")";
				}
			} else {
				return value;
			}
		}
		/**
		 * 式を生成します。
		 * @return 式を返します。
		 */
		public String getExpressionForVariablesOptimizer() {
			String value = getExpressionForVariablesOptimizerByInputLink(0);
			if (canGetExpressionByInputLink(1)) {
				String start = getExpressionForVariablesOptimizerByInputLink(1);
				if (canGetExpressionByInputLink(2)) {
					String length = getExpressionForVariablesOptimizerByInputLink(2);
					return "substring(" + value + "," + start + "," + length + ")";
				} else {
					return "substring(" + value + "," + start + ")";
				}
			} else {
				return value;
			}
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			String value = getExpressionForMergeByInputLink(current, 0);
			if (canGetExpressionByInputLink(1)) {
				String start = getExpressionForMergeByInputLink(current, 1);
				if (canGetExpressionByInputLink(2)) {
					String length = getExpressionForMergeByInputLink(current, 2);
					return "substring(" + value + "," + start + "," + length + ")";
				} else {
					return "substring(" + value + "," + start + ")";
				}
			} else {
				return value;
			}
		}
	}
	/**
	 * このクラスは [lower-case( )]アイコンです。
	 */
	public final static class LowerCaseIcon extends CoreFunctionIcon {
		/**
		 * コンストラクタです。
		 */
		public LowerCaseIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return true 式を生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// The XSLT path maps only the ASCII letters A-Z to a-z; other characters pass through
			// unchanged.
			return "translate(" + getExpressionByInputLink(generator, current, element, 0) + ", 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')";
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
				return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression) {
			// The optimizer paths emit a lowerCase call instead of the translate form used by
			// XSLT.
			return "lowerCase(" + inputExpression + ")";
		}
	}
	/**
	 * このクラスは [upper-case( )]アイコンです。
	 */
	public final static class UpperCaseIcon extends CoreFunctionIcon {
		/**
		 * コンストラクタです。
		 */
		public UpperCaseIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return true 式を生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// The XSLT path maps only the ASCII letters a-z to A-Z.
			return "translate(" + getExpressionByInputLink(generator, current, element, 0) + ", 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')";
		}
		/**
		 * 式を生成します。
		 * @param context context
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression) {
			return "upperCase(" + inputExpression + ")";
		}
	}
	/**
	 * このクラスは [translate( )]アイコンです。
	 */
	public final static class TranslateIcon extends CoreFunctionIcon {
		/** "oldCharacters" という名前でフィールド */
		public final static String FIELD_OLDCHARACTERS = "oldCharacters";
		/** "newCharacters" という名前でフィールド */
		public final static String FIELD_NEWCHARACTERS = "newCharacters";

		private StringField oldCharacters = addField(new StringField(FIELD_OLDCHARACTERS));
		private StringField newCharacters = addField(new StringField(FIELD_NEWCHARACTERS));
		/**
		 * コンストラクタです。
		 */
		public TranslateIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}
		/**
		 * 置換前の文字列を設定します。
		 * @param value 置換前の文字列
		 */
		public void setOldCharacters(String value) {
			oldCharacters.setValue(value);
		}
		/**
		 * 置換後の文字列を設定します。
		 * @param value 置換後の文字列
		 */
		public void setNewCharacters(String value) {
			newCharacters.setValue(value);
		}
		/**
		 * 置換前の文字列を取得します。
		 * @return String 置換前の文字列
		 */
		public String getOldCharacters() {
			return oldCharacters.getValue();
		}
		/**
		 * 置換後の文字列を取得します。
		 * @return String 置換後の文字列
		 */
		public String getNewCharacters() {
			return newCharacters.getValue();
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @param context コンパイラコンテキスト
		 * @param iconElement アイコン要素
		 * @param properties 追加プロパティー
		 * @return true 式を生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうかを調べます。
		 * @return true 式を生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler コンパイラ
		 * @param current 入力エレメントアイコン
		 * @param element 出力エレメントアイコン
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// In the XSLT path the old and new characters are placed inside single quotes without
			// escaping, while the optimizer paths escape them.
			return "translate(" + getExpressionByInputLink(generator, current, element, 0) + ", '" + getOldCharacters() + "', '" + getNewCharacters() + "')";
		}
		/**
		 * 式を生成します。
		 * @param context コンパイラコンテキスト
		 * @param iconElement アイコン要素
		 * @param properties 追加プロパティー
		 * @return 生成した式
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// The file path reads the characters from the properties by the same field names used
			// when they are stored.
			return getExpression(
				context.getExpressionForFileOptimizerByInputLink(iconElement, 0),
				escapeForExpression(properties.get(FIELD_OLDCHARACTERS)), 
				escapeForExpression(properties.get(FIELD_NEWCHARACTERS)));
		}
		/**
		 * 式を生成します。
		 * @return 生成した式
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(
				getExpressionForTable2TableOptimizerByInputLink(0), 
				escapeForExpression(getOldCharacters()), 
				escapeForExpression(getNewCharacters()));
		}
		/**
		 * 式を生成します。（XML-to-XML）
		 * @param current 入力エレメントアイコン
		 * @param outputElement 出力エレメントアイコン
		 * @return 生成した式
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0),
				escapeForXML2XMLExpression(getOldCharacters()), 
				escapeForXML2XMLExpression(getNewCharacters()));
		}
		/**
		 * 式を生成します。（変数圧縮）
		 * @return 生成した式
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(
				getExpressionForVariablesOptimizerByInputLink(0), 
				escapeForExpression(getOldCharacters()), 
				escapeForExpression(getNewCharacters()));
		}
		/**
		 * 式を生成します。
		 * @param current 入力エレメントアイコン
		 * @return 生成した式
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(
				getExpressionForMergeByInputLink(current, 0), 
				escapeForExpression(getOldCharacters()), 
				escapeForExpression(getNewCharacters()));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の式
		 * @param escapedOldCharacters 置換前文字列
		 * @param escapedNewCharacters 置換後文字列
		 * @return 生成した式
		 */
		private static String getExpression(
			String inputExpression, 
			String escapedOldCharacters, 
			String escapedNewCharacters) {
			return "translate(" + inputExpression + "," + escapedOldCharacters + "," + escapedNewCharacters + ")";
		}
	}
	/**
	 * このクラスは [contains( )]アイコンです。
	 */
	public final static class ContainsIcon extends CoreFunctionIcon implements NullOptionType {
		/** "substring" という名前でフィールド */
		public final static String FIELD_SUBSTRING = "substring";

		/**
		 * One provider shared by all instances supplies the default null option for string
		 * comparisons.
		 */
		private static final NullOptionType.Provider provider = new StringCompareNullProvider();

		private StringField substring = addField(new StringField(FIELD_SUBSTRING));

		public ContainsIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.BOOLEAN);
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		public String getSubstring() {
			return substring.getValue();
		}

		public void setSubstring(String substring) {
			this.substring.setValue(substring);
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// The XSLT path quotes the stored substring without escaping and ignores the null
			// option.
			return "contains(" + getExpressionByInputLink(generator, current, element, 0) + ", '" + substring.getValue() + "')";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param element element
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			String nullOption = properties.get("nullOption");
			return getExpression(context.getExpressionForFileOptimizerByInputLink(element, 0), escapeForExpression(properties.get(FIELD_SUBSTRING)), nullOption);
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			// The table, variables and merge paths escape the substring with escapeForExpression
			// through the one-argument helper, while the XML-to-XML path escapes it with
			// escapeForXML2XMLExpression.
			return getExpressionInstance(getExpressionForTable2TableOptimizerByInputLink(0));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpressionInstance(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				escapeForXML2XMLExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpressionInstance(getExpressionForVariablesOptimizerByInputLink(0));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpressionInstance(
				getExpressionForMergeByInputLink(current, 0));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private String getExpressionInstance(String inputExpression) {
			return getExpressionInstance(inputExpression, escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param expressionByInputLink 入力の 式
		 * @param substring substring
		 * @return 式を return します。
		 */
		private String getExpressionInstance(String expressionByInputLink, String substring) {
			StringField nullOption = (StringField)getField("nullOption");
			if (nullOption == null) {
				return getExpression(expressionByInputLink, substring,  null);
			} else {
				return getExpression(expressionByInputLink, substring, nullOption.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param expressionByInputLink 入力の 式
		 * @param substring substring
		 * @param nullOption nullOption
		 * @return 式を return します。
		 */
		private static String getExpression(String expressionByInputLink, String substring, String nullOption) {
			// A null or empty option gives contains(x,s); otherwise it is added as a third
			// argument.
			if (nullOption == null || "".equals(nullOption)) {
				return "contains(" + expressionByInputLink + "," + substring + ")";
			} else {
				return "contains(" + expressionByInputLink + "," + substring + "," + nullOption + ")";
			}
		}
	}

	/**
	 *  このクラスは [contains2( )]アイコンです。
	 */
	public final static class ContainsIcon2 extends CoreFunctionIcon {
		final static String FUNCTION_NAME = "contains2";

		public ContainsIcon2() {
			// Both operands are input links; if either is unlinked, the other input's expression
			// is returned as is.
			super(new HandlerType[]{HandlerType.STRING, HandlerType.STRING}, HandlerType.STRING);
		}

		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0) || canGetExpressionByInputLink(1);
		}
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionByInputLink(generator, current, element, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionByInputLink(generator, current, element, 0);
			}
			return "contains(" + getExpressionByInputLink(generator, current, element, 0) + ", " + getExpressionByInputLink(generator, current, element, 1) + ")";
		}
		public String getExpressionForTable2TableOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForTable2TableOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForTable2TableOptimizerByInputLink(0);
			}
			String body = getExpressionForTable2TableOptimizerByInputLink(0);
			String subString = getExpressionForTable2TableOptimizerByInputLink(1);
			// The optimizer paths emit contains2 while the XSLT path emits the standard contains.
			return FUNCTION_NAME + "(" + body + "," + subString + ")";
		}
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			}
			String body = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			String subString = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
			return FUNCTION_NAME + "(" + body + "," + subString + ")";		
		}
		public String getExpressionForVariablesOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForVariablesOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForVariablesOptimizerByInputLink(0);
			}
			String body = getExpressionForVariablesOptimizerByInputLink(0);
			String subString = getExpressionForVariablesOptimizerByInputLink(1);
			return FUNCTION_NAME + "(" + body + "," + subString + ")";
		}
		public String getExpressionForMerge(ElementInputIcon current) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForMergeByInputLink(current, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForMergeByInputLink(current, 0);
			}
			return FUNCTION_NAME + "(" + getExpressionForMergeByInputLink(current, 0) + "," + getExpressionForMergeByInputLink(current, 1) + ")";
		}
	}
	/**
	 * このクラスは [starts-with( )]アイコンです。
	 */
	public final static class StartsWithIcon extends CoreFunctionIcon implements NullOptionType {
		/** "substring" という名前でフィールド */
		public final static String FIELD_SUBSTRING = "substring";
		private final static NullOptionType.Provider provider = new StringCompareNullProvider();

		private StringField substring = addField(new StringField(FIELD_SUBSTRING));

		public StartsWithIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.BOOLEAN);
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		public void setSubstring(String substring) {
			this.substring.setValue(substring);
		}

		public String getSubstring() {
			return substring.getValue();
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param element element
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(element, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// The XSLT path quotes the stored substring without escaping and ignores the null
			// option.
			return "starts-with(" + getExpressionByInputLink(generator, current, element, 0) + ", '" + substring.getValue() + "')";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param element element
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			String nullOption = properties.get("nullOption");
			return getExpression(context.getExpressionForFileOptimizerByInputLink(element, 0), escapeForExpression(properties.get(FIELD_SUBSTRING)), nullOption);
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpressionInstance(
				getExpressionForTable2TableOptimizerByInputLink(0),
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpressionInstance(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				escapeForXML2XMLExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpressionInstance(
				getExpressionForVariablesOptimizerByInputLink(0),
				escapeForExpression(getSubstring()));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpressionInstance(
				getExpressionForMergeByInputLink(current, 0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param expressionByInputLink 入力の 式
		 * @param substring substring
		 * @return 式を return します。
		 */
		private String getExpressionInstance(String expressionByInputLink, String substring) {
			StringField nullOption = (StringField)getField("nullOption");
			if (nullOption == null) {
				return getExpression(expressionByInputLink, substring,  null);
			} else {
				return getExpression(expressionByInputLink, substring, nullOption.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param expressionByInputLink 入力の 式
		 * @param substring substring
		 * @param nullOption nullOption
		 * @return 式を return します。
		 */
		private static String getExpression(String expressionByInputLink, String substring, String nullOption) {
			// A null or empty option gives startsWith(x,s); otherwise it is added as a third
			// argument.
			if (nullOption == null || "".equals(nullOption)) {
				return "startsWith(" + expressionByInputLink + "," + substring + ")";
			} else {
				return "startsWith(" + expressionByInputLink + "," + substring + "," + nullOption + ")";
			}
		}
	}
	public final static class StartsWithIcon2 extends CoreFunctionIcon {
		final static String FUNCTION_NAME = "startsWith2";

		public StartsWithIcon2() {
			super(new HandlerType[]{HandlerType.STRING, HandlerType.STRING}, HandlerType.STRING);
		}

		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0) || canGetExpressionByInputLink(1);
		}
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionByInputLink(generator, current, element, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionByInputLink(generator, current, element, 0);
			}
			return "starts-with(" + getExpressionByInputLink(generator, current, element, 0) + ", " + getExpressionByInputLink(generator, current, element, 1) + ")";
		}
		public String getExpressionForTable2TableOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForTable2TableOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForTable2TableOptimizerByInputLink(0);
			}
			String body = getExpressionForTable2TableOptimizerByInputLink(0);
			String subString = getExpressionForTable2TableOptimizerByInputLink(1);
			// The optimizer paths emit startsWith2 while the XSLT path emits starts-with.
			return FUNCTION_NAME + "(" + body + "," + subString + ")";
		}
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			}
			String body = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			String subString = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
			return FUNCTION_NAME + "(" + body + "," + subString + ")";		
		}
		public String getExpressionForVariablesOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForVariablesOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForVariablesOptimizerByInputLink(0);
			}
			String body = getExpressionForVariablesOptimizerByInputLink(0);
			String subString = getExpressionForVariablesOptimizerByInputLink(1);
			return FUNCTION_NAME + "(" + body + "," + subString + ")";
		}
		public String getExpressionForMerge(ElementInputIcon current) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForMergeByInputLink(current, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForMergeByInputLink(current, 0);
			}
			return FUNCTION_NAME + "(" + getExpressionForMergeByInputLink(current, 0) + "," + getExpressionForMergeByInputLink(current, 1) + ")";
		}
	}
	/**
	 * このクラスは [ends-with( )]アイコンです。
	 */
	public final static class EndsWithIcon extends CoreFunctionIcon implements NullOptionType {
		/** "substring" という名前でフィールド */
		public final static String FIELD_SUBSTRING = "substring";
		private final static NullOptionType.Provider provider = new StringCompareNullProvider();
		private StringField substring = addField(new StringField(FIELD_SUBSTRING));

		public EndsWithIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.BOOLEAN);
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		public void setSubstring(String substring) {
			this.substring.setValue(substring);
		}

		public String getSubstring() {
			return substring.getValue();
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param element element
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(element, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			// The substring is wrapped in single quotes as an XPath literal without escaping.
			String substring = "'" + this.substring.getValue() + "'";
			// Ends-with is built from substring: the tail starting at length(value) - length(s) +
			// 1 is compared with s; for "abcde" and "de" this is 5-2+1=4, giving "de".
			return "substring(" + value + ", string-length(" + value + ") - string-length(" + substring + ") + 1) = " + substring;
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param element element
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			String nullOption = properties.get("nullOption");
			return getExpression(context.getExpressionForFileOptimizerByInputLink(element, 0), escapeForExpression(properties.get(FIELD_SUBSTRING)), nullOption);
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpressionInstance(
				getExpressionForTable2TableOptimizerByInputLink(0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpressionInstance(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				escapeForXML2XMLExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpressionInstance(
				getExpressionForVariablesOptimizerByInputLink(0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpressionInstance(
				getExpressionForMergeByInputLink(current, 0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param expressionByInputLink 入力の 式
		 * @param substring substring
		 * @return 式を return します。
		 */
		private String getExpressionInstance(String expressionByInputLink, String substring) {
			StringField nullOption = (StringField)getField("nullOption");
			if (nullOption == null) {
				return getExpression(expressionByInputLink, substring,  null);
			} else {
				return getExpression(expressionByInputLink, substring, nullOption.getValue());
			}
		}
		/**
		 * 式を生成します。
		 * @param expressionByInputLink 入力の 式
		 * @param substring substring
		 * @param nullOption nullOption
		 * @return 式を return します。
		 */
		private static String getExpression(String expressionByInputLink, String substring, String nullOption) {
			// A null or empty option gives endsWith(x,s); otherwise it is added as a third
			// argument.
			if (nullOption == null || "".equals(nullOption)) {
				return "endsWith(" + expressionByInputLink + "," + substring + ")";
			} else {
				return "endsWith(" + expressionByInputLink + "," + substring + "," + nullOption + ")";
			}
		}
	}

	public final static class EndsWithIcon2 extends CoreFunctionIcon {
		final static String FUNCTION_NAME = "endsWith2";

		public EndsWithIcon2() {
			super(new HandlerType[]{HandlerType.STRING, HandlerType.STRING}, HandlerType.STRING);
		}

		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0) || canGetExpressionByInputLink(1);
		}
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionByInputLink(generator, current, element, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionByInputLink(generator, current, element, 0);
			}
			// The XSLT path emits ends-with while the optimizer paths emit endsWith2.
			return "ends-with(" + getExpressionByInputLink(generator, current, element, 0) + ", " + getExpressionByInputLink(generator, current, element, 1) + ")";
		}
		public String getExpressionForTable2TableOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForTable2TableOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForTable2TableOptimizerByInputLink(0);
			}
			String body = getExpressionForTable2TableOptimizerByInputLink(0);
			String subString = getExpressionForTable2TableOptimizerByInputLink(1);
			return FUNCTION_NAME + "(" + body + "," + subString + ")";
		}
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			}
			String body = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			String subString = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
			return FUNCTION_NAME + "(" + body + "," + subString + ")";		
		}
		public String getExpressionForVariablesOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForVariablesOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForVariablesOptimizerByInputLink(0);
			}
			String body = getExpressionForVariablesOptimizerByInputLink(0);
			String subString = getExpressionForVariablesOptimizerByInputLink(1);
			return FUNCTION_NAME + "(" + body + "," + subString + ")";
		}
		public String getExpressionForMerge(ElementInputIcon current) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForMergeByInputLink(current, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForMergeByInputLink(current, 0);
			}
			return FUNCTION_NAME + "(" + getExpressionForMergeByInputLink(current, 0) + "," + getExpressionForMergeByInputLink(current, 1) + ")";
		}
	}
	/**
	 * このクラスは [left-string( )]アイコンです。
	 */
	public final static class LeftStringIcon extends CoreFunctionIcon {
		/** "length" という名前でフィールド */
		public final static String FIELD_LENGTH = "length";
		/**
		 * The length defaults to 1; setLength accepts only values of 1 or more.
		 */
		private IntField length = addField(new IntField(FIELD_LENGTH, 1));

		public LeftStringIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}

		public void canChangeLengthTo(int length) throws FieldException {
			// Zero and negative lengths are rejected with the localized message that the value
			// must be greater than 0.
			if (length <= 0) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_MUST_BE_GREATER_THAN_0));
			}
		}

		public void setLength(int length) {
			try {
				canChangeLengthTo(length);

			} catch (FieldException e) {
				// The setter turns the validation failure into an unchecked exception, so the
				// field is not changed on bad input.
				throw new IllegalArgumentException("illegal length");
			}
			this.length.setValue(length);
		}

		public int getLength() {
			return length.getValue();
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// XPath substring is 1-based, so start 1 with the length gives the first length
			// characters.
			return "substring(" + getExpressionByInputLink(generator, current, element, 0) + ", 1, " + getLength() + ")";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// The length property must be present and numeric, or Integer.parseInt throws.
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Integer.parseInt(properties.get(FIELD_LENGTH)));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(
				getExpressionForTable2TableOptimizerByInputLink(0), 
				getLength());
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				getLength());
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(
				getExpressionForVariablesOptimizerByInputLink(0),
				getLength());
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(
				getExpressionForMergeByInputLink(current, 0), 
				getLength());
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression, int length) {
			return "leftString(" + inputExpression + "," + length + ")";
		}
	}
	/**
	 * このクラスは [left-string-after( )]アイコンです。
	 */
	public final static class LeftStringAfterIcon extends CoreFunctionIcon {
		/** "start" という名前でフィールド */
		public final static String FIELD_START = "start";
		private IntField start = addField(new IntField(FIELD_START, 1));

		public LeftStringAfterIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}

		public void canChangeStartTo(int start) throws FieldException {
			// Start must be 1 or more; XPath positions start at 1.
			if (start <= 0) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_MUST_BE_GREATER_THAN_0));
			}
		}

		public void setStart(int start) {
			try {
				canChangeStartTo(start);

			} catch (FieldException e) {
				throw new IllegalArgumentException("illegal start");
			}
			this.start.setValue(start);
		}

		public int getStart() {
			return start.getValue();
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// With start n, substring returns everything from position n to the end.
			return "substring(" + getExpressionByInputLink(generator, current, element, 0) + ", " + getStart() + ")";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// The start property must be present and numeric, or Integer.parseInt throws.
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Integer.parseInt(properties.get(FIELD_START)));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(
				getExpressionForTable2TableOptimizerByInputLink(0), 
				getStart());
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				getStart());
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(
				getExpressionForVariablesOptimizerByInputLink(0), 
				getStart());
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(
				getExpressionForMergeByInputLink(current, 0), 
				getStart());
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression, int start) {
			return "leftStringAfter(" + inputExpression + "," + start + ")";
		}
	}
	/**
	 * このクラスは [right-string( )]アイコンです。
	 */
	public final static class RightStringIcon extends CoreFunctionIcon {
		/** "length" という名前でフィールド */
		public final static String FIELD_LENGTH = "length";
		private IntField length = addField(new IntField(FIELD_LENGTH, 1));

		public RightStringIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}

		public int getLength(){
			return length.getValue();
		}
		public void canChangeLengthTo(int length) throws FieldException {
			if (length <= 0) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_MUST_BE_GREATER_THAN_0));
			}
		}

		public void setLength(int length) {
			try {
				canChangeLengthTo(length);

			} catch (FieldException e) {
				throw new IllegalArgumentException("illegal length");
			}
			this.length.setValue(length);
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			String inputExpression = getExpressionByInputLink(generator, current, element, 0);
			// Starting at string-length - (len - 1) keeps the last len characters; for "abcde"
			// with length 2 the start is 5-1=4, giving "de".
			return "substring(" + inputExpression + ", string-length(" + inputExpression + ") - " + (getLength() - 1)	+ ")";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// The length property must be present and numeric, or Integer.parseInt throws.
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Integer.parseInt(properties.get(FIELD_LENGTH)));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(
				getExpressionForTable2TableOptimizerByInputLink(0), 
				getLength());
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				getLength());
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(
				getExpressionForVariablesOptimizerByInputLink(0), 
				getLength());
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(
				getExpressionForMergeByInputLink(current, 0), 
				getLength());
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression, int length) {
			return "rightString(" + inputExpression + "," + length + ")";
		}
	}
	/**
	 * このクラスは [middle-string( )]アイコンです。
	 */
	public final static class MiddleStringIcon extends CoreFunctionIcon {
		/** "length" という名前でフィールド */
		public final static String FIELD_LENGTH = "length";
		/** "start" という名前でフィールド */
		public final static String FIELD_START = "start";

		/**
		 * Start and length both default to 1 and are validated to be 1 or more.
		 */
		private IntField start = addField(new IntField(FIELD_START, 1));
		private IntField length = addField(new IntField(FIELD_LENGTH, 1));

		public MiddleStringIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}

		public void canChangeStartTo(int start) throws FieldException {
			if (start <= 0) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_MUST_BE_GREATER_THAN_0));
			}
		}

		public int getStart() {
			return start.getValue();
		}
		
		public void setStart(int start) {
			try {
				canChangeStartTo(start);

			} catch (FieldException e) {
				throw new IllegalArgumentException("illegal start");
			}
			this.start.setValue(start);
		}

		public int getLength() {
			return length.getValue();
		}

		public void canChangeLengthTo(int length) throws FieldException {
			if (length <= 0) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_MUST_BE_GREATER_THAN_0));
			}
		}

		public void setLength(int length) {
			try {
				canChangeLengthTo(length);

			} catch (FieldException e) {
				throw new IllegalArgumentException("illegal length");
			}
			this.length.setValue(length);
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			// Middle string maps directly to XPath substring with start and length, for example
			// start 2 and length 3 on "abcdef" give "bcd".
			return "substring(" + getExpressionByInputLink(generator, current, element, 0) + ", " + getStart() + ", " + getLength() + ")";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			// Both properties must be present and numeric, or Integer.parseInt throws.
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), 
				Integer.parseInt(properties.get(FIELD_START)), 
				Integer.parseInt(properties.get(FIELD_LENGTH)));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, getStart(), getLength());
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @param start start
		 * @param length length
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression, int start, int length) {
			return "middleString(" + inputExpression + "," + start + "," + length + ")";
		}
	}
	/**
	 * このクラスは [substring-after( )]アイコンです。
	 */
	public final static class SubstringAfterIcon extends CoreFunctionIcon {
		/** "substring" という名前でフィールド */
		public final static String FIELD_SUBSTRING = "substring";
		private StringField substring = addField(new StringField(FIELD_SUBSTRING));

		public SubstringAfterIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}

		public void setSubstring(String substring) {
			this.substring.setValue(substring);
		}

		public String getSubstring() {
			return substring.getValue();
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			// The substring is wrapped in single quotes without escaping.
			String substring = "'" + this.substring.getValue() + "'";
			return "substring-after(" + value + ", " + substring + ")";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_SUBSTRING)));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(
				getExpressionForTable2TableOptimizerByInputLink(0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				escapeForXML2XMLExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(
				getExpressionForVariablesOptimizerByInputLink(0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(
				getExpressionForMergeByInputLink(current, 0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression, String substring) {
			return "substringAfter(" + inputExpression + "," + substring + ")";
		}
	}

	/**
	 * このクラスは [substring-before( )]アイコンです。
	 */
	public final static class SubstringBeforeIcon extends CoreFunctionIcon {
		/** "substring" という名前でフィールド */
		public final static String FIELD_SUBSTRING = "substring";
		private StringField substring = addField(new StringField(FIELD_SUBSTRING));

		public SubstringBeforeIcon() {
			super(new HandlerType[]{HandlerType.STRING}, HandlerType.STRING);
		}

		public void setSubstring(String substring) {
			this.substring.setValue(substring);
		}

		public String getSubstring() {
			return substring.getValue();
		}
		/**
		 * 式を生成できるかどうか。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return ture 式が生成できます。
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			// The substring is wrapped in single quotes without escaping.
			String substring = "'" + this.substring.getValue() + "'";
			return "substring-before(" + value + ", " + substring + ")";
		}
		/**
		 * 式を生成します。
		 * @param context MapperCompilerContext
		 * @param iconElement iconElement
		 * @param properties 追加プロパティー
		 * @return 式を return します。
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_SUBSTRING)));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(
				getExpressionForTable2TableOptimizerByInputLink(0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param current current
		 * @param outputElement outputElement
		 * @return 式を return します。
		 */
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), 
				escapeForXML2XMLExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @return 式を return します。
		 */
		public String getExpressionForVariablesOptimizer() {
			return getExpression(
				getExpressionForVariablesOptimizerByInputLink(0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * マージ式を生成します。
		 * @param current current
		 * @return 式を return します。
		 */
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(
				getExpressionForMergeByInputLink(current, 0), 
				escapeForExpression(getSubstring()));
		}
		/**
		 * 式を生成します。
		 * @param inputExpression 入力の 式
		 * @return 式を return します。
		 */
		private static String getExpression(String inputExpression, String substring) {
			return "substringBefore(" + inputExpression + "," + substring + ")";
		}
	}

	/**
	 * このクラスは [format-number( )]アイコンです。
	 */
	public final static class FormatNumberIcon extends CoreFunctionIcon {
		/** "format" という名前でフィールド */
		public final static String FIELD_FORMAT = "format";
		private StringField format = addField(new StringField(FIELD_FORMAT));
		/**
		 * A single empty document created once is shared by all instances and used only as the
		 * input for the format check.
		 */
		private static Document document;
		static {
			try{
				document = XMLUtil.createDocument();
			} catch(XMLException e){
				// Creating the document is not expected to fail; if it does, class initialization
				// stops.
				throw new IllegalStateException("should not reach here.");
			}
		}

		public FormatNumberIcon() {
			super(new HandlerType[]{HandlerType.NUMBER}, HandlerType.STRING);
		}
		/**
		 * 引数の形式の整合性を調べます。
		 * @param format 引数
		 * @throws FieldException チェックエラー
		 */
		public void canChangeFormatTo(String format) throws FieldException {
			try{
				StringBuffer xsltForCheck = new StringBuffer();
				xsltForCheck.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xsltForCheck.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
				xsltForCheck.append(" <xsl:output method=\"xml\"/>");
				xsltForCheck.append(" <xsl:template match=\"/\">");
				xsltForCheck.append(" <temp>");
				// The format is inserted into the test stylesheet so that running it exercises
				// format-number with that pattern.
				xsltForCheck.append("  <xsl:value-of select=\"format-number(current(), '" + format + "')\"/>");
				xsltForCheck.append(" </temp>");
				xsltForCheck.append(" </xsl:template>");
				xsltForCheck.append("</xsl:stylesheet>");
				// The throwaway stylesheet is run against the empty document; an XMLException from
				// parsing or transforming is reported as a FieldException.
				XSLTUtil.convert(document, XMLUtil.parseString(xsltForCheck.toString()));
			} catch(XMLException e){
				throw new FieldException(FieldException.TYPE_ERROR, e.getMessage());
			}
		}
		public void setFormat(String format) {
			this.format.setValue(format);
		}

		public String getFormat() {
			return format.getValue();
		}
		/**
		 * 式を生成できるかどうか。
		 * @return ture 式が生成できます。
		 */
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}
		/**
		 * 式を生成します。
		 * @param generator XSLTCompiler
		 * @param current current
		 * @param element element
		 * @return 式を return します。
		 * @throws MappingException MappingException
		 */
		String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			String format = getFormat();

			// An empty format returns the input expression as is, with no format-number call.
			if("".equals(format)){
				return value;
			} else {
				return "format-number(" + value + ", '" + format + "')";
			}
		}
	}
}
