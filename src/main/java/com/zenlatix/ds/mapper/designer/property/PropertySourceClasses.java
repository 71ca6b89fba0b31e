/*
 * Registers, with AdapterManager, one factory per mapper icon model class that builds that icon's
 * property-sheet source on demand. It also registers drag-and-drop string adapters for MapperIcon
 * and MapperContainerIcon. The static initializer installs a shared Boolean cell renderer and a
 * checkbox cell editor in the JIDE grid managers once, when the class is first initialized.
 * Because regist() is static, calling it forces that initialization first, so the Boolean renderer
 * and editor are always in place before any icon adapter is registered. Each property-source
 * factory creates its adapter reflectively through a one-argument LogicIcon constructor.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.gui.comp.BooleanCellRenderer;
import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.mapper.model.ArithmeticIcon;
import com.zenlatix.ds.mapper.model.BooleanConstantIcon;
import com.zenlatix.ds.mapper.model.CalculationIcon;
import com.zenlatix.ds.mapper.model.ConstantIcon;
import com.zenlatix.ds.mapper.model.ConvertByDBIcon;
import com.zenlatix.ds.mapper.model.ConvertByFileIcon;
import com.zenlatix.ds.mapper.model.ConvertIcon;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.DnDString;
import com.zenlatix.ds.mapper.model.DoubleSortLoopIcon;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.IDnDString;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.IfIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.MapperContainerIcon;
import com.zenlatix.ds.mapper.model.MapperIcon;
import com.zenlatix.ds.mapper.model.SortLoopIcon;
import com.zenlatix.ds.mapper.model.SwitchIcon;
import com.zenlatix.ds.mapper.model.XPathIcon;
import com.zenlatix.ds.mapper.model.XSLTIcon;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;

import java.lang.reflect.Constructor;

import javax.swing.CellEditor;

public final class PropertySourceClasses {
	static {
		// Runs once per class load; renderers are registered before editors, and both are keyed to
		// the BooleanCheckBoxCellEditor context so only grid cells asking for that context pick
		// them up.
		registerCommonCellRenderers();
		registerCommonCellEditors();
	}
	/**
	 * Maps every supported icon class to its property-source class; the mapping is only consulted
	 * after this call, so it must run before any icon is asked for a PropertySource adapter.
	 * Several icon classes share one property-source class when they expose the same settings.
	 */
	public static void regist() {
		// icon group0
		registerPropertySource(LogicIcon.class, LogicIconPropertySource.class);
		registerPropertySource(BooleanConstantIcon.class,
				BooleanConstantIconPropertySource.class);
		registerPropertySource(ConstantIcon.Iso8601DateConstantIcon.class,
				Iso8601DateConstantIconPropertySource.class);
		// The Japanese-date constant reuses the ISO 8601 date constant's property source, so both
		// icons show the same property sheet.
		registerPropertySource(ConstantIcon.JapanDateConstantIcon.class,
				Iso8601DateConstantIconPropertySource.class);
		registerPropertySource(ConstantIcon.NumberConstantIcon.class,
				NumberConstantIconPropertySource.class);
		registerPropertySource(ConstantIcon.SingleLineStringConstantIcon.class,
				SingleLineStringConstantIconPropertySource.class);
		registerPropertySource(ConstantIcon.MultiLineStringConstantIcon.class,
				MultiLineStringConstantIconPropertySource.class);

		// icon group1
		registerPropertySource(CoreFunctionIcon.NotIcon.class,
				NullOptionPropertySource.class);
		// Not, Boolean and Concat all use NullOptionPropertySource, so these three icons share one
		// kind of sheet.
		registerPropertySource(CoreFunctionIcon.BooleanIcon.class,
				NullOptionPropertySource.class);
		registerPropertySource(CoreFunctionIcon.ConcatIcon.class,
				NullOptionPropertySource.class);
		registerPropertySource(CoreFunctionIcon.StartsWithIcon.class,
				StartsWithIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.EndsWithIcon.class,
				EndsWithIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.ContainsIcon.class,
				ContainsIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.LeftStringAfterIcon.class,
				LeftStringAfterIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.LeftStringIcon.class,
				LeftStringIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.RightStringIcon.class,
				RightStringIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.MiddleStringIcon.class,
				MiddleStringIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.SubstringAfterIcon.class,
				SubstringAfterIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.SubstringBeforeIcon.class,
				SubstringBeforeIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.TranslateIcon.class,
				TranslateIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.FormatNumberIcon.class,
				FormatNumberIconPropertySource.class);
		// Ceiling, Floor and Round share RoundingIconPropertySource, whose constructor asserts the
		// model is a ScalingOptionType; an icon registered here that is not one fails when its
		// adapter is built, not at registration.
		registerPropertySource(CoreFunctionIcon.CeilingIcon.class,
				RoundingIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.FloorIcon.class,
				RoundingIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.RoundIcon.class,
				RoundingIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.SumIcon.class,
				SumIconPropertySource.class);
		registerPropertySource(CoreFunctionIcon.AverageIcon.class,
				AverageIconPropertySource.class);

		// icon group2
		registerPropertySource(CalculationIcon.class,
				NullOptionPropertySource.class);
		registerPropertySource(ArithmeticIcon.class,
				ArithmeticIconPropertySource.class);

		// icon group3
		registerPropertySource(
				ExtendedFunctionIcon.HiraganaToRomajiIcon.class,
				HiraganaToRomajiIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.ZenkakuToHankakuIcon.class,
				ZenkakuToHankakuIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.HankakuToZenkakuIcon.class,
				HankakuToZenkakuIconPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.MatchesIcon.class,
				MatchesIconPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.ReplaceIcon.class,
				ReplaceIconPropertySource.class);
		// The date and equality comparisons (IsEqual, IsAfter, IsBefore) share
		// NullOptionPropertySource, like Not, Boolean and Concat above.
		registerPropertySource(ExtendedFunctionIcon.IsEqualIcon.class,
				NullOptionPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.IsAfterIcon.class,
				NullOptionPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.IsBeforeIcon.class,
				NullOptionPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.CustomToIso8601Icon.class,
				CustomToIso8601IconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.Iso8601ToCustomIcon.class,
				Iso8601ToCustomIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.DecimalFormatIcon.class,
				DecimalFormatIconPropertySource.class);

		registerPropertySource(
				ExtendedFunctionIcon.Iso8601ToJapanIcon.class,
				Iso8601ToJapanIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.JapanToIso8601Icon.class,
				JapanToIso8601IconPropertySource.class);

		registerPropertySource(ExtendedFunctionIcon.ExistsIcon.class,
				ExistsIconPropertySource.class);

		/*
		 * getCellIcon
		 */
		registerPropertySource(ExtendedFunctionIcon.GetCellIcon.class,
				GetCellIconPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.DocumentIcon.class,
				DocumentIconPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.ReplaceNullIcon.class,
				ReplaceNullIconPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.NotationIcon.class,
				NotationIconPropertySource.class);
		registerPropertySource(ExtendedFunctionIcon.LeftByteIcon.class,
				LeftByteIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.SystemPropertyIcon.class,
				SystemPropertyIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.TrimBaseIcon.class,
				TrimBaseIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.CryptoBaseIcon.class,
				CryptoBaseIconPropertySource.class);

		/*
		 * group icons
		 */
		registerPropertySource(SortLoopIcon.class,
				SortLoopIconPropertySource.class);
		registerPropertySource(DoubleSortLoopIcon.class,
				DoubleSortLoopIconPropertySource.class);
		
		/*
		 * 変換アイコン
		 */
		registerPropertySource(ConvertIcon.class,
				ConvertIconPropertySource.class);
		registerPropertySource(ConvertByFileIcon.class,
				ConvertByFileIconPropertySource.class);
		registerPropertySource(ConvertByDBIcon.class,
				ConvertByDBIconPropertySource.class);

		/*
		 * sub alparam icons
		 */
		registerPropertySource(IfIcon.class,
				IfIconPropertySource.class);
		registerPropertySource(SwitchIcon.class,
				SwitchIconPropertySource.class);
		
		/*
		 * xpath icon, xslt icon
		 */
		
		registerPropertySource(XPathIcon.class,
				XPathIconPropertySource.class);
		registerPropertySource(XSLTIcon.class,
				XSLTIconPropertySource.class);

		/*
		 * 特定位置の値が取得できない、空の場合一法値に置換アイコン
		 */
		registerPropertySource(
				ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon.class,
				ReplaceNullBlankWithNumberIconPropertySource.class);
		registerPropertySource(
				ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon.class,
				ReplaceNullBlankWithStringIconPropertySource.class);

		registerPropertySource(
				ExtendedFunctionIcon.SubstringForCompatibilityIcon.class,
				SubstringForCompatibilityIconPropertySource.class);

		// Lets a plain mapper icon be adapted to IDnDString for drag and drop; the adaptee is cast
		// to IMapperIcon, so a MapperIcon that does not implement it gives a ClassCastException.
		// Any other adapter type yields null.
		AdapterManager.register(new AdapterFactory(MapperIcon.class,
				new Class[] { IDnDString.class }) {
			public Object getAdapter(Object adaptee, Class adapter) throws Exception {
				if (adapter == IDnDString.class) {
					return new DnDString((IMapperIcon) adaptee);
				}
				return null;
			}
		});
		// Same drag-and-drop adapter for container icons, with the same IMapperIcon cast and the
		// same null result for other adapter types.
		AdapterManager.register(new AdapterFactory(MapperContainerIcon.class,
				new Class[] { IDnDString.class }) {
			public Object getAdapter(Object adaptee, Class adapter) throws Exception {
				if (adapter == IDnDString.class) {
					return new DnDString((IMapperIcon) adaptee);
				}
				return null;
			}
		});
	}

	/**
	 * The factory builds a new editor on every create() call, so editors are not shared between
	 * grid cells.
	 */
	private static void registerCommonCellEditors() {
		CellEditorManager.registerEditor(Boolean.class,
				new CellEditorFactory() {
					public CellEditor create() {
						return new BooleanCheckBoxCellEditor() {
							@Override
							protected void configureCheckBox() {
								// The flat border is set after the superclass has configured the
								// checkbox, so the superclass setup cannot undo it.
								super.configureCheckBox();
								_checkBox.setBorderPaintedFlat(true);								
							}
						};
					}
				}, BooleanCheckBoxCellEditor.CONTEXT);
	}

	private static void registerCommonCellRenderers() {
		// A single renderer instance is registered and shared by every Boolean cell in that
		// context.
		CellRendererManager.registerRenderer(Boolean.class, new BooleanCellRenderer(),
				BooleanCheckBoxCellEditor.CONTEXT);
	}

	/**
	 * Builds a factory that answers only PropertySource requests. For example, when a RoundIcon is
	 * adapted, the factory calls new RoundingIconPropertySource(icon). Class.getConstructor
	 * matches exact parameter types, so each adapter class needs a public constructor declared
	 * with exactly one LogicIcon parameter. Otherwise a NoSuchMethodException comes out of
	 * getAdapter, which declares throws Exception.
	 */
	private final static void registerPropertySource(final Class adaptee,
			final Class adapter) {
		AdapterManager.register(new AdapterFactory(adaptee,
				new Class[] { PropertySource.class }) {
			public Object getAdapter(Object object, Class adapterType) throws Exception {
				if (adapterType == PropertySource.class) {
					// The constructor is looked up again on each request rather than cached; the
					// object passed to it must be a LogicIcon, or newInstance throws
					// IllegalArgumentException.
					Constructor ctor = adapter
							.getConstructor(new Class[] { LogicIcon.class });
					return ctor.newInstance(new Object[] { object });
				}
				// Any adapter type other than PropertySource gets null.
				return null;
			}
		});
	}

	/**
	 * Only the static members are used; the private constructor prevents instances.
	 */
	private PropertySourceClasses() {
	}
}
