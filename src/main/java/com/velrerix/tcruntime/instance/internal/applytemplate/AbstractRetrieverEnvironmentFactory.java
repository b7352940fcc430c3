package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.environment.Environment;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentFactory;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for environment factories that build an environment from
 * captured property values.
 */
public abstract class AbstractRetrieverEnvironmentFactory implements EnvironmentFactory
{

    /*
     * Option prefixes that are stripped from captured property values
     */
    private static final Set<String> FILTER_LIST;
    
    static {
        // HashSet iteration order is unspecified, so the filters may run in any order; each one
        // removes its own prefix from anywhere in the value.
        FILTER_LIST = new HashSet<String>();
        FILTER_LIST.add("-agentpath:");
        FILTER_LIST.add("-javaagent:");
        FILTER_LIST.add("-Djava.library.path=");
    }
    
    @Override
    public abstract Environment createEnvironment(VmProperties vmProperties, List<Properties> properties);

    /**
     * Builds the environment from a setenv script read as properties, in which each variable's
     * key is its name with the given prefix ("set " in batch files). Variables other than the
     * known ones and JAVA_HOME are kept by name.
     */
    protected Environment createEnvironment(VmProperties vmProperties, List<Properties> properties, String keyPrefix)
    {
        List<String> excluded = new ArrayList<String>();
        for(String name : new String[] { "JAVA_HOME", "JAVA_AGENTS", "AGENT_PATHS", "CLASSPATH", "JAVA_LIBRARY_PATH", "JVM_OPTS" })
        {
            excluded.add(keyPrefix + name);
        }
        // The shell writer wraps each library path entry in \"...\"; that is undone, so writing
        // the entries again gives the value as it was.
        List<String> javaLibraryPathEntries = new ArrayList<String>();
        for(String entry : getClasspathDelimitedPropertyValues(keyPrefix + "JAVA_LIBRARY_PATH", properties))
        {
            javaLibraryPathEntries.add(entry.replace("\\\"", ""));
        }
        return new Environment(vmProperties.getHome(), getSpaceDelimitedPropertyValues(keyPrefix + "JAVA_AGENTS", properties),
                getSpaceDelimitedPropertyValues(keyPrefix + "AGENT_PATHS", properties),
                getClasspathDelimitedPropertyValues(keyPrefix + "CLASSPATH", properties), javaLibraryPathEntries,
                getSpaceDelimitedPropertyValues(keyPrefix + "JVM_OPTS", properties), getOtherPropertyValues(excluded, properties));
    }

    /**
     * Retrieves the value of the given property from each of the properties and
     * splits it into path entries. Entries are assumed to be separated by : on
     * Unix systems and by ; otherwise.
     * 
     * @param prefix                    Name of the property to retrieve
     * @param capturedPropertyValues    Properties to read the value from
     * @return                          List<String> of path entries
     */
    protected List<String> getClasspathDelimitedPropertyValues(String prefix, List<Properties> capturedPropertyValues)
    {
        List<String> values = new ArrayList<String>();
        
        for(Properties properties : capturedPropertyValues)
        {
            String propertyValue = properties.getProperty(prefix);
            
            if(propertyValue != null)
            {
                for(String filter : FILTER_LIST)
                {
                    // replaceAll treats the filter as a regex; the current prefixes use only ':',
                    // '=' and '.', where '.' matches any character. Only the prefix text is
                    // removed and the option's argument stays in the value.
                    propertyValue = propertyValue.replaceAll(filter, "");
                }
                
                // Quotes are stripped before splitting, so a value such as "a:b" yields the
                // entries a and b.
                propertyValue = stripOutsideQuotes(propertyValue).trim();
                
                // An empty or whitespace-only value adds nothing, where splitting it would add one
                // empty entry.
                if(!propertyValue.equals(""))
                {
                    String[] entries = null;
                    // Any non-UNIX family splits on ';'. Empty tokens between adjacent delimiters
                    // are kept as empty strings, and trailing empty tokens are dropped by
                    // String.split.
                    String pathDelim = (OsFamily.current().equals(OsFamily.UNIX)) ? ":" : ";"; 
                    
                    entries = propertyValue.split(pathDelim);
                    
                    for(String entry : entries)
                    {
                        values.add(entry.trim());
                    }
                }
            }
        }
        
        return values;
    }

