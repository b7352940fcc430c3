/*
 * Parses the command-line arguments with the supplied option parser and requires exactly two
 * non-option arguments: the encoded value first and the passphrase second. Option parsing errors
 * are rethrown as UsageException.
 */
package com.velrerix.tcruntime.instance.internal.decode;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

public class DecodeContextFactory extends AbstractContextFactory implements ContextFactory<DecodeContext> {

    private final static String INVALID_NUMBER_OF_ARGUMENTS_MESSAGE = "Invalid number of arguments on command line.";

    /**
     * Set once in the constructor and used by every create call.
     */
    private OptionParser decodeOptionsParser;

    public DecodeContextFactory(OptionParser optionParser) {
        this.decodeOptionsParser = optionParser;
    }

    public DecodeContext create(String[] arguments) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = decodeOptionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }
        // Each getter repeats the count check on its own, so one argument ("abc") or three
        // arguments fail at the first call with the same message.
        return new DecodeContext(getEncodedString(optionSet), getPassphrase(optionSet));
    }

    private String getEncodedString(OptionSet options) throws UsageException {
        List<?> args = options.nonOptionArguments();
        if (args.size() != 2) {
            throw new UsageException(INVALID_NUMBER_OF_ARGUMENTS_MESSAGE);
        }
        return args.get(0).toString();
    }

    private String getPassphrase(OptionSet options) throws UsageException {
        List<?> args = options.nonOptionArguments();
        if (args.size() != 2) {
            throw new UsageException(INVALID_NUMBER_OF_ARGUMENTS_MESSAGE);
        }
        return args.get(1).toString();
    }

}
