/*
 * Scans a root directory's immediate children and builds a Template for each subdirectory, keyed
 * by the directory's name. Plain files are ignored, and a missing or unlistable root gives an
 * empty Templates.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class StandardTemplatesFactory implements TemplatesFactory {

	@Override
	public Templates create(File root) {
		Map<String, Template> templates = resolveTemplates(root);
		return new Templates(templates);
	}

	private Map<String, Template> resolveTemplates(File root) {
		Map<String, Template> templates = new HashMap<String, Template>();
		File[] files = root.listFiles();

		// listFiles returns null when the root is not a directory or cannot be read; this yields
		// an empty map instead of an exception.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					templates.put(file.getName(), new Template(file.getName(), file));
				}
			}
		}

		return templates;
	}

}
