package com.velrerix.tcruntime.instance.internal.repository.xml;

import com.velrerix.tcruntime.instance.internal.versions.Version;

/**
 * A template listed in a repository's catalogue, filled by {@link TemplateXmlParser} from the
 * child elements of a {@code template} element. Templates sort by name, then newest version
 * first.
 */
public class Template implements Comparable<Template> {

    /**
     * All fields stay null until their setters are called.
     */
    private String name;

    private String displayName;

    private Version templateVersion;

    private String compatibleVersion;

    private String edition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Version getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(Version templateVersion) {
        this.templateVersion = templateVersion;
    }

    /**
     * Returns the tc Server versions the template suits, as a list such as "[4.0,4.1]" whose
     * entries are version prefixes.
     */
    public String getCompatibleVersion() {
        return compatibleVersion;
    }

    public void setCompatibleVersion(String compatibleVersion) {
        this.compatibleVersion = compatibleVersion;
    }

    /**
     * Returns the tc Server edition the template suits, or "all".
     */
    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    /**
     * Compares the template versions; positive when this template is newer.
     */
    public int compareVersionTo(Template other) {
        return templateVersion.compareTo(other.templateVersion);
    }

    /**
     * Name and version must both be set before sorting, or this throws. Two templates with equal
     * name and version compare as 0, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(Template other) {
        int comparison = name.compareTo(other.name);
        // The order of the version comparison is reversed so that 2.0 sorts before 1.0 for the
        // same name.
        return comparison != 0 ? comparison : other.compareVersionTo(this);
    }
}
