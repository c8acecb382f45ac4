/*
 * Declares a photo data source: an initialize step loads albums, keywords, photos and a version
 * string, and a shared manager collects errors raised while loading.
 */
package org.jaltetia.app.manager;

import org.jaltetia.app.model.AlbumList;
import org.jaltetia.app.model.KeywordList;
import org.jaltetia.app.model.PhotoList;

/**
 * Interface defining data methods for jaltetia.
 */
public interface DataManager 
{
   
   /**
    * LocalDataManager returns how long the load took, in milliseconds.
    */
   public long initialize( );
   
   public AlbumList getAllAlbums( );
   public AlbumList getFilteredAlbums( );
   public KeywordList getAllKeywords( );
   public KeywordList getFilteredKeywords( );
   public PhotoList getAllPhotos( );
   
   public String getIPhotoVersion( );
   
   public InitializationExceptionManager getInitializationExceptionManager( );
   public void setInitializationExceptionManager(InitializationExceptionManager initializationExceptionManager);

}
