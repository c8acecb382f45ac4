package org.jaltetia.web.model;

import java.util.List;

import org.jaltetia.app.util.ArrayUtils;

/**
 * PrefsModel
 * Contains a standard set of Preference properties.
 * 
 */
public class PrefsModel 
{

	/**
	 * Numeric settings are kept as the Strings entered on the form. They may be null or empty
	 * until a validator has checked that they parse as an int.
	 */
	private String photosRootFolderPath;
	private String numPhotoPerPage;
	private String numThumbPerRow;
	private String thumbWidth;
	/**
	 * Flag-like settings are also plain Strings; nothing here converts or checks them.
	 */
	private String protectLibrary;
	private String allowUserToSetFields;
	private String showAllPhotosAlbum;
	/**
	 * The display lists are null when nothing was selected, not empty, so readers must handle
	 * null.
	 */
	private List   displayFields;
	private List   displayAlbums;
	private List   displayKeywords;


	/**
	 * Gets the photosRootFolderPath attribute of a PrefsModel object.
	 *
	 * @return photosRootFolderPath attribute
	 */
	public String getPhotosRootFolderPath() 
	{
		return photosRootFolderPath;
	}


	/**
	 * Sets the photosRootFolderPath attribute of a PrefsModel object.
	 *
	 * @param photosRootFolderPath The new photosRootFolderPath value
	 */
	public void setPhotosRootFolderPath(String photosRootFolderPath) 
	{
		this.photosRootFolderPath = photosRootFolderPath;
	}


	/**
	 * Gets the numPhotoPerPage attribute of a PrefsModel object.
	 *
	 * @return numPhotoPerPage attribute
	 */
	public String getNumPhotoPerPage() 
	{
		return numPhotoPerPage;
	}


	/**
	 * Sets the numPhotoPerPage attribute of a PrefsModel object.
	 *
	 * @param numPhotoPerPage The new numPhotoPerPage value
	 */
	public void setNumPhotoPerPage(String numPhotoPerPage) 
	{
		this.numPhotoPerPage = numPhotoPerPage;
	}


	/**
	 * Gets the numThumbPerRow attribute of a PrefsModel object.
	 * 
	 * @return numThumbPerRow attribute
	 */
	public String getNumThumbPerRow() 
	{
		return numThumbPerRow;
	}


	/**
	 * Sets the numThumbPerRow attribute of a PrefsModel object.
	 * 
	 * @param numThumbPerRow The new numThumbPerRow value
	 */
	public void setNumThumbPerRow(String numThumbPerRow) 
	{
		this.numThumbPerRow = numThumbPerRow;
	}




	/**
	 * Gets the thumbWidth attribute of a PrefsModel object.
	 * 
	 * @return thumbWidth attribute
	 */
	public String getThumbWidth() 
	{
		return thumbWidth;
	}


	/**
	 * Sets the thumbWidth attribute of a PrefsModel object.
	 * 
	 * @param thumbWidth  
	 */
	public void setThumbWidth(String thumbWidth) 
	{
		this.thumbWidth = thumbWidth;
	}


	/**
	 * Gets the protectLibrary attribute of a PrefsModel object.
	 * 
	 * @return String protectLibrary
	 */
	public String getProtectLibrary() 
	{
		return protectLibrary;
	}

	/**
	 * Sets the protectLibrary attribute of a PrefsModel object.
	 * 
	 * @param protectLibrary  
	 */
	public void setProtectLibrary(String protectLibrary) 
	{
		this.protectLibrary = protectLibrary;
	}

	/**
	 * Gets the allowUserToSetFields attribute of a PrefsModel object.
	 * 
	 * @return String allowUserToSetFields
	 */
	public String getAllowUserToSetFields() {
		return allowUserToSetFields;
	}

	/**
	 * Sets the allowUserToSetFields attribute of a PrefsModel object.
	 * 
	 * @param allowUserToSetFields  
	 */
	public void setAllowUserToSetFields(String allowUserToSetFields) {
		this.allowUserToSetFields = allowUserToSetFields;
	}

	/**
	 * Gets the displayFields attribute.
	 *
	 * @return List displayFields
	 */
	public List getDisplayFields() {
		// This returns the stored list itself, so changes a caller makes alter this model.
		return displayFields;
	}

	/**
	 * Sets the displayFields (List) attribute.
	 *
	 * @param displayFields List object
	 */
	public void setDisplayFieldsAsList(List displayFields) {
		// The given list is stored by reference, and later changes to it show through.
		this.displayFields = displayFields;
	}

	/**
	 * Sets the displayFields (String[]) attribute.
	 * 
	 * @param displayFields String array
	 */
	public void setDisplayFields(String[] displayFields) {
		// If no value is selected a null array is sent in,
		// so the displayFields are set to null.
		if (displayFields == null) {
			// A null array, meaning nothing was selected on the form, clears the list to null
			// rather than to an empty list.
			setDisplayFieldsAsList(null);
		} else {
			setDisplayFieldsAsList(ArrayUtils.arrayToList(displayFields));
		}
	}

	/**
	 * Gets the displayAlbums attribute.
	 * 
	 * @return List displayAlbums
	 */
	public List getDisplayAlbums() {
		return displayAlbums;
	}

	
	/**
	 * Sets the displayAlbumsAsList (List) attribute.
	 * 
	 * @param displayAlbums List object
	 */
	public void setDisplayAlbumsAsList(List displayAlbums) {
		this.displayAlbums = displayAlbums;
	}

	/**
	 * Sets the displayAlbums (String[]) attribute.
	 * 
	 * @param displayAlbums String array
	 */
	public void setDisplayAlbums(String[] displayAlbums) {
		// If no value is selected a null array is sent in,
		// so the displayAlbums are set to null.
		if (displayAlbums == null) {
			// A null array clears the albums to null, the same as for the fields.
			setDisplayAlbumsAsList(null);
		} else {
			setDisplayAlbumsAsList(ArrayUtils.arrayToList(displayAlbums));
		}
	}

	/**
	 * Gets the displayKeywords attribute.
	 * 
	 * @return List displayKeywords
	 */
	public List getDisplayKeywords() {
		return displayKeywords;
	}

	/**
	 * Sets the displayKeywordsAsList (List) attribute.
	 * 
	 * @param displayKeywords List object
	 */
	public void setDisplayKeywordsAsList(List displayKeywords) {
		this.displayKeywords = displayKeywords;
	}

	/**
	 * Sets the displayKeywords (String[]) attribute.
	 * 
	 * @param displayKeywords String array
	 */
	
	public void setDisplayKeywords(String[] displayKeywords) {
		// If no value is selected a null array is sent in,
		// so the displayKeywords are set to null.
		if (displayKeywords == null) {
			// A null array clears the keywords to null, the same as for the fields.
			setDisplayKeywordsAsList(null);
		} else {
			setDisplayKeywordsAsList(ArrayUtils.arrayToList(displayKeywords));
		}
	}

	/**
	 * Gets the showAllPhotosAlbum attribute of a PrefsModel object.
	 *
	 * @return showAllPhotosAlbum attribute
	 */
	public String getShowAllPhotosAlbum() 
	{
		return showAllPhotosAlbum;
	}

	/**
	 * Sets the showAllPhotosAlbum attribute of a PrefsModel object.
	 *
	 * @param showAllPhotosAlbum The new showAllPhotosAlbum value
	 */
	public void setShowAllPhotosAlbum(String showAllPhotosAlbum) 
	{
		this.showAllPhotosAlbum = showAllPhotosAlbum;
	}


}
