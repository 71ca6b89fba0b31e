/*
 * Draws a connector between two icons in the script editor for a link model, and keeps its
 * visibility, colour, stroke and arrow in step with that model. The constructor copies the model's
 * look and registers listeners on the model and on its source and target components, and dispose
 * removes those same listener instances. Changes to the ends' visibility or the target's location
 * re-route the line through refreshLine, which finds icons in the enclosing ScriptEditor. The
 * colour goes to the hover colour on mouse entry, to the executed colour when marked executed, and
 * otherwise to the model colour, with a PS(P) block colour chosen at paint time for data flows.
 */
package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.icon.JIcon;
import com.zenlatix.ds.gui.comp.icon.JIconLink;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class LinkLine extends JIconLink implements Disposable {
	/**
	 * Replaces the model colour while the line is marked executed; mouseExited applies the same
	 * rule when hover ends.
	 */
	private static final Color COLOR_EXECUTED = new Color(255,30,0);
	/**
	 * Translucent hover colour, set on mouse entry whether or not the line is executed.
	 */
	private static final Color COLOR_MOUSE_ON = new Color(50,50,200,100);
	
	private final LinkModel model;
	/**
	 * Listeners are kept in fields so that dispose can remove exactly the instances that
	 * addListeners registered.
	 */
	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
	private final FieldValueChangeListener sourceFieldValueChangeListener = new SourceFieldValueChangeListenerImpl();
	private final FieldValueChangeListener targetFieldValueChangeListener = new TargetFieldValueChangeListenerImpl();
	private final DisposeListener disposeListener = new DisposeListenerImpl();
	private boolean executed = false;
	private boolean pspDataFlowVisible = false;
	private boolean animated = false;
	
	/**
	 * @param pspDataFlowVisible whether data flows inside a PS(P) block are drawn in the block colour
	 */
	LinkLine(LinkModel model, JIcon source, JIcon target, boolean pspDataFlowVisible) {
		// The flag is set after the other constructor has run, so addListeners has already
		// registered the listeners by then.
		this(model, source, target);
		this.pspDataFlowVisible = pspDataFlowVisible;
	}
	
	/**
	 * Super must run first, so the null check on the model comes after the link ends are set.
	 */
	LinkLine(LinkModel model, JIcon source, JIcon target) {
		super(source, target);
		Assert.notNull(model, "Model");
		
		this.model = model;
		setVisible(this.model.isVisible());
		setForeground(this.model.getColor());
		setStroke(this.model.getStroke());
		setDrawArrow(this.model.isDrawArrow());
		
		// Needs the model's source and target to be non-null, because listeners are attached to
		// both.
		addListeners();
	}
	
	@Override
	public void dispose() throws Exception {
		this.model.removeFieldValueChangeListener(this.fieldValueChangeListener);
		this.model.removeDisposeListener(this.disposeListener);
		this.model.getSource().removeFieldValueChangeListener(this.sourceFieldValueChangeListener);
		this.model.getTarget().removeFieldValueChangeListener(this.targetFieldValueChangeListener);
	}
	
	LinkModel getModel() {
		return this.model;
	}

	void setExecuted(boolean executed) {
		this.executed = executed;
		// Leaving executed mode restores the model's current colour, not the colour in effect
		// before the call.
		setForeground(this.executed ? COLOR_EXECUTED : this.model.getColor());
		repaint();
	}

	void setPSPDataFlowVisible(boolean pspDataFlowVisible) {
		this.pspDataFlowVisible = pspDataFlowVisible;
		repaint();
	}

	/**
	 * Draws the line in the editor's current (animated) PS(P) block colour until the animation
	 * is cancelled or ended.
	 */
	void playAnimation() {
		this.animated = true;
		repaint();
	}

	/**
	 * Stops following the animated colour; the line keeps its look until it is painted again.
	 */
	void cancelAnimation() {
		this.animated = false;
	}

	/**
	 * Stops following the animated colour and draws the line in the default block colour again.
	 */
	void endAnimation() {
		this.animated = false;
		repaint();
	}

	/**
	 * A data flow inside a PS(P) block is drawn in the block colour while PS(P) data flows are
	 * shown (and it is not marked as executed).
	 */
	@Override
	public void paint(Graphics g) {
		// All four conditions must hold, so non-data-flow links and executed lines keep whatever
		// colour super.paint uses.
		if (pspDataFlowVisible && !executed && model instanceof DataFlowModel
				&& ((DataFlowModel) model).isInPSPBlock()) {
			ScriptEditor editor = getEditor();
			// The colour is set only on g, so the stored foreground is unchanged; with no
			// enclosing editor, the default block colour is used even while animated.
			g.setColor(animated && editor != null ? editor.getPSPBlockColor() : PSPBlockUtil.COLOR_PSP_BLOCK_DEFAULT);
		}
		super.paint(g);
	}

	private void addListeners() {
		this.model.addFieldValueChangeListener(this.fieldValueChangeListener);
		this.model.addDisposeListener(this.disposeListener);
		this.model.getSource().addFieldValueChangeListener(this.sourceFieldValueChangeListener);
		this.model.getTarget().addFieldValueChangeListener(this.targetFieldValueChangeListener);
		this.addMouseListener(new PopupListenerImpl());
	}
	
	/**
	 * For each end, a visible component is joined at its own icon; a hidden one is joined at the
	 * alternative point from ComponentModelUtil. If that point has no icon, the line is hidden and
	 * the end is left as it was. This method only ever hides the line; the model's "visible"
	 * listener is what shows it again.
	 */
	void refreshLine() {
		ComponentModel source = this.model.getSource();
		if(source.isVisible()) {
			setSource(getEditor().getJIconFor(source));
		}else {
			ComponentModel source2 = ComponentModelUtil.getAlternativeLinkPoint(source);
			JIcon source2ic = getEditor().getJIconFor(source2);
			if(source2ic==null) setVisible(false);
			else {
				setSource(source2ic);
			}
		}
		ComponentModel target = this.model.getTarget();
		if(target.isVisible()) {
			setTarget(getEditor().getJIconFor(target));
		}else {
			ComponentModel target2 = ComponentModelUtil.getAlternativeLinkPoint(target);
			JIcon target2ic = getEditor().getJIconFor(target2);
			if(target2ic==null) setVisible(false);
			else {
				setTarget(target2ic);
			}
		}
	}
	
	/**
	 * Returns the nearest ScriptEditor ancestor, or null while the line is not inside one.
	 */
	private ScriptEditor getEditor() {
		return (ScriptEditor)SwingUtilities.getAncestorOfClass(ScriptEditor.class, this);
	}
	
	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
		@Override
		public void fieldValueChanged(FieldValueChangeEvent e) {
			if("visible".equals(e.getId())) {
				ScriptEditor editor = getEditor();
				// A visible model is still hidden unless the editor reports that it is showing
				// this model.
				if(model.isVisible() && editor.isShowing(model)) {
					setVisible(true);
				}else {
					setVisible(false);
				}
				repaint();
			}else if("connectorUpdateSwitch".equals(e.getId())) {
				refreshLine();
			}
		}
	}
	
	private class SourceFieldValueChangeListenerImpl implements FieldValueChangeListener {
		@Override
		public void fieldValueChanged(FieldValueChangeEvent e) {
			if("visible".equals(e.getId()) || "associatedStartVisible".equals(e.getId())) {
				refreshLine();
			}
		}
	}
	
	private class TargetFieldValueChangeListenerImpl implements FieldValueChangeListener {
		@Override
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// Unlike the source listener, the target listener also re-routes when the target's
			// location changes.
			if("visible".equals(e.getId()) || "location".equals(e.getId()) || "associatedStartVisible".equals(e.getId())) {
				refreshLine();
			}
		}
	}
	
	private class DisposeListenerImpl implements DisposeListener {
		@Override
		public void disposed(DisposeEvent event) throws Exception {
			Container container = getParent();
			// Does nothing while the line has no parent, so the listeners then stay registered.
			if(container != null) {
				container.remove(LinkLine.this);
				// Repaints the parent so the area the line covered is cleared.
				container.repaint();
				dispose();
			}
		}
	}
	
	private class PopupListenerImpl extends AbstractPopupListener {
		@Override
		public void showPopup(Component invoker, int x, int y) {
			JPopupMenu popup = getEditor().getPopupMenu(LinkLine.this);
			// The menu appears only when the editor returns a menu that has at least one item.
			if(popup != null && popup.getComponentCount() > 0) {
				popup.show(invoker, x, y);
			}
		}
		@Override
		public void mouseEntered(MouseEvent e) {
			setForeground(COLOR_MOUSE_ON);
			repaint();
		}
		@Override
		public void mouseExited(MouseEvent e) {
			setForeground(executed ? COLOR_EXECUTED : model.getColor());
			repaint();
		}
	}
}
