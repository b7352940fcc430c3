/*
 * Holds one name and value pair; both fields are set once in the constructor, stored as given, and
 * only read afterwards.
 */
package com.velrerix.tcruntime.instance.internal.properties;

/**
 * A property name and its value.
 */
public final class Property {

    private final String name;

    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
