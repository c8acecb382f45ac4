/*
 * Holds one photo's data in plain fields that the setters fill and the getters return unchanged,
 * implementing IPhoto. A thumbnail is itself an IPhoto, so a photo links to a second record with
 * its own URI and size.
 */
package org.jaltetia.app.model;

import java.util.Date;

public class LocalPhoto implements IPhoto {
    /**
     * Stays 0 until setId is called, since int fields default to zero.
     */
    private int id;
    private String url;
    private String uri;
    private String caption;
    private String comment;
    /**
     * Date objects are stored and returned as given, so a caller that changes a returned Date
     * changes this photo's value too.
     */
    private Date createdDate;
    private Date updatedDate;
    private Date addedDate;
    private int width;
    private int height;
    /**
     * A long, so sizes above Integer.MAX_VALUE (about 2.1 GB) fit.
     */
    private long byteCount;
    /**
     * Null until setThumbnail is called, and getThumbnail then returns null.
     */
    private IPhoto thumbnail;

    public int getId() {
        return id;
    }

    /**
     * Gives the id in decimal, for example 42 gives "42" and -1 gives "-1".
     */
    public String getIdAsString() {
        return Integer.toString(id);
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public String getCaption() {
        return caption;
    }

    public String getComment() {
        return comment;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getByteCount() {
        return byteCount;
    }

    public IPhoto getThumbnail() {
        return thumbnail;
    }

    public void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbnail(IPhoto thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
