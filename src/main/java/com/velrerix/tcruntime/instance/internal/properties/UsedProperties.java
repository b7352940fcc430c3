/*
 * Records which property names were looked up, and prints either the used names or the provided
 * names that were never used.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.util.List;
import java.util.Properties;

public interface UsedProperties {

    void put(String name);

    List<String> getNames();

    void displayUnusedProperties(IndentingPrintStream out, Properties provided);

    void displayUsedProperties(IndentingPrintStream out);

}
