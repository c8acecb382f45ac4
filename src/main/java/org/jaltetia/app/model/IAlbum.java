/*
 * Declares the album contract used by AlbumList: a numeric id with a string form, a name, an int
 * type, and both a PhotoList and a separate list of photo ids.
 */
package org.jaltetia.app.model;

import java.util.List;

public interface IAlbum {
    public static final int REGULAR_ALBUM       = 1;
    public static final int SMART_ALBUM         = 2;
    public static final int SPECIAL_ROLL_ALBUM  = 3;
    public static final int SPECIAL_MONTH_ALBUM = 4;

    public int getId();
    public String getIdAsString();
    public String getName();
    public int getType();
    public PhotoList getPhotos();
    public List getPhotoIds();

    public void setId(int id);
    public void setName(String name);
    public void setType(int type);
    public void setPhotos(PhotoList photos);
    public void setPhotoIds(List photoIds);
}
