/*
 * Declares the photo contract: id and its string form, url and uri, caption and comment, created,
 * updated and added dates, width and height, byte count, and a thumbnail that is itself an IPhoto.
 * PhotoList indexes photos by id and uri and sorts them by uri, by each of the three dates and by
 * byte count.
 */
package org.jaltetia.app.model;

import java.util.Date;

public interface IPhoto {
    public int getId();
    public String getIdAsString();
    public String getUrl();
    public String getUri();
    public String getCaption();
    public String getComment();
    public Date getCreatedDate();
    public Date getUpdatedDate();
    public Date getAddedDate();
    public int getWidth();
    public int getHeight();
    public long getByteCount();
    public IPhoto getThumbnail();

    public void setByteCount(long byteCount);
    public void setCaption(String caption);
    public void setComment(String comment);
    public void setCreatedDate(Date createdDate);
    public void setHeight(int height);
    public void setId(int id);
    public void setThumbnail(IPhoto thumbnail);
    public void setUpdatedDate(Date updatedDate);
    public void setAddedDate(Date addedDate);
    public void setUri(String uri);
    public void setUrl(String url);
    public void setWidth(int width);
}
