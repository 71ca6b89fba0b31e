<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Application logs</title></head>
<body>
<h1>Application logs</h1>
<p><html:link page="/pages/menu.jsp">Menu</html:link> | <html:link page="/logout.do">Log out</html:link></p>
<div class="errors"><html:errors/></div>
<logic:present name="applog-view">
<table border="1">
<tr><th>Name</th><th>Appender</th><th>Owner</th><th></th></tr>
<logic:iterate id="i" name="applog-view" property="loggerInfos">
<tr><td><bean:write name="i" property="conf.name"/></td><td><bean:write name="i" property="conf.appenderType"/></td><td><bean:write name="i" property="owner"/></td>
<td><logic:equal name="i" property="conf.appenderType" value="org.apache.log4j.RollingFileAppender"><html:link page="/applogs/rotateEdit.do" paramId="name" paramName="i" paramProperty="conf.name">Change</html:link></logic:equal>
<logic:equal name="i" property="conf.appenderType" value="org.apache.log4j.DailyRollingFileAppender"><html:link page="/applogs/scheduleEdit.do" paramId="name" paramName="i" paramProperty="conf.name">Change</html:link></logic:equal>
<logic:equal name="i" property="conf.appenderType" value="org.apache.log4j.net.SyslogAppender"><html:link page="/applogs/sysLogEdit.do" paramId="name" paramName="i" paramProperty="conf.name">Change</html:link></logic:equal></td></tr>
</logic:iterate>
</table>
</logic:present>
</body></html>
