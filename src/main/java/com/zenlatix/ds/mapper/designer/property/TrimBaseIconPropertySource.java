/*
 * Builds the property-grid entries for a trim logic icon. There are four checkboxes bound to
 * boolean model fields and one MapperFieldProperty for "otherTrimmedChars", all under one shared
 * category key. getProperties creates the entries and registers the same five model fields with
 * addMonitorField, but only when isInServistaMapper() is true. Each factory reads its name,
 * description and mnemonic from Messages.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * PropertySource for <code>trimHankakuSpace</code>, <code>trimZenkakuSpace</code>.
 */
public class TrimBaseIconPropertySource extends LogicIconPropertySource {
	/**
	 * Constructor.
	 * @param model TrimIcon
	 */
	public TrimBaseIconPropertySource(LogicIcon model) {
		super(model);
	}
	/**
	 * 
	 * @see com.zenlatix.ds.mapper.designer.property.LogicIconPropertySource#getProperties()
	 */
	protected Property[] getProperties() {
		List properties = new ArrayList();
		// When isInServistaMapper() is false, nothing is added or monitored, and the grid receives
		// an empty array.
		if (isInServistaMapper()) {
			// The array comes back in the order of these adds: hankaku space, zenkaku space, line
			// break, tab, other.
			properties.add(createHankakuSpaceProperty());
			properties.add(createZenkakuSpaceProperty());
			properties.add(createLineBreakProperty());
			properties.add(createTabProperty());
			properties.add(createOtherProperty());
			// These are the same five fields the create methods bind to, so the name strings here
			// and there must be kept in step when one is renamed.
			addMonitorField(getModel().getField("trimHankakuSpace")); //$NON-NLS-1$
			addMonitorField(getModel().getField("trimZenkakuSpace")); //$NON-NLS-1$
			addMonitorField(getModel().getField("trimLineBreak")); //$NON-NLS-1$
			addMonitorField(getModel().getField("trimTab")); //$NON-NLS-1$
			addMonitorField(getModel().getField("otherTrimmedChars")); //$NON-NLS-1$
		}
		// toArray fills a new array typed Property[], so the cast holds for every element added
		// above.
		return (Property[]) properties.toArray(new Property[0]);
	}

	/**
	 * Unlike the checkbox factories, this one neither casts the field nor limits it to
	 * BooleanField, and it passes a boolean flag and getServices() to MapperFieldProperty.
	 */
	private MapperFieldProperty createOtherProperty() {
		MapperFieldProperty property = new MapperFieldProperty(
			Messages.getString("TrimBaseIconPropertySource.Category"), //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.OtherTrimmedChars.Name"), //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.OtherTrimmedChars.Description"), //$NON-NLS-1$
			getModel().getField("otherTrimmedChars"), //$NON-NLS-1$
			true,
			getServices()
			);
		property.setMnemonic(Messages.getString("TrimBaseIconPropertySource.OtherTrimmedChars.Mnemonic")); //$NON-NLS-1$
		return property;
	}

	/**
	 * The cast to BooleanField throws ClassCastException if the model's "trimTab" field is of any
	 * other type; the three factories below share this rule.
	 */
	private CheckboxFieldProperty createTabProperty() {
		CheckboxFieldProperty property = new CheckboxFieldProperty(
			Messages.getString("TrimBaseIconPropertySource.Category"),  //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimTab.Name"), //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimTab.Description"), //$NON-NLS-1$
			(BooleanField) getModel().getField("trimTab") //$NON-NLS-1$
			);
		property.setMnemonic(Messages.getString("TrimBaseIconPropertySource.TrimTab.Mnemonic")); //$NON-NLS-1$
		return property;
	}

	/**
	 * Same shape as createTabProperty, bound to the "trimLineBreak" field.
	 */
	private CheckboxFieldProperty createLineBreakProperty() {
		CheckboxFieldProperty property = new CheckboxFieldProperty(
			Messages.getString("TrimBaseIconPropertySource.Category"),  //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimLineBreak.Name"), //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimLineBreak.Description"), //$NON-NLS-1$
			(BooleanField) getModel().getField("trimLineBreak") //$NON-NLS-1$
			);
		property.setMnemonic( Messages.getString("TrimBaseIconPropertySource.TrimLineBreak.Mnemonic")); //$NON-NLS-1$
		return property;
	}

	/**
	 * Same shape as createTabProperty, bound to the "trimZenkakuSpace" field.
	 */
	private CheckboxFieldProperty createZenkakuSpaceProperty() {
		CheckboxFieldProperty property = new CheckboxFieldProperty(
			Messages.getString("TrimBaseIconPropertySource.Category"),  //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimZenkakuSpace.Name"), //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimZenkakuSpace.Description"), //$NON-NLS-1$
			(BooleanField) getModel().getField("trimZenkakuSpace") //$NON-NLS-1$
			);
		property.setMnemonic( Messages.getString("TrimBaseIconPropertySource.TrimZenkakuSpace.Mnemonic") ); //$NON-NLS-1$
		return property;
	}

	/**
	 * Same shape as createTabProperty, bound to the "trimHankakuSpace" field.
	 */
	private CheckboxFieldProperty createHankakuSpaceProperty() {
		CheckboxFieldProperty property = new CheckboxFieldProperty(
			Messages.getString("TrimBaseIconPropertySource.Category"),  //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimHankakuSpace.Name"), //$NON-NLS-1$
			Messages.getString("TrimBaseIconPropertySource.TrimHankakuSpace.Description"), //$NON-NLS-1$
			(BooleanField) getModel().getField("trimHankakuSpace") //$NON-NLS-1$
			);
		property.setMnemonic( Messages.getString("TrimBaseIconPropertySource.TrimHankakuSpace.Mnemonic")); //$NON-NLS-1$
		return property;
	}
}
