/*
 * Implements Command as a three-stage pipeline over a context of type T: the factory parses the
 * raw arguments, the validator checks the result, and the executor acts on it and returns a
 * directory. Help text is built once from the summary, the script name and the option parser, then
 * cached.
 */
package com.velrerix.tcruntime.instance.internal;

import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import joptsimple.OptionParser;

public abstract class AbstractCommand<T> implements Command {

    protected OptionParser parser;

    private String help;

    private final ContextFactory<T> contextFactory;
    private final ContextValidator<T> contextValidator;
    private final CommandExecutor<T> commandExecutor;
    protected final String commandName;

    public AbstractCommand(String commandName, ContextFactory<T> contextFactory,
            ContextValidator<T> contextValidator,
            CommandExecutor<T> commandExecutor, OptionParser optionParser) {
        this.contextFactory = contextFactory;
        this.contextValidator = contextValidator;
        this.commandExecutor = commandExecutor;
        this.parser = optionParser;
        this.commandName = commandName;
    }

    @Override
    public File execute(String[] arguments)
            throws UsageException,
            ValidationException,
            CommandExecutionFailedException {

        // Stages run strictly in order, so the executor sees only validated contexts; an exception
        // from any stage propagates unchanged to the caller.
        T context = contextFactory.create(arguments);
        contextValidator.validate(context);

        return commandExecutor.execute(context);
    }

    public abstract String getSummary();

    public String getHelp() {
        return getHelp("");
    }

    /**
     * Only the first successful call's commandLine is used, since later calls return the cached
     * text. Width comes from the tcs.terminal.columns system property; when it is absent or not a
     * number, parseInt throws and 80 is kept. An IOException returns a fallback without caching,
     * so the next call tries again.
     */
    public String getHelp(String commandLine) {
        if (help == null) {
            int width = 80;
            try {
                width = Integer.parseInt(System.getProperty("tcs.terminal.columns"));
            } catch (NumberFormatException e) {
                // ignore and use default width
            }

            parser.formatHelpWith(new TcHelpFormatter(width, 2));
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                out.write(String.format("Description: %s%n%n", getSummary()).getBytes("UTF-8"));
                out.write(String.format("Usage: %s %s [OPTIONS] %s%n%n", ScriptIdentityUtils.getScriptName(), commandName, commandLine).getBytes("UTF-8"));
                parser.printHelpOn(out);
            } catch (IOException ex) {
                return "Help not available";
            }
            try {
                help = out.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
                throw new IllegalStateException(e.getMessage());
            }
        }

        return help;
    }

}
