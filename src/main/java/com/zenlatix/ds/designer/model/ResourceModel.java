/*
 * Abstract client-side model of a resource in a project. It holds the resource's name, module
 * name, resource name, configuration properties and a modified flag as observable fields. A
 * separate initialized flag is cleared whenever the properties actually change, which marks that
 * the resource needs setting up again. The icon and label are fetched lazily from the parent
 * project's ServerService, keyed by module and resource name, and fetched again when a reconnect
 * event arrives. The nested NameField checks a proposed name in three steps: it must not be blank,
 * must not already be in use on the server, and must be a valid file name.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.ReconnectedToServerEvent;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.project.DataProcessingResourceConfigEntry;

import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.Icon;

public abstract class ResourceModel extends ClientModel {

	public static final String FIELD_NAME = "name"; //$NON-NLS-1$
	public static final String FIELD_MODULE_NAME = "moduleName"; //$NON-NLS-1$
	public static final String FIELD_RESOURCE_NAME = "resourceName"; //$NON-NLS-1$
	public static final String FIELD_PROPERTIES = "properties"; //$NON-NLS-1$
	public static final String FIELD_MODIFIED = "modified"; //$NON-NLS-1$

	private final StringField name = addField(new StringField(FIELD_NAME, false));
	private final StringField moduleName = addField(new StringField(FIELD_MODULE_NAME, false));
	private final StringField resourceName = addField(new StringField(FIELD_RESOURCE_NAME, false));
	private final PropertiesField properties = addField(new PropertiesField(FIELD_PROPERTIES, false));
	private final BooleanField modified = addField(new BooleanField(FIELD_MODIFIED, false, false));

	private static final Status NAME_NOT_DEFINED = new Status(Status.ERROR, Messages.getString("ResourceModel.NameNotSpecified")); //$NON-NLS-1$
	private static final Status EXISTING_NAME = new Status(Status.ERROR, Messages.getString("ResourceModel.NameAlreadyInUse")); //$NON-NLS-1$

	private Icon icon;
	private String label;
	/**
	 * A console handler is used until setExceptionHandler replaces it. Only a non-null handler is
	 * accepted.
	 */
	private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();
	/**
	 * This is a plain field rather than one registered through addField, so changing it raises no
	 * field value events.
	 */
	private boolean initialized = false;

	ResourceModel() {
		super(false);
	}

	public void setName(String name) {
		this.name.setValue(name);
	}
	
	public String getName() {
		return this.name.getValue();
	}

	public abstract String getResourceID();
	
	public void setModuleName(String name) {
		moduleName.setValue(name);
	}
	
	public String getModuleName() {
		return moduleName.getValue();
	}
	
	public void setResourceName(String name) {
		resourceName.setValue(name);
	}
	
	public String getResourceName() {
		return resourceName.getValue();
	}
	
	/**
	 * Nothing happens when isChanged reports no difference, so setting equal properties leaves the
	 * initialized flag as it is.
	 */
	public void setProperties(Properties props) {
		if (properties.isChanged(props)) {
			properties.setValue(props);
			setInitialized(false);
		}
	}
	
	public Properties getProperties() {
		return properties.getValue();
	}

	public boolean isModified() {
		return modified.getValue();
	}
	 
	void modified() throws Exception {
		modified.setValue(true);
	}
	
	void resetModified() {
		modified.setValue(false);
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * If reloadMetaInfo fails, the icon stays null and the next call tries again. getLabel behaves
	 * the same way.
	 */
	public Icon getIcon() {
		if (icon == null) {
			reloadMetaInfo();
		}
		return icon;
	}
	
	public String getLabel() {
		if (label == null) {
			reloadMetaInfo();
		}	
		return label;
	}

	public static boolean isGlobalResource(DataProcessingResourceConfigEntry entry) throws Exception {
		return !isProjectResource(entry);
	}

	/**
	 * A resource counts as a project resource when its config's pool name is null or empty. Any
	 * non-empty pool name makes it global; for example, a pool name of "" gives true here and
	 * false from isGlobalResource.
	 */
	public static boolean isProjectResource(DataProcessingResourceConfigEntry entry) throws Exception {
		Assert.notNull(entry, "Entry"); //$NON-NLS-1$
		String poolName = entry.getConfig().getPoolName();
		return poolName == null || poolName.equals(""); //$NON-NLS-1$
	}
	
	void handleDesignerEvent(DesignerEvent event) {
		if (event instanceof ReconnectedToServerEvent) {
			handleReconnectedToServerEvent((ReconnectedToServerEvent) event);
		}
	}
	
	private void handleReconnectedToServerEvent(ReconnectedToServerEvent event) {
		reloadMetaInfo();
	}

	/**
	 * This requires the container to be a ProjectModel. Any failure, including the cast, is
	 * reported as a warning and leaves the earlier values in place. If fetching the label throws,
	 * the icon has already been replaced but the label has not.
	 */
	private void reloadMetaInfo() {
		try {
			ProjectModel project = getParentProject();
			
			ServerService connector = project.getServerService();
			
			String moduleName = getModuleName();
			String resourceName = getResourceName();
								
			icon = connector.getResourceIcon(moduleName, resourceName); 
			label = connector.getResourceLabel(moduleName, resourceName); 
		} catch (Exception e) {
			getExceptionHandler().warn(ModelConstants.CONNECTION_UPDATE, e);
		}
	}
	
	public abstract DataProcessingResourceConfigEntry getDataProcessingResourceConfigEntry();
	
	ProjectModel getParentProject() {
		return (ProjectModel) getContainer();
	}
	
	/**
	 * Refresh input and output variables of related components
	 * @throws Exception
	 */
	public abstract void refreshRelatedComponentIO() throws Exception;
	
	void setExceptionHandler(ExceptionHandler exceptionHandler) {
		Assert.notNull(exceptionHandler, "ExceptionHandler"); //$NON-NLS-1$
		this.exceptionHandler = exceptionHandler;
	}
	
	ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}
	
	public static class NameField extends StringField {
		private final ServerService serverService;
		
		public NameField(ServerService serverService, ProjectModel project) {
			super(FIELD_NAME, false);
			Assert.notNull(serverService, "ServerService"); //$NON-NLS-1$
			Assert.notNull(project, "Project"); //$NON-NLS-1$
			this.serverService = serverService;

			addFieldValueValidator(new FieldValueValidator() {
				public Status validate(Object newValue) {
					return validateName((String) newValue);
				}
			});
		}
		
		public void setResourceIdentifier(ResourceIdentifier identifier) {
			Assert.notNull(identifier, "Identifier"); //$NON-NLS-1$
		}
		
		/**
		 * The checks run in this order: blank name, name already on the server, invalid file name.
		 * If the server lookup throws, the stack trace is printed and validation goes on to the
		 * file-name check.
		 */
		protected Status validateName(String name) {
			if (name == null || name.trim().length() == 0) {
				return NAME_NOT_DEFINED;
			}
			
			try {
				if (serverService.isExistingResourceName(name)) {
					return EXISTING_NAME;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FilePath.checkValidFileName(name);
			} catch (InvalidFileNameException e) {
				// Every invalid character is preceded by a space, so for invalid characters '/'
				// and ':' the message argument becomes " / :".
				StringBuilder invalidCharsBuilder = new StringBuilder();				
				for (char c : FilePath.getInvalidChars()) {
					invalidCharsBuilder.append(" "); //$NON-NLS-1$
					invalidCharsBuilder.append(c);
				}
				return new Status(Status.ERROR, MessageFormat.format(Messages.getString("ResourceModel.InvalidCharacter"), invalidCharsBuilder.toString())); //$NON-NLS-1$
			}
			
			return Status.STATUS_OK;
		}
	}
}
