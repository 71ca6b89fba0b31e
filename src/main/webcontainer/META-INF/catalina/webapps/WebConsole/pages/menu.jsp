<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Web console</title></head>
<body>
<h1>Web console</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<ul>
<li><html:link page="/server/info.do">Server information</html:link></li>
<li><html:link page="/env/list.do">Environment variables</html:link></li>
<li><html:link page="/dslog/read.do">System log settings</html:link></li>
<li><html:link page="/applogs/list.do">Application logs</html:link></li>
<li><html:link page="/pages/applogs/sysLogAdd.jsp">Add a syslog log</html:link></li>
<li><html:link page="/applogs/scheduleAddForm.do">Add a schedule log</html:link></li>
<li><html:link page="/server/teamDev.do">Team development</html:link></li>
<li><html:link page="/server/exportForm.do">Export</html:link></li>
<li><html:link page="/pages/server/import.jsp">Import</html:link></li>
<li><html:link page="/pages/server/security.jsp">Security (SSL)</html:link></li>
<li><html:link page="/pages/server/general.jsp">Web container port</html:link></li>
<li><html:link page="/pages/mylogs/search.jsp">Search execution logs</html:link></li>
<li><html:link page="/tm/list.do">Tasks</html:link></li>
<li><html:link page="/user/list.do">Users and groups</html:link></li>
<li><html:link page="/gr/list.do">Global resources</html:link></li>
<li><html:link page="/server/deleteTmpDir.do">Delete the temporary directory</html:link></li>
<li><html:link page="/server/reboot.do">Restart the server</html:link></li>
<li><html:link page="/server/shutdown.do">Stop the server</html:link></li>
</ul>
</body></html>
