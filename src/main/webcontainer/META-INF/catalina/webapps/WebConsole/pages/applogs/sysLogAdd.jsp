<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Add a syslog log</title></head>
<body>
<h1>Add a syslog log</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<html:form action="/applogs/sysLogAdd">
<table>
<tr><td>Name</td><td><html:text property="sysLogName"/></td></tr>
<tr><td>Host</td><td><html:text property="host"/></td></tr>
<tr><td>Facility</td><td><html:text property="facility"/></td></tr>
<tr><td>Print facility</td><td><html:checkbox property="facilityPrinting"/></td></tr>
<tr><td>Layout</td><td><html:text property="layout"/></td></tr>
<tr><td>Level</td><td><html:select property="logLevel">
<html:option value="50000">FATAL</html:option><html:option value="40000">ERROR</html:option><html:option value="30000">WARN</html:option>
<html:option value="20000">INFO</html:option><html:option value="10000">DEBUG</html:option></html:select></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body></html>
