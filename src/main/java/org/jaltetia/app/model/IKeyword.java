/*
 * Declares the keyword contract: a numeric id with a string form, a name, a PhotoList, a list of
 * photo ids, and addPhoto for adding one photo.
 */
package org.jaltetia.app.model;

import java.util.List;

public interface IKeyword {
    public int getId();
    public String getIdAsString();
    public String getName();
    public PhotoList getPhotos();
    public List getPhotoIds();

    public void setId(int id);
    public void setName(String name);
    public void setPhotos(PhotoList photos);
    public void setPhotoIds(List photoIds);

    public void addPhoto(IPhoto photo);
}
