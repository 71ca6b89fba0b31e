<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Change the system log settings</title></head>
<body>
<h1>Change the system log settings</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<html:form action="/dslog/update">
<table>
<tr><td>Archive logs</td><td><html:checkbox property="logArchive"/></td></tr>
<tr><td>Retention (days)</td><td><html:text property="logRetentionPeriod" value="${dslogForm.logRetentionPeriod}"/></td></tr>
<tr><td>Delete archives</td><td><html:checkbox property="logDelete"/></td></tr>
<tr><td>Archive retention (days)</td><td><html:text property="archiveRetentionPeriod" value="${dslogForm.archiveRetentionPeriod}"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body></html>
