package com.velrerix.tcruntime.instance.internal.properties;

/**
 * InteractivePropertiesSource prints the returned prompt as is, then reads one line of input.
 */
interface PromptResolver {

	/**
	 * Looks up a prompt and generates a default value if none were found.
	 * <p>
	 * The default prompt are provided by the underlying templates that were used
	 * during creations.
	 * 
	 * @param key
	 *            the key used for looking up the prompt.
	 * @param defaultValue
	 *            the default value to provide as a default for the prompt if
	 *            none was found.
	 * @return the prompt, defaulting to a standard prompt with a default value
	 *         if no prompt could be looked up.
	 */
	String resolvePrompt(String key, String defaultValue);

}
