<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head>
  <title>Preferences</title>
  <link rel="stylesheet" href="${contextPath}/style.css">
</head>
<body>
<h2>Preferences</h2>
<c:set var="fieldsAllowed" value="${prefsP['defaults.allowUserToSetFields'] == 'true'}"/>
<form:form commandName="prefs" action="${contextPath}/preferences.html" method="post">
  <p><label>Photos per page <form:input path="numPhotoPerPage" size="4"/></label>
     <form:errors path="numPhotoPerPage" cssClass="error"/></p>
  <p><label>Thumbnails per row <form:input path="numThumbPerRow" size="4"/></label>
     <form:errors path="numThumbPerRow" cssClass="error"/></p>
  <p>Shown under each photo:</p>
  <div class="fields"<c:if test="${!fieldsAllowed}"> style="<jal:disableDivStyle/>"</c:if>>
    <label><form:checkbox path="displayFields" value="caption" disabled="${!fieldsAllowed}"/> Caption</label>
    <label><form:checkbox path="displayFields" value="date" disabled="${!fieldsAllowed}"/> Date added</label>
    <label><form:checkbox path="displayFields" value="size" disabled="${!fieldsAllowed}"/> File size</label>
  </div>
  <c:if test="${not empty param.cancelURI}">
    <input type="hidden" name="cancelURI" value="${fn:escapeXml(param.cancelURI)}">
  </c:if>
  <p>
    <input type="submit" value="Save">
    <%-- Cancel leads back to the page named by cancelURI only when that is a path on this site --%>
    <a href="${fn:escapeXml(fn:startsWith(param.cancelURI, '/') and !fn:startsWith(param.cancelURI, '//') and !fn:startsWith(param.cancelURI, '/\\') ? param.cancelURI : contextPath.concat('/browse.html'))}">Cancel</a>
  </p>
</form:form>
</body>
</html>
