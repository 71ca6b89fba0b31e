<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<div class="errors"><html:errors/></div>
<html:form action="/login">
<table>
<tr><td><bean:message key="login.userName"/></td><td><html:text property="userName"/></td></tr>
<tr><td><bean:message key="login.password"/></td><td><html:password property="password" redisplay="false"/></td></tr>
</table>
<html:submit value="Log in"/>
</html:form>
</body></html>
