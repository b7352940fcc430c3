/*
 * Keeps the names of looked-up properties in lookup order. It can print either those names or the
 * provided names that never appear among them.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class StandardUsedProperties implements UsedProperties {

    /**
     * Duplicates are kept: a name looked up three times is listed three times by
     * displayUsedProperties. getNames returns this same live list.
     */
    List<String> names = new ArrayList<String>();

    public void put(String name) {
        names.add(name);
    }

    public List<String> getNames() {
        return names;
    }

    public void displayUnusedProperties(IndentingPrintStream out, Properties provided) {
        // A null set of provided properties prints nothing.
        if(provided == null) {
            return;
        }
        // propertyNames also yields keys that are inherited through the Properties defaults chain.
        Enumeration<?> e = provided.propertyNames();

        List<String> unusedPropertyNames = new ArrayList<String>();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            // contains is a linear scan of the used-name list, so the check costs O(names) for
            // each provided key.
            if (!names.contains(key)) {
                unusedPropertyNames.add(key);
            }
        }
        
        if (unusedPropertyNames.size() > 0) {
            out.println("The following property names were provided but not used by any templates:");
            out.indent();
            for (String name : unusedPropertyNames) {
                out.println(name);
            }
            out.outdent();
        }
    }
    
    public void displayUsedProperties(IndentingPrintStream out) {
        if (names.size() > 0) {
            out.println("The following property names were used:");
            out.indent();
            for (String name : names) {
                out.println("Key: " + name);
            }
            out.outdent();
        }
    }
}
