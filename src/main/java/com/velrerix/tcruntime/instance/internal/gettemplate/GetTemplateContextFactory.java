/*
 * Turns get-template arguments into a GetTemplateContext: options are parsed with the shared
 * parser, exactly one non-option argument must remain as the template name, and -e supplies the
 * templates directory. Parser errors and a missing or extra argument become a UsageException.
 */
package com.velrerix.tcruntime.instance.internal.gettemplate;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionSet;

/**
 * Reads the get-template command line, whose one argument is the template's name or display name.
 */
final class GetTemplateContextFactory extends AbstractContextFactory implements ContextFactory<GetTemplateContext> {

    private final GetTemplateOptionsParser optionsParser;

    GetTemplateContextFactory(GetTemplateOptionsParser optionsParser) {
        this.optionsParser = optionsParser;
    }

    @Override
    public GetTemplateContext create(String[] arguments) throws UsageException {
        OptionSet options;
        try {
            options = optionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        List<?> args = options.nonOptionArguments();
        if (args.isEmpty()) {
            throw new UsageException("<template-name> is required.");
        } else if (args.size() > 1) {
            throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
        }
        // The name is kept as typed and not checked here; the repository decides at run time
        // whether it matches a template.
        return new GetTemplateContext(args.get(0).toString(), getTemplatesDirectoryOption(options, optionsParser.templatesDirectoryOption));
    }
}
