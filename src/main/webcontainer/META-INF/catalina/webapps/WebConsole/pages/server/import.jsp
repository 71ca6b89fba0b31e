<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Import</title></head>
<body>
<h1>Import</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<html:form action="/server/import" enctype="multipart/form-data">
<p>File <html:file property="filename"/></p>
<p>Merge projects <html:checkbox property="project"/></p>
<p>Set the trigger state <html:checkbox property="triggerStatusOption"/> enabled <html:checkbox property="triggerEnabled"/></p>
<html:submit value="Import"/>
</html:form>
</body></html>
