<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Photo</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<%-- a cancelURI parameter names the album page this photo was opened from; only a path on this site is linked --%>
<c:set var="albumURI" value="${empty param.cancelURI ? contextPath.concat('/browse.html') : param.cancelURI}"/>
<div class="menu">
  <a href="${fn:escapeXml(fn:startsWith(albumURI, '/') and !fn:startsWith(albumURI, '//') and !fn:startsWith(albumURI, '/\\') ? albumURI : contextPath.concat('/browse.html'))}">Back to the album</a>
</div>

<c:choose>
  <c:when test="${dimensions == null}">
    <p class="error">This photo cannot be found.</p>
  </c:when>
  <c:otherwise>
    <p>
      <c:if test="${previousPhoto != null}">
        <a href="<c:url value="${pathPrefix}${previousPhoto.uri}"><c:param name="index" value="${index - 1}"/><c:param name="cancelURI" value="${param.cancelURI}"/></c:url>">Previous photo</a>
      </c:if>
      <c:if test="${nextPhoto != null}">
        <a href="<c:url value="${pathPrefix}${nextPhoto.uri}"><c:param name="index" value="${index + 1}"/><c:param name="cancelURI" value="${param.cancelURI}"/></c:url>">Next photo</a>
      </c:if>
    </p>
    <p class="menu">
      Size:
      <c:forEach items="tiny,small,medium,large,full" var="choice">
        <c:choose>
          <c:when test="${choice == scaleFactor || (choice == 'full' && empty scaleFactor)}"><strong>${choice}</strong>&nbsp;</c:when>
          <c:otherwise><a href="<c:url value="${pathPrefix}${imgPath}"><c:param name="index" value="${index}"/><c:param name="scaleFactor" value="${choice}"/><c:param name="cancelURI" value="${param.cancelURI}"/></c:url>">${choice}</a></c:otherwise>
        </c:choose>
      </c:forEach>
    </p>
    <img src="<c:url value="${readerPathPrefix}${imgPath}"><c:param name="scale" value="${scale}"/></c:url>"
         width="${fn:substringBefore(dimensions.width * scale, '.')}" height="${fn:substringBefore(dimensions.height * scale, '.')}" alt="">
    <p>${dimensions.width} &times; ${dimensions.height} pixels</p>
  </c:otherwise>
</c:choose>
</body>
</html>
