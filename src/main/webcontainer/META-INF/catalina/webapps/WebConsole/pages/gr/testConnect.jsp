<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Connection test</title></head>
<body>
<h1>Connection test</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="gr-test-connect-result">
<p><logic:equal name="gr-test-connect-result" property="success" value="true">Succeeded</logic:equal><logic:equal name="gr-test-connect-result" property="success" value="false">Failed</logic:equal></p>
<p><bean:write name="gr-test-connect-result" property="title"/></p>
<p><bean:write name="gr-test-connect-result" property="message"/></p>
</logic:present>
</body></html>
