/*
 * Lays out the property tab's shared form on a JGoodies FormLayout whose column and row specs come
 * from message resources, placing each component at fixed grid cells; getPanel returns the built
 * panel.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Propertyタブのフォーム共通パネル
 * 
 * Fixedlength と Variablelength の場合で大部分は共用できるので 共通部はこのクラスにまとめてある。
 *  
 */
public class StructuredFormPanel {
	
	private final DefaultFormBuilder builder;
	private final CellConstraints cc;
	
	public StructuredFormPanel() {
		FormLayout layout= new FormLayout(Messages.getString("StructuredFormPanel.0"), Messages.getString("StructuredFormPanel.1")); //$NON-NLS-1$ //$NON-NLS-2$
		this.builder= new DefaultFormBuilder(layout, new JPanel());
		this.cc = new CellConstraints();
	}
	
	/**
	 *  ツリーパネルを配置
	 */
	public void appendTreePane(Component component) {
		// Spans columns 2 and 3 on row 2.
		this.builder.add(component, this.cc.xywh(2, 2, 2, 1));
	}
	/**
	 *  ボタンパネルを配置 
	*/
	public void appendButtonPane(Component component) {
		this.builder.add(component, this.cc.xyw(2, 4, 2));
	}

	/** 
	 *  ネームラベルを配置 
	 */
	public void appendNameLabel(Component component) {
		this.builder.add(component, this.cc.xyw(2, 6, 1));
		
	}

	/** 
	 * ネームフィールドを配置 
	 */
	public void appendNameField(Component component) {
		this.builder.add(component, this.cc.xyw(3, 6, 1));
	}

	/**
	 * テーブルパネルを配置
	 */
	public void appendTablePane(Component component) {
		// Uses the same row-6 cells as the name label and name field together.
		builder.add(component, this.cc.xyw(2, 6, 2));			
	}


	public JPanel getPanel() {

		JPanel panel = this.builder.getPanel();
		// A zero minimum size lets the panel shrink fully in containers that honour minimum sizes.
		panel.setMinimumSize(new Dimension(0, 0));
		return panel;

	}

}
