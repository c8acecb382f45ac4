package org.jaltetia.app.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.jaltetia.app.util.FileUtils;
import org.jaltetia.app.util.LogUtils;
import org.springframework.beans.BeansException;
import org.springframework.web.context.ServletContextAware;

/**
 * Keeps one properties file at an active path under the webapp root. It is seeded from a default
 * file or an external copy, and every save is mirrored to the external path.
 */
public class ConfigFileManager implements ServletContextAware
{

   /** integer representing the active preferences path (set to {@value}) */
   public static final int ACTIVE_PATH = 1;
   
   /** integer representing the external preferences path (set to {@value}) */
   public static final int EXTERNAL_PATH = 2;
   
   private String contextPath;
   private String root;
   
   private String path;
   private String defaultPath;
   private String externalPath;
   private File pathFile;
   private File defaultPathFile;
   private File externalPathFile;
   
   public void initialize( ) {
      
      // root is set only in setServletContext, so initialize must run after it; otherwise the path
      // begins with the text "null".
      pathFile = new File( root + path );
      defaultPathFile = new File( root + defaultPath );
      
      if( externalPath != null ) {
         // insert context path
         int lastSlash = externalPath.lastIndexOf('/');
         // Inserts the context path before the file name. For example, "~/prefs/x.properties" with
         // contextPath "/jaltetia" becomes "~/prefs/jaltetia/x.properties".
         externalPath = externalPath.substring(0, lastSlash)+contextPath+externalPath.substring(lastSlash);
         // The leading "~" is expanded only after the context path is inserted, and only when
         // user.home is defined.
         if( externalPath.startsWith("~/") && System.getProperty("user.home") != null ) {
            externalPath = System.getProperty("user.home") + externalPath.substring(1);
         }
         externalPathFile = new File( externalPath );
      }
      
      // if an active preferences file doesn't exist
      if( ! pathFile.exists()) {
      
         // try to copy the default preferences file
         if( defaultPathFile.exists() ) {
            // Seeding runs only when no active file exists, so an existing active file is never
            // overwritten here.
            FileUtils.copyFile(defaultPathFile,pathFile);
         } else {
            LogUtils.logMessage("No default file ("+defaultPath+") was found!");
         }
         
         // if the external preferences file exists
         if( externalPathFile != null && externalPathFile.exists() ) {
            // This copy runs after the default copy, so when both files exist the external file's
            // contents win.
            FileUtils.copyFile(externalPathFile,pathFile);
         }
      }
   }
   
   /**
    * Loads the properties from the active path file.
    * 
    * @return Properties loaded from the active path file, or null if it doesn't exist
    * @throws FileNotFoundException
    * @throws IOException
    */
   public Properties loadProperties( ) throws FileNotFoundException, IOException {
      
      Properties props = null;
      
      // Returns null, not empty Properties, when initialize has not run or the active file is
      // missing.
      if( pathFile != null && pathFile.exists() ) {
         props = new Properties( );
         InputStream fis = new FileInputStream(pathFile);
         try {
            props.load( fis );
         } finally {
            fis.close();
         }
      }
      
      return props;
   }

   /**
    * Saves the Properties to the active path file and, if set, the external path file.
    * 
    * @param props
    * @param header
    * @throws FileNotFoundException
    * @throws IOException
    */
   public void saveProperties( Properties props, String header ) throws FileNotFoundException, IOException {
      
      if( pathFile != null ) {
         FileOutputStream fos = new FileOutputStream(pathFile);
         try {
            props.store( fos, header );
         } finally {
            fos.close();
         }
         
         // if it's supposed to be saved external
         if( externalPathFile != null ) {
            File parentFolder = externalPathFile.getParentFile();
            // Creates missing parent folders so the mirror can be written to a path that does not
            // exist yet.
            if( ! parentFolder.exists() ) {
               parentFolder.mkdirs();
            }
            FileUtils.copyFile(pathFile,externalPathFile);
         }
      }
   }

   /**
    * @param defaultPath The defaultPath to set.
    */
   public void setDefaultPath(String defaultPath) {
      this.defaultPath = defaultPath;
   }
   /**
    * @param externalPath The externalPath to set.
    */
   public void setExternalPath(String externalPath) {
      this.externalPath = externalPath;
   }
   /**
    * @param path The path to set.
    */
   public void setPath(String path) {
      this.path = path;
   }
   
   /* (non-Javadoc)
    * @see org.springframework.web.context.ServletContextAware#setServletContext(javax.servlet.ServletContext)
    */
   public void setServletContext(ServletContext context) throws BeansException {
      root = context.getRealPath("/");
      // A trailing slash, which some containers leave out, is skipped. "/srv/webapps/jaltetia/"
      // and "/srv/webapps/jaltetia" give contextPath "/jaltetia". If there is no earlier slash,
      // the whole root is used.
      int end = root.endsWith("/") ? root.length()-1 : root.length();
      int lastSlash = root.lastIndexOf('/',end-1);
      contextPath = (lastSlash == -1) ? root : root.substring(lastSlash,end);
   }
}
