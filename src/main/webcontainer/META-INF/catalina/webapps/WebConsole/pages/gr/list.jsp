<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Global resources</title></head>
<body>
<h1>Global resources</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="gr-view">
<table border="1">
<tr><th>Name</th><th>Type</th><th>Module</th><th>Resource</th><th>Owner</th><th>In use</th><th></th><th></th><th></th></tr>
<logic:iterate id="g" name="gr-view" property="globalResources">
<tr><td><bean:write name="g" property="name"/></td><td><bean:write name="g" property="type"/></td><td><bean:write name="g" property="moduleLabel"/></td>
<td><bean:write name="g" property="resourceLabel"/></td><td><bean:write name="g" property="owner"/></td><td><bean:write name="g" property="currentLoad"/></td>
<td><html:form action="/gr/editConfig"><html:hidden property="selectedName" value="${g.name}"/><html:hidden property="selectedType" value="${g.type}"/><html:submit value="Edit"/></html:form></td>
<td><html:form action="/gr/duplicateConfig"><html:hidden property="selectedName" value="${g.name}"/><html:hidden property="selectedType" value="${g.type}"/><html:submit value="Duplicate"/></html:form></td>
<td><html:form action="/gr/list"><html:hidden property="removeName" value="${g.name}"/><html:hidden property="removeType" value="${g.type}"/><html:submit value="Delete"/></html:form></td></tr>
</logic:iterate>
</table>
</logic:present>
<p><html:link page="/pages/gr/select.jsp">New</html:link></p>
</body></html>
