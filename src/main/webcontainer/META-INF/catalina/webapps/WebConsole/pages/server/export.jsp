<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Export</title></head>
<body>
<h1>Export</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<html:form action="/server/export">
<table>
<tr><td>Groups</td><td><html:checkbox property="group"/></td></tr>
<tr><td>Users</td><td><html:checkbox property="user"/></td></tr>
<tr><td>Services</td><td><html:checkbox property="deployed"/></td></tr>
<tr><td>Global resources</td><td><html:checkbox property="gdr"/></td></tr>
<tr><td>Environment variables</td><td><html:checkbox property="env"/></td></tr>
<tr><td>Triggers</td><td><html:checkbox property="trigger"/></td></tr>
<tr><td>Calendars</td><td><html:checkbox property="calendar"/></td></tr>
<tr><td>Projects</td><td><html:checkbox property="project"/></td></tr>
<tr><td>Application logs</td><td><html:checkbox property="applog"/></td></tr>
<tr><td>Mounts</td><td><html:checkbox property="mount"/></td></tr>
<tr><td>Global schemas</td><td><html:checkbox property="gs"/></td></tr>
<tr><td>Global custom logic</td><td><html:checkbox property="gcl"/></td></tr>
<tr><td>Set the trigger state</td><td><html:checkbox property="triggerStatusOption"/></td></tr>
<tr><td>Triggers enabled</td><td><html:checkbox property="triggerEnabled"/></td></tr>
<tr><td>Latest project version only</td><td><html:checkbox property="projectLatestVersion"/></td></tr>
</table>
<html:submit value="Export"/>
</html:form>
</body></html>
