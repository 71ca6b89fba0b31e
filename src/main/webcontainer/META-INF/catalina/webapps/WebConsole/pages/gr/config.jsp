<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Global resource settings</title></head>
<body>
<h1>Global resource settings</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<%@ page import="com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView,
	com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.*,
	com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.EventHandlerScript" %>
<%
GlobalResourceConfigFormView view = (GlobalResourceConfigFormView) session.getAttribute("gr-config-view");
if (view != null) {
%>
<script type="text/javascript">var grContextPath = '<%= request.getContextPath() %>';</script>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/gr/common.js"></script>
<%	for (ConfigElementForm f : view.getForms()) {
		for (EventHandlerScript s : f.getScriptList()) {
%><script type="text/javascript" src="<%= request.getContextPath() + s.getPath() %>"></script>
<%		}
	}
%>
<p><%= WebConfigElement.escape(view.getResourceTypeLabel()) %></p>
<form method="post" action="<%= WebConfigElement.escape(view.getActionUrl()) %>">
<input type="hidden" name="tabName" value=""/>
<p>Name <input type="text" name="poolConfName" value="<%= WebConfigElement.escape(view.getPoolConfName()) %>"/></p>
<p>Type <select name="executionType"><% for (ExecutionType t : view.getExecutionTypes()) { %><option value="<%= t.getType() %>"><%= WebConfigElement.escape(t.getDisplayName()) %></option><% } %></select></p>
<% for (ConfigElementForm f : view.getForms()) { %>
<fieldset data-tab="<%= WebConfigElement.escape(f.getKey()) %>"><legend><%= WebConfigElement.escape(f.getLabel()) %></legend>
<table>
<% if (f.getConfigElements() != null) for (WebConfigElement e : f.getConfigElements()) { if (!e.isVisible()) continue; %>
<tr><td><%= WebConfigElement.escape(e.getLabel()) %><%= e.isRequired() ? " *" : "" %></td><td><%= e.getHtml() %></td></tr>
<% } %>
</table></fieldset>
<% } %>
<% if (view.isPoolSupported()) { %>
<p>Pool <input type="checkbox" name="poolEnabled" value="true" <%= view.isPoolEnabled() ? "checked=\"checked\"" : "" %>/>
initial <input type="text" name="initialCapacity" value="<%= WebConfigElement.escape(view.getInitialCapacity()) %>"/>
maximum <input type="text" name="maxCapacity" value="<%= WebConfigElement.escape(view.getMaxCapacity()) %>"/></p>
<% } %>
<% if (view.isModifiable()) { %><input type="submit" value="<%= WebConfigElement.escape(view.getCompleteButtonLabel()) %>"/><% } %>
</form>
<% } %>
</body></html>
