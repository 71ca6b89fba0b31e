<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Global resources</title></head>
<body>
<h1>Global resources</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<h2>New</h2>
<html:form action="/gr/createConfig">Type (module.resource[module{resource}][poolSupported,poolDisabled]) <html:text property="type" size="60"/> <html:submit value="Create"/></html:form>
<h2>Existing</h2>
<html:form action="/gr/editConfig">Name <html:text property="selectedName"/> Type <html:text property="selectedType" value="default"/> <html:submit value="Edit"/></html:form>
<html:form action="/gr/duplicateConfig">Name <html:text property="selectedName"/> Type <html:text property="selectedType" value="default"/> <html:submit value="Duplicate"/></html:form>
</body></html>
