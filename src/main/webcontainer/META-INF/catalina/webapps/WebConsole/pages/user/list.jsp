<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Users and groups</title></head>
<body>
<h1>Users and groups</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<h2>Users</h2>
<logic:present name="users">
<table border="1">
<tr><th>Name</th><th>Primary group</th><th>Description</th><th></th></tr>
<logic:iterate id="u" name="users">
<tr><td><bean:write name="u" property="name"/></td><td><bean:write name="u" property="primaryGroup"/></td><td><bean:write name="u" property="description" ignore="true"/></td>
<td><form method="post" action="<%= request.getContextPath() %>/user/removeUser.do"><input type="hidden" name="name" value="<bean:write name="u" property="name"/>"/><input type="submit" value="Delete"/></form></td></tr>
</logic:iterate>
</table>
</logic:present>
<form method="post" action="<%= request.getContextPath() %>/user/addUser.do">Name <input type="text" name="name"/> Password <input type="password" name="password"/> Primary group <input type="text" name="primaryGroup" value="users"/> <input type="submit" value="Add"/></form>
<h2>Groups</h2>
<logic:present name="groups">
<table border="1">
<tr><th>Name</th><th>Description</th><th></th></tr>
<logic:iterate id="g" name="groups">
<tr><td><bean:write name="g" property="name"/></td><td><bean:write name="g" property="description" ignore="true"/></td>
<td><form method="post" action="<%= request.getContextPath() %>/user/removeGroup.do"><input type="hidden" name="name" value="<bean:write name="g" property="name"/>"/><input type="submit" value="Delete"/></form></td></tr>
</logic:iterate>
</table>
</logic:present>
<form method="post" action="<%= request.getContextPath() %>/user/addGroup.do">Name <input type="text" name="name"/> Description <input type="text" name="description"/> <input type="submit" value="Add"/></form>
</body></html>
