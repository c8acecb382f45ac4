<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Setup</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<div class="menu"><a href="${contextPath}/browse.html">Photos</a></div>
<h2>Setup</h2>
<c:if test="${param.success == 'true'}"><p>The preferences are saved.</p></c:if>
<spring:hasBindErrors name="prefs">
  <c:forEach items="${errors.globalErrors}" var="error">
    <p class="error"><spring:message message="${error}"/></p>
  </c:forEach>
</spring:hasBindErrors>
<c:forEach items="${initializationExceptionManager.getExceptions('org.jaltetia.app.manager.LocalDataManager')}" var="e">
  <p class="error"><c:out value="${e}"/></p>
</c:forEach>

<form:form commandName="prefs" action="${contextPath}/admin/setupForm.html" method="post">
  <h3>Library</h3>
  <p><label>iPhoto library folder <form:input path="photosRootFolderPath" size="60"/></label>
     <a href="<c:url value="/admin/fileBrowser.html"><c:param name="path" value="${prefs.photosRootFolderPath}"/></c:url>">Browse folders</a>
     <form:errors path="photosRootFolderPath" cssClass="error"/></p>
  <c:if test="${not empty iPhotoVersion}"><p>Written by <c:out value="${iPhotoVersion}"/></p></c:if>
  <p><label><form:checkbox path="protectLibrary" value="true"/> Only logged-in users may see the photos</label></p>
  <p><label><form:checkbox path="showAllPhotosAlbum" value="true"/> Show an album of all photos</label></p>

  <h3>Defaults for visitors</h3>
  <p><label>Photos per page <form:input path="numPhotoPerPage" size="4"/></label>
     <form:errors path="numPhotoPerPage" cssClass="error"/></p>
  <p><label>Thumbnails per row <form:input path="numThumbPerRow" size="4"/></label>
     <form:errors path="numThumbPerRow" cssClass="error"/></p>
  <p>Shown under each photo:
    <label><form:checkbox path="displayFields" value="caption"/> Caption</label>
    <label><form:checkbox path="displayFields" value="date"/> Date added</label>
    <label><form:checkbox path="displayFields" value="size"/> File size</label></p>
  <p><label><form:checkbox path="allowUserToSetFields" value="true"/> Visitors may choose what is shown under each photo</label></p>

  <c:if test="${adminAlbums != null}">
    <h3>Albums shown</h3>
    <c:forEach items="${adminAlbums}" var="album">
      <label><input type="checkbox" name="displayAlbums" value="${album.id}"<c:if test="${prefs.displayAlbums == null || prefs.displayAlbums.contains(album.idAsString)}"> checked</c:if>> <c:out value="${album.name}"/></label><br>
    </c:forEach>
    <h3>Keywords shown</h3>
    <c:forEach items="${adminKeywords}" var="keyword">
      <label><input type="checkbox" name="displayKeywords" value="${keyword.id}"<c:if test="${prefs.displayKeywords == null || prefs.displayKeywords.contains(keyword.idAsString)}"> checked</c:if>> <c:out value="${keyword.name}"/></label><br>
    </c:forEach>
  </c:if>
  <p><input type="submit" value="Save"></p>
</form:form>

<h3>Users</h3>
<table>
  <c:forEach items="${users}" var="u">
    <tr>
      <td><c:out value="${u.username}"/></td>
      <td><c:out value="${u.name}"/></td>
      <td><c:if test="${u.admin}">admin</c:if></td>
      <td><a href="<c:url value="/admin/userEdit.html"><c:param name="username" value="${u.username}"/></c:url>">Edit</a></td>
      <td><a href="<c:url value="/admin/userDelete.html"><c:param name="username" value="${u.username}"/></c:url>">Delete</a></td>
    </tr>
  </c:forEach>
</table>
<p class="menu">
  <a href="${contextPath}/admin/userEdit.html">Add a user</a>
  <a href="${contextPath}/admin/sendEmail.html">Email the users</a>
</p>
</body>
</html>
