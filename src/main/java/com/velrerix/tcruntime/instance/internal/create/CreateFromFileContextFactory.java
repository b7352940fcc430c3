/*
 * Builds a create context from an instance descriptor properties file instead of from command-line
 * options. create parses the arguments, takes the one non-option argument as the file path, loads
 * that file with PropertiesUtils and hands the properties to PropertiesCreateContext; each failure
 * along the way becomes a UsageException.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import joptsimple.OptionException;
import joptsimple.OptionSet;

public class CreateFromFileContextFactory extends AbstractContextFactory implements ContextFactory<AbstractCreateContext> {

    private final CreateFromFileOptionsParser createOptionsParser;

    CreateFromFileContextFactory(CreateFromFileOptionsParser optionParser) {
        this.createOptionsParser = optionParser;
    }

    public AbstractCreateContext create(String[] arguments) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = this.createOptionsParser.parse(arguments);
        } catch (OptionException e) {
            // Rewrapped so callers only handle UsageException.
            throw new UsageException(e.getMessage());
        }

        // the descriptor file is the single non-option argument
        String descriptorFile = getDescriptorFile(optionSet);

        // A relative path resolves against the process working directory.
        File instanceDescriptorProperties = new File(descriptorFile);
        // Cases are told apart in order: a regular file is loaded, while a missing path and an
        // existing non-file such as a directory each get their own message.
        if (instanceDescriptorProperties.isFile()) {

            try {

                Properties properties = PropertiesUtils.loadProperties(instanceDescriptorProperties);
                // An empty descriptor is refused rather than producing a context with nothing to
                // create from.
                if (properties.isEmpty()) {
                    throw new UsageException(String.format("No properties found in instance descriptor file '%s' from which to create instance", instanceDescriptorProperties));
                }
                return new PropertiesCreateContext(properties);
            } catch (IOException ioe) {
                // Only IOException from loading is caught; the UsageException above passes out
                // unchanged.
                throw new UsageException(String.format("Couldn't parse properties. %s", ioe.getMessage()));
            }
        } else if (!instanceDescriptorProperties.exists()) {
            throw new UsageException(String.format("'%s' does not exist.", instanceDescriptorProperties));
        } else {
            throw new UsageException(String.format("'%s' is not a file.", instanceDescriptorProperties));
        }
    }

    /**
     * Requires exactly one non-option argument: none gives 'Descriptor file required', two or more
     * give the inherited TOO_MANY_ARGUMENTS_MESSAGE.
     */
    private String getDescriptorFile(OptionSet optionSet) throws UsageException{
        List<?> args = optionSet.nonOptionArguments();
        int argsSize = args.size();
        if (argsSize < 1) {
            throw new UsageException("Descriptor file required");
        }
        if (argsSize > 1) {
            throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
        }
        // String.valueOf turns the untyped list element into the path string.
        return String.valueOf(args.get(0));
    }


}
