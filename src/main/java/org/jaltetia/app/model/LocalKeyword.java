/*
 * Mutable keyword holder whose addPhoto creates the photo list and the id list on first use and
 * then appends to both.
 */
package org.jaltetia.app.model;

import java.util.ArrayList;
import java.util.List;

public class LocalKeyword implements IKeyword {
    private int id;
    private String name;
    private PhotoList photos;
    private List photoIds;

    public int getId() {
        return id;
    }

    public String getIdAsString() {
        return Integer.toString(id);
    }

    public String getName() {
        return name;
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

    public void setPhotos(PhotoList photos) {
        this.photos = photos;
    }

    public void setPhotoIds(List photoIds) {
        this.photoIds = photoIds;
    }

    public void addPhoto(IPhoto photo) {
        // Lazy creation lets a keyword start with no photos; KeywordList's photo-count sort counts
        // that null list as zero.
        if (photos == null) {
            setPhotos(new PhotoList());
        }
        if (photoIds == null) {
            setPhotoIds(new ArrayList());
        }

        photos.addPhoto(photo);
        // Ids are stored as strings through getIdAsString, and adding the same photo twice appends
        // its id twice.
        photoIds.add(photo.getIdAsString());
    }
}
