package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

/** 
 * A generic implementation of <code>PropertyPlaceholderReplacer</code> which scans the input
 * character by character to find property placeholders, including nested ones.
 * 
 */
public final class StandardPropertyPlaceholderReplacer implements PropertyPlaceholderReplacer {

    public String replacePropertyPlaceholders(String input, PropertyPlaceholderResolver propertyPlaceholderResolver, PropertiesSource properties, String fileName) throws PropertyPlaceholderResolutionFailedException {
        int nesting = 0;
        StringBuffer placeholder = null;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char current = input.charAt(i);
            // Found a property placeholder e.g. ${name} start
            if ((current == '$') && (i < (input.length() - 1)) && (input.charAt(i + 1) == '{')) {
                // Skips the '{' so that the check below does not count it twice in the nesting.
                i++;
                nesting++;
                if (placeholder == null) {
                    placeholder = new StringBuffer();
                }
                placeholder.append("${");
                // A property placeholder start has been found so all input 
                //  data should be used to resolve the replacement value and ignored 
                //  when used to create the resultant file contents
            } else if (placeholder != null) {
                // Inside a placeholder every character, including bare braces, is buffered for the
                // resolver.
                placeholder.append(current);
            } else {
                result.append(current);
            }

            // Only braces inside a placeholder change the nesting, so a stray '}' in plain text
            // is kept as text.
            if (placeholder != null && current == '}') {
                nesting--;
                // a property placeholder e.g. ${a:{{:<</>>}} end
                if ((placeholder != null) && (nesting == 0)) {
                    // Only the outermost placeholder is handed to the resolver, e.g. "${a:${b}}"
                    // in one piece.
                    result.append(propertyPlaceholderResolver.resolvePropertyPlaceholder(placeholder.toString(), properties, fileName).getValue());
                    placeholder = null;
                }
            } else if (placeholder != null && current == '{') {
                nesting++;
            }
        }
        // A placeholder that is never closed is kept as text.
        if (placeholder != null) {
            result.append(placeholder);
        }
        return AbstractPropertyPlaceholderResolver.filterName(result.toString());
    }

    public void replacePropertyPlaceholders(File input, PropertyPlaceholderResolver propertyPlaceholderResolver, PropertiesSource properties) throws IOException, PropertyPlaceholderResolutionFailedException {
        String contents = FileUtils.readFile(input);
        // No file name is given, so error messages carry no file context.
        String updatedContents = replacePropertyPlaceholders(contents, propertyPlaceholderResolver, properties, null);
        FileUtils.writeFile(updatedContents, input, false);
    }

}
