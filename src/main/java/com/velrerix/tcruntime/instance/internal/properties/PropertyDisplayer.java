package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Interface which is used to display all of the used property name-value pairs
 * 
 */
public interface PropertyDisplayer {

    /**
     * Displays all of the used property name-value pairs
     */
    void display();

}
