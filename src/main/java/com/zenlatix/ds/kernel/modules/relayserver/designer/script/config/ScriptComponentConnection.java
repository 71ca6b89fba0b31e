/*
 * Per-locale registry that the designer queries for its component palette and for component
 * configuration. getInstance keeps one instance per thread locale in a static map and builds it on
 * the first request. The constructor fills the category list, the subcategories of each category,
 * the operation names under each "category.subcategory" key and an OperationInfo per operation
 * name, all through registerOperationInfo with localized labels. A separate fixed map from
 * component names to factories serves the configurator, model and icon lookups through getFactory.
 * Many palette operations have no factory entry.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * プロセス定義コンポーネント設定クラス
 *
 */
public class ScriptComponentConnection {
	/**
	 * Holds one instance per locale. Entries are added on first request and never removed.
	 */
	private static final Map<Locale, ScriptComponentConnection> instanceMap =
			new HashMap<Locale, ScriptComponentConnection>();
	/**
	 * Eleven component names have factories. Only these names pass getFactory and
	 * isRegisteredScriptComponentConfiguratorFactory. Each registry instance creates its own
	 * factory objects, so every locale gets separate model instances.
	 */
	private final Map<String, ScriptComponentConfigElementProviderFactory> factories = KeyValue.map(
			new KeyValue<ScriptComponentConfigElementProviderFactory>("ScriptOriginComponent",
					new ScriptOriginConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("ReturnComponent",
					new ReturnConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("LaunchComponent",
					new LaunchConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("ScriptCallComponent",
					new ScriptCallConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("SleepComponent",
					new SleepConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("GCComponent",
					new GCConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("ThrowExceptionComponent",
					new ThrowExceptionConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("LoggingComponent",
					new LoggingConfiguratorFactory()), new KeyValue<ScriptComponentConfigElementProviderFactory>(
					"JoinConverterComponent", new JoinConverterConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>(
					"AggregateConverterComponent", new AggregateConverterConfiguratorFactory()),
			new KeyValue<ScriptComponentConfigElementProviderFactory>("SortConverterComponent",
					new SortConverterConfiguratorFactory()));

	/**
	 * Category labels are stored in registration order, basic first and then convert, and
	 * getCategoryNames returns them in that order.
	 */
	private final List<String> categoryList = new ArrayList<String>();
	/**
	 * カテゴリごとの中カテゴリー名リストを持つマップ
	 */
	private final Map<String, List<SubCategory>> subCategoriesMap = new HashMap<String, List<SubCategory>>();
	/**
	 * カテゴリ＋中カテゴリーごとの操作名リストを持つマップ
	 */
	private final Map<String, List<String>> operationNamesMap = new HashMap<String, List<String>>();
	/**
	 * 操作名ごとの操作情報を持つマップ
	 */
	private final Map<String, OperationInfo> operationInfoMap = new HashMap<String, OperationInfo>();

	/**
	 * 中カテゴリーの名前とラベルを保持する。
	 */
	private static class SubCategory {
		/**
		 * The name is the locale-independent key used in operationNamesMap keys. The label is the
		 * localized display text.
		 */
		private final String name;
		private final String label;

		public SubCategory(String name, String label) {
			this.name = name;
			this.label = label;
		}
		public String getName() {
			return name;
		}
		public String getLabel() {
			return label;
		}
	}

	private ScriptComponentConnection() {
		// Any exception is only printed. The instance is then still returned and cached by
		// getInstance, holding whatever was registered before the failure.
		try {
			// Category keys are localized labels, so the keys differ per locale, which is why
			// getInstance keeps one instance per locale.
			String basic = Messages.getString("ScriptComponentConnection.Basic"); //$NON-NLS-1$
			// The Launch entry is present unless the system property component.launch.enabled is
			// set to something other than "true" (case-insensitive). Otherwise a null entry is
			// passed, and registerOperationInfo skips it. The assertion subcategory is registered
			// with no entries, so it gets an empty operation list. The end, break and continue
			// entries use literal labels and an empty icon string.
			categoryList.add(basic);
			// 基本カテゴリ、処理中カテゴリ、から使用可能なコンポーネントを登録
			registerOperationInfo(basic, new SubCategory("action", Messages.getString("ScriptComponentConnection.Process")),
					new OperationInfo("VariableProcessingComponent.variableMapper", Messages.getString("ScriptComponentConnection.VariableMapper"), "variable"),
					Boolean.parseBoolean(System.getProperty("component.launch.enabled", Boolean.TRUE.toString())) ? new OperationInfo("LaunchComponent", Messages.getString("ScriptComponentConnection.Launch"), "launch") : null,
					new OperationInfo("ScriptCallComponent", Messages.getString("ScriptComponentConnection.ScriptCall"), "script"),
					new OperationInfo("SleepComponent", Messages.getString("ScriptComponentConnection.Wait"), "wait"),
					new OperationInfo("GCComponent", Messages.getString("ScriptComponentConnection.GC"), "gc"),
					new OperationInfo("ThrowExceptionComponent", Messages.getString("ScriptComponentConnection.ThrowException"), "exception"),
					new OperationInfo("LoggingComponent", Messages.getString("ScriptComponentConnection.Logging"), "log")
							.setCantUseStandalone());
			// 基本カテゴリ、処理の流れカテゴリ
			registerOperationInfo(basic, new SubCategory("flow", Messages.getString("ScriptComponentConnection.Flow")),
					new OperationInfo("ConditionalLoopComponent.simple", Messages.getString("ScriptComponentConnection.SimpleLoop"), "loop"),
					new OperationInfo("ConditionalLoopComponent.conditional", Messages.getString("ScriptComponentConnection.ConditionalLoop"), "loop"),
					new OperationInfo("ForeachDataProcessingCallComponent", Messages.getString("ScriptComponentConnection.ForeachLoop"), "foreach"),
					new OperationInfo("BranchComponent", Messages.getString("ScriptComponentConnection.Branch"), "condition"),
					new OperationInfo("TryCatchFinallyComponent", Messages.getString("ScriptComponentConnection.TryCatch"), "try_catch"),
					new OperationInfo("ConcurrentComponent", Messages.getString("ScriptComponentConnection.Thread"), "thread").setCantParallelStreaming(),
					new OperationInfo("SubprocedureComponent.transaction", Messages.getString("ScriptComponentConnection.Transaction"), "transaction").setCantUseStandalone(),
					new OperationInfo("ReturnComponent", "end", ""),
					new OperationInfo("BreakComponent", "break", ""),
					new OperationInfo("ContinueComponent", "continue", ""));
			// 基本カテゴリ、アサーションカテゴリ(Assertion)
			registerOperationInfo(basic, new SubCategory("assertion", Messages.getString("ScriptComponentConnection.Assertion")));
			// 基本カテゴリ、その他カテゴリ
			registerOperationInfo(basic, new SubCategory("others", Messages.getString("ScriptComponentConnection.Others")),
					new OperationInfo("SubprocedureComponent.simple", Messages.getString("ScriptComponentConnection.SimpleGroup"), "group"),
					new OperationInfo("CommentComponent", Messages.getString("ScriptComponentConnection.Memo"), ""));

			// 変換カテゴリ
			String convert = Messages.getString("ScriptComponentConnection.Convert"); //$NON-NLS-1$
			// The convert category reuses the localized "Basic" text as the label of its "basic"
			// subcategory.
			categoryList.add(convert);

			// 変換カテゴリ用コンポーネント情報
			registerOperationInfo(convert, new SubCategory("basic", Messages.getString("ScriptComponentConnection.Basic")),
					new OperationInfo("VariableProcessingComponent.dataMapper", Messages.getString("ScriptComponentConnection.DataMapper"), "mapping"),
					new OperationInfo("JoinConverterComponent", Messages.getString("ScriptComponentConnection.JoinConverter"), "join"),
					new OperationInfo("AggregateConverterComponent", Messages.getString("ScriptComponentConnection.AggregateConverter"), "aggregate"),
					new OperationInfo("SortConverterComponent", Messages.getString("ScriptComponentConnection.SortConverter"), "sort"),
					new OperationInfo("VariableProcessingComponent.mergeMapper", Messages.getString("ScriptComponentConnection.MergeMapper"), "merge").setCantParallelStreaming().setCantUseStandalone());
		} catch (Exception e) {
			// Printing rather than rethrowing lets the constructor finish even when registration
			// fails partway.
			e.printStackTrace();
		}
	}

	/**
	 * コンポーネント種別に対して, 操作カテゴリと, オペレーションからなるマップを登録する.<br>
	 *
	 * @param category 対象カテゴリ
	 * @param subCategory 中カテゴリー
	 * @param entries カテゴリ含むマップのエントリリスト
	 */
	private void registerOperationInfo(final String category, final SubCategory subCategory, final OperationInfo... entries) {
		// The subcategory is appended on every call, so registering the same subcategory twice
		// lists it twice. An operation name registered again replaces the earlier OperationInfo.
		if (!subCategoriesMap.containsKey(category)) {
			subCategoriesMap.put(category, new ArrayList<SubCategory>());
		}
		subCategoriesMap.get(category).add(subCategory);
		List<String> operationList = new ArrayList<String>();
		for (OperationInfo entry : entries) {
			if (entry != null) {
				operationInfoMap.put(entry.getName(), entry);
				operationList.add(entry.getName());
			}
		}
		// The key is the category label, a dot and the subcategory name, for example "<Basic
		// label>.flow". When every entry is null or none are given, an empty list is stored.
		operationNamesMap.put(category + "." + subCategory.getName(), operationList); //$NON-NLS-1$
	}

	public static ScriptComponentConnection getInstance() {
		// The current thread's locale chooses the instance. A thread whose locale has no instance
		// yet builds and stores a new one.
		if (!instanceMap.containsKey(ThreadLocaleManager.get())) {
			instanceMap.put(ThreadLocaleManager.get(), new ScriptComponentConnection());
		}
		return instanceMap.get(ThreadLocaleManager.get());
	}

	/**
	 * 指定したコンポーネントに対して,独自のないようを設定する独自設定ビルダーが登録されているか判定する.
	 *
	 * @param componentName コンポーネント名
	 * @return コンポーネントが独自設定ビルダーを持つならtrue, 持たないならfalse.
	 */
	public boolean isRegisteredScriptComponentConfiguratorFactory(String componentName) {
		// Returns false for palette-only operations such as BranchComponent, which have no
		// factory.
		return factories.containsKey(componentName);
	}

	public ScriptComponentConfigElementProvider createScriptComponentConfigurator(DataSpiderShell shell, final String componentName)
			throws Exception {
		// Goes through the base class's one-argument create, so the factory receives empty
		// operation properties.
		return getFactory(componentName).create(shell);
	}

	/**
	 * 指定されたコンポーネントのファクトリを返す
	 * @param componentName
	 * @return ファクトリオブジェクト
	 * @throws IllegalArgumentException {@code componentName==null}の場合または、{@code componentName}に対するファクトリが存在しない場合
	 */
	private ScriptComponentConfigElementProviderFactory getFactory(String componentName) {
		Assert.notNull(componentName, "ComponentName");
		if (!factories.containsKey(componentName)) {
			// The message is built from a localized format pattern, with the component name filled
			// in.
			throw new IllegalArgumentException(String.format(Messages.getString("ScriptComponentConnection.12"), //$NON-NLS-1$
					componentName));
		}
		return factories.get(componentName);
	}

	public ScriptComponentConfigElementProvider createScriptComponentConfigurator(DataSpiderShell shell, final String componentName,
			final Properties operationProperties) throws Exception {
		return getFactory(componentName).create(shell, operationProperties);
	}

	public ComponentModel getComponentModel(final String componentName, final String... options) {
		// The result is the factory's shared model instance, not a copy.
		return getFactory(componentName).getModel(options);
	}

	public String[] getCategoryNames() {
		// A new array is returned on each call, so changing it does not affect the registry.
		return categoryList.toArray(new String[0]);
	}

	/**
	 * 指定された親カテゴリ(Basic,Convertなど)と中カテゴリごとの，全オペレーション名を返す．
	 * @param category 基本カテゴリ
	 * @param subCategory 中カテゴリー
	 * @return
	 */
	public String[] getComponentNames(final String category, final String subCategory) {
		// A category/subcategory pair that was never registered has no entry here, and the call
		// then fails with a NullPointerException.
		return operationNamesMap.get(category + "." + subCategory).toArray(new String[0]); //$NON-NLS-1$
	}

	public OperationInfo getOperationInfo(final String componentKey) {
		// Keys are operation names such as "VariableProcessingComponent.variableMapper". Unknown
		// keys return null.
		return operationInfoMap.get(componentKey);
	}

	public String[] getSubCategoryNames(final String category) {
		List<String> subCategoryNames = new ArrayList<String>();
		// Names come back in registration order. An unregistered category makes the lookup return
		// null, and the loop then throws NullPointerException.
		for (SubCategory childCategory: subCategoriesMap.get(category)) {
			subCategoryNames.add(childCategory.getName());
		}
		return subCategoryNames.toArray(new String[0]);
	}

	public String getSubCategoryLabel(final String category, final String subCategoryName) {
		// Returns the label of the first subcategory with a matching name, or null if none
		// matches. A null subcategoryName throws as soon as the list has an entry.
		for (SubCategory subCategory: subCategoriesMap.get(category)) {
			if (subCategoryName.equals(subCategory.getName())) {
				return subCategory.getLabel();
			}
		}
		return null;
	}

	/**
	 * 指定されたコンポーネントのアイコンURIを返す
	 * @param componentName コンポーネント名
	 * @return URI
	 */
	public String getIconUri(final String componentName, final String... options) {
		// Any failure, such as a null or unregistered component name, yields an empty string
		// instead of an exception.
		try {
			return getComponentModel(componentName, options).getIconUri();
		} catch (Exception e) {
			return "";
		}
	}
}
