/*
 * Holds keywords in an ordered list plus a map from each keyword's decimal id string to the
 * keyword, so callers can fetch a keyword by position or by id. Only addKeyword fills both; the
 * plain Collection methods act on the list, and clear empties both. sort reorders the list in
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

public class KeywordList implements Collection {
    public static final int ASC         = 0;
    public static final int DESC        = 1;

    public static final int NAME_SORT = 2;
    public static final int PHOTO_COUNT_SORT = 3;

    private List keywords = new ArrayList();
    private Map keywordMap = new HashMap();

    /**
     * Unknown sort types fall back to name order rather than leaving the list as it is.
     */
    public void sort(int sortType) {
        switch (sortType) {
            case NAME_SORT:
                Collections.sort(keywords, new NameComparator());
                break;
            case PHOTO_COUNT_SORT:
                Collections.sort(keywords, new PhotoCountComparator());
                break;
            default:
                Collections.sort(keywords, new NameComparator());
                break;
        }
    }

    public int size() {
        return keywords.size();
    }

    public int getSize() {
        return keywords.size();
    }

    public void addKeyword(IKeyword keyword) {
        keywords.add(keyword);
        // The key is the id as a decimal string, e.g. id 7 gives "7"; a later keyword with the
        // same id replaces the earlier one in the map while both stay in the list.
        keywordMap.put(Integer.toString(keyword.getId()), keyword);
    }

    public IKeyword getKeyword(int i) {
        // Positional lookup; throws IndexOutOfBoundsException outside 0..size()-1.
        return (IKeyword) keywords.get(i);
    }

    public IKeyword getKeyword(String id) {
        // Returns null when no keyword was added under that id string.
        return (IKeyword) keywordMap.get(id);
    }

    public boolean add(Object arg0) {
        return keywords.add(arg0);
    }

    public boolean addAll(Collection arg0) {
        return keywords.addAll(arg0);
    }

    public void clear() {
        keywords.clear();
        // Clears the map as well, so id lookup cannot return keywords that are no longer in the
        // list.
        keywordMap.clear();
    }

    public boolean contains(Object arg0) {
        return keywords.contains(arg0);
    }

    public boolean containsAll(Collection arg0) {
        return keywords.containsAll(arg0);
    }

    public boolean isEmpty() {
        return keywords.isEmpty();
    }

    public Iterator iterator() {
        return keywords.iterator();
    }

    public boolean remove(Object arg0) {
        return keywords.remove(arg0);
    }

    public boolean removeAll(Collection arg0) {
        return keywords.removeAll(arg0);
    }

    public boolean retainAll(Collection arg0) {
        return keywords.retainAll(arg0);
    }

    public Object[] toArray() {
        return keywords.toArray();
    }

    public Object[] toArray(Object[] arg0) {
        return keywords.toArray(arg0);
    }

    private class NameComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            IKeyword keyword1 = (IKeyword) obj1;
            IKeyword keyword2 = (IKeyword) obj2;

            // Null keywords or keywords with null names sort before named ones and tie with each
            // other.
            if (keyword1 == null || keyword1.getName() == null) {
                return (keyword2 == null || keyword2.getName() == null) ? 0 : -1;
            } else if (keyword2 == null || keyword2.getName() == null) {
                return 1;
            }

            // Case is ignored, so "Sea" and "sea" compare equal.
            return (keyword1.getName().compareToIgnoreCase(keyword2.getName()));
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

            // a keyword that was never given a photo has no photo list yet
            int count1 = ((IKeyword) obj1).getPhotos() == null ? 0 : ((IKeyword) obj1).getPhotos().size();
            int count2 = ((IKeyword) obj2).getPhotos() == null ? 0 : ((IKeyword) obj2).getPhotos().size();

            if (count1 == count2) {
                return 0;
            } else {
                // Descending by count: 2 photos against 4 returns 1, placing the 4-photo keyword
                // first.
                return count2 > count1 ? 1 : -1;
            }
        }

        public boolean equals(Object obj1) {
            return false;
        }
    }
}
