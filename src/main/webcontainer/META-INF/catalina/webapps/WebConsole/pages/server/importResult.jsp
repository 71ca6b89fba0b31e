<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Import result</title></head>
<body>
<h1>Import result</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="messages"><ul><logic:iterate id="m" name="messages"><li><bean:write name="m"/></li></logic:iterate></ul></logic:present>
<logic:present name="errorMessages"><ul class="errors"><logic:iterate id="m" name="errorMessages"><li><bean:write name="m"/></li></logic:iterate></ul></logic:present>
</body></html>
