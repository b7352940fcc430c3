package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The templates known to a command, by name. A template named {@code name-tomcat-N} belongs to
 * template {@code name} and is used only with runtimes of major version N.
 */
public final class Templates {

    /**
     * Group 1 is the template name, group 2 the Tomcat major version.
     */
    public static final Pattern TOMCAT_SPECIFIC_TEMPLATE_PATTERN = Pattern.compile("(.+)-tomcat-(\\d+)");

    private static final String BASE_TEMPLATE = "base";

    private final Map<String, Template> templates;

    public Templates(Map<String, Template> templates) {
        // The map is copied into a TreeMap, so later changes to the caller's map do not show here
        // and names iterate in sorted order.
        this.templates = new TreeMap<String, Template>(templates);
    }

    /**
     * Adds the templates of another directory; they replace templates of the same name. A missing
     * directory adds nothing.
     */
    public void addFromDirectory(File directory) {
        // Templates are replaced by exact name, so a name-tomcat-N template and its plain name
        // remain separate entries.
        templates.putAll(new StandardTemplatesFactory().create(directory).templates);
    }

    /**
     * @return the template of exactly that name, or null
     */
    public Template getTemplate(String name) {
        return templates.get(name);
    }

    public Template getBaseTemplate() {
        return templates.get(BASE_TEMPLATE);
    }

    public List<Template> getBaseTemplates(Version version) {
        return getTemplates(BASE_TEMPLATE, version);
    }

    /**
     * Returns a new list holding the template of that name, then its variant for the version's
     * Tomcat major version, each where it exists.
     */
    public List<Template> getTemplates(String name, Version version) {
        List<Template> result = new ArrayList<Template>();
        // For name nio and a version of major 9, this looks up nio and then nio-tomcat-9.
        for (String candidate : new String[] { name, getTomcatSpecificName(name, version) }) {
            if (templates.containsKey(candidate)) {
                result.add(templates.get(candidate));
            }
        }
        return result;
    }

    /**
     * @param name a template name, possibly with a {@code #suffix}
     */
    public boolean isValidTemplate(String name, Version version) {
        // A name backed only by a variant still counts; "nio#2" is valid if only nio-tomcat-9
        // exists and the version's major is 9.
        return !getTemplates(Template.determineName(name), version).isEmpty();
    }

    /**
     * Returns the sorted names of the templates that can be used with the version.
     */
    public Set<String> getValidTemplates(Version version) {
        Set<String> names = new TreeSet<String>();
        for (String name : templates.keySet()) {
            Matcher matcher = TOMCAT_SPECIFIC_TEMPLATE_PATTERN.matcher(name);
            // Variants for other majors are left out; for major 9, nio-tomcat-8 adds nothing and
            // nio-tomcat-9 adds nio.
            if (!matcher.matches()) {
                names.add(name);
            } else if (matcher.group(2).equals(Integer.toString(version.getMajorVersion()))) {
                names.add(matcher.group(1));
            }
        }
        return names;
    }

    private static String getTomcatSpecificName(String name, Version version) {
        return String.format("%s-tomcat-%d", name, version.getMajorVersion());
    }
}
