/*
 * Loads a small stub library folder through LocalDataManager and checks the albums, photos and
 * keywords it reads. It also checks how display preferences filter them, how a missing folder is
 * recorded in the exception manager and later cleared, and when a changed AlbumData.xml is
 * reloaded. Each test builds its manager with load. Two tests copy the library's XML into a
 * temporary folder so they can edit it without touching the stub.
 */
package org.jaltetia.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.jaltetia.app.model.AlbumList;
import org.jaltetia.app.model.IAlbum;
import org.jaltetia.app.model.IKeyword;
import org.jaltetia.app.model.KeywordList;
import org.jaltetia.app.model.PhotoList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.util.FileCopyUtils;

public class LocalDataManagerTest {

    /**
     * A relative path, so the tests must run from the folder that contains stubs.
     */
    static final File LIBRARY = new File("stubs/iPhoto Library");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so every test starts with an exception manager
     * that holds nothing.
     */
    private InitializationExceptionManager exceptions = new InitializationExceptionManager();

    /**
     * Sets the root, the preferences and the exception manager first and calls initialize last.
     * Tests that later change the root or the same Properties object call initialize again to
     * reload.
     */
    private LocalDataManager load(File root, Properties prefs) {
        LocalDataManager dataManager = new LocalDataManager();
        dataManager.setRoot(root);
        dataManager.setPrefsP(prefs);
        dataManager.setInitializationExceptionManager(exceptions);
        dataManager.initialize();
        return dataManager;
    }

