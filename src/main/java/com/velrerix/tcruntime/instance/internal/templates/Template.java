package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.util.FileHandler;
import com.velrerix.tcruntime.instance.internal.util.FileSystemScanner;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * A template directory. At its top it may hold special files: {@code README.txt} (appended to the
 * instance readme), {@code environment.properties} (settings for the generated setenv script),
 * {@code ssl.properties} (SSL artifacts to create) and {@code prompts*.properties} (prompts for
 * interactive use). A file named {@code x-fragment.ext} anywhere is a fragment merged into
 * {@code x.ext} in the same directory of the instance. Everything else is content, copied as is.
 * <p>
 * A template can be given a name suffix, as in {@code nio#2}, so that one template can be applied
 * twice with separate properties.
 */
public final class Template {

    private static final String SUFFIX_SEPARATOR = "#";

    private static final String README = "README.txt";

    private static final String ENVIRONMENT_PROPERTIES = "environment.properties";

    private static final String SSL_PROPERTIES = "ssl.properties";

    private static final String PROMPTS_BUNDLE = "prompts";

    private static final String FRAGMENT_MARKER = "-fragment";

    private final String name;

    private final String nameSuffix;

    private final File root;

    /**
     * @param name the template's name, possibly with a {@code #suffix}
     * @param root the template directory
     */
    public Template(String name, File root) {
        this.name = determineName(name);
        // The suffix is everything after the first '#'. "nio#2" gives "2", "a#b#c" gives "b#c",
        // and both "nio#" and "nio" give "".
        this.nameSuffix = name.length() > this.name.length() ? name.substring(this.name.length() + 1) : "";
        this.root = root;
    }

    /**
     * Returns the template name without its suffix; "nio#2" gives "nio".
     */
    public static String determineName(String nameAsTyped) {
        int index = nameAsTyped.indexOf(SUFFIX_SEPARATOR);
        return index < 0 ? nameAsTyped : nameAsTyped.substring(0, index);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the suffix, or an empty string
     */
    public String getNameSuffix() {
        return nameSuffix;
    }

    /**
     * Returns the prefix of this template's properties: the name, with its suffix if it has one,
     * as in {@code nio#2}.
     */
    public String getNameForProperties() {
        return nameSuffix.isEmpty() ? name : name + SUFFIX_SEPARATOR + nameSuffix;
    }

    public File getRoot() {
        return root;
    }

    /**
     * Returns the paths, relative to the root with '/' separators, of the files and directories
     * to copy, in sorted order.
     */
    public Set<String> getRelativePathsOfContents() {
        final Set<String> paths = new TreeSet<String>();
        new FileSystemScanner(root).scanFileSystem(new FileHandler() {
            @Override
            public void handleFile(File file) {
                String path = FileUtils.getRelativePath(root, file);
                // Special files count only at the top of the root, so a README.txt in a
                // subdirectory is copied. Fragments are excluded at any depth. There is no isFile
                // check here, so every path the scanner reports is kept.
                if (!isSpecialFile(path) && getFragmentTarget(path) == null) {
                    paths.add(path);
                }
            }
        });
        return paths;
    }

    /**
     * Returns the template's fragments in order of their paths.
     */
    public List<Fragment> getFragments() {
        final Set<String> paths = new TreeSet<String>();
        new FileSystemScanner(root).scanFileSystem(new FileHandler() {
            @Override
            public void handleFile(File file) {
                // Only regular files are taken as fragments here.
                if (file.isFile() && getFragmentTarget(FileUtils.getRelativePath(root, file)) != null) {
                    paths.add(FileUtils.getRelativePath(root, file));
                }
            }
        });
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (String path : paths) {
            // The target is in the same directory as the fragment, relative to the root.
            fragments.add(new Fragment(new File(root, path), getFragmentTarget(path)));
        }
        return fragments;
    }

    public File getReadme() {
        return new File(root, README);
    }

    public File getEnvironmentProperties() {
        return new File(root, ENVIRONMENT_PROPERTIES);
    }

    public File getSslProperties() {
        return new File(root, SSL_PROPERTIES);
    }

    /**
     * @return the template's prompts for the locale, or null if it has none
     */
    public ResourceBundle getResourceBundle(Locale locale) {
        // The parent loader is null, so only the template directory is searched; a prompts bundle
        // on the application class path is never picked up.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, null)) {
            return ResourceBundle.getBundle(PROMPTS_BUNDLE, locale, loader);
        } catch (MissingResourceException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isSpecialFile(String path) {
        // prompts_de.properties at the top counts as special, but conf/prompts.properties does
        // not.
        return path.equals(README) || path.equals(ENVIRONMENT_PROPERTIES) || path.equals(SSL_PROPERTIES)
                || (path.startsWith(PROMPTS_BUNDLE) && path.endsWith(".properties") && !path.contains("/"));
    }

    /**
     * Returns the path a fragment applies to, "conf/server-fragment.xml" giving "conf/server.xml",
     * or null if the path is not a fragment.
     */
    private static String getFragmentTarget(String path) {
        // The extension starts at the last '.' only within the last path segment. "a.d/x-fragment"
        // has no extension and gives "a.d/x", and "x-fragment.tar.gz" is not a fragment because
        // "x-fragment.tar" lacks the marker at its end.
        int dot = path.lastIndexOf('.');
        int end = dot > path.lastIndexOf('/') ? dot : path.length();
        if (!path.substring(0, end).endsWith(FRAGMENT_MARKER)) {
            return null;
        }
        return path.substring(0, end - FRAGMENT_MARKER.length()) + path.substring(end);
    }
}
