/*
 * Builds prompt text. The subclass lookup is tried first, and when a default is given,
 * "${default}" in that prompt is replaced with it. When the lookup gives nothing, a generic
 * sentence is formatted instead. The result is trimmed and ends with exactly one space, so typed
 * input starts after it.
 */
package com.velrerix.tcruntime.instance.internal.properties;

abstract class DefaultProvidingPromptResolver implements PromptResolver {

	private static final String FORMAT_STRING_DEFAULT_PROMPT_WITH_DEFAULT_VALUE = "Please enter a value for '%s'. Default '%s':";

	private static final String FORMAT_STRING_DEFAULT_PROMPT = "Please enter a value for '%s':";

	public final String resolvePrompt(String key, String defaultValue) {
		String prompt = doResolvePrompt(key);
		if (prompt == null) {
			prompt = generateDefaultPrompt(key, defaultValue);
		} else if (defaultValue != null) {
			// With a null default, any ${default} text stays in the prompt.
			prompt = prompt.replace("${default}", defaultValue);
		}
		return prompt.trim() + " ";
	}

	protected abstract String doResolvePrompt(String key);

	protected final String generateDefaultPrompt(String name, String defaultValue) {
		if (defaultValue != null) {
			return String.format(FORMAT_STRING_DEFAULT_PROMPT_WITH_DEFAULT_VALUE, name, defaultValue);
		} else {
			return String.format(FORMAT_STRING_DEFAULT_PROMPT, name);
		}
	}

}
