/*
 * Shared helpers that subclasses use to turn a jopt-simple OptionSet into typed values, converting
 * OptionException into UsageException with readable messages. The instance name and the instance,
 * template and runtime directories have two sources: when ScriptIdentityUtils.isTcServerScript()
 * is false they come only from JVM system properties, and when it is true they come from the
 * command line, falling back to the tcserver configuration properties held in one shared static
 * instance. The message helpers render option names with their dash prefixes.
 */
package com.velrerix.tcruntime.instance.internal;

import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import joptsimple.OptionException;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.util.KeyValuePair;

public abstract class AbstractContextFactory {

    private static final String MULTIPLE_OPTIONS_NOT_ALLOWED_MESSAGE = "Multiple uses of %s options not allowed";
    private static final String INVALID_ARGUMENT_TYPE_MESSAGE = "Invalid argument type to option %s";

    protected static final String TOO_MANY_ARGUMENTS_MESSAGE = "Too many arguments on command line.";
    private static final String INVALID_USAGE_MESSAGE = "Invalid Usage: %s";

    /**
     * Created once when the class loads and shared by every factory for default directories and
     * java.home.
     */
    public static final TcServerConfigurationProperties TC_SERVER_CONFIGURATION_PROPERTIES = new TcServerConfigurationProperties();

    /**
     * Outside the script, positional arguments are forbidden and the name comes from the
     * instance.name system property; through the script exactly one positional argument is
     * required. For example "myinst" yields myinst, no argument fails as missing, and "a b" fails
     * with the too-many message.
     */
    protected String getInstanceName(OptionSet optionSet) throws UsageException {
        List<?> args = optionSet.nonOptionArguments();
        int argsSize = args.size();

        if (!ScriptIdentityUtils.isTcServerScript()) {
            if (argsSize == 0) {
                String instanceName = System.getProperty("instance.name");
                if (instanceName == null) {
                    throw new UsageException("instance.name property is required.");
                } else {
                    return instanceName;
                }
            } else {
                throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
            }
        } else {
            if (argsSize < 1) {
                throw new UsageException("<instance-name> is required.");
            } else if (argsSize > 1) {
                throw new UsageException(TOO_MANY_ARGUMENTS_MESSAGE);
            } else {
                return String.valueOf(args.get(0));
            }
        }
    }

