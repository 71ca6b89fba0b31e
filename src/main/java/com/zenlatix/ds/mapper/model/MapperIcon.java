/*
 * Base model for icons on the logic mapper canvas. It registers a type field and a comment field
 * with the ClientModel field set, and hands all link, listener, mapping and property work to a
 * MapperIconImplementer created in the constructor. The number of input link points comes either
 * from a plain count or from the length of a HandlerType array, which the icon keeps along with
 * the output HandlerType. The expression methods for the optimizers and for merge are hooks: the
 * base versions throw CompilerException, while the two capability checks return true.
 * disposeContent releases the ClientModel content first and then the implementer's links.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;
import com.zenlatix.ds.mapper.model.event.IInputLinkPointListener;

import java.util.Map;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

/**
 * ロジックマッパーGUIのアイコンクラスの基底クラスです。
 */
public abstract class MapperIcon extends ClientModel implements IMapperIconImplementer {

	/**
	 * アイコンの型を表すフィールド名です。
	 * <p>
	 * フィールドの型は{@link IntField}
	 * です。
	 */
	public static final String FIELD_TYPE = "type";

	/**
	 * コメントを表すフィールド名です。
	 * <p>
	 * フィールドの型は{@link StringField}
	 * です。
	 * 
	 * @see #setComment(String)
	 * @see #getComment()
	 */
	public static final String FIELD_COMMENT = "comment";

	/**
	 * Holds the input and output links, the listeners, the mapping and the properties; every link
	 * call below goes through it.
	 */
	private MapperIconImplementer implementer;

	/**
	 * Registered through addField, so getFields returns it and initializeAllFields can overwrite
	 * it from another field set.
	 */
	private IntField type;
	private StringField comment;

	// 入力DataLinkPoint数によって、入力Linkを受け取れる種類を決める場合に使用する。
	private HandlerType[] inputHandlerTypes = new HandlerType[0];

	/**
	 * Stays NONE when the count-based constructor is used; only the HandlerType constructor sets
	 * it.
	 */
	private HandlerType outputHandlerType = HandlerType.NONE;

	MapperIcon(final int inputLinkCount, final boolean canAddOutputLink) {
		this.implementer = new MapperIconImplementer(this, inputLinkCount, canAddOutputLink);
		// Both fields are registered with addField, which makes them part of getFields and of
		// value copying in initializeAllFields.
		this.type = addField(new IntField(FIELD_TYPE, 9));
		this.comment = addField(new StringField(FIELD_COMMENT));
	}

	/**
	 * The link point count is the array's length, so the array must not be null; for example,
	 * three types give an implementer with three input link points.
	 */
	MapperIcon(final HandlerType[] inputHandlerTypes, final HandlerType outputHandlerType,
			final boolean canAddOutputLink) {
		this(inputHandlerTypes.length, canAddOutputLink);
		this.inputHandlerTypes = inputHandlerTypes;
		this.outputHandlerType = outputHandlerType;
	};

	/**
	 * 入力LinkのHandlerTypeを変更し、リスナに通知します。
	 */
	public final void setInputLinkHandlerTypes(HandlerType[] inputHandlerTypes) {
		// Only the stored types change and the implementer keeps its point count; listeners get
		// the same event that adding, removing or swapping points sends.
		this.inputHandlerTypes = inputHandlerTypes;
		this.implementer.fireInputLinkPointsChanged();
	}

	/**
	 * 入力LinkのHandlerTypeを返します。
	 * 
	 * @return 入力LinkのHandlerType
	 */
	public final HandlerType[] getInputHandlerTypes() {
		// Returns the stored array itself, so changes a caller makes to it reach this icon without
		// any event.
		return this.inputHandlerTypes;
	}

	/**
	 * 出力LinkのHandlerTypeを返します。
	 * 
	 * @return 出力LinkのHandlerType
	 */
	public final HandlerType getOutputHandlerType(){
		return this.outputHandlerType;
	}

	/**
	 * コメントを設定します。
	 * 
	 * @param comment
	 *            コメント
	 */
	public final void setComment(final String comment) {
		this.comment.setValue(comment);
	}

	/**
	 * コメントを返します。
	 * 
	 * @return コメント
	 * @see #setComment(String)
	 */
	public final String getComment() {
		return this.comment.getValue();
	}