    /**
     * Collects the space delimited values of every property that is not in the
     * excluded list, keyed by the property name without a leading "set ".
     * 
     * @param excludedList              Property names to skip
     * @param capturedPropertyValues    Properties to read the values from
     * @return                          Map of property name to its values
     */
    protected Map<String, List<String>> getOtherPropertyValues(List<String> excludedList, List<Properties> capturedPropertyValues)
    {        
        Map<String, List<String>> otherPropertyListMap = new LinkedHashMap<String, List<String>>();
        
        for(Properties properties : capturedPropertyValues)
        {
            for(Map.Entry<Object, Object> property : properties.entrySet())
            {
                String parameterName = property.getKey().toString();
                
                if(!excludedList.contains(parameterName))
                {
                    // Keys are stripped of a leading case-insensitive "set " so batch-style keys
                    // ("set FOO") and shell-style keys ("FOO") map to the same name. A later
                    // Properties object with the same stripped name replaces the earlier entry,
                    // and the value list is gathered from all Properties objects, not just the
                    // current one.
                    otherPropertyListMap.put(parameterName.replaceFirst("^(?i)(set )", "").trim(), 
                            getSpaceDelimitedPropertyValues(parameterName, capturedPropertyValues));
                }
            }
        }
        
        return otherPropertyListMap;
    }

    /**
     * Removes double quotes surrounding the whole value and trims it.
     * 
     * @param value
     * @return the stripped value, or null if the value is null
     */
    private String stripOutsideQuotes(String value)
    {
        String modifiedValue = null;
        
        if(value != null)
        {
            // Only a pair of quotes wrapping the whole value is removed. A lone "\"" both starts
            // and ends with a quote, so substring(1, 0) would throw; callers reject odd quote
            // counts first only in the space-delimited path.
            if(value.startsWith("\"") && value.endsWith("\""))
            {
                modifiedValue = value.substring(1, value.length() -1).trim();
            }
            else
            {
                modifiedValue = value.trim();
            }
        }
        
        return modifiedValue;
    }
    
    /**
     * Retrieves the value of the given property from each of the properties and
     * splits it at spaces that are not inside quotes.
     * 
     * @param prefix                Name of the property to retrieve
     * @param propertiesList        Properties to read the value from
     * @return                      List<String> of the separated values
     */
    protected List<String> getSpaceDelimitedPropertyValues(String prefix, List<Properties> propertiesList)
    {
        List<String> values = new ArrayList<String>();
        
        for(Properties properties : propertiesList)
        {
            String propertyValue = properties.getProperty(prefix);
            
            if(propertyValue != null)
            {
                for(String filter : FILTER_LIST)
                {
                    propertyValue = propertyValue.replaceAll(filter, "");
                }
                
                // Runs before the outer quotes are stripped, so an odd total count of either quote
                // character throws, even when the imbalance is inside the value.
                ensureProperQuoting(propertyValue);
                
                propertyValue = stripOutsideQuotes(propertyValue);                
                
                // stripOutsideQuotes returns non-null here because propertyValue was checked for
                // null above.
                if(!propertyValue.equals(""))
                {
                    values.addAll(separatePropertyValues(propertyValue));
                }
            }
        }
        
        return values;
        
    }
    
    /**
     * Helper method that separates entries delimited by spaces, keeping
     * spaces that are inside single or double quotes.
     * 
     * @param fullValue
     *                The full value expected to contain one or more entries
     * @return List of entries
     */
    private List<String> separatePropertyValues(String fullValue)
    {
        List<String> values = new ArrayList<String>();
        int quoteCount = 0;
        
        String separatedValue = "";
        String trimmedFullValue = fullValue.trim();
        
        for(int i = 0; i < trimmedFullValue.length(); i++)
        {
            char character = trimmedFullValue.charAt(i);
            
            if(character == '\'' || character == '"')
            {
                // Single and double quotes share one counter, so a space counts as outside quotes
                // whenever the combined count is even. For example, in a 'b" c' the space before c
                // splits the value.
                quoteCount++;
                separatedValue += character;
            }
            else
            {
                separatedValue += character;
            }
            
            /*
             * End the entry at a space outside of quotes or at the end of
             * the value
             */
            if((character == ' ' && (quoteCount % 2) == 0) || trimmedFullValue.length() == i + 1)
            {
                // Consecutive spaces give no empty entry.
                if (!separatedValue.trim().isEmpty()) {
                    values.add(separatedValue.trim());
                }
                
                quoteCount = 0;
                separatedValue = "";
            }
        }
        
        return values;
    }
    
    /**
     * Verifies that the value contains an even number of double quotes and an
     * even number of single quotes.
     * 
     * @param value Single value to scan for quotes
     * @throws MismatchedQuotesException if a quote character is unbalanced
     */
    private void ensureProperQuoting(String value)
    {
        String[] quotes = { "\"", "'" };
        
        for(String quote : quotes)
        {
            int quoteCount = StringUtils.countMatches(value, quote);
            
            // Example: a value with three double quotes throws; two double quotes and one single
            // quote also throws.
            if((quoteCount % 2) != 0)
            {
                throw new MismatchedQuotesException("Mismatched quotes in property value: " + value);
            }
        }
        
    }

}
