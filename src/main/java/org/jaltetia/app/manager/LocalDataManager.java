/*
 * Serves album, keyword and photo data loaded from the AlbumData.xml file in the root folder.
 * initialize parses that file with a new LocalDataContentHandler and stores the handler's lists.
 * It then narrows the albums using the defaults.displayAlbums preference, sorts the lists, and
 * replaces each album's photos with objects looked up by id. A failed load is recorded in the
 * InitializationExceptionManager under this class name, and a successful load clears that record.
 * checkForUpdatedLibrary calls initialize again only when the file's modification time is newer
 * than the one stored at the last load. root, prefsP and the exception manager must be set before
 * initialize runs.
 */
package org.jaltetia.app.manager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.jaltetia.app.model.AlbumList;
import org.jaltetia.app.model.IAlbum;
import org.jaltetia.app.model.IPhoto;
import org.jaltetia.app.model.KeywordList;
import org.jaltetia.app.model.PhotoList;
import org.jaltetia.app.util.LogUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class LocalDataManager implements DataManager 
{

   /**
    * Modification time of the data file, taken at the start of the last initialize; it is 0 before
    * any load.
    */
   private long lastInitialized = 0l;
   
   private File root = null;
   private AlbumList allAlbums = null;
   /**
    * Can be the same list object as allAlbums when no album filter applies.
    */
   private AlbumList filteredAlbums = null;
   private KeywordList allKeywords = null;
   private KeywordList filteredKeywords = null;
   private PhotoList allPhotos = null;
   private Map allPhotoMap = null;
   private String iPhotoVersion = null;
   
   private InitializationExceptionManager initializationExceptionManager = null;
   
   private Properties prefsP;
   
   /**
    * Re-initializes if the iPhoto library data file changed since the last initialization.
    */
   public void checkForUpdatedLibrary( ) {
      
      // check to see if iPhoto Library updated...
      File dataFile = new File( root.getPath( ) + "/AlbumData.xml" );
      // File.lastModified gives 0 for a missing file, so a missing library never triggers a
      // reload; the first call does load, because lastInitialized starts at 0.
      long lastModified = dataFile.lastModified( );
      if( lastModified > lastInitialized ) {
         LogUtils.logMessage("Found updated iPhoto library - initializing LocalDataManager...");
         long initDuration = initialize( );
         LogUtils.logMessage("LocalDataManager initialization completed in "+initDuration+"ms.");
      }
   }
   
   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#initialize()
    */
   public long initialize() {
      LocalDataContentHandler contentHandler = null;
      long start = System.currentTimeMillis( );
      InputStream in = null;
      
      try {
         
         // create the local "AlbumData.xml" file
         File dataFile = new File( root.getPath( ) + "/AlbumData.xml" );
         // Stored before parsing, so checkForUpdatedLibrary does not retry a failed parse until
         // the file changes again.
         lastInitialized = dataFile.lastModified();
         
         // create the readers
         XMLReader reader = XMLReaderFactory.createXMLReader( );
         // The system property org.jaltetia.xml.encoding, when set, overrides the encoding the
         // parser would detect.
         in = new BufferedInputStream( new FileInputStream( dataFile ) );
         InputSource inputSource = new InputSource( in );
         final String encoding = System.getProperty( "org.jaltetia.xml.encoding" );
         if( encoding != null ) {
            inputSource.setEncoding( encoding );
         }
         
         // create the content handlers & parse the file
         contentHandler = new LocalDataContentHandler( root.getPath() );
         // A missing defaults.displayKeywords shows every keyword, while an empty one hides them
         // all; prefsP is used directly here, so it must already be set.
         contentHandler.setDisplayKeywords(getListFromProperty(prefsP.getProperty("defaults.displayKeywords")));
         contentHandler.setRoot(root);
         reader.setContentHandler( contentHandler );
         // Blocks until the whole document has been read, and only after that are the handler's
         // lists complete.
         reader.parse( inputSource );
         allAlbums = contentHandler.getAlbums();
         allKeywords = contentHandler.getKeywords();
         filteredKeywords = contentHandler.getFilteredKeywords();
         allPhotos = contentHandler.getPhotos();
         iPhotoVersion = contentHandler.getVersionDesc();
         
         // Computed after allAlbums is assigned, because it filters that list.
         filteredAlbums = calculateFilteredAlbums( );

         // sort albums & photos
         allAlbums.sort( AlbumList.NAME_SORT );
         // When both names refer to one list, that list is simply sorted twice.
         filteredAlbums.sort( AlbumList.NAME_SORT );
         allPhotos.sort( PhotoList.UPDATED_DATE_SORT );
         
         // for each album relate the photos
         IAlbum album = null;
         IPhoto photo = null;
         for( int i=0; i<allAlbums.size(); i++) {
            album = allAlbums.getAlbum( i );
            PhotoList photos = new PhotoList( );
            for( int j=0; j<album.getPhotoIds().size(); j++) {
               // Ids of hidden or dropped photos find nothing in allPhotos and are skipped.
               photo = allPhotos.getPhoto( (String)album.getPhotoIds().get(j) );
               if( photo != null ) {
                  photos.addPhoto( photo );
                  // Sorting after each add leaves the album's photos ordered by added date.
                  photos.sort( PhotoList.ADDED_DATE_SORT );
               }
            }
            // Replaces the empty list the handler gave the album.
            album.setPhotos( photos );
         }
         
         // clear any exceptions which had occurred
         getInitializationExceptionManager().clearExceptions( this.getClass().getName() );
            
      } catch( Exception e ) {
         // Any failure inside the try, such as an unset root or prefsP, is recorded and logged.
         // Fields assigned before the failure keep their new values, and the others keep the
         // previous ones. The exception manager itself must be set, or this line fails too.
         getInitializationExceptionManager().addException( this.getClass().getName(), e );
         LogUtils.logException(Level.ERROR,"Error during LocalDataManager initialization!",e);
      } finally {
         if( in != null ) {
            try {
               // A failure to close is ignored, so it cannot hide the result of the parse.
               in.close( );
            } catch( IOException e ) {
            }
         }
      }
      
      // return the duration
      return (System.currentTimeMillis() - start);
   }

   /**
    * Calculates the filtered albums from the allAlbums AlbumList and returns the new AlbumList.
    * 
    * @return AlbumList of filtered albums.
    */
   private AlbumList calculateFilteredAlbums( ) {
      
      // With no prefs or no displayAlbums key, the full list itself is returned; an empty key
      // gives an empty list.
      if( prefsP != null && allAlbums !=  null ) {
         AlbumList newAlbums = new AlbumList( );
         List props = getListFromProperty( prefsP.getProperty( "defaults.displayAlbums" ) );
         if( props != null ) {
            for( int i=0; i<allAlbums.size(); i++) {
               IAlbum album = allAlbums.getAlbum( i );
               // For example, "1,4" keeps the albums whose ids are 1 and 4; the text is split on
               // commas only, without trimming.
               if( props.contains(album.getIdAsString()) ) {
                  newAlbums.addAlbum( album );
               }
            }
         } else {
            return allAlbums;
         }
         return newAlbums;
      }
      
      return allAlbums;
   }
   
   /**
    * 
    * @param prop
    * @return List for comma delimited String property
    */
   private List getListFromProperty( String prop ) {
      // Null means the preference is absent and no filter applies, while an empty string gives an
      // empty list that matches nothing.
      if( prop == null ) {
         return null;
      } else if( prop.length() == 0 ) {
         return new ArrayList();
      } else {
         // Copied into an ArrayList so that the result can be changed, unlike the fixed-size view
         // that Arrays.asList returns.
         return new ArrayList(Arrays.asList( prop.split( ",") ) );
      }
   }
   
   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#getAllAlbums()
    */
   public AlbumList getAllAlbums() {
      return allAlbums;
   }

   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#getFilteredAlbums()
    */
   public AlbumList getFilteredAlbums() {
      return filteredAlbums;
   }

   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#getAllKeywords()
    */
   public KeywordList getAllKeywords() {
      return allKeywords;
   }

   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#getFilteredKeywords()
    */
   public KeywordList getFilteredKeywords() {
      return filteredKeywords;
   }

   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#getAllPhotos()
    */
   public PhotoList getAllPhotos() {
      return allPhotos;
   }

   /**
    * @return Returns the iPhotoVersion.
    */
   public String getIPhotoVersion() {
      return iPhotoVersion;
   }
   
   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#getInitializationExceptionManager()
    */
   public InitializationExceptionManager getInitializationExceptionManager( ) {
      return initializationExceptionManager;
   }
   
   /* (non-Javadoc)
    * @see org.jaltetia.app.manager.DataManager#setInitializationExceptionManager(org.jaltetia.app.manager.InitializationExceptionManager)
    */
   public void setInitializationExceptionManager( InitializationExceptionManager initializationExceptionManager ) {
      this.initializationExceptionManager = initializationExceptionManager;
   }
   
   /**
    * 
    * @param prefsP
    */
   public void setPrefsP( Properties prefsP ) {
      // Must be set before initialize, which reads both display preferences from it.
      this.prefsP = prefsP;
   }

   /**
    * 
    * @param root
    */
   public void setRoot( File root ) {
      // Must be set before initialize or checkForUpdatedLibrary, since both build the data file
      // path from it.
      this.root = root;
   }
   
}
