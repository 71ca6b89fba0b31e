<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Server</title></head>
<body>
<h1>Server</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="server-general-view">
<table>
<tr><td>Host</td><td><bean:write name="server-general-view" property="hostName"/></td></tr>
<tr><td>VM ID</td><td><bean:write name="server-general-view" property="vmId"/></td></tr>
<tr><td>Locale</td><td><bean:write name="server-general-view" property="locale"/></td></tr>
<tr><td>Processors</td><td><bean:write name="server-general-view" property="availableProcessors"/></td></tr>
<tr><td>Port</td><td><bean:write name="server-general-view" property="port"/></td></tr>
</table>
</logic:present>
<html:form action="/server/portUpdate"><bean:message key="port.number"/> <html:text property="port"/> <html:submit value="Change"/></html:form>
</body></html>
