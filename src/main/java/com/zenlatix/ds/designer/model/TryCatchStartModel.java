/*
 * Designer model for the opening node of a try/catch block over a TryCatchFinallyComponent. It
 * holds its try node, set by the caller through setAssociatedTry. It creates catch nodes with
 * fresh names and indexes, and lists existing catches by filtering its outgoing links for catch
 * links.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.TryCatchFinallyComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class TryCatchStartModel extends ControlComponentStartModel {

	public final static String LABEL = Messages.getString("TryCatchStartModel.Label");
	public final static String OPERATION_LABEL = Messages.getString("TryCatchStartModel.OperationLabel");
	public final static String BASE_NAME = Messages.getString("TryCatchStartModel.BaseName");
	
	public final static String HELP_CONTENT_ID = "adapter.basic.try_catch";
	
	/**
	 * Stays null until setAssociatedTry is called; getAssociatedTry returns it as stored.
	 */
	private TryModel tryModel;

	TryCatchStartModel(final TryCatchFinallyComponent tryCatchFinally) throws Exception {
		super(tryCatchFinally);
	}

	public String getLabel() {
		return LABEL;
	}

	public String getBaseName() {
		return BASE_NAME;
	}

	public boolean isMultipleOutputSupported() {
		return true;
	}

	public Icon getFoldedIcon() {
		return ResourceManager.getImageIcon("TryCatchModel.png"); 
	}

	public boolean canCreateInputFlow(final ComponentModel source) {
		return true;
	}

	public boolean canCreateOutputFlow(final ComponentModel target) {
		return true;
	}
	
    public boolean supportsMultipleOutputFlow() {
        return false;
    }

	public TryCatchEndModel getAssociatedTryCatchEnd() {
		return (TryCatchEndModel) getAssociatedEnd();
	}

	public void setAssociatedTry(final TryModel tryModel) {
		this.tryModel = tryModel;
	}

	public TryModel getAssociatedTry() {
		return tryModel;
	}

    public CatchModel createCatch() throws Exception {
        // Passes every name the parent script already defines to NamingManager, which derives the
        // new catch name from CatchModel.BASE_NAME.
        return createCatch(new NamingManager(getParentScript().getAllDefinedNames()).newName(CatchModel.BASE_NAME));
    }
    
	public CatchModel createCatch(final String name) throws Exception {
		// The index comes from NumberedControlLogicModel.getNewIndex for this start node, and the
		// name is applied only after the factory returns the catch.
		final CatchModel catchModel = ComponentModelFactory.createCatch(getParentScript(), this, NumberedControlLogicModel.getNewIndex(this));
		catchModel.setName(name);
		return catchModel;
	}

	public CatchModel[] getCatches() {
		final List<CatchModel> catchList = new ArrayList<CatchModel>();
		// Only CatchLinkModel outputs count and other link types are skipped. The result keeps
		// output-link order and is empty when no catch links exist.
		for (final LinkModel link : getOutputLinks()) {
			if (!(link instanceof CatchLinkModel))
				continue;
			final CatchLinkModel catchLink = (CatchLinkModel) link;
			// The cast throws ClassCastException if a catch link's target is not a CatchModel.
			final CatchModel catchModel = (CatchModel) catchLink.getTarget();
			catchList.add(catchModel);
		}
		return catchList.toArray(new CatchModel[0]);
	}
    
    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
}
