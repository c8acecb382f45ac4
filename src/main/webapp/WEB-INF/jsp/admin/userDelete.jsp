<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Delete a user</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<h2>Delete the user <c:out value="${username}"/>?</h2>
<form:form commandName="user" action="${contextPath}/admin/userDelete.html" method="post">
  <form:errors path="*" element="p" cssClass="error"/>
  <input type="hidden" name="username" value="${fn:escapeXml(username)}">
  <p><input type="submit" value="Delete">
     <a href="${contextPath}/admin/setupForm.html">Cancel</a></p>
</form:form>
</body>
</html>
