package org.jaltetia.app.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Records initialization exceptions per class name so callers can ask whether anything failed.
 */
public class InitializationExceptionManager 
{

   /**
    * Maps each class name to a raw List of Exceptions, so callers must cast.
    */
   private Map classes = new HashMap( );

   /**
    * Returns the exceptions recorded for the classname passed in.
    * 
    * @param clazz
    */
   public List getExceptions( String clazz ) {
      // Returns null rather than an empty list for a name with nothing recorded.
      return (List)classes.get( clazz );
   }
   
   /**
    * Clears any exceptions recorded for the classname passed in.
    * 
    * @param clazz
    */
   public void clearExceptions( String clazz ) {
      // Drops the whole entry, so a later successful run hides all earlier failures for that
      // class.
      classes.remove( clazz );
   }
   
   /**
    * Adds to the exceptions recorded for the classname passed in.
    * 
    * @param clazz
    */
   public void addException( String clazz, Exception e ) {
      List ex = getExceptions( clazz );
      
      if( ex == null ) {
         ex = new ArrayList( );
         classes.put( clazz, ex );
      }
      
      ex.add( e );
   }
   
   /**
    * Returns true or false depending on if any exceptions were recorded.
    * 
    * @return boolean true or false
    */
   public boolean isExceptions( ) {
      // Bean-style alias that exposes the same result as a boolean property named "exceptions".
      return hasExceptions( );
   }
   
   /**
    * Returns true or false depending on if any exceptions were recorded.
    * 
    * @return boolean true or false
    */
   public boolean hasExceptions( ) {
      boolean ex = false;
      
      // The loop stops at the first class whose list is non-empty.
      for( Iterator it = classes.keySet().iterator(); it.hasNext() && ex == false; ) {
         String clazz = (String)it.next();
         List l = (List)classes.get( clazz );
         if( l != null && l.size() > 0 ) {
            ex = true;
         }
      }
      
      return ex;
   }
}
