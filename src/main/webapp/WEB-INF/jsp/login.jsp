<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Log in</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<h2>Log in</h2>
<c:if test="${protectLibrary == 'true'}">
  <p>This photo library is private: log in to see it.</p>
</c:if>
<form:form commandName="user" action="${contextPath}/loginProcess.html" method="post">
  <form:errors path="*" element="p" cssClass="error"/>
  <p><label>Username <form:input path="username"/></label></p>
  <p><label>Password <form:password path="password"/></label></p>
  <p><input type="submit" value="Log in"></p>
</form:form>
</body>
</html>