	/**
	 * 出力リンクを追加することが可能か否かを返します。
	 * 
	 * @return 追加可能
	 */
	public final Status canAddLink() {
		// STATUS_OK when the icon was built with canAddOutputLink set, otherwise
		// STATUS_NOT_SUPPORTED.
		return this.implementer.canAddLink();
	}

	/**
	 * このアイコンの出力に使用するリンクを追加することが可能か否かを返します。
	 * 
	 * @param targetIcon
	 *            入力先のアイコン
	 * @param targetIndex
	 *            入力先のアイコンに於けるリンクポイントのインデックス
	 * @return 追加可能
	 */
	public final Status canAddLink(final IMapperIcon targetIcon, final int targetIndex) {
		// The implementer takes the arguments in the reverse order, and it throws
		// UnsupportedOperationException instead of returning a status when output links are not
		// supported.
		return this.implementer.canAddLink(targetIndex, targetIcon);
	}

	/**
	 * このアイコンに出力リンクを追加します。
	 * 
	 * @param targetIcon
	 *            入力アイコン
	 * @param targetIndex
	 *            入力アイコンの入力リンクポイントのインデックス
	 */
	public final void addLink(final IMapperIcon targetIcon, final int targetIndex) {
		this.implementer.addLink(targetIcon, targetIndex);
	}

	/**
	 * このアイコンに出力リンクを追加します。
	 * 
	 * @param targetIcon
	 *            入力アイコン
	 * @param targetIndex
	 *            入力アイコンの入力リンクポイントのインデックス
	 * @param layer
	 *            リンクを配置するレイヤ
	 */
	public final void addLink(final IMapperIcon targetIcon, final int targetIndex, final Layer layer) {
		this.implementer.addLink(targetIcon, targetIndex, layer);
	}

	/**
	 * このアイコンの入力リンクを返します。
	 * 
	 * @return このアイコンの入力リンク
	 */
	public final Link[] getInputLinks() {
		// The implementer clones the link array before returning it, so reordering the result
		// leaves the icon's links unchanged.
		return this.implementer.getInputLinks();
	}

	/**
	 * このアイコンの出力リンクを返します。
	 * 
	 * @return このアイコンの出力リンク
	 * @see #addLink(IMapperIcon, int)
	 */
	public final Link[] getOutputLinks() {
		// An icon that can't have output links gets an empty array rather than null.
		return this.implementer.getOutputLinks();
	}

	/**
	 * 指定された位置に入力元リンクを受け取るためのDataLinkPointを追加します。
	 */
	public void addInputLinkPoint(final int index) {
		// Links at and after the index shift up one slot, the new point starts empty, and
		// listeners are notified.
		this.implementer.addInputLinkPoint(index);
	}

	/**
	 * 指定されたインデックスに接続されたDataLinkPointを削除します。
	 */
	public void removeInputLinkPoint(final int index) {
		// Any link on that point is disposed first; the points after it then shift down one slot.
		this.implementer.removeInputLinkPoint(index);
	}

	/**
	 * 指定したインデックスのDataLinkPointと次に位置するDataLinkPointの位置を入れ替えます。
	 */
	public void swapInputLinkPoint(final int index) {
		this.implementer.swapInputLinkPoint(index);
	}

	/**
	 * リスナを追加します。
	 * 
	 * @param listener
	 *            リスナ
	 * @see IInputLinkPointListener#inputLinkPointsChanged(InputLinkPointEvent)
	 */
	public void addInputLinkPointListener(final IInputLinkPointListener listener) {
		this.implementer.addInputLinkPointListener(listener);
	}

	/**
	 * リスナを削除します。
	 * 
	 * @param listener
	 *            リスナ
	 * @see #addInputLinkPointListener(IInputLinkPointListener)
	 */
	public void removeInputLinkPointListener(final IInputLinkPointListener listener) {
		this.implementer.removeInputLinkPointListener(listener);
	}

	public Status canSetInputLink(final IMapperIcon icon, final int index) {
		// The arguments are reversed for the implementer, which returns STATUS_OK for any icon and
		// index.
		return this.implementer.canSetInputLink(index, icon);
	}

	/**
	 * このアイコンに入力リンクを設定します。
	 * 
	 * @param index
	 *            入力リンク点のインデックス
	 * @param link
	 *            入力リンク
	 */
	public final void setInputLink(final int index, final Link link) {
		this.implementer.setInputLink(index, link);
	}

