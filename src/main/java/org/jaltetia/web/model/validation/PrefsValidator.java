package org.jaltetia.web.model.validation;

import org.jaltetia.web.model.PrefsModel;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * PrefsValidator
 * 
 * Validators for the Preferences Form.
 * 
 *
 */
public class PrefsValidator implements Validator {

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
		// Unlike AdminValidator, this validator does not check photosRootFolderPath.
		PrefsModel prefsModel = (PrefsModel)obj;
		if (prefsModel != null)
		{
			// Number of photos per page
			if (prefsModel.getNumPhotoPerPage() == null || prefsModel.getNumPhotoPerPage().length() == 0)
			{
				errors.rejectValue("numPhotoPerPage","global.ErrorNoBlank",
						"This field cannot be blank.");
			}
			else
			{
				try
				{
					// Any int passes, including "0" and negative values. Surrounding spaces or
					// values beyond int range are rejected as not numbers.
					Integer.parseInt(prefsModel.getNumPhotoPerPage());
				}
				catch (NumberFormatException e)
				{
					errors.rejectValue("numPhotoPerPage", "global.ErrorIntOnly",
							"This field only accepts numbers.");
				}
			}

			// Number of thumbnails per row.
			if (prefsModel.getNumThumbPerRow() == null || prefsModel.getNumThumbPerRow().length() == 0) 
			{
				errors.rejectValue("numThumbPerRow","global.ErrorNoBlank",
						"This field cannot be blank.");
			} 
			else 
			{
				try 
				{
					Integer.parseInt(prefsModel.getNumThumbPerRow());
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
