/*
 * Builds a vertical form on this panel by appending rows through a JGoodies DefaultFormBuilder
 * bound to the panel, one component, with or without a label, per row. Every public append path
 * ends in one of three routines: left label, top label, or a full-width plain row. TitledComponent
 * and IndentableComponent implementations supply their own title, title position and indent depth.
 * Before each content row except the first, a gap row is appended whose height depends on the
 * relation and on narrowLineGap. The builder's cursor is shared state advanced after every row, so
 * calls must be made in the order the rows should appear.
 */
package com.zenlatix.ds.gui.comp.form;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>DefaultFormBuilder</code>を用いて、行単位でコンポーネントを追加するパネルクラス。
 * <p>
 * 各行の間には関係に応じた間隔行が挿入され、コンポーネントは<code>pref</code>の行に配置される。
 * </p>
 */
@SuppressWarnings("serial")
public class FormPanel extends JPanel {

	private static final String INDENT_SPACE = "    ";

	private final DefaultFormBuilder builder;
	/**
	 * When true, gap rows use a fixed 2dlu or 3dlu instead of the translated rcp or ucp specs; it
	 * only affects rows appended after it is set.
	 */
	private boolean narrowLineGap;

	public FormPanel() {
		// Full-width rows later span getColumnCount() columns, so they cover whatever column count
		// this translated spec yields.
		FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn(
				"pref, rcp, pref, rcp, pref:grow, rcp, pref"));
		builder = new DefaultFormBuilder(layout, this);
	}

	/**
	 * デフォルトのLineGapより狭くするかどうかを取得する。
	 */
	public boolean isNarrowLineGap() {
		return narrowLineGap;
	}

	/**
	 * デフォルトのLineGapより狭くするかどうかを設定する。
	 */
	public void setNarrowLineGap(boolean narrowLineGap) {
		this.narrowLineGap = narrowLineGap;
	}

	/**
	 * デフォルトのダイアログ用ボーダーを設定する。
	 */
	public void setDefaultDialogBorder() {
		builder.setDefaultDialogBorder();
	}

	/**
	 * 基本となる関数。定義上は<code>appendWithLeftLabel</code>を呼び出しているだけ。
	 * labelTextWithMnemonicはEX:"button(&A)"
	 */
	public void append(String labelTextWithMnemonic, Component component) {
		appendWithLeftLabel(labelTextWithMnemonic, component);
	}

	/**
	 * ラベルをコンポーネントの左側に付ける場合。
	 */
	public void appendWithLeftLabel(String labelTextWithMnemonic, Component component) {
		int indentDepth = 0;
		if(component instanceof IndentableComponent) {
			IndentableComponent indentableComp = (IndentableComponent)component;
			indentDepth = indentableComp.getIndentDepth();
		}
		appendWithLeftLabel(labelTextWithMnemonic, component, indentDepth);
	}

	/**
	 * ラベルをコンポーネントの左側に付ける場合。
	 */
	public void appendWithLeftLabel(String labelTextWithMnemonic, Component component, int indentDepth) {
		// Row 1 is the builder's starting row, so only rows after the first get a leading
		// unrelated gap row.
		if(builder.getRow() != 1) {
			builder.appendRow(narrowLineGap ? "3dlu" : PlatformEncodedSpecs.translateRow("ucp"));
			builder.nextLine();
		}
		// Indentation with a left label is done by prefixing spaces to the label text; the
		// component itself is not wrapped.
		if(indentDepth > 0) {
			labelTextWithMnemonic = toIndentedLabel(labelTextWithMnemonic, indentDepth);
		}
		builder.appendRow("pref");
		// The span is getColumnCount() - 3, e.g. 4 when the spec yields seven columns, leaving
		// room for the label the builder places first and links to the component.
		builder.append(labelTextWithMnemonic, component, builder.getColumnCount() - 3);
		builder.nextLine();
	}

	/**
	 * ラベルをコンポーネントの上部に付ける場合。
	 */
	public void appendWithTopLabel(String labelTextWithMnemonic, Component component) {
		int indentDepth = 0;
		if(component instanceof IndentableComponent) {
			IndentableComponent indentableComp = (IndentableComponent)component;
			indentDepth = indentableComp.getIndentDepth();
		}
		appendWithTopLabel(labelTextWithMnemonic, component, indentDepth);
	}

	/**
	 * ラベルをコンポーネントの上部に付ける場合。
	 */
	public void appendWithTopLabel(String labelTextWithMnemonic, Component component, int indentDepth) {
		if(builder.getRow() != 1) {
			builder.appendRow(narrowLineGap ? "3dlu" : PlatformEncodedSpecs.translateRow("ucp"));
			builder.nextLine();
		}
		// Label row, related gap row, then component row; nextLine(2) below steps over the gap to
		// reach the component row.
		builder.appendRow("pref");
		builder.appendRow(PlatformEncodedSpecs.translateRow("rcp"));
		builder.appendRow(PlatformEncodedSpecs.translateRow("pref"));
		JLabel titleLabel = DefaultComponentFactory.getInstance().createLabel(labelTextWithMnemonic);
		titleLabel.setLabelFor(component);
		Component titleComponent = titleLabel;
		// Both label and component are wrapped with the same depth so the label stays aligned
		// above the component.
		if(indentDepth > 0) {
			titleComponent = toIndentedComponent(titleLabel, indentDepth);
			component = toIndentedComponent(component, indentDepth);
		}
		builder.append(titleComponent, builder.getColumnCount());
		builder.nextLine(2);
		builder.append(component, builder.getColumnCount());
		builder.nextLine();
	}

	/**
	 * 行の追加。y幅は<code>FormLayout.PREFERRED</code>。
	 */
	public void append(Component component) {
		// Depth 0 is passed explicitly here, so an IndentableComponent's own depth is not read on
		// this path.
		append(component, 0);
	}

	public void append(Component component, int indentDepth) {
		append(component, false, indentDepth);
	}

	/**
	 * 近しい行の追加。y幅は<code>FormLayout.PREFERRED</code>。
	 * 行同士の間隔はrelated gap（<code>rcp</code>）になる。
	 *
	 * 例：テキストボックスの上に説明言葉をつける場合。
	 */
	public void appendRelated(Component component) {
		// Goes through the private overload, so indent depth comes from IndentableComponent;
		// TitledComponents with a title ignore the relation flag.
		append(component, true);
	}

	/**
	 * 遠くなる行の追加。y幅は<code>FormLayout.PREFERRED</code>。
	 * 行同士の間隔はunrelated gap（<code>ucp</code>）になる。
	 *
	 * 例：「テキスト1」「テキスト2」を追加する場合。
	 */
	public void appendUnrelated(Component component) {
		append(component, false);
	}

	/**
	 * Wraps the original in a new horizontal BoxLayout panel after a label of four spaces per
	 * level, e.g. depth 2 gives eight spaces.
	 */
	private Component toIndentedComponent(Component original, int indentDepth) {
		final StringBuilder sb = new StringBuilder();
		for(int i=0; i<indentDepth; i++) {
			sb.append(INDENT_SPACE);
		}
		final JLabel label = new JLabel(sb.toString());
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(label);
		panel.add(original);
		return panel;
	}

	private String toIndentedLabel(String label, int indentDepth) {
		final StringBuilder sb = new StringBuilder();
		for(int i=0; i<indentDepth; i++) {
			sb.append(INDENT_SPACE);
		}
		label = sb.toString() + label;
		return label;
	}

	private void append(Component component, boolean relation) {
		int indentDepth = 0;
		if(component instanceof IndentableComponent) {
			IndentableComponent indentableComp = (IndentableComponent)component;
			indentDepth = indentableComp.getIndentDepth();
		}
		append(component, relation, indentDepth);
	}

	private void append(Component component, boolean relation, int indentDepth) {
		// A null or empty title adds the component at the cursor without a gap row, a new pref row
		// or a full-width span.
		if(component instanceof TitledComponent) {
			TitledComponent titledComp = (TitledComponent)component;
			String title = titledComp.getTitle();
			if(title == null || title.length() == 0) {
				if(indentDepth == 0) {
					builder.append(component);
				} else {
					builder.append(toIndentedComponent(component, indentDepth));
				}
				builder.nextLine();
				return;
			}
			// 0: 左側ラベル, 1: 上部ラベル
			switch(titledComp.getTitlePosition()) {
			case 0:
				appendWithLeftLabel(title, component, indentDepth);
				break;
			case 1:
				appendWithTopLabel(title, component, indentDepth);
				break;
			default:
				// Only positions 0 and 1 are handled; any other value fails with the value and
				// component in the message.
				throw new IllegalStateException("Unsupported title position: " + titledComp.getTitlePosition() + ", comp=" + component);
			}
		} else {
			// Related rows get 2dlu or rcp, unrelated rows 3dlu or ucp, depending on
			// narrowLineGap.
			if(builder.getRow() != 1) {
				String row;
				if(relation) {
					row = narrowLineGap ? "2dlu" : PlatformEncodedSpecs.translateRow("rcp");
				} else {
					row = narrowLineGap ? "3dlu" : PlatformEncodedSpecs.translateRow("ucp");
				}
				builder.appendRow(row);
				builder.nextLine();
			}
			builder.appendRow("pref");
			if(indentDepth == 0) {
				builder.append(component, builder.getColumnCount());
			} else {
				builder.append(toIndentedComponent(component, indentDepth), builder.getColumnCount());
			}
			builder.nextLine();
		}
	}
}
