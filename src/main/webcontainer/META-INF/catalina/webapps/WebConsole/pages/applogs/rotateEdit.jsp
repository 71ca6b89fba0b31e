<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Change a rotating log</title></head>
<body>
<h1>Change a rotating log</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<html:form action="/applogs/rotateUpdate">
<table>
<tr><td>Name</td><td><html:text property="rotateLogName"/></td></tr>
<tr><td>File</td><td><html:text property="file"/></td></tr>
<tr><td>Maximum size</td><td><html:text property="maxFileSize"/></td></tr>
<tr><td>Backups</td><td><html:text property="maxBackupIndex"/></td></tr>
<tr><td>Layout</td><td><html:text property="layout"/></td></tr>
<tr><td>Level</td><td><html:select property="logLevel">
<html:option value="50000">FATAL</html:option><html:option value="40000">ERROR</html:option><html:option value="30000">WARN</html:option>
<html:option value="20000">INFO</html:option><html:option value="10000">DEBUG</html:option></html:select></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body></html>
