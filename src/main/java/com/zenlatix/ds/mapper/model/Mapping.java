/*
 * Abstract model of a single mapping. It is a ClientContainerModel whose children are Layers of
 * logic icons, and it adds two root category icons for input and output data, string fields for
 * the mapping documents and test data, a flag that turns compilation off, and a grid size. The
 * constructor wires the optional undo/redo container, the roots, the test data configuration and a
 * default layer, which becomes the current layer. The public compile entry points check the flag
 * and then call protected hooks that subclasses override. Listeners for data flow changes and for
 * compilation sit in synchronized lists and are called from snapshots.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * マッピング情報を保持するクラスです。
 */
public abstract class Mapping extends ClientContainerModel {
	/**
	 * マッピングのドキュメントを文字列として保持するフィールド名です。
	 */
	public static final String FIELD_MAPPING_DOCUMENT = "mappingDocument";

	/**
	 * 2つ目のマッピングのドキュメントを文字列として保持するフィールド名です。
	 */
	public static final String FIELD_MAPPING_DOCUMENT_2 = "mappingDocument2";

	/**
	 * テストデータを保持するフィールド名です。
	 */
	public static final String FIELD_TEST_DATA = "testData";

	/**
	 * コンパイルを行うか否かを指定するフィールド名です。
	 */
	public static final String FIELD_COMPILATION_DISABLED = "compilationDisabled";

	/**
	 * マッピンググリッドのサイズ
	 */
	public static final String FIELD_GRID_SIZE = "gridSize";

	/**
	 * Root of the input data tree; it holds a reference back to this mapping, so icons beneath it
	 * can find the mapping through getMapping.
	 */
	private RootCategoryIcon inputDataRoot;

	private RootCategoryIcon outputDataRoot;

	/**
	 * The fields are registered with addField in field initializers, which run before the
	 * constructor body.
	 */
	private StringField mappingDocument = addField(new StringField(FIELD_MAPPING_DOCUMENT));

	private StringField mappingDocument2 = addField(new StringField(FIELD_MAPPING_DOCUMENT_2));

	private StringField testData = addField(new StringField(FIELD_TEST_DATA));

	private BooleanField compilationDisabled = addField(new BooleanField(FIELD_COMPILATION_DISABLED,
			false));
	
	private IntField gridSize = addField(new IntField(FIELD_GRID_SIZE, 0));

	private TestDataConfiguration testDataConfiguration;

	/**
	 * Set to the default layer by the constructor and changed only through setCurrentLayer.
	 */
	private Layer currentLayer;

	/**
	 * データフローが変化した際に呼び出されるリスナです。
	 * 
	 * @see #addDataFlowChangedListener(DataFlowChangedListener)
	 * @see #removeDataFlowChangedListener(DataFlowChangedListener)
	 * @see #fireDataFlowChanged()
	 */
	private List<DataFlowChangedListener> dataFlowChangedListeners = Collections
			.synchronizedList(new ArrayList<DataFlowChangedListener>());

	/**
	 * このマッピングがコンパイルされた際に呼び出されるリスナです。
	 * 
	 * @see #addCompilationListener(MappingCompilationListener)
	 * @see #removeCompilationListener(MappingCompilationListener)
	 * @see #fireCompiled()
	 */
	private List<MappingCompilationListener> compilationListeners = Collections
			.synchronizedList(new ArrayList<MappingCompilationListener>());
	/**
	 * PSPモードかどうかのフラグ
	 */
	private boolean isPSPMode;

	private CustomLogicPalette customLogicPalette;

	/**
	 * Null when the no-argument constructor is used; each layer created by addLayer receives this
	 * same reference.
	 */
	private UndoRedoListenerContainer undoRedoListenerContainer;

	public Mapping() {
		this(null);
	}

	public Mapping(UndoRedoListenerContainer undoRedoListenerContainer) {
		this.undoRedoListenerContainer = undoRedoListenerContainer;
		// The model is registered with the container before any root, configuration or layer is
		// created.
		if (this.undoRedoListenerContainer != null) {
			this.undoRedoListenerContainer.addListenerToModel(this);
		}

		this.inputDataRoot = new RootCategoryIcon(true);
		// Linking each root to this mapping lets getMapping from the icons under it resolve here.
		this.inputDataRoot.setMapping(this);

		this.outputDataRoot = new RootCategoryIcon(false);
		this.outputDataRoot.setMapping(this);

		this.testDataConfiguration = new TestDataConfiguration(this);

		// The default layer is the first Layer added, and getBaseLayer takes the first Layer
		// child.
		setCurrentLayer(addLayer(Messages.getString("Mapping.DefaultLayer.Name"), true));
	}

	public final Layer addLayer(final String name) {
		return addLayer(name, false);
	}

