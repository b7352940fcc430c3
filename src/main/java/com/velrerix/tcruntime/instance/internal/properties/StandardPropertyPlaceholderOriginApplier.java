/*
 * Inserts an origin prefix after each "${" in the text, unless the text right after that "${"
 * starts with an excluded property name.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A generic implementation of <code>PropertyPlaceholderOriginApplier</code> 
 * which uses a simple regular expression to find property placeholders
 * 
 */
public final class StandardPropertyPlaceholderOriginApplier implements PropertyPlaceholderOriginApplier {

    /**
     * Matches only the opening "${", not a whole placeholder, so in "${a:${b}}" with origin "x"
     * both openings are prefixed, giving "${x.a:${x.b}}".
     */
    private final static Pattern PLACEHOLDER_PATTERN = Pattern.compile("(\\$\\{)");
    private final Set<String> excludedProperties;

    public StandardPropertyPlaceholderOriginApplier(Set<String> excludedProperties) {
        this.excludedProperties = excludedProperties;
    }

    public String applyOriginToPlaceholders(String propertyFileContents, String propertyFileOrigin) {
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(propertyFileContents);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // The remainder runs from just after "${" to the end of the input, so exclusion is a
            // plain prefix test: with the excluded name "os", both ${os.family} and ${osname} are
            // left unchanged.
            String remainder = propertyFileContents.substring(matcher.start(1) + 2);
            if (!isExcluded(remainder)) {
                // A skipped match is not consumed here; the next appendReplacement or appendTail
                // copies its original "${" text unchanged.
                matcher.appendReplacement(result, Matcher.quoteReplacement("${" + propertyFileOrigin + "."));
            }
        }
        matcher.appendTail(result);

        return result.toString();
    }

    private boolean isExcluded(String string) {
        for (String excludedProperty : excludedProperties) {
            if (string.startsWith(excludedProperty)) {
                return true;
            }
        }
        return false;
    }
}
