<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Choose the library folder</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<div class="menu"><a href="${contextPath}/admin/setupForm.html">Back to the setup</a></div>
<h2>Choose the library folder</h2>
<%-- displayPath is HTML already: links to each folder above this one --%>
<p>${displayPath}</p>
<c:if test="${not empty path}">
  <p>
    <c:if test="${iPhotoLibraryExists == 'true'}"><strong>This folder holds an iPhoto library.</strong>&nbsp;</c:if>
    <a href="<c:url value="/admin/setupForm.html"><c:param name="photosRootFolderPath" value="${path}"/></c:url>">Use this folder</a>
  </p>
</c:if>
<table>
  <tr>
    <c:forEach begin="0" end="${columns - 1}" var="column">
      <td style="vertical-align: top">
        <c:forEach items="${folders}" var="folder" begin="${column * foldersPerColumn}" end="${(column + 1) * foldersPerColumn - 1}">
          <div><a href="<c:url value="/admin/fileBrowser.html"><c:param name="path" value="${folder.path}"/></c:url>"><c:out value="${empty folder.name ? folder.path : folder.name}"/></a></div>
        </c:forEach>
      </td>
    </c:forEach>
  </tr>
</table>
</body>
</html>
