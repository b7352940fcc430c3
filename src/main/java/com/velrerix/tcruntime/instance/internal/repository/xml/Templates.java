package com.velrerix.tcruntime.instance.internal.repository.xml;

import com.velrerix.tcruntime.instance.internal.util.TcsVersionUtils;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Sorted set of templates, with helpers to look them up by name or display name and to filter them
 * by the running tc Server.
 */
public class Templates {

	private final SortedSet<Template> templates;

	public Templates() {
		this.templates = new TreeSet<>();
	}

	public Templates(List<Template> templates) {
		this();
		setTemplates(templates);
	}

	public SortedSet<Template> getTemplates() {
		return templates;
	}

	public void setTemplates(List<Template> templates) {
		this.templates.clear();
		this.templates.addAll(templates);
	}

	public boolean contains(String id) {
		for (Template template : templates) {
			if (template.getName().equals(id) || (template.getDisplayName() != null && template.getDisplayName().equals(id))) {
				return true;
			}
		}
		return false;
	}

	public Template getTemplate(String id) {
		for (Template template : templates) {
			if (template.getName().equals(id) || (template.getDisplayName() != null && template.getDisplayName().equals(id))) {
				return template;
			}
		}
		return null;
	}

	/**
	 * Filter the list of available templates to only contain those that are
	 * compatible with the current version of tc Server
	 **/
	public Templates getTemplatesForTcsVersion() throws VersionException {
		Templates versionSpecificTemplates = new Templates();

		for (Template template : templates) {
			// The first compatible template per name in sort order is kept, and later ones with
			// the same name are skipped.
			if (isTemplateCompatibleWithTcsVersion(template) && !versionSpecificTemplates.contains(template.getName())) {
				versionSpecificTemplates.add(template);
			}
		}
		return versionSpecificTemplates;
	}

	private void add(Template template) {
		templates.add(template);
	}

	/**
	 * Return true if template is compatible with the version of tc server on
	 * which tcruntime is running
	 **/
	public boolean isTemplateCompatibleWithTcsVersion(Template template) throws VersionException {
		Version tcsVersion = TcsVersionUtils.getTcsVersion();
		String tcsEdition = TcsVersionUtils.getEdition();

		String compatibleVersion = template.getCompatibleVersion();
		String edition = template.getEdition();

		// The edition must match unless the template is for all editions
		if (edition.toLowerCase().equals("all") || tcsEdition.equals(edition)) {
			// The brackets are stripped and each entry matches whole leading version parts, so
			// "[3.1,3.2]" accepts "3.1.4" and "3.2.0" but not "3.10.0".
			if (compatibleVersion.startsWith("[")) {
				compatibleVersion = compatibleVersion.substring(1);
			}
			if (compatibleVersion.endsWith("]")) {
				compatibleVersion = compatibleVersion.substring(0, compatibleVersion.length() - 1);
			}
			String[] compatibleVersions = compatibleVersion.split(",");

			for (String s : compatibleVersions) {
				if (tcsVersion.toString().equals(s) || tcsVersion.toString().startsWith(s + ".")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the latest compatible version of an installed template.
	 * Compatible means that this version of tcruntime is able to install it.
	 */
	public Template getLatestTemplate(String id) throws VersionException {

		Template bestVersion = null;

		for (Template template : templates) {
			if (isTemplateCompatibleWithTcsVersion(template) && (id.equals(template.getName()) || id.equals(template.getDisplayName()))) {
				// bestVersion always matches id at this point, so this branch runs only for the
				// first match.
				if (bestVersion == null || (!bestVersion.getName().equals(id) && !bestVersion.getDisplayName().equals(id))) {
					bestVersion = template;
				} else {
					// Compare the template versions
					if (template.compareVersionTo(bestVersion) > 0) {
						bestVersion = template;
					}
				}
			}
		}

		return bestVersion;
	}
}
