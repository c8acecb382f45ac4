/*
 * Plain mutable holder for an album's fields, with no checks and no copying of the lists passed
 * in. Fields start at 0 or null, so getPhotos and getPhotoIds return null until their setters are
 * called.
 */
package org.jaltetia.app.model;

import java.util.List;

public class LocalAlbum implements IAlbum {
    private int id;
    private String name;
    private int type;
    private PhotoList photos;
    private List photoIds;

    public int getId() {
        return id;
    }

    public String getIdAsString() {
        // Decimal form of the id, the same format AlbumList uses as its map key.
        return Integer.toString(id);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public PhotoList getPhotos() {
        return photos;
    }

    public List getPhotoIds() {
        return photoIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhotos(PhotoList photos) {
        this.photos = photos;
    }

    public void setPhotoIds(List photoIds) {
        this.photoIds = photoIds;
    }
}
