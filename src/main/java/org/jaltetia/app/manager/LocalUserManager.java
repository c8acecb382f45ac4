/*
 * Keeps user accounts in a Properties table whose keys follow the pattern
 * users.<username>.<field>, with fields username, name, email, sendEmail, admin and password.
 * setConfigFileManager must be called before initialize, which replaces the table with loaded
 * properties, and before persistUsers, which writes the table back. getUser, saveUser and
 * deleteUser work only on the in-memory table, so their changes are lost unless persistUsers runs
 * afterwards. Passwords are stored as an MD5 digest of the UTF-8 bytes, turned into a string by
 * StringUtils, and authenticateUser recomputes that digest to compare.
 */
package org.jaltetia.app.manager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.jaltetia.app.model.User;
import org.jaltetia.app.util.LogUtils;
import org.jaltetia.app.util.StringUtils;

/**
 * Serves up a set of local users based on data found in a Properties object.
 */
public class LocalUserManager implements UserManager {
    private ConfigFileManager configFileManager;
    private Properties props;
    private InitializationExceptionManager initializationExceptionManager = null;

    /**
     * Starts with an empty table so lookups return nothing rather than failing if initialize is
     * never called.
     */
    public LocalUserManager() {
        props = new Properties();
    }

    public void initialize() throws FileNotFoundException, IOException {
        props = configFileManager.loadProperties();
    }

    public boolean authenticateUser(String username, String password) {
        // Stays false on every failure path: unknown user, null password, digest mismatch or a
        // logged exception.
        boolean success = false;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            String userPwHash = props.getProperty("users." + username + ".password");

            String pwHash = null;
            if (password != null) {
                // The encoding must match saveUser exactly (MD5, UTF-8, byteArrayToString) or
                // stored hashes never compare equal.
                pwHash = StringUtils.byteArrayToString(md.digest(password.getBytes("UTF-8")));
            }

            // A missing stored hash or a null password both fall through here, and equals(null) is
            // false, so a user with no password entry cannot authenticate.
            if (userPwHash != null && userPwHash.equals(pwHash)) {
                success = true;
            }

        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException("ERROR", null, e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("ERROR", null, e);
        }

        return success;
    }

    public User getUser(String username) {
        if (props == null || username == null) {
            return null;
        }

        // Only the exact lowercase string true sets a flag; TRUE, yes or a missing key all give
        // false.
        String strSendEmail = props.getProperty("users." + username + ".sendEmail");
        String strAdmin = props.getProperty("users." + username + ".admin");

        boolean sendEmail = false;
        boolean admin = false;
        if ("true".equals(strSendEmail)) {
            sendEmail = true;
        }
        if ("true".equals(strAdmin)) {
            admin = true;
        }

        // A User is built even when no keys exist for this username, with null name and email and
        // both flags false.
        User user = new User(username,
                props.getProperty("users." + username + ".name"),
                props.getProperty("users." + username + ".email"),
                sendEmail,
                admin);

        return user;
    }

    public User[] getUsers() {
        return getUsers(false);
    }

    public User[] getAdminUsers() {
        return getUsers(true);
    }

    protected User[] getUsers(boolean admin) {
        List users = new ArrayList();
        Enumeration enumeration = props.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            // Matching the .username suffix finds one key per saved user, and that key's value
            // supplies the username.
            if (key != null && key.endsWith(".username")) {
                String username = props.getProperty(key);
                User user = getUser(username);
                // With admin false every user is kept; with admin true only users whose admin flag
                // is true.
                if (!admin || (admin && user.isAdmin())) {
                    users.add(user);
                }
            }
        }
        // Properties yields keys in no set order, so the result is ordered by User's natural
        // ordering.
        Collections.sort(users);
        return (User[]) users.toArray(new User[0]);
    }

    public void saveUser(User user) {
        if (props == null || user == null) {
            return;
        }

        String username = user.getUsername();
        String name     = user.getName();
        String email    = user.getEmail();

        // Properties rejects null values with a NullPointerException, so a missing name or email
        // is stored as an empty string.
        if (name == null) {
            name = "";
        }
        if (email == null) {
            email = "";
        }

        props.setProperty("users." + username + ".username", username);
        props.setProperty("users." + username + ".name", name);
        props.setProperty("users." + username + ".email", email);
        props.setProperty("users." + username + ".sendEmail", Boolean.toString(user.isSendEmail()));
        props.setProperty("users." + username + ".admin", Boolean.toString(user.isAdmin()));

        try {
            // A null or empty password leaves any existing hash untouched, so an update that omits
            // the password keeps the old one.
            if (user.getPassword() != null && user.getPassword().length() > 0) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte [] pwHash = md.digest(user.getPassword().getBytes("UTF-8"));
                props.setProperty("users." + username + ".password", StringUtils.byteArrayToString(pwHash));
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException("ERROR", null, e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("ERROR", null, e);
        }
    }

    public void deleteUser(String username) {
        if (props == null || username == null) {
            return;
        }

        Enumeration enumeration = props.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            // The trailing dot in the prefix stops deleting user bob from also removing the keys
            // of user bobby.
            if (key.startsWith("users." + username + ".")) {
                props.remove(key);
            }
        }
    }

    public void persistUsers() {
        try {
            // Write failures are logged and not rethrown, so the caller cannot tell whether the
            // users reached storage.
            configFileManager.saveProperties(props, "### webPhoto Users ###");
        } catch (IOException e) {
            LogUtils.logException("ERROR", null, e);
        }
    }

    public void setConfigFileManager(ConfigFileManager configFileManager) {
        this.configFileManager = configFileManager;
    }

    public InitializationExceptionManager getInitializationExceptionManager() {
        return initializationExceptionManager;
    }

    public void setInitializationExceptionManager(InitializationExceptionManager initializationExceptionManager) {
        this.initializationExceptionManager = initializationExceptionManager;
    }
}