    /**
     * Outside the script the option is ignored and instances.directory must be set as a system
     * property. Through the script, an explicit option value wins, then the configuration property
     * of the same name, and with neither the result is null, so callers must handle a missing
     * directory.
     */
    protected static File getInstanceDirectoryOption(OptionSet optionSet, OptionSpec<File> optionSpec) throws UsageException {
        if (!ScriptIdentityUtils.isTcServerScript()) {
            String instanceDirectory = System.getProperty("instances.directory");
            if (instanceDirectory == null) {
                throw new UsageException("instances.directory property is required");
            } else {
                return new File(instanceDirectory);
            }
        }
        try {
            // valueOf throws OptionException when the option was given more than one argument,
            // which is reported as a repeated option.
            File instanceDirectory = optionSet.valueOf(optionSpec);
            if (instanceDirectory != null) {
                return instanceDirectory;
            } else {
                String defaultDirectoryName = TC_SERVER_CONFIGURATION_PROPERTIES.getProperty("instances.directory");
                if (defaultDirectoryName == null) {
                    return instanceDirectory;
                } else {
                    return new File(defaultDirectoryName);
                }
            }
        } catch (OptionException e) {
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }

    @SuppressWarnings("unchecked")
    protected static File getTemplatesDirectoryOption(OptionSet optionSet, OptionSpec<File> optionSpec) throws UsageException {
        if (!ScriptIdentityUtils.isTcServerScript()) {
            String templatesDirectory = System.getProperty("templates.directory");
            if (templatesDirectory == null) {
                throw new UsageException("templates.directory property is required");
            } else {
                return new File(templatesDirectory);
            }
        }
        try {
            File templatesDirectory = optionSet.valueOf(optionSpec);
            if (templatesDirectory != null) {
                return templatesDirectory;
            } else {
                String defaultDirectoryName = TC_SERVER_CONFIGURATION_PROPERTIES.getProperty("templates.directory");
                if (defaultDirectoryName == null) {
                    return templatesDirectory;
                } else {
                    return new File(defaultDirectoryName);
                }
            }
        } catch (OptionException e) {
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }
    
    @SuppressWarnings("unchecked")
    protected static File getRuntimeDirectoryOption(OptionSet optionSet, OptionSpec<File> optionSpec) throws UsageException {
        if (!ScriptIdentityUtils.isTcServerScript()) {
            String runtimesDirectory = System.getProperty("runtimes.directory");
            if (runtimesDirectory == null) {
                throw new UsageException("runtimes.directory property is required");
            } else {
                return new File(runtimesDirectory);
            }
        }
        try {
            File runtimeDirectory = optionSet.valueOf(optionSpec);
            if (runtimeDirectory != null) {
                return runtimeDirectory;
            } else {
                String defaultDirectoryName = TC_SERVER_CONFIGURATION_PROPERTIES.getProperty("runtimes.directory");
                if (defaultDirectoryName == null) {
                    return runtimeDirectory;
                } else {
                    return new File(defaultDirectoryName);
                }
            }
        } catch (OptionException e) {
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }
    
    /**
     * Has no system-property mode: the option wins, then the java.home entry of the tcserver
     * configuration properties, which is separate from the JVM's own java.home system property;
     * with neither it returns null.
     */
    protected static File getJavaHomeDirectoryOption(OptionSet optionSet, OptionSpec<File> optionSpec) throws UsageException {
        try {
            File javaHomeDirectory = optionSet.valueOf(optionSpec);
            if (javaHomeDirectory != null) {
                return javaHomeDirectory;
            } else {
                String defaultDirectoryName = TC_SERVER_CONFIGURATION_PROPERTIES.getProperty("java.home");
                if (defaultDirectoryName == null) {
                    return javaHomeDirectory;
                } else {
                    return new File(defaultDirectoryName);
                }
            }
        } catch (OptionException e) {
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }

    @SuppressWarnings("unchecked")
    protected static File getFileOption(OptionSet optionSet, OptionSpec<File> optionSpec) throws UsageException {
        try {
            return optionSet.valueOf(optionSpec);
        } catch (OptionException e) {
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }

    @SuppressWarnings("unchecked")
    protected static List<File> getFileOptions(OptionSet optionSet, OptionSpec<File> optionSpec) throws UsageException {
        try {
            return optionSet.valuesOf(optionSpec);
        } catch (OptionException e) {
            throw new UsageException(String.format(INVALID_USAGE_MESSAGE, e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    protected static String getStringOption(OptionSet optionSet, OptionSpec<String> optionSpec) throws UsageException {
        try {
            return optionSet.valueOf(optionSpec);
        } catch (OptionException e) {
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }

    @SuppressWarnings("unchecked")
    protected static Integer getIntegerOption(OptionSet optionSet, OptionSpec<Integer> optionSpec) throws UsageException {
        try {
            return optionSet.valueOf(optionSpec);
        } catch (OptionException e) {
            if (e.getClass().getName().equals("joptsimple.OptionArgumentConversionException")) {
                throw new UsageException(getInvalidArgumentToOptionsMessage(optionSpec.options()));
            }
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }

    @SuppressWarnings("unchecked")
    protected static List<String> getStringOptions(OptionSet optionSet, OptionSpec<String> optionSpec) throws UsageException {
        try {
            return optionSet.valuesOf(optionSpec);
        } catch (OptionException e) {
            throw new UsageException(String.format(INVALID_USAGE_MESSAGE, e.getMessage()));
        }
    }

    /**
     * Reports the presence of an argument-less flag as a Boolean.
     */
    protected Boolean getVoidOption(OptionSet optionSet, OptionSpec<Void> optionSpec) throws UsageException {
        try {
            return optionSet.has(optionSpec);
        } catch (OptionException e) {
            throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
        }
    }

    /**
     * Collects each key=value pair into a new Properties; a repeated key keeps its last value, and
     * an absent option gives an empty set. OptionExceptions are not converted here.
     */
    protected Properties getPropertyOptions(OptionSet optionSet, OptionSpec<KeyValuePair> optionSpec) {
        Properties properties = new Properties();
        if (optionSet.has(optionSpec)) {
            @SuppressWarnings("unchecked")
            List<KeyValuePair> keyValues = optionSet.valuesOf(optionSpec);
            for (KeyValuePair entry : keyValues) {
                properties.setProperty(entry.key, entry.value);
            }

        }
        return properties;
    }

    /**
     * Null means no version was requested; a malformed value surfaces VersionFactory's message as
     * a usage error.
     */
    protected Version getVersionOption(OptionSet optionSet, OptionSpec<String> optionSpec) throws UsageException {
        if (!optionSet.has(optionSpec)) {
            return null;
        } else {
            try {
                return VersionFactory.makeVersion(optionSet.valueOf(optionSpec));
            } catch (OptionException e) {
                throw new UsageException(getMultipleOptionsNotAllowedMessage(optionSpec.options()));
            } catch (VersionException e) {
                throw new UsageException(e.getMessage());
            }
        }
    }

    public static String getMultipleOptionsNotAllowedMessage(List<String> options) {
        return getMessageWithOptionsNames(options, MULTIPLE_OPTIONS_NOT_ALLOWED_MESSAGE);
    }

    public static String getInvalidArgumentToOptionsMessage(List<String> options) {
        return getMessageWithOptionsNames(options, INVALID_ARGUMENT_TYPE_MESSAGE);
    }

    /**
     * Single-letter names get one dash and longer names two, and only the first two names are
     * shown: ["i", "instance-directory"] renders as "-i or --instance-directory", while an empty
     * list yields "unknown".
     */
    private static String getMessageWithOptionsNames(List<String> options, String messageFormat) {
        if (options.size() == 0) {
            return String.format(messageFormat, "unknown");
        }
        List<String> optionList = new ArrayList<String>();
        for (String option : options) {
            if (option.length() == 1) {
                optionList.add("-" + option);
            } else {
                optionList.add("--" + option);
            }
        }
        if (options.size() == 1) {
            return String.format(messageFormat, optionList.get(0));
        } else {
            return String.format(messageFormat, String.format("%s or %s", optionList.get(0), optionList.get(1)));
        }
    }
}
