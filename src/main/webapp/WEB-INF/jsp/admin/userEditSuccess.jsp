<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>User saved</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<h2>User saved</h2>
<table>
  <tr><td>Username</td><td><c:out value="${user.username}"/></td></tr>
  <tr><td>Name</td><td><c:out value="${user.name}"/></td></tr>
  <tr><td>Email</td><td><c:out value="${user.email}"/></td></tr>
  <tr><td>Receives email</td><td>${user.sendEmail ? 'yes' : 'no'}</td></tr>
  <tr><td>Administrator</td><td>${user.admin ? 'yes' : 'no'}</td></tr>
</table>
<p><a href="${contextPath}/admin/setupForm.html">Back to the setup</a></p>
</body>
</html>
