<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Tasks</title></head>
<body>
<h1>Tasks</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="script-view">
<p>Maximum running scripts: <bean:write name="script-view" property="maxExecCount"/></p>
<table border="1">
<tr><th>Execution ID</th><th>User</th><th>Start</th><th>Description</th><th></th></tr>
<logic:iterate id="e" name="script-view" property="executionInfo">
<tr><td><bean:write name="e" property="executionID"/></td><td><bean:write name="e" property="owner"/></td><td><bean:write name="e" property="startDate"/></td><td><bean:write name="e" property="description"/></td>
<td><form method="post" action="<%= request.getContextPath() %>/tm/kill.do"><input type="hidden" name="executionId" value="<bean:write name="e" property="executionID"/>"/><input type="submit" value="Stop"/></form></td></tr>
</logic:iterate>
</table>
</logic:present>
<logic:present name="sessions">
<h2>Sessions</h2>
<table border="1">
<tr><th>Session ID</th><th>User</th><th>Host</th><th>Description</th><th></th></tr>
<logic:iterate id="s" name="sessions">
<tr><td><bean:write name="s" property="sessionID"/></td><td><bean:write name="s" property="userName"/></td><td><bean:write name="s" property="host"/></td><td><bean:write name="s" property="description"/></td>
<td><form method="post" action="<%= request.getContextPath() %>/tm/invalidate.do"><input type="hidden" name="sessionId" value="<bean:write name="s" property="sessionID"/>"/><input type="submit" value="End"/></form></td></tr>
</logic:iterate>
</table>
</logic:present>
<html:form action="/tm/scriptMaxExec">Maximum running scripts <html:text property="maxExecCount"/> <html:submit value="Change"/></html:form>
</body></html>
