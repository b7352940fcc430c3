package com.velrerix.tcruntime.instance.internal.properties;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>A class that can resolve property place-holders to a resolved property name-value pair. Implements the methods from
 *  the AbstractPropertyPlaceholderResolver superclass.
 * 
 * <p>It resolves property-placeholders by separating them from the resultant value. The property value may consist of property-placeholders and
 * plain-text and the resolved value may itself contain property-placeholders.
 * 
 * 
 */
final class StandardPropertyPlaceholderResolver extends AbstractPropertyPlaceholderResolver {

    /**
     * Group 1 is a name without '$', ':', '{' or '}'. Group 2 is an optional default without '$',
     * '{' or '}'. Only the innermost placeholder can match, so nested defaults resolve from the
     * inside out.
     */
    private final static Pattern PROPERTY_PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{([^\\$:\\{\\}]+):?([^\\$\\{\\}]+)?\\}");
    private final static String RANDOM = "RANDOM";
    private static final String EMPTY = "EMPTY";
    private final static int DEFAULT_RANDOM_SIZE = 32;
    private final static SecureRandom SECURE_RANDOM = new SecureRandom();
    private boolean ignoreNotFoundValue;

    /**
     * Returns a resolved property object from a property place-holder with possible default values
     * @param input a property placeholder e.g. <code>${Magic.Number:42}</code>
     */
    @Override
    public Property resolvePropertyPlaceholder(String input, PropertiesSource properties, String fileName) throws PropertyPlaceholderResolutionFailedException {
        if (!(input.startsWith("${") && (input.endsWith("}")))) {
            throw new PropertyPlaceholderResolutionFailedException("'" + input + "' is not a valid property placeholder");
        }

        // Input is e.g. ${Magic.Number:42}

        // Remove brackets
        String propertyName = input.substring(2, input.length() - 1);
        
        // the backslashes escaped else final matcher.appendReplacement will fail similarly
        propertyName = escapeBackslashes(propertyName);

        // Placeholders inside the name are resolved first, so "${${a}:x}" uses the value of a as
        // the name.
        propertyName = resolve(propertyName, properties, new Stack<String>());

        int colonIndex = propertyName.indexOf(':');
        // A colon at index 0 is kept in the name.
        if (colonIndex > 0) {
            propertyName = propertyName.substring(0, colonIndex);
        }
        // The whole input is resolved again from scratch, and the value comes from this second
        // pass.
        String value = resolve(input, properties, new Stack<String>());

        return new Property(propertyName, value);
    }

    private String escapeBackslashes(String propertyName) {
        // Solves the problem in e.g. ${name:hello\world}
        return propertyName.replace("\\","\\\\");
    }

    /**
     * Returns a resolved property value from the property place-holder. All property place-holders within the default-value are processed.
     * Default values may resolve to property-placeholders and hence we need to recursively call this method until all property-placeholders
     * within the definition are replaced by their values 
     * @param input a property placeholder e.g. <code>${Magic.Number:42}</code>
     */
    private String resolve(String input, PropertiesSource properties, Stack<String> referencedProperties) throws PropertyPlaceholderResolutionFailedException {

        StringBuffer resultBuffer = new StringBuffer();
        Matcher matcher = PROPERTY_PLACEHOLDER_PATTERN.matcher(input);
        boolean replacementMade = false;
        if (matcher.find()) {
            String propertyName = filterName(matcher.group(1));
            // Any name already on the stack closes a cycle.
            if (referencedProperties.contains(propertyName)) {
                throw new PropertyPlaceholderResolutionFailedException(formatPropertyCycleMessage(referencedProperties, propertyName));
            }

            String defaultValue = getDefaultValue(matcher);
            // Obtain a property value from a property value supplier (e.g. Properties or similar store), passing in the
            //  default so that the source can see it as well
            String value = properties.getProperty(propertyName, defaultValue);
            if (value == null) {
                value = defaultValue;
                if (value == null) {
                    // Two exception types let callers tell an ignorable missing value apart from a
                    // required one.
                    if (ignoreNotFoundValue) {
                        throw new IgnorePropertyValueNotFoundException(propertyName);
                    } else {
                        throw new NoPropertyValueProvidedException(propertyName);
                    }
                }
            }
            // Replacement text treats '$' and '\' as special, so the value is escaped to be
            // inserted literally.
            matcher.appendReplacement(resultBuffer, escapeDollarsAndBackslashes(value));
            // Pushed only after a successful replacement and popped after the recursive call
            // returns, so the stack holds the current reference chain.
            referencedProperties.push(propertyName);
            replacementMade = true;
        }

        // Copy the remainder of the input text to the output result
        matcher.appendTail(resultBuffer);

        // Keep processing nested property expressions, watching for cycles.
        String result;
        if (replacementMade) {
            result = resolve(resultBuffer.toString(), properties, referencedProperties);
            referencedProperties.pop();
        } else {
            result = resultBuffer.toString();
        }
        return result;
    }

    /**
     * Extracts the default value from a property placeholder.
     * @param defaultValueMatcher e.g. matcher of <code>${Magic.Number:42}</code>
     * @return the default value e.g. <code>42</code> or if <code>RANDOM</code>or <code>EMPTY</code> a special case
     */
    private String getDefaultValue(Matcher defaultValueMatcher) {
        String rawValue = defaultValueMatcher.group(2);
        String defaultValue;

        if (rawValue == null) {
            defaultValue = null;
        } else if (RANDOM.equals(rawValue)) {
            // Length is in the range 32 to 63.
            int size = SECURE_RANDOM.nextInt(DEFAULT_RANDOM_SIZE) + DEFAULT_RANDOM_SIZE;
            defaultValue = randomString(size);
        } else if (EMPTY.equals(rawValue)) {
            defaultValue = "";
        } else {
            defaultValue = rawValue;
        }
        return defaultValue;
    }
    
    /**
     * Escape the <code>$</code> signs.  Note that the <code>\</code> must be replaced first else we are back to the original problem see
     * <code>escapeBackslashes</code> comment
     */
    private String escapeDollarsAndBackslashes(String value) {
        // Backslashes are doubled first. Otherwise the backslashes added before '$' would be
        // doubled too.
        return value.replace("\\","\\\\").replace("$", "\\$");
    }


    /**
     * Format an error message about a property cycle
     */
    private String formatPropertyCycleMessage(Stack<String> visitState, String lastProperty) {
        StringBuilder message = new StringBuilder();
        message.append("Circular reference in property definitions: ");
        Iterator<String> names = visitState.iterator();
        while (names.hasNext()) {
            String name = names.next();
            message.append(name);
            message.append(" -> ");
        }
        message.append(lastProperty);
        return message.toString();
    }

    private String randomString(int length) {
        StringBuffer sb = new StringBuffer();
        while (sb.length() < length) {
            // nextInt(25) yields 'a' to 'y', so 'z' never appears.
            char c = (char) (SECURE_RANDOM.nextInt(25) + 'a');
            sb.append(c);
        }
        return sb.toString();
    }

    void setIgnoreNotFoundValue(boolean ignore) {
        this.ignoreNotFoundValue = ignore;
    }
}
