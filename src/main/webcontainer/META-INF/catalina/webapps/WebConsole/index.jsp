<%@ page contentType="text/html; charset=UTF-8" %><jsp:forward page="/pages/login.jsp"/>
