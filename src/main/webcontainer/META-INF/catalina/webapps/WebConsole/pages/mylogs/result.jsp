<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Execution logs</title></head>
<body>
<h1>Execution logs</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="search-result-view">
<p><bean:write name="search-result-view" property="conditionName"/></p>
<table border="1">
<tr><th>Execution ID</th><th>Project</th><th>Script</th><th>User</th><th>Start</th><th>End</th><th>Exit status</th><th></th></tr>
<logic:iterate id="l" name="search-result-view" property="executionLogs">
<tr><td><bean:write name="l" property="executionId"/></td><td><bean:write name="l" property="serviceName"/></td><td><bean:write name="l" property="scriptName"/></td>
<td><bean:write name="l" property="owner"/></td><td><bean:write name="l" property="startTime"/></td><td><bean:write name="l" property="endTime" ignore="true"/></td>
<td><bean:write name="l" property="exitStatus"/></td>
<td><html:link page="/mylogs/textLog.do" paramId="logId" paramName="l" paramProperty="logId">Text log</html:link></td></tr>
</logic:iterate>
</table>
</logic:present>
</body></html>
