<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>User deleted</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<h2>The user <c:out value="${username}"/> is deleted.</h2>
<p><a href="${contextPath}/admin/setupForm.html">Back to the setup</a></p>
</body>
</html>
