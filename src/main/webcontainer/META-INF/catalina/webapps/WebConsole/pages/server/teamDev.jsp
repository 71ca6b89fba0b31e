<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Team development</title></head>
<body>
<h1>Team development</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="teamDevForm"><p>Team development: <bean:write name="teamDevForm" property="useTeamDev"/></p></logic:present>
<html:form action="/server/teamDevUpdate">Use team development <html:checkbox property="useTeamDev"/> <html:submit value="Save"/></html:form>
</body></html>
