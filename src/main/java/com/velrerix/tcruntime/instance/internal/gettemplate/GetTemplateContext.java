package com.velrerix.tcruntime.instance.internal.gettemplate;

import java.io.File;

/**
 * What the get-template command needs: the template's name or display name, and the templates
 * directory, if one was given.
 */
final class GetTemplateContext {

    /**
     * Kept as typed; no check happens here that such a template exists.
     */
    private final String templateName;

    /**
     * Null when -e was not given.
     */
    private final File templatesDirectory;

    GetTemplateContext(String templateName, File templatesDirectory) {
        this.templateName = templateName;
        this.templatesDirectory = templatesDirectory;
    }

    String getTemplateName() {
        return templateName;
    }

    File getTemplatesDirectory() {
        return templatesDirectory;
    }
}
