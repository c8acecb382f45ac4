package org.jaltetia.app.manager;

import org.jaltetia.app.model.User;

/**
 * Serves up a set of users.
 */
public interface UserManager {
    public InitializationExceptionManager getInitializationExceptionManager();
    public void setInitializationExceptionManager(InitializationExceptionManager initializationExceptionManager);

    /**
     * Compare the plain-text password to the one assigned to the user
     * <code>username</code>.
     *
     * @param username The username in question.
     * @param password The plain-text password.
     * @return True if the plain-text password equals the password of the user
     * <code>username</code>, false otherwise
     */
    public boolean authenticateUser(String username, String password);

    /**
     * Retrieve the specified user.
     *
     * @param username The username of the user we want.
     * @return The corresponding user.
     */
    public User getUser(String username);

    /**
     * Retrieve all users.
     *
     * @return All existing users.
     */
    public User[] getUsers();

    /**
     * Retrieve all admin users.
     *
     * @return All existing admin users.
     */
    public User[] getAdminUsers();

    /**
     * Save (or update) the specified user.
     *
     * @param user The user to save/update.
     */
    public void saveUser(User user);

    /**
     * Delete the specified user.
     *
     * @param username The username of the user to delete.
     */
    public void deleteUser(String username);

    /**
     * Persist all users.
     */
    public void persistUsers();
}
