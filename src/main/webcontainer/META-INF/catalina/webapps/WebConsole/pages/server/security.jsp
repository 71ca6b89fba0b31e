<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Security</title></head>
<body>
<h1>Security</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="securityForm">
<p>SSL: <bean:write name="securityForm" property="useSSL"/>, port <bean:write name="securityForm" property="sslPort"/></p>
</logic:present>
<html:form action="/server/securityUpdate">
<p>Use SSL <html:checkbox property="useSSL"/></p>
<p><bean:message key="port.number"/> <html:text property="SSLPort"/></p>
<p><bean:message key="security.storeRawPassword"/> <html:password property="storeRawPassword" redisplay="false"/></p>
<html:submit value="Save"/>
</html:form>
</body></html>
