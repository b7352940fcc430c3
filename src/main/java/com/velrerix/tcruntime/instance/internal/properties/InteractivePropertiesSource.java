/*
 * Supplies property values by asking the user. The PromptResolver's prompt is printed indented, a
 * line is read from the input as UTF-8, and the answer is cached so each name is asked for only
 * once. Null answers are not cached, so that name is asked again on its next lookup.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public final class InteractivePropertiesSource implements PropertiesSource {

	private final InputStream in;

	private final BufferedReader bufferedReader;

	private final IndentingPrintStream out;

	private final PromptResolver promptResolver;

	private final Properties properties = new Properties();

	public InteractivePropertiesSource(InputStream in, IndentingPrintStream out, PromptResolver promptResolver)
			throws UnsupportedEncodingException {
		this.in = in;
		this.out = out;
		this.promptResolver = promptResolver;
		// One reader wraps the stream for the object's lifetime, so input it has already buffered
		// is kept between prompts.
		this.bufferedReader = new BufferedReader(new InputStreamReader(this.in, "UTF-8"));
	}

	public String getProperty(String name, String defaultValue) {
		String cachedProperty = properties.getProperty(name);
		if (cachedProperty == null) {
			String property = promptForProperty(name, defaultValue);
			if (property != null) {
				properties.setProperty(name, property);
			}
			return property;
		} else {
			return cachedProperty;
		}
	}

	private String promptForProperty(String name, String defaultValue) {
		String prompt = promptResolver.resolvePrompt(name, defaultValue);
		String result = null;
		// Repeats until a non-empty value exists. With a null or empty defaultValue, blank input
		// prompts again; at the end of the stream defaultValue is returned as it is.
		while (result == null || result.length() == 0) {
			out.printIndented(prompt);
			try {
				result = bufferedReader.readLine();
				if (result == null) {
					return defaultValue;
				} else {
					// Whitespace-only input counts as blank: "  " becomes "" and is then replaced
					// by the default.
					result = result.trim();
					if (result.length() == 0) {
						result = defaultValue;
					}
				}
			} catch (IOException ioe) {
				// Just keep looping for valid input.
			}
		}
		return result;
	}

}
