<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Photos</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<div class="menu">
  <a href="${contextPath}/preferences.html?cancelURI=${cancelURI}">Preferences</a>
  <c:choose>
    <c:when test="${empty sessionScope.user}"><a href="${contextPath}/loginForm.html">Log in</a></c:when>
    <c:otherwise>Logged in as <c:out value="${sessionScope.user.username}"/></c:otherwise>
  </c:choose>
  <a href="${contextPath}/admin/setupForm.html">Admin</a>
</div>
<jsp:include page="browseBody.jsp"/>
</body>
</html>
