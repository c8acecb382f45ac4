/*
 * Builds a servlet web application for tests and drives it like one browser. start copies the
 * webapp folder into a temporary folder, rewrites its default preferences, and then initialises a
 * DispatcherServlet while user.home points at a temporary home folder. send builds each request
 * against that servlet with the shared session and cookie map, and it stores any cookies the
 * response sets so that later requests send them. model and errors read attributes of the most
 * recent request, so they must come after a send, and stop destroys the servlet after each test.
 */
package org.jaltetia.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.FileCopyUtils;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Runs the real DispatcherServlet and its servlet XML over a copy of the webapp folder in a
 * temporary folder, as one browser with its session and cookies.
 */
public abstract class WebAppTestSupport {

    /**
     * Made absolute once, when the class loads, so the path written into the preferences file does
     * not depend on how the app resolves relative paths.
     */
    public static final File LIBRARY = new File("stubs/iPhoto Library").getAbsoluteFile();

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so every test gets its
     * own webapp copy and home.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File webapp;
    protected File home;
    protected DispatcherServlet servlet;
    protected MockHttpSession session;
    /**
     * Keyed by cookie name, so a later cookie with the same name replaces the earlier one; it
     * lives across restarts within one test.
     */
    protected Map cookies = new HashMap();
    protected MockHttpServletRequest request;

    /**
     * Starts the app with the default preferences pointed at the stand-in library, changed by
     * the given key=value pairs.
     */
    protected void start(String... prefs) throws Exception {
        // The copy and the preference rewrite happen only on the first start of a test; a later
        // start reuses the folder as a restart would, and any prefs passed to it are ignored.
        if (webapp == null) {
            webapp = tmp.newFolder("jaltetia");
            home = tmp.newFolder("home");
            copy(new File("src/main/webapp"), webapp);
            Properties defaults = new Properties();
            File file = new File(webapp, "WEB-INF/defaults/preferences.properties");
            FileInputStream in = new FileInputStream(file);
            defaults.load(in);
            in.close();
            // Set before the overrides, so a pair naming photosRootFolder.path wins over the
            // library path.
            defaults.setProperty("photosRootFolder.path", LIBRARY.getPath());
            for (int i = 0; i < prefs.length; i++) {
                // The limit of 2 keeps any further '=' inside the value, for example "a=b=c" sets
                // a to "b=c"; each pair must contain '=' or pair[1] throws.
                String[] pair = prefs[i].split("=", 2);
                defaults.setProperty(pair[0], pair[1]);
            }
            FileOutputStream out = new FileOutputStream(file);
            defaults.store(out, null);
            out.close();
        }
        // user.home is swapped only while init runs, so anything the app reads from it at startup
        // sees the temporary home; the finally restores it even when init throws.
        String realHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            servlet = new DispatcherServlet();
            // The context is rooted at the copied folder, and the servlet name makes
            // DispatcherServlet load its default WEB-INF/jaltetia-servlet.xml from there.
            servlet.init(new MockServletConfig(new MockServletContext("file:" + webapp.getPath(), new FileSystemResourceLoader()), "jaltetia"));
        } finally {
            System.setProperty("user.home", realHome);
        }
        // A new session on each start means a restart loses the logged-in session, while the old
        // JSESSIONID cookie is replaced.
        session = new MockHttpSession();
        // a browser sends the session cookie from its second request on
        cookies.put("JSESSIONID", new Cookie("JSESSIONID", session.getId()));
    }

    /** Stops the app, as a restart or redeploy of the same folder would. */
    @After
    public void stop() {
        if (servlet != null) {
            servlet.destroy();
        }
    }

    protected Object bean(String name) {
        return servlet.getWebApplicationContext().getBean(name);
    }

    protected MockHttpServletResponse get(String uri, String... params) throws Exception {
        return send("GET", uri, params);
    }

    protected MockHttpServletResponse post(String uri, String... params) throws Exception {
        return send("POST", uri, params);
    }

    /** Sends a request with name=value parameters; a name given twice sends both values. */
    protected MockHttpServletResponse send(String method, String uri, String... params) throws Exception {
        // Kept in the field so model and errors read the attributes of this request.
        request = new MockHttpServletRequest(servlet.getServletContext(), method, uri);
        request.setSession(session);
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            String[] pair = params[i].split("=", 2);
            request.addParameter(pair[0], pair[1]);
            // The query string repeats the raw pairs without URL encoding, and it is set only for
            // GET.
            query.append(i == 0 ? "" : "&").append(params[i]);
        }
        if (method.equals("GET") && params.length > 0) {
            request.setQueryString(query.toString());
        }
        if (!cookies.isEmpty()) {
            request.setCookies((Cookie[]) cookies.values().toArray(new Cookie[0]));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        // Folding these back lets a cookie set by one response go out on every later request.
        Cookie[] set = response.getCookies();
        for (int i = 0; i < set.length; i++) {
            cookies.put(set[i].getName(), set[i]);
        }
        return response;
    }

    protected Object model(String name) {
        return request.getAttribute(name);
    }

    protected BindingResult errors(String commandName) {
        // Returns null when the view stored no binding result under that command name.
        return (BindingResult) model(BindingResult.MODEL_KEY_PREFIX + commandName);
    }

    protected MockHttpServletResponse logIn(String username, String password) throws Exception {
        return post("/loginProcess.html", "username=" + username, "password=" + password);
    }

    /**
     * Recursively copies the folder tree, overwriting files already at the target; from must be a
     * directory.
     */
    protected static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        for (int i = 0; i < files.length; i++) {
            File target = new File(to, files[i].getName());
            if (files[i].isDirectory()) {
                target.mkdirs();
                copy(files[i], target);
            } else {
                FileCopyUtils.copy(files[i], target);
            }
        }
    }
}
