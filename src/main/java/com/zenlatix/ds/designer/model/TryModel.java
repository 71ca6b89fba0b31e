/*
 * Designer model of the try branch of a try/catch construct. It is paired with a
 * TryCatchStartModel and backed by a TryFlow relation. Visibility and location are kept as TryFlow
 * attributes: they are read at construction, defaulting to visible at (0, 0), and written back
 * whenever the "visible" or "location" field changes. The cutting state follows the try-catch
 * start. On disposal the relation is removed from the script unless the project is closing.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.model.TryFlow;

import java.awt.Point;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <code>TryModel</code> represents custom try component model.
 */
public class TryModel extends ControlLogicModel implements ComponentWithServerModel {

	public static final String LABEL = Messages.getString("TryModel.Label"); //$NON-NLS-1$

	private final TryCatchStartModel tryCatchStart;

	private final TryFlow tryFlow;

	private static final String KEY_TRY_LOCATIN_X = "tryLocationX"; //$NON-NLS-1$
	private static final String KEY_TRY_LOCATIN_Y = "tryLocationY"; //$NON-NLS-1$
	private static final String KEY_VISIBLE = "visible"; //$NON-NLS-1$

	/**
	 * Creates try model.
	 * 
	 * @param tryCatchStart
	 *            the parent try start model
	 * @param tryFlow
	 *            the server model
	 */
	TryModel(TryCatchStartModel tryCatchStart, TryFlow tryFlow) {
		// Both arguments are checked before any listener is registered on the start model.
		Assert.notNull(tryCatchStart, "TryCatchStart"); //$NON-NLS-1$
		Assert.notNull(tryFlow, "TryFlow"); //$NON-NLS-1$

		this.tryCatchStart = tryCatchStart;
		this.tryFlow = tryFlow;

		// The anonymous listener captures the constructor parameter and copies the start model's
		// cutting state whenever that state changes.
		this.tryCatchStart.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				if ("cutting".equals(e.getId())) { //$NON-NLS-1$
					setCutting(tryCatchStart.isCutting());
				}
			}
		});

		// When the attribute is absent the model is visible, and the location falls back to (0,
		// 0).
		setVisible(tryFlow.getAttributes().getBoolean(KEY_VISIBLE, true));
		int x = tryFlow.getAttributes().getInt(KEY_TRY_LOCATIN_X, 0);
		int y = tryFlow.getAttributes().getInt(KEY_TRY_LOCATIN_Y, 0);
		setLocation(new Point(x, y));

		addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					if ("visible".equals(e.getId())) { //$NON-NLS-1$

						// The attribute keys are the ones read in the constructor, so visibility
						// and location round-trip through the TryFlow.
						getTryFlow().getAttributes().setBoolean(KEY_VISIBLE, isVisible());

					} else if ("location".equals(e.getId())) { //$NON-NLS-1$
						getTryFlow().getAttributes().setInt(KEY_TRY_LOCATIN_X, getLocation().x);
						getTryFlow().getAttributes().setInt(KEY_TRY_LOCATIN_Y, getLocation().y);
					}
				} catch (Exception ex) {
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
				}
			}
		});

	}

	/**
	 * {@inheritDoc}
	 */
	protected void disposeContent() throws Exception {
		super.disposeContent();

		// With no parent project, or while the project is closing, the TryFlow relation stays in
		// the script.
		if (getParentProject() != null && !getParentProject().isClosing()) {
			getParentScript().getScript().removeRelation(this.tryFlow);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canDelete() {
		return false; // TryModel cannot delete by manual.
	}

	/**
	 * {@inheritDoc}
	 */
	public void resetOriginalServerModelID() {
		this.tryFlow.getAttributes().setString("originalId", null); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public String getServerModelID() {
		return this.tryFlow.getID();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getOriginalServerModelID() {
		return this.tryFlow.getAttributes().getString("originalId"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canCreateInputFlow(ComponentModel source) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canCreateOutputFlow(ComponentModel target) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHelpContentID() {
		return "adapter.basic.try_catch";
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isNameRequired() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLabel() {
		return LABEL;
	}

	/**
	 * Returns server model.
	 * 
	 * @return the server model
	 */
	public TryFlow getTryFlow() {
		return this.tryFlow;
	}

	/**
	 * Returns try catch start model.
	 * 
	 * @return the try catch start model
	 */
	public TryCatchStartModel getTryCatchStart() {
		return this.tryCatchStart;
	}

	public String[] getChildComponentNames() {
		Set<String> nameSet = new LinkedHashSet<String>();
		
		// Walks one way from this model to the start's associated end, keeping components that can
		// catch and have a non-empty name. The LinkedHashSet drops duplicates and keeps the
		// first-seen order: for example, A, B, A where only A can catch yields ["A"].
		for (ComponentModel comp : ComponentModelUtil.getAllComponentsBetweenOneWay(this,
				this.getTryCatchStart().getAssociatedEnd())) {
			if (comp.canCatch()) {
				String name = comp.getName();
				if (name != null && !name.equals(""))
					nameSet.add(comp.getName());
			}
		}
		return nameSet.toArray(new String[0]);
	}

}
