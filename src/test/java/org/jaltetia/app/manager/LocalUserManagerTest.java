/*
 * Runs LocalUserManager against a ConfigFileManager set over a mock servlet context that is rooted
 * in a temporary webapp folder. The ConfigFileManager has an active users file, a default file to
 * seed it and an external copy outside the webapp. The test saves and persists users, then builds
 * fresh managers to check what the files hold after each step.
 */
package org.jaltetia.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.jaltetia.app.model.User;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class LocalUserManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The "file:" base path and FileSystemResourceLoader make the /WEB-INF paths resolve to real
     * files under webapp, and initialize runs only after every path is set.
     */
    private ConfigFileManager configFileManager(File webapp, String externalPath) {
        ConfigFileManager manager = new ConfigFileManager();
        manager.setServletContext(new MockServletContext("file:" + webapp.getPath(), new FileSystemResourceLoader()));
        manager.setPath("/WEB-INF/users.properties");
        manager.setDefaultPath("/WEB-INF/defaults/users.properties");
        manager.setExternalPath(externalPath);
        manager.initialize();
        return manager;
    }

    /**
     * Each call builds a new manager, so it sees only what has been persisted and none of an
     * earlier manager's unsaved changes.
     */
    private LocalUserManager userManager(ConfigFileManager configFileManager) throws Exception {
        LocalUserManager userManager = new LocalUserManager();
        userManager.setConfigFileManager(configFileManager);
        userManager.initialize();
        return userManager;
    }

    @Test
    public void savesAuthenticatesListsAndDeletesUsers() throws Exception {
        File webapp = tmp.newFolder("first", "app");
        new File(webapp, "WEB-INF/defaults").mkdirs();
        Properties defaults = new Properties();
        // The defaults seed one admin account through keys shaped users.<username>.<field>.
        defaults.setProperty("users.admin.username", "admin");
        defaults.setProperty("users.admin.admin", "true");
        FileOutputStream out = new FileOutputStream(new File(webapp, "WEB-INF/defaults/users.properties"));
        defaults.store(out, null);
        out.close();
        // Lies outside both webapp folders, so both deployments share it.
        String external = tmp.getRoot().getPath() + "/home/users.properties";

        LocalUserManager users = userManager(configFileManager(webapp, external));
        User bob = new User("bob", "Bob", "bob@example.org", true, false);
        bob.setPassword("secret");
        users.saveUser(bob);
        users.persistUsers();

        // Rebuilt from the files, so the saved user has to come from what persistUsers wrote.
        users = userManager(configFileManager(webapp, external));
        assertTrue(users.authenticateUser("bob", "secret"));
        // Passwords compare case-sensitively, and an unknown username simply fails.
        assertFalse(users.authenticateUser("bob", "Secret"));
        assertFalse(users.authenticateUser("carol", "secret"));
        assertEquals("bob@example.org", users.getUser("bob").getEmail());
        assertTrue(users.getUser("bob").isSendEmail());
        assertEquals(2, users.getUsers().length);
        // The admin from the defaults sorts first by username.
        assertEquals("admin", users.getUsers()[0].getUsername());
        assertEquals(1, users.getAdminUsers().length);

        // saving without a password keeps the old one
        bob.setPassword("");
        bob.setName("Robert");
        users.saveUser(bob);
        assertTrue(users.authenticateUser("bob", "secret"));

        users.deleteUser("bob");
        users.persistUsers();
        assertEquals(1, userManager(configFileManager(webapp, external)).getUsers().length);

        // a fresh deployment under the same name takes the external copy over the default
        File redeployed = tmp.newFolder("second", "app");
        new File(redeployed, "WEB-INF/defaults").mkdirs();
        // The defaults file here is empty, so the single remaining user can only come from the
        // external copy.
        new File(redeployed, "WEB-INF/defaults/users.properties").createNewFile();
        assertEquals(1, userManager(configFileManager(redeployed, external)).getUsers().length);
    }
}
