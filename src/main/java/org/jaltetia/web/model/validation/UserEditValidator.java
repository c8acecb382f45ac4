package org.jaltetia.web.model.validation;

import org.jaltetia.app.model.User;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * UserEditValidator
 * 
 * Validators for the UserEdit Form.
 * 
 *
 */
public class UserEditValidator implements Validator {

	/**
	 * Method to check if the Class is supported.
	 * 
	 * @param clazz
	 * @return boolean
	 */
	public boolean supports(Class clazz)
	{
		// This is an exact match, so subclasses of User are not supported.
		return clazz.equals(User.class);
	}


	/**
	 * Method to perform the actual validation.
	 * 
	 * @param obj
	 * @param errors
	 */
	public void validate(Object obj, Errors errors)
	{
		User user = (User)obj;
		// A null user or an empty username gets only the username error; passwords are compared
		// only when a username is present.
		if (user != null && user.getUsername() != null && user.getUsername().length() != 0)
		{
			// If they provided one, make sure the passwords match.
			if ((user.getPassword() != null) && (user.getPasswordConfirm() != null))
			{
				// Passwords are compared only when both are non-null, so a missing one reports
				// nothing. The comparison is case-sensitive.
				if (!user.getPassword().equals(user.getPasswordConfirm()))
				{
					errors.rejectValue("passwordConfirm", "pages.UserEdit.ErrorPasswordMismatch",
										"The passwords do not match.");
				}
			}
		}
		else
		{
			// A username is required.
			errors.rejectValue("username", "pages.UserEdit.ErrorUsername",
								"A username is required.");
		}
	}

}
