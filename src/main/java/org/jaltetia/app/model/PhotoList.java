/*
 * Stores photos in an ordered list and in two maps, one keyed by the decimal id string and one by
 * uri, so a photo can be found by position, id or uri. addPhoto fills all three; the plain
 * Collection methods act on the list, with remove and clear also updating both maps. sort reorders
 * in place, and each comparator puts the greater value first: uris in reverse string order, newest
 * dates first and largest byte count first.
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

public class PhotoList implements Collection {
    public static final int ASC         = 0;
    public static final int DESC        = 1;

    public static final int PATH_SORT = 2;
    public static final int CREATED_DATE_SORT = 3;
    public static final int UPDATED_DATE_SORT = 4;
    public static final int ADDED_DATE_SORT = 5;
    public static final int BYTE_COUNT_SORT = 6;

    private List photos = new ArrayList();
    private Map photoMapId = new HashMap();
    private Map photoMapUri = new HashMap();

    public void sort(int sortType) {
        // Unknown sort types, including ASC and DESC, leave the order unchanged.
        switch (sortType) {
            case PATH_SORT:
                Collections.sort(photos, new PathComparator());
                break;
            case CREATED_DATE_SORT:
                Collections.sort(photos, new CreatedDateComparator());
                break;
            case UPDATED_DATE_SORT:
                Collections.sort(photos, new UpdatedDateComparator());
                break;
            case ADDED_DATE_SORT:
                Collections.sort(photos, new AddedDateComparator());
                break;
            case BYTE_COUNT_SORT:
                Collections.sort(photos, new ByteCountComparator());
                break;
            default:
                break;
        }
    }

    public int size() {
        return photos.size();
    }

    public int getSize() {
        return photos.size();
    }

    public void addPhoto(IPhoto photo) {
        photos.add(photo);
        // A second photo with the same id or uri replaces the earlier one in that map while both
        // remain in the list; HashMap accepts a null uri as a key.
        photoMapId.put(Integer.toString(photo.getId()), photo);
        photoMapUri.put(photo.getUri(), photo);
    }

    public IPhoto getPhoto(int i) {
        // The index must be within 0..size()-1, else the list throws IndexOutOfBoundsException.
        return (IPhoto) photos.get(i);
    }

    public IPhoto getPhoto(String id) {
        return (IPhoto) photoMapId.get(id);
    }

    public IPhoto getPhotoByUri(String uri) {
        // Returns null when no photo was added under that exact uri.
        return (IPhoto) photoMapUri.get(uri);
    }

    public boolean add(Object arg0) {
        return photos.add(arg0);
    }

    public boolean addAll(Collection arg0) {
        return photos.addAll(arg0);
    }

    public void clear() {
        photos.clear();
        photoMapId.clear();
        photoMapUri.clear();
    }

    public boolean contains(Object arg0) {
        return photos.contains(arg0);
    }

    public boolean containsAll(Collection arg0) {
        return photos.containsAll(arg0);
    }

    public boolean isEmpty() {
        return photos.isEmpty();
    }

    public Iterator iterator() {
        return photos.iterator();
    }

    public boolean remove(Object arg0) {
        boolean removed = photos.remove(arg0);
        if (removed) {
            // Each values-view removal drops the first entry whose photo equals the one removed.
            photoMapId.values().remove(arg0);
            photoMapUri.values().remove(arg0);
        }
        return removed;
    }

    public boolean removeAll(Collection arg0) {
        return photos.removeAll(arg0);
    }

    public boolean retainAll(Collection arg0) {
        return photos.retainAll(arg0);
    }

    public Object[] toArray() {
        return photos.toArray();
    }

    public Object[] toArray(Object[] arg0) {
        return photos.toArray(arg0);
    }

    private class PathComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            IPhoto photo1 = (IPhoto) obj1;
            IPhoto photo2 = (IPhoto) obj2;

            // The arguments are swapped so uris sort in descending order, e.g. "b.jpg" before
            // "a.jpg"; a null uri throws NullPointerException.
            return (photo2.getUri().compareTo(photo1.getUri()));
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }

    private class CreatedDateComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            IPhoto photo1 = (IPhoto) obj1;
            IPhoto photo2 = (IPhoto) obj2;

            // A null photo or a null date compares equal to any other photo.
            if (photo1 == null || photo2 == null) {
                return 0;
            } else if ((photo1.getCreatedDate() == null) || (photo2.getCreatedDate() == null)) {
                return 0;
            }

            // The reversed comparison puts the newest created date first.
            return photo2.getCreatedDate().compareTo(photo1.getCreatedDate());
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }

    private class UpdatedDateComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            IPhoto photo1 = (IPhoto) obj1;
            IPhoto photo2 = (IPhoto) obj2;

            if (photo1 == null || photo2 == null) {
                return 0;
            } else if ((photo1.getUpdatedDate() == null) || (photo2.getUpdatedDate() == null)) {
                return 0;
            }

            // The reversed comparison puts the most recently updated photo first.
            return photo2.getUpdatedDate().compareTo(photo1.getUpdatedDate());
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }

    private class AddedDateComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            IPhoto photo1 = (IPhoto) obj1;
            IPhoto photo2 = (IPhoto) obj2;

            if (photo1 == null || photo2 == null) {
                return 0;
            } else if ((photo1.getAddedDate() == null) || (photo2.getAddedDate() == null)) {
                return 0;
            }

            // The reversed comparison puts the most recently added photo first.
            return photo2.getAddedDate().compareTo(photo1.getAddedDate());
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }

    private class ByteCountComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            // Both photos must be non-null here, since getByteCount is called without a check.
            long count1 = ((IPhoto) obj1).getByteCount();
            long count2 = ((IPhoto) obj2).getByteCount();

            if (count1 == count2) {
                return 0;
            } else {
                // Descending: 100 bytes against 250 returns 1, so the 250-byte photo comes first.
                return count2 > count1 ? 1 : -1;
            }
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }
}
