/*
 * Reads an iPhoto-style AlbumData XML property list through SAX callbacks and builds photo, album
 * and keyword lists from it. The text of each key is kept in lastKey, and section keys also switch
 * state. A count of nested dict elements tells album entries and photo entries apart from the
 * dicts around them. When the keyword dict closes, the keywords are split into displayed and
 * denied sets. Photos read after that are attached to displayed keywords, or dropped if they carry
 * a denied keyword or have a caption that starts with "//". The handler keeps per-parse state, so
 * LocalDataManager builds a fresh one for each parse and reads the getters only after the parse
 * ends.
 */
package org.jaltetia.app.manager;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jaltetia.app.model.AlbumList;
import org.jaltetia.app.model.IAlbum;
import org.jaltetia.app.model.IKeyword;
import org.jaltetia.app.model.IPhoto;
import org.jaltetia.app.model.KeywordList;
import org.jaltetia.app.model.LocalAlbum;
import org.jaltetia.app.model.LocalKeyword;
import org.jaltetia.app.model.LocalPhoto;
import org.jaltetia.app.model.PhotoList;
import org.jaltetia.app.util.PhotoUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LocalDataContentHandler extends DefaultHandler 
{

   /**
    * State changes only when a section key such as "List of Albums" ends; INDETERMINATE_STATE also
    * marks imageListDepth and rootPathXMLLength as not yet known.
    */
   private static final int INDETERMINATE_STATE = -1;
   private static final int DOCUMENT_START = 0;
   private static final int ALBUMS = 1;
   private static final int PHOTOS = 2;
   private static final int KEYWORDS = 3;
   private static final int ROLLS = 4;
   
   private static final int IPHOTO_2 = 2;
   private static final int IPHOTO_4 = 4;
   private int index = 0;
   
   private Map resultAttr = new HashMap( );
   private Map attr = null;
   private String currentNodeName = null;
   /**
    * Text of the element now open; it is null between an end tag and the next start tag, so
    * whitespace there is dropped.
    */
   private StringBuffer chars = null;
   private AlbumList albums = null;
   private KeywordList keywords = null;
   private KeywordList filteredKeywords = null;
   private KeywordList deniedKeywords = null;
   private PhotoList photos = null;
   
   private int state = DOCUMENT_START;
   /**
    * Counts nested dict elements only, since arrays do not add to it; with the root dict at 1,
    * album entries sit at 2.
    */
   private int depth = 0;
   /**
    * Depth of the individual photo dicts; it stays -1 until the Master Image List key is read, so
    * no dict matches before then.
    */
   private int imageListDepth = INDETERMINATE_STATE;
   private List photoIdList = null;
   
   private int albumId = 0;
   /**
    * Text of the most recent key, which value elements use to decide which field they fill.
    */
   private String lastKey = null;
   private IAlbum album = null;
   private IKeyword keyword = null;
   private IPhoto photo = null;
   
   private String rootPath = null;
   private String archivePath = null;
   private int rootPathXMLLength = INDETERMINATE_STATE;
   /**
    * Matches dates such as 2004-05-01T12:30:00Z.
    */
   private DateFormat df = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" );
   private File photoFile = null;
   private String versionDesc = null;
   private int version = IPHOTO_2;
   
   /**
    * List of keywords to display.
    * If null, all keywords will be added.
    */
   private List displayKeywords = null;
   /**
    * Library folder; its absolute path is the first prefix tried when paths are cut down to
    * library-relative URIs.
    */
   private File root = null;
   
   /**
    * Create a Local Data Content Handler object.
    * 
    * @param rootPath
    */
   public LocalDataContentHandler( String rootPath ) {
      super( );
      this.rootPath = rootPath;
      photos = new PhotoList( );
      albums = new AlbumList( );
      keywords = new KeywordList( );
      // the date's trailing Z marks UTC
      df.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
  }

   /* (non-Javadoc)
    * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
    */
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
   {

      this.currentNodeName = localName;
      // Each element gets a fresh buffer, so the text of a parent is not mixed into a child's
      // text.
      chars = new StringBuffer( );
      
      if( localName.equals( "dict" ) ) {
         ++depth;
         
         // A photo dict starts, and its id comes from the key just before it; a non-numeric key
         // throws NumberFormatException and stops the parse.
         if( state == PHOTOS && depth == imageListDepth ) {
            photo = new LocalPhoto();
            photo.setId( Integer.parseInt( lastKey ) );
         } else if( state == ALBUMS && depth == 2 ) {
            album = new LocalAlbum( );
            album.setId( albumId++ );
            album.setPhotos( new PhotoList() );
         }
      } else if( album != null && localName.equals( "array" ) && lastKey.equals( "KeyList" ) ) {
         photoIdList = new ArrayList( );
      } else if( state == KEYWORDS && localName.equals( "key" ) ) {
         keyword = new LocalKeyword( );
      }
      
  }

   /* (non-Javadoc)
    * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
    */
   public void characters(char[] ch, int start, int length)
         throws SAXException 
   {
      if( chars != null ) {
         chars.append( ch, start, length );
      }
   }

   /* (non-Javadoc)
    * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
    */
   public void endElement(String uri, String localName, String qName)
         throws SAXException 
   {
      
      if( localName.equals( "key" ) ) {

         if( chars != null ) {
             if( keyword != null ) {
                // Inside the keywords section the key text is the keyword id, parsed as an int.
                keyword.setId( Integer.parseInt( chars.toString() ) );
             }
             if( chars.toString().equals("List of Albums") ) {
                state = ALBUMS;
             } else if( chars.toString().equals("List of Rolls") ) {
                state = ROLLS;
             } else if( chars.toString().equals("List of Keywords") ) {
                state = KEYWORDS;
             } else if( chars.toString().equals("Master Image List") ) {
                state = PHOTOS;
                // The image list dict opens one level down and each photo dict one level below
                // that; with this key at depth 1, photos sit at depth 3.
                imageListDepth = depth+2;
             }
         }
         
         // Recorded for every key, section keys included, so the next value element can be matched
         // to it.
         lastKey = chars.toString();
         
      } else if( localName.equals("dict") ) {
         
         // if at an imageListDepth and there's a photo
         if( depth == imageListDepth && photo != null ) {
            // The URI is relative to the library, so it is joined to rootPath to find the file;
            // the byte count and updated date stay unset when the file is missing.
            photoFile = new File(this.rootPath+photo.getUri());
            if( photoFile.exists() && photoFile.isFile() ) {
               photo.setByteCount( photoFile.length() );
               photo.setUpdatedDate( new Date(photoFile.lastModified()) );
            }
            String caption = photo.getCaption();
            // Photos whose caption begins with "//" are hidden: they are not listed, and they are
            // taken back out of any displayed keyword.
            if( caption == null || ! caption.startsWith("//") ) {
               photos.addPhoto( photo );
            } else {
               removeFromKeywords( photo );
            }
            photo = null;
         } else if( state == ALBUMS && depth == 2 ) {
            // the library album itself is not added
            if( album != null && album.getName() != null && ! album.getName().equals("Photo Library") ) {
               albums.addAlbum( album );
            }
            album = null;
         } else if( state == KEYWORDS ) {
            // The keyword dict has closed, so every keyword is now known and they can be split
            // into displayed and denied sets.
            state = INDETERMINATE_STATE;
            calculateFilteredKeywords();
         }
         
         // Decremented for every dict, including the photo and album dicts handled above, so it
         // matches the increment in startElement.
         --depth;
         
      } else if( photo != null ) {

         // filteredKeywords and deniedKeywords stay null until the keyword section closes, so the
         // keywords of photos read before then are not matched.
         if( lastKey.equals("Keywords") && localName.equals("string") ) {
            if( filteredKeywords != null ) {
               IKeyword kw = filteredKeywords.getKeyword( chars.toString() );
               if( kw != null ) {
                  kw.addPhoto( photo );
               }
            }
            if( deniedKeywords != null ) {
               IKeyword kw = deniedKeywords.getKeyword( chars.toString() );
               if( kw != null ) {
                  // Any denied keyword drops the whole photo, also from the allowed keywords it
                  // was already added to. Its remaining elements fall through to the other
                  // branches, and it is never added to photos.
                  removeFromKeywords( photo );
                  photo = null;
               }
            }
         } else if( lastKey.equals("Caption") ) {
            photo.setCaption( chars.toString() );
         } else if( lastKey.equals("Comment") ) {
            photo.setComment( chars.toString() );
         } else if( lastKey.equals("ImagePath") ) {
            // guessRootPath gives the number of leading characters to cut; the full path is kept
            // as the URL and the remainder becomes the URI.
            rootPathXMLLength = guessRootPath( chars );
            photo.setUrl( chars.toString() );
            photo.setUri( chars.substring( rootPathXMLLength ) );
         } else if( lastKey.equals("OriginalPath") ) {
            // For a movie, the original path replaces any URL and URI set earlier from the image
            // path.
            if( isMovie(chars) ) {
               rootPathXMLLength = guessRootPath( chars );
               photo.setUrl( chars.toString() );
               photo.setUri( chars.substring( rootPathXMLLength ) );
            }
         } else if( lastKey.equals("Date") ) {
            // A date that does not match the format leaves addedDate unset and parsing continues.
            try {
               photo.setAddedDate( df.parse( chars.toString() ) );
            } catch( ParseException pe ) {
            }
         } else if( lastKey.equals("ThumbPath") ) {
            // The thumbnail is a separate photo object that carries only a URL and a URI.
            rootPathXMLLength = guessRootPath( chars );
            IPhoto thumb = new LocalPhoto( );
            thumb.setUrl( chars.toString() );
            thumb.setUri( chars.substring( rootPathXMLLength ) );
            photo.setThumbnail( thumb );
         }
         
      } else if( album != null ){

         // While a KeyList is open, each string is one photo id of the album.
         if( photoIdList != null && localName.equals( "string" ) ) {
            photoIdList.add( chars.toString() );
         } else if( lastKey.equals("AlbumName") ) {
            album.setName( chars.toString() );
         } else if( lastKey.equals("Album Type") ) {
            if( chars != null ) {
               if( "Regular".equalsIgnoreCase( chars.toString() ) ) {
                  album.setType( IAlbum.REGULAR_ALBUM );
               } else if( "Smart".equalsIgnoreCase( chars.toString() ) ) {
                  album.setType( IAlbum.SMART_ALBUM );
               } else if( "Special Roll".equalsIgnoreCase( chars.toString() ) ) {
                  album.setType( IAlbum.SPECIAL_ROLL_ALBUM );
               } else if( "Special Month".equalsIgnoreCase( chars.toString() ) ) {
                  album.setType( IAlbum.SPECIAL_MONTH_ALBUM );
               }
            }
         } else if( localName.equals( "array" ) && lastKey.equals("KeyList") ) {
            // The collected id strings become the album's photo ids; LocalDataManager later
            // resolves them to photo objects.
            album.setPhotoIds( photoIdList );
            photoIdList = null;
         }
         
      } else if( keyword != null ) {
         if( localName.equals( "string" ) ) {
            // The favorites marker gets a readable name; every other string is used as the name as
            // it is.
            if( "_Favorite_".equals( chars.toString() ) ) {
               keyword.setName( "iPhoto Favorites" );
            } else {
               keyword.setName( chars.toString() );
            }
            keywords.addKeyword( keyword );
            keyword = null;
         }
         
      } else if( lastKey.equals("Application Version") ) {
         // Checked only while no photo, album or keyword is open. For example, "4.0.1" gives
         // "iPhoto 4 (4.0.1)". Text with none of the three markers leaves versionDesc null, and
         // "2.0" is tested first.
         if( chars.indexOf("2.0") != -1 ) {
            StringBuffer version = new StringBuffer( 32 );
            version.append("iPhoto 2 (");
            version.append( chars );
            version.append( ')' );
            versionDesc = version.toString();
         } else if( chars.indexOf("3.0") != -1 || chars.indexOf("4.0") != -1 ) {
            StringBuffer version = new StringBuffer( 32 );
            version.append("iPhoto 4 (");
            version.append( chars );
            version.append( ')' );
            versionDesc = version.toString();
         }
      } else if( lastKey.equals("Archive Path") ) {
         // Any text that contains "null" is ignored, which leaves archivePath unset for
         // guessRootPath.
         if( chars.indexOf("null") == -1 ) {
            archivePath = chars.toString();
         }
      }
      
      // Cleared so that the characters callback drops text until the next start tag.
      this.chars = null;
      this.currentNodeName = null;
   }
   
   AlbumList getAlbums( ) {
      // The getters return the handler's own lists, which are complete only after the parse ends.
      return this.albums;
   }
   
   KeywordList getKeywords( ) {
      return this.keywords;
   }
   
   KeywordList getFilteredKeywords( ) {
      return this.filteredKeywords;
   }
   
   PhotoList getPhotos( ) {
      return this.photos;
   }
   
   String getVersionDesc( ) {
      return versionDesc;
   }
   
   /**
    * 
    * @param path
    * @return int initial index of rootPath+length of rootPath
    */
   private int guessRootPath( StringBuffer path ) {
      // special case
      if( root != null && path.toString().startsWith( root.getAbsolutePath() ) ) {
         return root.getAbsolutePath().length();
      } else if( archivePath != null && path.toString().startsWith(archivePath) ) {
         return archivePath.length();
      } else {
         // Prefixes are tried in order: the root folder, then the archive path, then the end of
         // the first "iPhoto Library"; if none is found, 0 is returned and the whole path is kept.
         // For example, "/Volumes/Disk/iPhoto Library/2004/a.jpg" matches only the folder name,
         // giving 14+14=28 and leaving "/2004/a.jpg".
         String defaultFolderName = "iPhoto Library";
         int libPos = path.indexOf( defaultFolderName );
         if( libPos != -1 ) {
            return ( libPos+defaultFolderName.length() );
         } else {
            return 0;
         }
      }
   }

   /**
    * 
    * @param displayKeywords
    */
   public void setDisplayKeywords( List displayKeywords ) {
      this.displayKeywords = displayKeywords;
   }

   public void setRoot( File root ) {
      // Must be set before parsing for the root prefix to be tried.
      this.root = root;
   }
   
   /**
    * Splits the keywords into those to display and those to deny.
    */
   private void calculateFilteredKeywords( ) {
      
      KeywordList filteredKeywords = null;
      KeywordList deniedKeywords = null;
      
      // if there's no displayKeywords set, then show all - if displayKeywords is set to an
      // empty list then all keywords are discarded
      if( displayKeywords == null ) {
         filteredKeywords = keywords;
         deniedKeywords = new KeywordList( );
      } else if( keywords != null ) {
         filteredKeywords = new KeywordList( );
         deniedKeywords = new KeywordList( );
         IKeyword keyword = null;
         for( int i=0; i<keywords.size(); i++) {
            keyword = keywords.getKeyword( i );
            // Ids are compared as strings. For example, displayKeywords ["3","7"] with keyword ids
            // 3, 5 and 7 puts 3 and 7 in the displayed set and 5 in the denied set, so any photo
            // tagged 5 is dropped.
            if( displayKeywords.contains(keyword.getIdAsString()) ) {
               filteredKeywords.addKeyword( keyword );
            } else {
               deniedKeywords.addKeyword( keyword );
            }
         }
      }
      
      // Both fields are replaced together, so the lookups made while photos are parsed see one
      // consistent split.
      this.filteredKeywords = filteredKeywords;
      this.deniedKeywords = deniedKeywords;
   }
   
   /**
    * Takes a dropped photo out of the displayed keywords it was added to while it was read.
    */
   private void removeFromKeywords( IPhoto photo ) {
      if( filteredKeywords != null ) {
         for( int i=0; i<filteredKeywords.size(); i++ ) {
            IKeyword kw = filteredKeywords.getKeyword( i );
            // Only keywords that held the photo also lose its id string.
            if( kw.getPhotos() != null && kw.getPhotos().remove( photo ) ) {
               kw.getPhotoIds().remove( photo.getIdAsString() );
            }
         }
      }
   }
   
   /**
    * 
    * @param chars
    * @return boolean true if the file is a movie, otherwise false
    */
   private boolean isMovie( CharSequence chars ) {
      boolean isMovie = false;

      if( chars != null ) {
         String str = chars.toString();
         // The text after the last '.' in the path is passed as the extension.
         String mimeType = PhotoUtils.getMIMEType(str.substring(str.lastIndexOf('.')+1));
         // With no '.' in the path the whole path is passed; a null type or any non-video type
         // counts as not a movie.
         if( mimeType != null ) {
            if( mimeType.startsWith("video/") ) {
               isMovie = true;
            }
         }
      }
      
      return isMovie;
   }
}
