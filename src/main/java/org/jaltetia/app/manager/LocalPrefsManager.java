/*
 * Declares an empty class with no fields or methods.
 */
package org.jaltetia.app.manager;

public class LocalPrefsManager 
{
}
