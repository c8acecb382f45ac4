/*
 * Unchecked exception that wraps another exception in its own field, not as the standard cause.
 */
package org.jaltetia.app.exception;

public class InitializationException extends RuntimeException
{

   private Exception e = null;
   
   public InitializationException( Exception e ) {
      this.e = e;
   }
   
   /**
    * @return Returns the e.
    */
   public Exception getException( ) {
      return e;
   }
   
}
