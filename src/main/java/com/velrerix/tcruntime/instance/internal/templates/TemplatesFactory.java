package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;

/**
 * Creates the {@link Templates} found in a templates directory.
 */
public interface TemplatesFactory {

    /**
     * root is the templates directory whose templates are returned.
     */
    Templates create(File root);
}
