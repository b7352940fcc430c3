/*
 * Turns raw command-line arguments into an ApplyTemplateContext by parsing them with the shared
 * options parser, then reading each option spec through the AbstractContextFactory helpers.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import joptsimple.OptionException;
import joptsimple.OptionSet;

final class ApplyTemplateContextFactory extends AbstractContextFactory implements ContextFactory<ApplyTemplateContext> {

    /**
     * The OptionSpec fields read in create must belong to this same parser object, since option
     * values are looked up by spec in the OptionSet it returns.
     */
    ApplyTemplateOptionsParser applyTemplateOptionsParser;

    public ApplyTemplateContextFactory(ApplyTemplateOptionsParser applyTemplateOptionsParser) {
        this.applyTemplateOptionsParser = applyTemplateOptionsParser;
    }

    @Override
    public ApplyTemplateContext create(String[] arguments) throws UsageException {
        OptionSet options;
        try {
            // Any jopt-simple parse failure, such as an unknown option or a missing required
            // argument, surfaces as a UsageException with the parser's message.
            options = applyTemplateOptionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // Arguments follow the ApplyTemplateContext constructor order: the three flag options
        // become booleans through getVoidOption, the template names stay a list, and the templates
        // directory comes last.
        return new ApplyTemplateContext(getInstanceName(options), getInstanceDirectoryOption(options, applyTemplateOptionsParser.instanceDirectoryOption), getVoidOption(options, applyTemplateOptionsParser.interactiveOption), getFileOptions(options, applyTemplateOptionsParser.propertiesFileOption), getPropertyOptions(options, applyTemplateOptionsParser.propertyOption), getStringOptions(options, applyTemplateOptionsParser.templateOption), getVoidOption(options, applyTemplateOptionsParser.overrideDuplicateTemplateOption), getVoidOption(options, applyTemplateOptionsParser.ignoreMissingPropertyPlaceholdersOption), getTemplatesDirectoryOption(options, applyTemplateOptionsParser.templatesDirectoryOption));
    }

}
