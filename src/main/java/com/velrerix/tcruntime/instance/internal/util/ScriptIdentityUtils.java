package com.velrerix.tcruntime.instance.internal.util;

/**
 * Provides methods related to the name of the script being executed by the user.
 * For example, is the script name tcruntime-ctl or tcserver.
 */
public final class ScriptIdentityUtils {

    private ScriptIdentityUtils() { }

    /**
     * Returns the usage string for the current script being executed. It is equivalent
     * to calling {@code getUsage("COMMAND [OPTIONS] [ARGS]")}.
     * 
     * @return the usage string for the current script being executed.
     */
    public static String getUsage() {
        // The usage text ends with a platform line separator.
        return getUsage("COMMAND [OPTIONS] [ARGS]");
    }

    /**
     * Returns the usage string for the current script being executed.
     *  If the script is the old tcruntime-ctl script, the usage string reported
     *  is of the form {@code tcruntime-ctl COMMAND [OPTIONS]}. If the script is
     *  the new tcserver script, then the usage string reported is of the form
     *  {@code tcserver COMMAND [OPTIONS]}.
     * 
     * @param commandName the command name to append to the usage string
     * @return the usage string for the current script being executed.
     */
    public static String getUsage(String commandName) {
        return String.format("%s %s%n", ScriptIdentityUtils.getScriptName(), commandName);
    }

    /**
     * Returns the name of the script. If the script is the old tcruntime-ctl script,
     * the name returned is tcruntime-ctl. If the script is the new tcserver script,
     * then the name returned is tcserver.
     * 
     * @return the name of the script
     */  
    public static String getScriptName() {
        // Falls back to "tcserver" when the "script.name" property is unset.
        return System.getProperty("script.name", "tcserver");
    }

    /**
     * Check the name of the script.
     *
     * @return true if the script name is "tcserver", false otherwise
     */
    public static boolean isTcServerScript() {
        // Any script name other than exactly "tcserver", such as "tcruntime-ctl", returns false.
        return getScriptName().equals("tcserver");
    }
}
