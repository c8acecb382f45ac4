/*
 * Holds albums in an ordered list plus a map keyed by the decimal string of each album's id, so
 * callers can fetch an album by position or by id. Only addAlbum fills both; the plain Collection
 * methods act on the list, with remove and clear also updating the map. sort reorders the list in
 * place by name or by photo count.
 */
package org.jaltetia.app.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumList implements Collection {
    public static final int ASC         = 0;
    public static final int DESC        = 1;

    public static final int NAME_SORT = 2;
    public static final int PHOTO_COUNT_SORT = 3;

    private List albums = new ArrayList();
    private Map albumMap = new HashMap();

    /**
     * Any other sort type leaves the current order unchanged.
     */
    public void sort(int sortType) {
        if (sortType == NAME_SORT) {
            Collections.sort(albums, new NameComparator());
        } else if (sortType == PHOTO_COUNT_SORT) {
            Collections.sort(albums, new PhotoCountComparator());
        }
    }

    public int size() {
        return albums.size();
    }

    public int getSize() {
        return albums.size();
    }

    public void addAlbum(IAlbum album) {
        albums.add(album);
        // The key is the id as a string, e.g. id 42 gives "42"; a second album with the same id
        // replaces the first in the map while both stay in the list.
        albumMap.put(Integer.toString(album.getId()), album);
    }

    public IAlbum getAlbum(int i) {
        // Positional lookup; an index outside 0..size()-1 throws IndexOutOfBoundsException from
        // the list.
        return (IAlbum) albums.get(i);
    }

    public IAlbum getAlbum(String id) {
        // Returns null when no album was added under that id string.
        return (IAlbum) albumMap.get(id);
    }

    public boolean add(Object arg0) {
        return albums.add(arg0);
    }

    public boolean addAll(Collection arg0) {
        return albums.addAll(arg0);
    }

    public void clear() {
        albums.clear();
        albumMap.clear();
    }

    public boolean contains(Object arg0) {
        return albums.contains(arg0);
    }

    public boolean containsAll(Collection arg0) {
        return albums.containsAll(arg0);
    }

    public boolean isEmpty() {
        return albums.isEmpty();
    }

    public Iterator iterator() {
        return albums.iterator();
    }

    public boolean remove(Object arg0) {
        boolean removed = albums.remove(arg0);
        if (removed) {
            // Removing through the values view deletes the first map entry whose album equals the
            // one removed.
            albumMap.values().remove(arg0);
        }
        return removed;
    }

    public boolean removeAll(Collection arg0) {
        return albums.removeAll(arg0);
    }

    public boolean retainAll(Collection arg0) {
        return albums.retainAll(arg0);
    }

    public Object[] toArray() {
        return albums.toArray();
    }

    public Object[] toArray(Object[] arg0) {
        return albums.toArray(arg0);
    }

    private class NameComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            IAlbum album1 = (IAlbum) obj1;
            IAlbum album2 = (IAlbum) obj2;

            // Albums that are null or have no name sort first, and two such albums count as equal.
            if (album1 == null || album1.getName() == null) {
                return (album2 == null || album2.getName() == null) ? 0 : -1;
            } else if (album2 == null || album2.getName() == null) {
                return 1;
            }

            // Case is ignored, so "beach" and "Beach" compare equal.
            return (album1.getName().compareToIgnoreCase(album2.getName()));
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }

    private class PhotoCountComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            if (obj1 == null) {
                return -1;
            } else if (obj2 == null) {
                return 1;
            }

            // Each album must have a non-null photo list, or this throws NullPointerException.
            int count1 = ((IAlbum) obj1).getPhotos().size();
            int count2 = ((IAlbum) obj2).getPhotos().size();

            if (count1 == count2) {
                return 0;
            } else {
                // The reversed test puts larger albums first: 3 photos against 5 returns 1, so the
                // 5-photo album comes first.
                return count2 > count1 ? 1 : -1;
            }
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }
}
