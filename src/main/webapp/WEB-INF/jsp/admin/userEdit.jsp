<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>User</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<div class="menu"><a href="${contextPath}/admin/setupForm.html">Back to the setup</a></div>
<h2>${empty param.username ? 'Add a user' : 'Edit a user'}</h2>
<form:form commandName="user" action="${contextPath}/admin/userEdit.html" method="post">
  <p><label>Username <form:input path="username" readonly="${not empty param.username}"/></label>
     <form:errors path="username" cssClass="error"/></p>
  <p><label>Name <form:input path="name"/></label></p>
  <p><label>Email <form:input path="email"/></label></p>
  <p><label>Password <form:password path="password"/></label>
     <c:if test="${not empty param.username}">(leave blank to keep the password)</c:if></p>
  <p><label>Password again <form:password path="passwordConfirm"/></label>
     <form:errors path="passwordConfirm" cssClass="error"/></p>
  <p><label><form:checkbox path="sendEmail"/> Receives email</label></p>
  <p><label><form:checkbox path="admin"/> Administrator</label></p>
  <p><input type="submit" value="Save"></p>
</form:form>
</body>
</html>