	private Layer addLayer(final String name, final boolean isDefaultLayer) {
		// createLayer is package-private and can be overridden to supply a Layer subclass.
		final Layer layer = createLayer();
		layer.setName(name);
		layer.setMapping(this);
		layer.setDefaultLayer(isDefaultLayer);
		layer.setUndoRedoListenerContainer(this.undoRedoListenerContainer);
		try {
			add(layer);
		} catch (Exception e) {
			// Exceptions from add are rethrown unchecked, so callers of addLayer handle no checked
			// exception.
			throw new IllegalStateException("can't add layer", e);
		}
		return layer;
	}

	/**
	 * すべてのレイヤから指定された名前のレイヤを返します。
	 * 
	 * @return 該当するレイヤ。
	 * @throws IllegalArgumentException
	 *             該当するレイヤが存在しない場合
	 */
	public Layer getLayer(final String name) {
		// addLayer does not keep names unique, so the first layer with the given name wins; a name
		// that is not found throws instead of returning null.
		for (Layer layer : getAllLayers()) {
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		throw new IllegalArgumentException("no such layer: name =" + name);
	}

	public final Layer[] getAllLayers() {
		return this.getChildren(Layer.class);
	}

	Layer createLayer() {
		return new Layer();
	}

	public void setCurrentLayer(final Layer layer) {
		this.currentLayer = layer;
	}

	public CategoryIcon getInputDataRoot() {
		return this.inputDataRoot;
	}

	public CategoryIcon getOutputDataRoot() {
		return this.outputDataRoot;
	}

	protected void setMappingDocument(final String mappingDocument) {
		this.mappingDocument.setValueObject(mappingDocument, true);
	}

	public String getMappingDocument() {
		return this.mappingDocument.getValue();
	}

	protected void setMappingDocument2(final String mappingDocument) {
		this.mappingDocument2.setValueObject(mappingDocument, true);
	}

	public String getMappingDocument2() {
		return this.mappingDocument2.getValue();
	}

	public String getTestData() {
		return this.testData.getValue();
	}

	protected void setTestData(final String testData) {
		this.testData.setValue(testData);
	}

	public void setCompilationDisabled(final boolean b) {
		this.compilationDisabled.setValue(b);
	}

	public boolean isCompilationDisabled() {
		return this.compilationDisabled.getValue();
	}

	public Layer getBaseLayer() {
		// Throws ArrayIndexOutOfBoundsException if there is no Layer child.
		return this.getChildren(Layer.class)[0];
	}

	public Layer getCurrentLayer() {
		return this.currentLayer;
	}

	// ****************************
	// listener
	// ****************************
	public void addDataFlowChangedListener(final DataFlowChangedListener listener) {
		this.dataFlowChangedListeners.add(listener);
	}

	public void removeDataFlowChangedListener(final DataFlowChangedListener listener) {
		this.dataFlowChangedListeners.remove(listener);
	}

	public void fireDataFlowChanged() {
		// Iterating over a snapshot array lets a listener add or remove listeners during its call
		// without disturbing the loop.
		for (DataFlowChangedListener listener : this.dataFlowChangedListeners
				.toArray(new DataFlowChangedListener[0])) {
			listener.dataFlowChanged();
		}
	}

	public void addCompilationListener(final MappingCompilationListener listener) {
		this.compilationListeners.add(listener);
	}

	public void removeCompilationListener(final MappingCompilationListener listener) {
		this.compilationListeners.remove(listener);
	}

	public void fireCompiled() {
		// Uses the same snapshot iteration as fireDataFlowChanged.
		for (MappingCompilationListener listener : this.compilationListeners
				.toArray(new MappingCompilationListener[0])) {
			listener.compiled();
		}
	}

	// ****************************
	// compile methods
	// ****************************
	public final void compile() {
		// When compilation is disabled no hook runs, so compilation listeners are not called
		// either.
		if (!isCompilationDisabled()) {
			doCompile();
		}
	}

	public final void compileBeforeBuilding() {
		if (!isCompilationDisabled()) {
			doCompileBeforeBuilding();
		}
	}

	public final void compileBeforeSaving() {
		if (!isCompilationDisabled()) {
			doCompileBeforeSaving();
		}
	}

	public final void compileBeforeCloneCreating() {
		if (!isCompilationDisabled()) {
			doCompileBeforeCloneCreating();
		}
	}

	// ****************************
	// overridable methods
	// ****************************
	/**
	 * コンパイルが要求された場合にこのメソッドが呼び出されます。
	 * 
	 * 基本クラスの実装では{@link #fireCompiled()}を呼び出します。
	 */
	protected void doCompile() {
		// Nothing is compiled in the base hook; it only notifies the compilation listeners.
		fireCompiled();
	}

	/**
	 * ビルド前のコンパイルが要求された場合にこのメソッドが呼び出されます。
	 * 
	 * 基本クラスの実装ではコンパイルしません。
	 */
	protected void doCompileBeforeBuilding() {
	}

	/**
	 * このモデルが保存される直前のタイミングでこのメソッドが呼び出されます。
	 * 
	 * 基本クラスの実装では {@link #doCompileBeforeBuilding()}を呼び出します。
	 * サブクラスで異なる処理が必要な場合はオーバーライドしてください。
	 */
	protected void doCompileBeforeSaving() {
		// Saving therefore falls through to doCompileBeforeBuilding, which is empty in the base
		// class.
		doCompileBeforeBuilding();
	}

	/**
	 * このモデルのCloneが生成される前にこのメソッドが呼び出されます。
	 * 
	 * 基本クラスの実装は何もしません。
	 */
	protected void doCompileBeforeCloneCreating() {
	}

	// ****************************
	// accessor
	// ****************************
	public TestDataConfiguration getTestDataConfiguration() {
		return this.testDataConfiguration;
	}

	/**
	 * このマッピングを構成するすべてのリンクを返します。
	 */
	public Link[] getAllLinks() {
		final List<Link> links = new ArrayList<Link>();
		// Only logic links from the base layer are included; links on other layers and links from
		// the data trees are not.
		links.addAll(Arrays.asList(getAllLogicLinks()));
		return links.toArray(new Link[0]);
	}

	/**
	 * このマッピングのベースレイヤに於けるロジックのリンクを返します。
	 * 
	 * @return ベースレイヤに於けるロジックのリンク
	 */
	private Link[] getAllLogicLinks() {
		final List<Link> list = new ArrayList<Link>();

		final Layer area = getBaseLayer();

		for (LogicIcon icon : area.getAllIcons()) {
			// A loop icon adds only its output loop link; any other icon adds all of its output
			// links when it allows output links.
			MappingBridge.addLinks(list, icon);
		}
		return list.toArray(new Link[0]);
	}

	// ****************************
	// field accessor
	// ****************************
	public final int getGridSize() {
		return this.gridSize.getValue();
	}
	
	public final void setGridSize(int newValue) {
		this.gridSize.setValue(newValue);
	}
	// ****************************
	// abstract methods
	// ****************************
	public abstract String getLogicHelpKeyword();
	
	public abstract String getMappingHelpKeyword();
	
	// ***************************************
	// handler
	// ***************************************
	public final void handleVariableNameChanged(final String oldName, final String newName) {
		// Example: renaming x to y visits every string field except comment on every logic icon of
		// every layer, and rewrites only the values that ComponentModelUtil reports as containing
		// x.
		for (final Layer layer : getAllLayers()) {
			for (final LogicIcon logic : layer.getAllIcons()) {
				for (final Field field : logic.getFields()) {
					if(isVariableIncludableField(field)){
						StringField stringField = (StringField)field;
						final String oldValue = stringField.getValue();
						if (ComponentModelUtil.isVariableIncludedInExpression(oldValue, oldName)) {
							final String newValue = ComponentModelUtil.replaceVariablesInExpression(oldValue, oldName, newName);
							stringField.setValue(newValue);
						}
					}
				}
			}
		}
	}
	
	public String[] getUsedGlobalResourceNames(){
		// The HashSet drops names used by more than one icon, and the order of the returned array
		// is unspecified.
		Collection<String> names = new HashSet<String>();
		
		for (final Layer layer : getAllLayers()) {
			for (final LogicIcon logic : layer.getAllIcons()) {
				for(String name : logic.getUsedGlobalResources()){
					names.add(name);
				}
			}
		}
		
		return names.toArray(new String[0]);
	}
	
	public boolean isVariableIncludableField(Field field){
		// "comment" is the id that MapperIcon registers as FIELD_COMMENT.
		if(field.getId().equals("comment")){ // コメントフィールドは対象外
			return false;
		}
		else{
			return field instanceof StringField;
		}
	}

	// ***************************************
	// private classes
	// ***************************************
	private class RootCategoryIcon extends CategoryIcon implements IMapperModel {
		/**
		 * Set by the enclosing Mapping's constructor; getMapping, from IMapperModel, returns it.
		 */
		private Mapping mapping;

		private boolean isInputCategory;

		RootCategoryIcon(final boolean isInputCategory) {
			// Both roots pass "root" for both arguments, so only isInputCategory tells them apart.
			super("root", "root");
			this.isInputCategory = isInputCategory;
		}

		public void setMapping(final Mapping mapping) {
			this.mapping = mapping;
		}

		public Mapping getMapping() {
			return this.mapping;
		}

		public boolean isInputCategory() {
			return this.isInputCategory;
		}
	}
	
	public final void initPSPMode(boolean isPSPMode) {
		// A plain field that is not registered with addField, so it is not among getFields.
		this.isPSPMode = isPSPMode;
	}
	
	public final boolean isPSPMode() {
		return this.isPSPMode;
	}

	public void setCustomLogicPalette(CustomLogicPalette customLogicPalette){
		this.customLogicPalette = customLogicPalette;
	}

	public CustomLogicPalette getCustomLogicPalette() {
		return customLogicPalette;
	}
}
