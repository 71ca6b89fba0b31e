/*
 * Builds the property and action constraints for the adapter's configuration form, each with a
 * localized label, a keyboard shortcut letter and usually a description, and defines the string
 * keys used for those properties. Each factory call returns a new constraint object, so a caller
 * can change one without affecting others.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;

class WebServicesAdapterUtil {

	public static final String KEY_SERVICES_NAME = "SERVICES_NAME";
	public static final String KEY_PORT_NAME = "PORT_NAME";
	public static final String KEY_OPERATION_NAME = "OPERATION_NAME";
	public static final String KEY_PARAMETER_NAME = "PARAMETER_NAME";
	public static final String KEY_WSDL_PREVIEW = "WSDL_PREVIEW";
	public static final String KEY_ENVELOPE_CHECK = "ENVELOPE_CHECK";
	public static final String KEY_ENVELOPE_TEXTAREA = "ENVELOPE_TEXTAREA";
	public static final String KEY_ENVELOPE_INSCHEMA = "ENVELOPE_INSCHEMA";

	static PropertyConstraint createOperation() {
		// Operation, service and port choices are all required multi-choice constraints and differ
		// only in their message keys and shortcut letters.
		Multi constraint = new Multi();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("OperationConstraint.Label"));
		constraint.setShortcut("E");
		constraint.setDescription(Messages.getString("OperationConstraint.Desc"));
		return constraint;
	}

	static PropertyConstraint createServicesChoice() {
		Multi constraint = new Multi();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("ServiceConstraint.Label"));
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("ServiceConstraint.Desc"));
		return constraint;
	}

	static PropertyConstraint createPortChoice() {
		Multi constraint = new Multi();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("PortConstraint.Label"));
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("PortConstraint.Desc"));
		return constraint;
	}

	static ActionConstraint createWSDLViewer() throws Exception {
		// The WSDL viewer is an action constraint with no description, unlike the property
		// constraints.
		XMLSchemaPreviewerConstraint constraint = new XMLSchemaPreviewerConstraint();
		constraint.setLabel(Messages.getString("WSDLViewerConstraint.Label"));
		constraint.setShortcut("D");
		constraint.setData("");
		return constraint;
	}

	static PropertyConstraint createEnvelopeCheck() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("EnvelopeCheckConstraint.Label"));
		// The envelope check box starts unchecked and, unlike the choices, is not marked required.
		constraint.setChecked(false);
		constraint.setShortcut("C");
		constraint.setDescription(Messages.getString("EnvelopeCheckConstraint.Desc"));
		return constraint;

	}

	static PropertyConstraint createEnvelopeTextArea() {
		// The envelope text area is a multi-line field on which required is never set.
		MultipleLineFillin constraint = new MultipleLineFillin();
		constraint.setLabel(Messages.getString("EnvelopeTextAreaConstraint.Label"));
		constraint.setShortcut("E");
		constraint.setDescription(Messages.getString("EnvelopeTextAreaConstraint.Desc"));
		return constraint;
	}

	static ActionConstraint createInputEnvelope() {
		// A plain action constraint with label and shortcut only; no description is set.
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("InputEnvelopeConstraint.Label"));
		constraint.setShortcut("W");
		return constraint;
	}

}
