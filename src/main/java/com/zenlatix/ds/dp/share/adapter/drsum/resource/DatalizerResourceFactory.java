/*
 * Plugs the Datalizer connection into the resource framework by creating DatalizerResource
 * instances, describing the resource through metadata and building its configuration form. The
 * form's parameter keys match the names the resource reads from its configuration. The form also
 * carries a connection-test action whose handler builds a real resource from the configuration and
 * turns its status, or any exception, into a dialog. The factory also holds three replaceable
 * actions, given defaults in its constructor, which every resource it creates calls back into for
 * file-name conversion, evaluations and layout filter ids.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerConstants;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultConvertDefinitionFileNameAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetLayoutFilterIdsAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetSupportEvaluationsAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class DatalizerResourceFactory implements ResourceFactory,
		DatalizerConstants {

	
	/**
	 * Actions the resources delegate to; each can be swapped through its setter.
	 */
	private Actions.ConvertDefinitionFileName convertDefinitionFileName;
	private Actions.GetSupportEvaluations getSupportEvaluation;
	private Actions.GetLayoutFilterIds getLayoutFilterIds;

	/**
	 * Installing defaults here means the resources' delegating methods find an action unless a
	 * setter later passes null.
	 */
	public DatalizerResourceFactory() {
		setConvertDefinitionFileName(new DefaultConvertDefinitionFileNameAction());
		setGetSupportEvaluation(new DefaultGetSupportEvaluationsAction());
		setGetLayoutFilterIds(new DefaultGetLayoutFilterIdsAction());
	}

	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		
		// Passing this factory lets the resource reach the current actions; the constructor
		// validates the configuration and contacts the server, so this can throw.
		return new DatalizerResource(conf, this);
	}

	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf,
				context);

		// The keys SERVER_NAME, CONTEXT, PORT, USER and PASSWORD must match the names
		// DatalizerResource reads from the configuration.
		SimpleParameter server = createServerConstraint();
		SimpleParameter contextName = createContextNmConstraint();
		
		PortConstraint port = new PortConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		port.setLabel(Messages.getString("PortConstraint.Label"));
		port.setShortcut("o");
		// Default port shown in the form; the resource later reads it as a string and parses it.
		port.setInitialValue("8180");

		user.setLabel(Messages.getString("UserNameConstraint.Label"));
		user.setShortcut("u");

		password.setLabel(Messages.getString("PasswordConstraint.Label"));
		password.setShortcut("p");

		configurator.addSimpleParameter(server);
		configurator.addSimpleParameter(contextName);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);
		// The action parameter and its handler share the name CONNECT_TEST, which ties the action
		// to ConnectTestActionHandler.
		configurator.addActionParameter(createConnectTestActionParameter());
		configurator.setActionHandler("CONNECT_TEST",
				new ConnectTestActionHandler(conf));
		return configurator;
	}

	private ActionParameter createConnectTestActionParameter() {
		ConnectTestAction constraint = new ConnectTestAction();

		ActionParameter param = new ActionParameter("CONNECT_TEST", constraint);

		return param;
	}
	
	/**
	 * Runs the connection test against the configuration captured when the form was built.
	 */
	private class ConnectTestActionHandler implements ParameterActionHandler {
		private final ResourceConfiguration conf;

		public ConnectTestActionHandler(ResourceConfiguration conf) {
			this.conf = conf;
		}

		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();

			try {
				// Expects the configurator built above; any other type makes the cast throw, and
				// the catch below reports that as a dialog.
				ResourceContext context = ((ResourceConfigurator) configurator).getContext();
				// Building the resource already sends a request, so the status read next comes
				// from that first response.
				DatalizerResource resource = (DatalizerResource) createResource(conf, context);
				
				int status = resource.getStatus();
				// Status 0 means success and shows the information dialog; any other value shows
				// the server's message after a fixed localized prefix.
				if(status == 0) {
					DialogResponse dialogResponse = new DialogResponse(0);
					dialogResponse.setTitle(Messages
							.getString("DatalizerResourceFactory.3"));
					dialogResponse.setMessage(informationMessage());
					response.setActionResponse(dialogResponse);
				} else {
					DialogResponse dialogResponse = new DialogResponse(1);
					dialogResponse.setTitle(Messages
							.getString("DatalizerResourceFactory.4"));
					dialogResponse.setMessage(Messages
							.getString("DatalizerResourceFactory.5")+resource.getMessage());
					response.setActionResponse(dialogResponse);
				}
			} catch (Exception e) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages
						.getString("DatalizerResourceFactory.6"));
				dialogResponse.setMessage(Messages
						.getString("DatalizerResourceFactory.7")
						+ e.getMessage());
				dialogResponse.setThrowable(e);
				response.setActionResponse(dialogResponse);
			}
			return response;
		}

		private String informationMessage() {
			// Wraps the localized text in line breaks: newline, text, newline, newline.
			String LF = "\n";
			StringBuilder builder = new StringBuilder();
			builder.append(LF);
			builder.append(Messages.getString("DatalizerResourceFactory.8"))
					.append(LF);
			builder.append(LF);
			return builder.toString();
		}
	}

	/**
	 * Required free-text field for the server host, stored under SERVER_NAME.
	 */
	private SimpleParameter createServerConstraint() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("HostNameConstraint.Label"));
		constraint.setRequired(true);
		constraint.setShortcut("s");
		constraint.setDescription("SERVER NAME");

		SimpleParameter parameter = new SimpleParameter("SERVER_NAME",
				constraint);

		return parameter;
	}

	private SimpleParameter createContextNmConstraint() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("ContextNameConstraint.Label"));
		constraint.setRequired(true);
		constraint.setShortcut("c");
		constraint.setDescription("CONTEXT_NAME");
		// The initial value starts with a slash because getBasicURL appends the context right
		// after the port.
		constraint.setInitialValue("/datalizer");

		SimpleParameter parameter = new SimpleParameter("CONTEXT", constraint);

		return parameter;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("DatalizerResourceFactory.11"));
		// Registered as a global resource with pooling both unsupported and disabled.
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	public String getResourceName() {
		return "datalizer";
	}
	
	public Actions.ConvertDefinitionFileName getConvertDefinitionFileName() {
		return convertDefinitionFileName;
	}

	public void setConvertDefinitionFileName(Actions.ConvertDefinitionFileName definitionFileName) {
		this.convertDefinitionFileName = definitionFileName;
	}
	
	public Actions.GetSupportEvaluations getGetSupportEvaluation() {
		return getSupportEvaluation;
	}

	public void setGetSupportEvaluation(
			Actions.GetSupportEvaluations supportEvaluation) {
		this.getSupportEvaluation = supportEvaluation;
	}

	/**
	 * Protected, unlike the other two accessor pairs, so only subclasses and this package can swap
	 * the layout filter action.
	 */
	protected Actions.GetLayoutFilterIds getGetLayoutFilterIds() {
		return getLayoutFilterIds;
	}

	protected void setGetLayoutFilterIds(
			Actions.GetLayoutFilterIds layoutFilterIds) {
		this.getLayoutFilterIds = layoutFilterIds;
	}
	
	

}
