<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Add a schedule log</title></head>
<body>
<h1>Add a schedule log</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="scheLogForm"><p>Suggested name: <bean:write name="scheLogForm" property="scheLogName"/></p></logic:present>
<html:form action="/applogs/scheduleAdd">
<table>
<tr><td>Name</td><td><html:text property="scheLogName" value="${scheLogForm.scheLogName}"/></td></tr>
<tr><td>File</td><td><html:text property="file"/></td></tr>
<tr><td>Schedule</td><td><html:select property="schedule"><html:option value="'.'yyyy-MM-dd">Daily</html:option><html:option value="'.'yyyy-MM-W">Weekly</html:option><html:option value="'.'yyyy-MM">Monthly</html:option></html:select></td></tr>
<tr><td>Layout</td><td><html:text property="layout" value="${scheLogForm.layout}"/></td></tr>
<tr><td>Level</td><td><html:select property="logLevel" value="${scheLogForm.logLevel}">
<html:option value="50000">FATAL</html:option><html:option value="40000">ERROR</html:option><html:option value="30000">WARN</html:option>
<html:option value="20000">INFO</html:option><html:option value="10000">DEBUG</html:option></html:select></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body></html>
