/*
 * Command-line entry point that maps subcommand names to factories, dispatches on the first
 * argument and ends the process with a status code. run answers help requests first, then refuses
 * commands disabled by configuration, then has the matching factory create a Command, runs it on
 * the remaining arguments and appends an audit line under the directory the command returns. Usage
 * text and the help summary go to out; failures, and the summary shown after bad input, go to
 * error. Each outcome that run handles ends in exit, with 0 for success or 1 for failure.
 */
package com.velrerix.tcruntime.instance;

import com.velrerix.tcruntime.instance.internal.AdministrativeToolingCommand;
import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.DummyHelpCommandFactory;
import com.velrerix.tcruntime.instance.internal.GeneralCommand;
import com.velrerix.tcruntime.instance.internal.InstanceLifecyleCommand;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.applytemplate.ApplyTemplateCommandFactory;
import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;
import com.velrerix.tcruntime.instance.internal.create.CreateFromFileCommandFactory;
import com.velrerix.tcruntime.instance.internal.decode.DecodeCommandFactory;
import com.velrerix.tcruntime.instance.internal.encode.EncodeCommandFactory;
import com.velrerix.tcruntime.instance.internal.getruntime.GetRuntimeCommandFactory;
import com.velrerix.tcruntime.instance.internal.gettemplate.GetTemplateCommandFactory;
import com.velrerix.tcruntime.instance.internal.info.InfoCommandFactory;
import com.velrerix.tcruntime.instance.internal.install.InstallCommandFactory;
import com.velrerix.tcruntime.instance.internal.list.ListCommandFactory;
import com.velrerix.tcruntime.instance.internal.listruntime.ListRuntimeCommandFactory;
import com.velrerix.tcruntime.instance.internal.listtemplate.ListTemplateCommandFactory;
import com.velrerix.tcruntime.instance.internal.modifyversion.ModifyVersionCommandFactory;
import com.velrerix.tcruntime.instance.internal.reinstall.ReinstallCommandFactory;
import com.velrerix.tcruntime.instance.internal.restart.RestartCommandFactory;
import com.velrerix.tcruntime.instance.internal.run.RunCommandFactory;
import com.velrerix.tcruntime.instance.internal.start.StartCommandFactory;
import com.velrerix.tcruntime.instance.internal.status.StatusCommandFactory;
import com.velrerix.tcruntime.instance.internal.stop.StopCommandFactory;
import com.velrerix.tcruntime.instance.internal.supportbundle.SupportBundleCommandFactory;
import com.velrerix.tcruntime.instance.internal.threaddump.ThreadDumpCommandFactory;
import com.velrerix.tcruntime.instance.internal.uninstall.UninstallCommandFactory;
import com.velrerix.tcruntime.instance.internal.upgrade.UpgradeCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;
import com.velrerix.tcruntime.instance.internal.util.StringUtils;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.version.VersionCommandFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TcServer {

    /**
     * The literal "help" is both a registered command name and the keyword run checks for, while
     * -h and --help are matched anywhere in the argument array.
     */
    private static final String HELP = "help";
    private static final String HELP_SHORT = "-h";
    private static final String HELP_LONG = "--help";
    /**
     * Expands with the command name, so "upgrade" is controlled by the property
     * tcserver.upgrade.disable.
     */
    private static final String DISABLE_COMMAND_PROPERTY_FORMAT = "tcserver.%s.disable";
    /**
     * Only these two names consult the disable property; isCommandEnabled returns true for every
     * other command without reading configuration.
     */
    private static final List<String> DISABLEABLE_COMMANDS = Arrays.asList("get-runtime", "upgrade");

    /**
     * Name-to-factory registry read by run, getSummary and makeSummary; its iteration order is the
     * order in which commands appear within each summary group.
     */
    Map<String, CommandFactory> commands;

    /**
     * Receives help and usage text for requests that succeed.
     */
    PrintStream out;

    /**
     * Receives error messages and the command summary printed after missing or unknown commands.
     */
    PrintStream error;

    /**
     * Builds the full registry in a TreeMap, so summaries list names alphabetically, and binds
     * output to the standard streams.
     */
    TcServer() {
        this.commands = new TreeMap<String, CommandFactory>();
        commands.put("get-runtime", new GetRuntimeCommandFactory());
        commands.put("list-runtimes", new ListRuntimeCommandFactory());
        commands.put("get-template", new GetTemplateCommandFactory());
        commands.put("list-templates", new ListTemplateCommandFactory());
        commands.put("encode", new EncodeCommandFactory());
        commands.put("decode", new DecodeCommandFactory());
        commands.put("apply-template", new ApplyTemplateCommandFactory());
        commands.put("create", new CreateCommandFactory());
        commands.put("create-from-file", new CreateFromFileCommandFactory());
        commands.put("list", new ListCommandFactory());
        commands.put("modify-version", new ModifyVersionCommandFactory());
        commands.put("support-bundle", new SupportBundleCommandFactory());
        commands.put("thread-dump", new ThreadDumpCommandFactory());
        commands.put("upgrade", new UpgradeCommandFactory());
        commands.put("run", new RunCommandFactory());
        commands.put("start", new StartCommandFactory());
        commands.put("stop", new StopCommandFactory());
        commands.put("restart", new RestartCommandFactory());
        commands.put("status", new StatusCommandFactory());
        commands.put("info", new InfoCommandFactory());
        commands.put("version", new VersionCommandFactory());
        commands.put(HELP, new DummyHelpCommandFactory());
        // The install, reinstall and uninstall commands are registered only on Windows, so on
        // other systems those names are unknown and fall through to the summary.
        if (OsFamily.current().equals(OsFamily.WINDOWS)) {
            commands.put("install", new InstallCommandFactory());
            commands.put("reinstall", new ReinstallCommandFactory());
            commands.put("uninstall", new UninstallCommandFactory());
        }
        this.out = System.out;
        this.error = System.err;
    }

    /**
     * Uses the given map and streams as they are, letting a caller run the dispatcher against its
     * own commands and capture the output.
     */
    TcServer(Map<String, CommandFactory> commands, PrintStream out, PrintStream error) {
        this.commands = commands;
        this.out = out;
        this.error = error;
    }

    /**
     * Dispatches in a fixed order: no arguments, a help option on a known command, the help
     * command, then normal execution; a name matched by none of these prints the summary and exits
     * with 1.
     */
    final void run(String[] args) {

        if (args.length == 0) {
            error.println(getSummary(commands));
            exit(1);
        }

        String commandName = args[0];
        // A help option anywhere after a known name wins over running it, so "start myinst --help"
        // prints the usage of start and exits 0 without executing; the factory creates a Command
        // only to read its usage.
        if (commands.containsKey(commandName) && containsHelpOption(args)) {
            out.println(commands.get(commandName).create().getUsage());
            exit(0);
        }

        // "help" alone prints the summary to out; "help <name>" prints that command's usage, and
        // an unknown name is reported on error with the summary and exit code 1. Arguments after
        // the second are ignored.
        if (HELP.equals(commandName)) {
            if (args.length == 1) {
                out.println(getSummary(commands));
                exit(0);
            } else {
                String subCommandName = args[1];
                if (HELP.equals(commandName) && commands.containsKey(subCommandName)) {
                    out.println(commands.get(subCommandName).create().getUsage());
                    exit(0);
                }
                if (HELP.equals(commandName) && !commands.containsKey(subCommandName)) {
                    error.printf("Unknown command %s%n", subCommandName);
                    error.println(getSummary(commands));
                    exit(1);
                }
            }
        }

        if (commands.containsKey(commandName)) {
            try {
                // Checked before the command is created, so a disabled command never parses its
                // arguments.
                if (!isCommandEnabled(commandName)) {
                    error.printf("'%s' command has been disabled. This is command is disabled by default when installed via a system package manager. It may be enabled by editing tcserver.properties and changing %s%n", commandName, String.format(DISABLE_COMMAND_PROPERTY_FORMAT, commandName));
                    exit(1);
                }
                Command command = commands.get(commandName).create();
                // Drops the command name so the command sees only its own arguments, e.g.
                // ["start", "myinst"] becomes ["myinst"].
                String[] trimmedArguments = new String[args.length - 1];
                System.arraycopy(args, 1, trimmedArguments, 0, trimmedArguments.length);
                // The returned directory is where the audit entry is written; a null result skips
                // logging but still exits 0.
                File outputDir = command.execute(trimmedArguments);
                writeLog(outputDir, args);
                exit(0);
            } catch (UsageException e) {
                // Only usage errors add a hint telling the user to rerun the same command with
                // --help.
                error.printf("'%s' command failed. %s%n", commandName, e.getMessage());
                error.println();
                error.printf("For more information, run '%s %s --help'.%n%n", ScriptIdentityUtils.getScriptName(), commandName);
                exit(1);
            } catch (ValidationException e) {
                // Validation, execution and argument failures print only the message and exit 1;
                // any other runtime exception is not caught here and propagates out of run.
                error.printf("'%s' command failed. %s%n", commandName, e.getMessage());
                exit(1);
            } catch (CommandExecutionFailedException e) {
                error.printf("'%s' command failed. %s%n", commandName, e.getMessage());
                exit(1);
            } catch (IllegalArgumentException e) {
                error.printf("'%s' command failed. %s%n", commandName, e.getMessage());
                exit(1);
            }
        }
        
        // Reached for names that are not in the registry.
        error.println(getSummary(commands));
        exit(1);
    }

    /**
     * A disableable command is off only when its property reads "true" in any letter case; a
     * missing property or any other value such as "yes" leaves it enabled. A new
     * TcServerConfigurationProperties is built on each call.
     */
    private boolean isCommandEnabled(String commandName) {
        if (DISABLEABLE_COMMANDS.contains(commandName)) {
            TcServerConfigurationProperties tcServerConfigurationProperties = new TcServerConfigurationProperties();
            String value = tcServerConfigurationProperties.getProperty(String.format(DISABLE_COMMAND_PROPERTY_FORMAT, commandName));
            if (value == null || !value.toLowerCase().equals("true")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans every argument, including the command name itself, for -h or --help.
     */
    private boolean containsHelpOption(String[] args) {

        List<String> argList = Arrays.asList(args);

        return argList.contains(HELP_SHORT) || argList.contains(HELP_LONG);
    }

    /**
     * Builds the top-level usage text: a usage line from ScriptIdentityUtils, then four headed
     * groups. Group membership and column width are taken from the commands field.
     */
    protected String getSummary(Map<String, CommandFactory> commandFactories) {

        StringBuilder sb = new StringBuilder();
        // Pads names to the longest registered name plus three; with create-from-file (16
        // characters) as the longest, the pattern becomes "   %-19s%s%n". The doubled percent
        // signs survive this first format call as single ones.
        String lineFormat = String.format("   %%-%ds%%s%%n",
                StringUtils.getMaxStringLength(commands.keySet()) + 3);

        sb.append("Usage: ").append(ScriptIdentityUtils.getUsage());
        sb.append(String.format("%n"));
        sb.append(String.format("The tc Server commands are:%n"));

        // Groups print in this fixed order; a factory implementing none of the four marker types
        // is left out of the summary, and one implementing several appears in each of them.
        makeSummary(sb, lineFormat, InstanceProvisioningCommand.class,
                "Instance Provisioning Commands");
        makeSummary(sb, lineFormat, InstanceLifecyleCommand.class,
                "Instance Lifecycle Commands");
        makeSummary(sb, lineFormat, AdministrativeToolingCommand.class,
                "Administrative Tooling Commands");
        makeSummary(sb, lineFormat, GeneralCommand.class, "General Commands");

        return sb.toString();
    }

    /**
     * Appends a header wrapped in blank lines, then one padded name-and-summary line for each
     * registered factory whose class is assignable to instanceClass; the header is printed even
     * when no factory matches.
     */
    void makeSummary(StringBuilder stringBuilder, String lineFormat, Class<?> instanceClass, String header) {
        stringBuilder.append(String.format("%n%s:%n%n", header));

        for (Map.Entry<String, CommandFactory> entry : commands.entrySet()) {
            // Tests the factory's class, not the Command it creates, so grouping is declared on
            // the factories.
            if (instanceClass.isAssignableFrom(entry.getValue().getClass())) {
                stringBuilder.append(String.format(lineFormat, entry.getKey(), entry.getValue().getSummary()));
            }
        }
    }

    /**
     * Runs the default registry with the process arguments.
     */
    public static void main(String[] args) {
        new TcServer().run(args);
    }

    /**
     * Single point through which run ends the process with its status code.
     */
    protected void exit(int code) {
        System.exit(code);
    }
    
    /**
     * Appends one audit line for a command that returned an instance directory. The logs
     * subdirectory must already exist; if it does not, a message goes to error and nothing is
     * written. Write failures are ignored, so logging never changes the command's exit code.
     */
    private void writeLog(File dirForInstance, String[] args) {
        if (dirForInstance == null) {
            return;
        }
        File logDir = new File(dirForInstance + File.separator + "logs");
        if (!logDir.exists()) {
            error.println("Unable to write audit log, " + logDir.toString() + " doesn't exist");
            return;
        }
        
        StringBuilder builder = new StringBuilder();
        // Puts a space after every argument, so ["start", "myinst"] is logged as "start myinst "
        // with a trailing space.
        for (String s : args) {
            builder.append(s).append(" ");
        }
        
        Writer writer = null;
        try {
            // Opens tcruntime-instance.log in append mode with UTF-8, so entries accumulate across
            // runs; each line starts with the Date's default toString and ends with CRLF on every
            // platform.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logDir.toString() + File.separator + "tcruntime-instance.log", true), "utf-8"));
            Date date = new Date();
            writer.append(date.toString()).append(" ran with arguments: ").append(builder.toString()).append("\r\n");
        } catch (IOException e) {
            // the audit log is best effort only
        } finally {
            try {
                // Closing flushes the buffered line; close failures are discarded as well.
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
            }
        }
    }
    
}