    /**
     * Appends each album name followed by ';', so albums A and B give "A;B;" and an empty list
     * gives "".
     */
    private String names(AlbumList albums) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < albums.size(); i++) {
            sb.append(albums.getAlbum(i).getName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void loadsTheLibraryWithItsAlbumsKeywordsAndPhotos() {
        LocalDataManager dataManager = load(LIBRARY, new Properties());

        assertFalse(exceptions.hasExceptions());
        assertEquals("iPhoto 4 (4.0.3)", dataManager.getIPhotoVersion());
        assertEquals("Family;Last Roll;Summer 2004;", names(dataManager.getAllAlbums()));
        // With no display preferences, the filtered album list holds the same albums as the full
        // one.
        assertEquals(names(dataManager.getAllAlbums()), names(dataManager.getFilteredAlbums()));

        PhotoList photos = dataManager.getAllPhotos();
        assertEquals(5, photos.size());
        assertNull("the // caption photo is dropped", photos.getPhoto("4"));
        assertEquals("/2004/beach.jpg", photos.getPhoto("1").getUri());
        assertEquals("/2004/Thumbs/beach.jpg", photos.getPhoto("1").getThumbnail().getUri());
        // The byte count must equal the photo file's size on disk.
        assertEquals(new File(LIBRARY, "2004/beach.jpg").length(), photos.getPhoto("1").getByteCount());
        assertEquals("the movie is served from its original", "/2006/clip.mov", photos.getPhoto("6").getUri());

        IAlbum family = dataManager.getAllAlbums().getAlbum("2");
        assertEquals("Family", family.getName());
        assertEquals(IAlbum.REGULAR_ALBUM, family.getType());
        assertEquals(2, family.getPhotos().size());
        assertEquals("added date order, newest first", "/2006/party.jpg", family.getPhotos().getPhoto(0).getUri());
        assertEquals(IAlbum.SPECIAL_ROLL_ALBUM, dataManager.getAllAlbums().getAlbum("3").getType());

        KeywordList keywords = dataManager.getFilteredKeywords();
        assertEquals(3, keywords.size());
        IKeyword favorites = keywords.getKeyword("1");
        assertEquals("iPhoto Favorites", favorites.getName());
        assertEquals(2, favorites.getPhotos().size());
        assertEquals("the // caption photo is left out of its keyword too", 2, keywords.getKeyword("3").getPhotos().size());
    }

    @Test
    public void displayPreferencesFilterAlbumsAndKeywords() {
        Properties prefs = new Properties();
        // Both values are comma-separated ids; albums 1 and 3 leave out Family, which is album 2.
        prefs.setProperty("defaults.displayAlbums", "1,3");
        prefs.setProperty("defaults.displayKeywords", "2");
        LocalDataManager dataManager = load(LIBRARY, prefs);

        assertEquals("Last Roll;Summer 2004;", names(dataManager.getFilteredAlbums()));
        assertEquals(3, dataManager.getAllAlbums().size());
        assertEquals(1, dataManager.getFilteredKeywords().size());
        assertEquals("Holiday", dataManager.getFilteredKeywords().getKeyword(0).getName());
        // a photo with any keyword that is not displayed is left out
        assertEquals(2, dataManager.getAllPhotos().size());
        assertEquals(1, dataManager.getAllAlbums().getAlbum("1").getPhotos().size());
        // keywords that are not displayed never get a photo list
        dataManager.getAllKeywords().sort(KeywordList.PHOTO_COUNT_SORT);
        assertEquals("Holiday", dataManager.getAllKeywords().getKeyword(0).getName());

        // photo 1 lists the displayed keyword before the one that is not
        prefs.setProperty("defaults.displayKeywords", "1");
        // The test relies on the manager reading the same Properties passed to load, so changing
        // it and calling initialize again applies the new keyword choice without building a new
        // manager.
        dataManager.initialize();
        assertEquals(0, dataManager.getFilteredKeywords().getKeyword(0).getPhotos().size());

        // An empty value shows no albums at all, whereas an absent key shows every album.
        prefs.setProperty("defaults.displayAlbums", "");
        dataManager.initialize();
        assertEquals(0, dataManager.getFilteredAlbums().size());
    }

    @Test
    public void aMissingLibraryIsRecordedAndClearedOnceItLoads() {
        // A root that does not exist leaves an exception recorded; pointing the same manager at
        // the stub and initializing again clears it.
        LocalDataManager dataManager = load(new File("no-such-folder"), new Properties());
        assertTrue(exceptions.hasExceptions());

        dataManager.setRoot(LIBRARY);
        dataManager.initialize();
        assertFalse(exceptions.hasExceptions());
    }

    @Test
    public void theLibraryAlbumListedLastLeavesTheKeywordsRead() throws Exception {
        File xml = new File(tmp.getRoot(), "AlbumData.xml");
        String text = new String(FileCopyUtils.copyToByteArray(new File(LIBRARY, "AlbumData.xml")), "UTF-8");
        // Renaming the roll album to the library album's name makes it drop out of the album list,
        // while all three keywords are still read.
        FileCopyUtils.copy(text.replace("Last Roll", "Photo Library").getBytes("UTF-8"), xml);
        LocalDataManager dataManager = load(tmp.getRoot(), new Properties());

        assertEquals("Family;Summer 2004;", names(dataManager.getAllAlbums()));
        assertEquals(3, dataManager.getFilteredKeywords().size());
    }

    @Test
    public void aRewrittenLibraryIsReloadedAndAnUntouchedOneKept() throws Exception {
        File xml = new File(tmp.getRoot(), "AlbumData.xml");
        FileCopyUtils.copy(new File(LIBRARY, "AlbumData.xml"), xml);
        LocalDataManager dataManager = load(tmp.getRoot(), new Properties());
        AlbumList loaded = dataManager.getAllAlbums();

        dataManager.checkForUpdatedLibrary();
        // An untouched file keeps the very same AlbumList object, not a reloaded copy.
        assertSame(loaded, dataManager.getAllAlbums());

        long modified = xml.lastModified();
        String text = new String(FileCopyUtils.copyToByteArray(xml), "UTF-8");
        FileCopyUtils.copy(text.replace("Summer 2004", "Beach Days").getBytes("UTF-8"), xml);
        // Moving the timestamp 10 seconds ahead makes it differ even when the rewrite lands within
        // the file system's timestamp resolution.
        xml.setLastModified(modified + 10000);
        dataManager.checkForUpdatedLibrary();
        // The renamed album now sorts first, so the list comes back in name order.
        assertEquals("Beach Days;Family;Last Roll;", names(dataManager.getAllAlbums()));
    }
}
