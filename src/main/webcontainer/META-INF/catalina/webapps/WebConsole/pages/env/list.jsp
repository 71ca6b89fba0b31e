<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Environment variables</title></head>
<body>
<h1>Environment variables</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="env-view">
<logic:equal name="env-view" property="reloaded" value="true"><p>Reloaded.</p></logic:equal>
<table border="1">
<tr><th>Name</th><th>Value</th><th></th></tr>
<logic:iterate id="v" name="env-view" property="variables">
<tr><td><bean:write name="v" property="name"/></td><td><bean:write name="v" property="value"/></td>
<td><html:form action="/env/remove"><html:hidden name="v" property="name"/><html:submit value="Delete"/></html:form></td></tr>
</logic:iterate>
</table>
</logic:present>
<h2>Add</h2>
<html:form action="/env/add">Name <html:text property="name" value=""/> Value <html:text property="value" value=""/> <html:submit value="Add"/></html:form>
<h2>Change</h2>
<html:form action="/env/update">Name <html:text property="name" value=""/> Value <html:text property="value" value=""/> <html:submit value="Change"/></html:form>
<p><html:link page="/env/list.do">Reload</html:link></p>
</body></html>