	/**
	 * 入力リンクを削除します。
	 * 
	 * @param link
	 *            入力リンク
	 */
	public final void removeInputLink(final Link link) {
		this.implementer.removeInputLink(link);
	}

	/**
	 * 出力リンクを追加します。
	 * <p>
	 * 出力リンクを追加できないアイコンの場合は{@link UnsupportedOperationException}をスローします。
	 * 
	 * @param link
	 *            出力リンク
	 */
	public final void addOutputLink(final Link link) {
		this.implementer.addOutputLink(link);
	}

	/**
	 * 出力リンクを削除します。
	 * 
	 * @param link
	 *            出力リンク
	 */
	public final void removeOutputLink(final Link link) {
		this.implementer.removeOutputLink(link);
	}

	/**
	 * 指定されたフィールドを元に自身のすべてのフィールドの整合性を取ります。
	 * 
	 * @param fields
	 *            フィールド群
	 */
	public void initializeAllFields(final Field[] fields) {
		// Values are copied as strings from fields with the same class and id; fields with no
		// match keep their current values.
		this.implementer.initializeAllFields(fields);
	}

	public final void setMapping(final Mapping mapping) {
		this.implementer.setMapping(mapping);
	}

	public final Mapping getMapping() {
		// When no mapping was set on this icon, the nearest ancestor container that is an
		// IMapperModel supplies it.
		return this.implementer.getMapping();
	}

	protected void fireUndoableEditHappened(final UndoableEdit undoableEdit) {
		super.fireUndoableEditHappened(undoableEdit);
	}

	public final int getType() {
		return this.type.getValue();
	}

	public final void setType(final int type) {
		this.type.setValue(type);
	}

	/**
	 * 自身の式を取得可能か否かを返します。
	 * 
	 * @return 自身の式を取得可能か否か。
	 */
	public boolean canGetExpression() {
		return true;
	}

	/**
	 * ファイル用オプティマイザで式を取得可能か否かを返します。
	 * 
	 * @return 基本クラスの実装では常にtrue
	 */
	public static boolean canGetExpressionForFileOptimizer(final MapperCompilerContext context,
			final Element e, final Map<String, String> fileObjectPathMap) {
		// The parameters are not read here, and because the method is static it is chosen by the
		// class named at the call site.
		return true;
	}

	/**
	 * Table2Table用オプティマイザで解釈可能な式を作成、返します。
	 * <p>
	 * 基本クラスの実装では常に{@link CompilerException}を発生させます。
	 * 
	 * @return 式
	 * @throws CompilerException
	 *             式を作成できない場合
	 */
	public String getExpressionForTable2TableOptimizer(){
		// Subclasses that can build such an expression override this; the thrown CompilerException
		// is given this icon.
		throw new CompilerException(this);
	}


	/**
	 * XML2XML用オプティマイザで解釈可能な式を作成、返します。
	 * <p>
	 * 基本クラスの実装では常に{@link CompilerException}を発生させます。
	 * 
	 * @return 式
	 * @throws CompilerException
	 *             式を作成できない場合
	 */
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement){
		throw new CompilerException(this);
	}

	/**
	 * 変数用オプティマイザで解釈可能な式を作成、返します。
	 * <p>
	 * 基本クラスの実装では常に{@link CompilerException}を発生させます。
	 * 
	 * @return 式
	 * @throws CompilerException
	 *             式を作成できない場合
	 */
	public String getExpressionForVariablesOptimizer(){
		throw new CompilerException(this);
	}

	/**
	 * マージ用の自身の式を取得します。
	 * <p>
	 * 基本クラスの実装では常に{@link CompilerException}を発生させます。
	 * 
	 * @return 式。
	 * @throws CompilerException 式を作成できない場合
	 */
	public String getExpressionForMerge(ElementInputIcon current) {
		throw new CompilerException(this);
	}

	/**
	 * プロパティを設定するメソッド
	 */
	public void setProperty(String key, String value) {
		// Stored in the implementer's Properties, which is not transient and so is serialized
		// together with it.
		this.implementer.setProperty(key, value);
	}

	/**
	 * プロパティを取得するメソッド
	 */
	public String getProperty(String key) {
		// Returns null for a key that was never set.
		return this.implementer.getProperty(key);
	}

	protected void disposeContent() throws Exception {
		super.disposeContent();
		// The implementer's links are disposed only after the superclass has released its content.
		this.implementer.dispose();
	}
}
