<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Server information</title></head>
<body>
<h1>Server information</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<html:messages id="m" message="true"><p><bean:write name="m"/></p></html:messages>
<h2>Memory</h2>
<logic:present name="memory-info">
<table>
<tr><td>Maximum</td><td><bean:write name="memory-info" property="maxMemory"/></td></tr>
<tr><td>Total</td><td><bean:write name="memory-info" property="totalMemory"/></td></tr>
<tr><td>Free</td><td><bean:write name="memory-info" property="freeMemory"/></td></tr>
<tr><td>Used</td><td><bean:write name="memory-info" property="usedMemory"/></td></tr>
<tr><td>Available</td><td><bean:write name="memory-info" property="availableMemory"/></td></tr>
</table>
</logic:present>
<h2>Threads</h2>
<logic:present name="thread-view">
<p>Threads: <bean:write name="thread-view" property="threadCount"/></p>
<pre><bean:write name="thread-view" property="threadInfo"/></pre>
</logic:present>
<h2>Licence</h2>
<logic:present name="license-view">
<p>Package: <bean:write name="license-view" property="packageType"/></p>
<ul>
<logic:iterate id="c" name="license-view" property="serverComponents"><li><bean:write name="c" property="name"/> <bean:write name="c" property="version"/></li></logic:iterate>
<logic:iterate id="c" name="license-view" property="optionComponents"><li><bean:write name="c" property="name"/> <bean:write name="c" property="version"/></li></logic:iterate>
</ul>
</logic:present>
<h2>Modules</h2>
<logic:present name="module-infos">
<table border="1">
<tr><th>Name</th><th>Type</th><th>Version</th><th>Patch</th></tr>
<logic:iterate id="mi" name="module-infos">
<tr><td><bean:write name="mi" property="name"/></td><td><bean:write name="mi" property="type"/></td><td><bean:write name="mi" property="version"/></td><td><bean:write name="mi" property="patchName" ignore="true"/></td></tr>
</logic:iterate>
</table>
</logic:present>
</body></html>
