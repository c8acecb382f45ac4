<%@ include file="/WEB-INF/jsp/taglibs.jspf" %>
<div class="nav">
  <h3>Albums</h3>
  <ul>
    <c:if test="${showAllPhotosAlbum != 'false'}">
      <li><a href="${contextPath}/browse.html">All Photos</a></li>
    </c:if>
    <c:forEach items="${albums}" var="a">
      <li><a href="${contextPath}/browse.html?album=${a.id}"><c:choose>
        <c:when test="${not empty lastRollAlbums[a.name]}"><c:out value="${lastRollAlbums[a.name]}"/></c:when>
        <c:otherwise><jal:shortenLongName name="${a.name}"/></c:otherwise>
      </c:choose></a></li>
    </c:forEach>
  </ul>
  <h3>Keywords</h3>
  <ul>
    <c:forEach items="${keywords}" var="k">
      <li><a href="${contextPath}/browse.html?keyword=${k.id}"><jal:shortenLongName name="${k.name}"/></a></li>
    </c:forEach>
  </ul>
</div>

<div class="photos">
  <h2><c:choose>
    <c:when test="${keyword != null}"><c:out value="${keyword.name}"/></c:when>
    <c:when test="${album != null}"><c:out value="${empty lastRollAlbums[album.name] ? album.name : lastRollAlbums[album.name]}"/></c:when>
    <c:otherwise>All Photos</c:otherwise>
  </c:choose></h2>

  <c:if test="${empty photos}"><p>There are no photos here.</p></c:if>
  <c:if test="${pageSize > start}">
    <table>
      <tr>
      <c:forEach items="${photos}" var="photo" begin="${start}" end="${pageSize - 1}" varStatus="st">
        <c:if test="${st.index > start && (st.index - start) % numThumbPerRow == 0}"></tr><tr></c:if>
        <td>
          <a href="${contextPath}/view${fn:escapeXml(photo.uri)}?index=${st.index}&amp;cancelURI=${cancelURI}"><img src="${contextPath}/photos${fn:escapeXml(photo.thumbnail.uri)}" alt=""></a>
          <c:if test="${fn:contains(displayFields, 'caption')}"><div><jal:shortenLongName name="${photo.caption}"/></div></c:if>
          <c:if test="${fn:contains(displayFields, 'date')}"><div><fmt:formatDate value="${photo.addedDate}" pattern="yyyy-MM-dd"/></div></c:if>
          <c:if test="${fn:contains(displayFields, 'size')}"><div><jal:formatBytes bytes="${photo.byteCount}"/></div></c:if>
        </td>
      </c:forEach>
      </tr>
    </table>

    <c:url var="pageURL" value="/browse.html">
      <c:if test="${not empty param.album}"><c:param name="album" value="${param.album}"/></c:if>
      <c:if test="${not empty param.keyword}"><c:param name="keyword" value="${param.keyword}"/></c:if>
    </c:url>
    <c:set var="separator" value="${fn:contains(pageURL, '?') ? '&amp;' : '?'}"/>
    <p>
      <c:if test="${start > 0}">
        <a href="${fn:escapeXml(pageURL)}${separator}start=${start - numPhotoPerPage > 0 ? start - numPhotoPerPage : 0}">Previous page</a>
      </c:if>
      Photos ${start + 1} to ${pageSize} of ${fn:length(photos)}
      <c:if test="${pageSize < fn:length(photos)}">
        <a href="${fn:escapeXml(pageURL)}${separator}start=${pageSize}">Next page</a>
      </c:if>
    </p>
  </c:if>
</div>
