package org.jaltetia.web.model.validation;

import org.jaltetia.web.model.PrefsModel;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * AdminValidator
 * 
 * Validators for the Setup Form.
 * 
 * 
 */
public class AdminValidator implements Validator {

	/**
	 * Method to check if the Class is supported.
	 * 
	 * @param clazz
	 * @return boolean
	 */
	public boolean supports(Class clazz)
	{
		// This is an exact match, so subclasses of PrefsModel are not supported.
		return clazz.equals(PrefsModel.class);
	}


	/**
	 * Method to perform the actual validation.
	 * 
	 * @param obj
	 * @param errors
	 */
	public void validate(Object obj, Errors errors)
	{
		// Any other type throws ClassCastException. A null obj passes the cast and produces no
		// errors.
		PrefsModel prefs = (PrefsModel)obj;
		if (prefs != null)
		{
			// Photos root folder path.
			if (prefs.getPhotosRootFolderPath() == null || prefs.getPhotosRootFolderPath().length() == 0)
			{
				// Only emptiness is checked; the path is not checked for existence.
				errors.rejectValue("photosRootFolderPath", "global.ErrorNoBlank",
									"This field cannot be blank.");
			}

			// Number of photos per page
			if (prefs.getNumPhotoPerPage() == null || prefs.getNumPhotoPerPage().length() == 0)
			{
				errors.rejectValue("numPhotoPerPage","global.ErrorNoBlank",
						"This field cannot be blank.");
			}
			else
			{
				try
				{
					// parseInt only proves the text is an int. "0" and "-3" pass, while " 5" and
					// "3000000000" (out of int range) fail. Each field gets at most one error.
					Integer.parseInt(prefs.getNumPhotoPerPage());
				}
				catch (NumberFormatException e)
				{
					errors.rejectValue("numPhotoPerPage", "global.ErrorIntOnly",
										"This field only accepts numbers.");
				}
			}

			// Number of thumbnails per row.
			if (prefs.getNumThumbPerRow() == null || prefs.getNumThumbPerRow().length() == 0) 
			{
				errors.rejectValue("numThumbPerRow","global.ErrorNoBlank",
						"This field cannot be blank.");
			} 
			else 
			{
				try 
				{
					Integer.parseInt(prefs.getNumThumbPerRow());
				} 
				catch (NumberFormatException e) 
				{
					errors.rejectValue("numThumbPerRow", "global.ErrorIntOnly",
							"This field only accepts numbers.");
				}
			}

		}
	}

}
