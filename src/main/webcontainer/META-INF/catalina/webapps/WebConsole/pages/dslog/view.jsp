<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>System log settings</title></head>
<body>
<h1>System log settings</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="dslogForm">
<table>
<tr><td>Archive logs</td><td><bean:write name="dslogForm" property="logArchive"/></td></tr>
<tr><td>Retention (days)</td><td><bean:write name="dslogForm" property="logRetentionPeriod"/></td></tr>
<tr><td>Delete archives</td><td><bean:write name="dslogForm" property="logDelete"/></td></tr>
<tr><td>Archive retention (days)</td><td><bean:write name="dslogForm" property="archiveRetentionPeriod"/></td></tr>
</table>
</logic:present>
<p><html:link page="/dslog/edit.do">Change</html:link></p>
</body></html>
