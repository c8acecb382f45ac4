<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Email the users</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<div class="menu"><a href="${contextPath}/admin/setupForm.html">Back to the setup</a></div>
<h2>Email the users</h2>
<c:set var="recipients" value=""/>
<table>
  <c:forEach items="${users}" var="u">
    <tr>
      <td><c:out value="${u.username}"/></td>
      <td><c:out value="${u.email}"/></td>
      <td>${u.sendEmail ? 'receives email' : ''}</td>
    </tr>
    <c:if test="${u.sendEmail && not empty u.email}">
      <c:set var="recipients" value="${empty recipients ? u.email : recipients.concat(',').concat(u.email)}"/>
    </c:if>
  </c:forEach>
</table>
<c:choose>
  <c:when test="${empty recipients}"><p>No user with an email address wants email.</p></c:when>
  <c:otherwise><p><a href="mailto:${fn:escapeXml(recipients)}">Write to the users who receive email</a></p></c:otherwise>
</c:choose>
</body>
</html>
