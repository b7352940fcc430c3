/*
 * Turns the encode command's arguments into an EncodeContext. Parsing is done by the supplied
 * joptsimple parser, and any OptionException it throws becomes a UsageException with the same
 * message. Exactly two non-option arguments are accepted: the first is the value to encode and the
 * second is the passphrase.
 */
package com.velrerix.tcruntime.instance.internal.encode;

import com.velrerix.tcruntime.instance.internal.AbstractContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

/**
 * {@link EncodeContextFactory} is used to parse the command line with
 * <a href="http://pholser.github.io/jopt-simple/index.html">joptsimple</a>. It
 * parses the arguments with the given {@link OptionParser} and populates the
 * {@link EncodeContext} instance.
 */
public class EncodeContextFactory extends AbstractContextFactory implements ContextFactory<EncodeContext> {

    private static final String INVALID_NUMBER_OF_ARGUMENTS_MESSAGE = "Invalid number of arguments on command line.";

    private OptionParser encodeOptionsParser;

    public EncodeContextFactory(OptionParser optionParser) {
        this.encodeOptionsParser = optionParser;
    }

    @Override
    public EncodeContext create(String[] arguments) throws UsageException {
        OptionSet optionSet;
        try {
            optionSet = encodeOptionsParser.parse(arguments);
        } catch (OptionException e) {
            throw new UsageException(e.getMessage());
        }

        // Java evaluates the arguments left to right, so a wrong count is reported by
        // getStringToEncode first. For example, [abc, pw] gives the value abc and the passphrase
        // pw, while [abc] or [abc, pw, x] throws UsageException.
        return new EncodeContext(getStringToEncode(optionSet), getPassphrase(optionSet));
    }

    private String getStringToEncode(OptionSet options) throws UsageException {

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
