/*
 * Applies the first requested template to an existing instance directory, and rolls the instance
 * back if that fails. execute resolves the instance path, refuses a template already named in the
 * instance's README.txt unless duplicates are allowed, and reads JAVA_HOME from the OS-specific
 * bin/setenv script to build the VM properties. It then turns the script's current settings into
 * numbered properties such as class.path.1 so that applying the environment can start from them.
 * One BackupRestoreProcessor is shared by the environment and template applicators and must be set
 * on both before either runs, so that a CommandExecutionFailedException can delete the template's
 * files and restore the backups before the error is rethrown.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.connector.ConnectorDisplayer;
import com.velrerix.tcruntime.instance.internal.connector.ConnectorFactory;
import com.velrerix.tcruntime.instance.internal.environment.Environment;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertyDisplayer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplierFactory;
import com.velrerix.tcruntime.instance.internal.properties.UsedProperties;
import com.velrerix.tcruntime.instance.internal.templates.AbstractTemplateCommandExecutor;
import com.velrerix.tcruntime.instance.internal.templates.Fragment;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplicator;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;
import com.velrerix.tcruntime.instance.internal.templates.VmPropertiesFactory;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.versions.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ApplyTemplateCommandExecutor extends AbstractTemplateCommandExecutor<ApplyTemplateContext> {

    private final IndentingPrintStream out;
    private final ConnectorDisplayer connectorDisplayer;
    private final PropertyDisplayer propertyDisplayer;
    private final ConnectorFactory connectorFactory;
    /**
     * May be null, in which case the report of unused user-supplied properties is skipped.
     */
    private final UsedProperties usedProperties;
    private final VmPropertiesFactory vmPropertiesFactory;
    /**
     * Parent directory used when the context names no instance directory; the instance name is
     * appended to it.
     */
    private final File defaultInstanceDirectory;

    /**
     * Keys under which populateEnvironmentProperties numbers the captured setenv values, for
     * example class.path.1 and class.path.2 for a two-entry classpath.
     */
    static final String PREFIX_CLASS_PATH = "class.path";
    static final String PREFIX_JAVA_LIBRARY_PATH = "java.library.path";
    static final String PREFIX_JAVA_AGENT = "java.agent";
    static final String PREFIX_AGENT_PATH = "agent.path";
    static final String PREFIX_JAVA_OPT = "java.opt";

    /**
     * Filled with the template name as found in README.txt (trimmed and lowercased) and then the
     * instance name.
     */
    private static final String EXISTING_TEMPLATE_MESSAGE = "Template '%s' has already been applied to instance '%s'.";

    ApplyTemplateCommandExecutor(IndentingPrintStream out,
                                 FilePermissionsChanger filePermissionsChanger,
                                 TemplatesFactory templatesFactory,
                                 TemplateApplicator templateApplicator,
                                 EnvironmentApplicator environmentApplicator,
                                 PropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory,
                                 ConnectorDisplayer connectorDisplayer,
                                 PropertyDisplayer propertyDisplayer,
                                 ConnectorFactory connectorFactory,
                                 VmPropertiesFactory vmPropertiesFactory,
                                 File defaultInstanceDirectory,
                                 UsedProperties usedProperties) {
        super(templatesFactory, templateApplicator, environmentApplicator, propertyPlaceholderOriginApplierFactory,
                filePermissionsChanger);
        this.out = out;
        this.connectorDisplayer = connectorDisplayer;
        this.propertyDisplayer = propertyDisplayer;
        this.connectorFactory = connectorFactory;
        this.vmPropertiesFactory = vmPropertiesFactory;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.usedProperties = usedProperties;
    }

    /**
     * Every line of README.txt that starts with "Template:" is compared with the first requested
     * template, ignoring case, so a line "Template: Foo " blocks a request for "foo". A missing or
     * unreadable README throws IOException, which is swallowed, so an instance without one always
     * passes.
     */
    private void checkForExistingTemplate(File actualInstanceDirectory, ApplyTemplateContext context)
            throws CommandExecutionFailedException {
        if (context.getOverrideDuplicateTemplates()) {
            return;
        }

        File readmeFile = new File(actualInstanceDirectory + "/README.txt");

        try {
            String fileContents = FileUtils.readFile(readmeFile);

            // MULTILINE lets ^ match at the start of each line, so every recorded template is
            // checked, not only one on the first line.
            Matcher matcher = Pattern.compile("^Template:(.*)", Pattern.MULTILINE).matcher(fileContents);
            while (matcher.find()) {
                if (matcher.group(1) != null) {
                    String existingTemplate = matcher.group(1).trim().toLowerCase();

                    // Both names are compared lowercased.
                    if (context.getTemplates().get(0).toLowerCase().equals(existingTemplate)) {
                        String message = String.format(EXISTING_TEMPLATE_MESSAGE, existingTemplate,
                                context.getInstanceName());
                        throw new CommandExecutionFailedException(message);
                    }
                }
            }
        } catch (IOException e) {
            /*
             * A README that can't be read is ignored
             */
        }
    }

    /**
     * Returns the instance directory that was changed; any failure after the backup processor is
     * created triggers the rollback in the catch block.
     */
    @Override
    public File execute(ApplyTemplateContext context) throws CommandExecutionFailedException {

        /*
         * Use the instance directory from the context, falling back to the
         * default instance directory
         */
        final File instanceDirectory = (context.hasInstanceDirectory()) ? context.getInstanceDirectory()
                : defaultInstanceDirectory;
        final String instanceName = context.getInstanceName();

        // Templates from a user-given directory are added before the lookup below so that they can
        // be found by name.
        if (context.hasTemplatesDirectory()) {
            templates.addFromDirectory(context.getTemplatesDirectory());
        }

        File actualInstanceDir = new File(instanceDirectory, context.getInstanceName());
        // Must be set before applyTemplates runs, because that is where placeholders are resolved.
        templateApplicator.setIgnoreMissingPropertyPlaceholders(context.getIgnoreMissingPropertyPlaceholders());

        checkForExistingTemplate(actualInstanceDir, context);
        // Backups go under backup/apply-template/ inside the instance, tagged with the current
        // time, and the same processor later drives cleanup and restore.
        BackupRestoreProcessor backupRestoreProcessor = new StandardBackupRestoreProcessor(actualInstanceDir,
                "backup/apply-template/", new Date());

        // Only the first template is applied; the name as given by the user
        // is kept for the template that gets applied
        String templateName = context.getTemplates().get(0);

        out.println(String.format("Applying template '%s' to instance '%s'...", templateName, instanceName));
        out.indent();

        // The lookup also depends on the instance's version read from its directory, so one name
        // can yield different template contents for different instances.
        List<Template> templatesToApply = templates.getTemplates(Template.determineName(templateName),
                VersionUtils.getVersion(actualInstanceDir));

        // Replaces the first found template with one that has the same root but the name exactly
        // as the user typed it; later steps see that name.
        applySpecialTemplateNaming(templatesToApply, templateName);

        try {
            // The VM properties come from the JAVA_HOME written in the instance's setenv script,
            // not from the JVM running this command.
            VmProperties vmProperties = vmPropertiesFactory.create(getJavaHome(actualInstanceDir));

            Properties defaultProperties = getDefaultTemplateProperties(vmProperties);
            Properties userProvidedProperties = getUserProvidedProperties(context);
            Properties catalinaProperties = getCatalinaProperties(actualInstanceDir);
            Properties defaultEnvironmentProperties = getDefaultEnvironmentProperties(vmProperties);
            Properties templateNameProperties = getTemplateNameProperties(templatesToApply);

            // Fills defaultEnvironmentProperties in place with the script's current settings
            // before applyEnvironment reads them; the factory is chosen by OS to match the script
            // format that populateEnvironmentProperties reads.
            populateEnvironmentProperties(defaultEnvironmentProperties, actualInstanceDir,
                    vmProperties, OsFamily.current().equals(OsFamily.UNIX) ? new ShRetrieverEnvironmentFactory()
                            : new BatRetrieverEnvironmentFactory());
            // Has to come before both apply calls so that every file they overwrite is backed up
            // through this processor.
            setBackupRestoreProcessors(backupRestoreProcessor);

            applyEnvironment(actualInstanceDir, templatesToApply, defaultEnvironmentProperties,
                    userProvidedProperties, vmProperties, templateNameProperties, context.getInteractive());

            applyTemplates(actualInstanceDir, templatesToApply, defaultProperties, Arrays.asList(catalinaProperties,
                    userProvidedProperties, templateNameProperties), context.getInteractive());

            out.println("Setting permissions");
            changeFilePermissions(actualInstanceDir);
            // Matches the indent above; on failure the catch block does the outdent instead.
            out.outdent();
            out.println("Template applied");

            if (context.getInteractive()) {
                propertyDisplayer.display();
            }

            connectorDisplayer.display(connectorFactory.getConnectors(actualInstanceDir));

            if (usedProperties != null) {
                usedProperties.displayUnusedProperties(out, userProvidedProperties);
            }

            return actualInstanceDir;
        } catch (CommandExecutionFailedException cefe) {
            try {
                out.outdent();
                out.println("** Reverting to previous configuration due to failure.");

                backupRestoreProcessor.cleanUpFiles(getTemplateFiles(templatesToApply));
                backupRestoreProcessor.revertToBackupFiles();
            } catch (BackupRestoreFailedException e) {
                // If restoring also fails, both messages are merged into a new exception and the
                // original one is not rethrown.
                throw new CommandExecutionFailedException(String.format(
                        "Failure occurred: %s, then failed" +
                                " occurred trying to restore from backup files: %s.",
                        cefe.getMessage(), e.getMessage()));
            }
            // re-throw since we should still fail with the original error
            // message
            throw cefe;
        }
    }

    /**
     * Expects at least one template in the list; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private void applySpecialTemplateNaming(List<Template> templatesToApply, String templateName) {
        Template oldTemplate = templatesToApply.get(0);
        Template newTemplate = new Template(templateName, oldTemplate.getRoot());

        templatesToApply.set(0, newTemplate);
    }

    /**
     * Gathers each template's relative content paths plus each fragment's target path; the set
     * drops duplicates shared between templates.
     */
    private Set<String> getTemplateFiles(List<Template> templates) {
        Set<String> fragmentPaths = new HashSet<String>();

        for (Template template : templates) {
            fragmentPaths.addAll(template.getRelativePathsOfContents());

            for (Fragment fragment : template.getFragments()) {
                fragmentPaths.add(fragment.getTargetPath());
            }
        }

        return fragmentPaths;
    }

    private void setBackupRestoreProcessors(BackupRestoreProcessor backupRestoreProcessor) {
        environmentApplicator.setBackupRestoreProcessor(backupRestoreProcessor);
        templateApplicator.setBackupRestoreProcessor(backupRestoreProcessor);
    }

    /**
     * The instance must have conf/catalina.properties; a read error is turned into a command
     * failure so that it takes the rollback path.
     */
    private final Properties getCatalinaProperties(File actualInstanceDirectory)
            throws CommandExecutionFailedException {
        try {
            return PropertiesUtils.loadProperties(new File(actualInstanceDirectory, "conf/catalina.properties"));
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }

    /**
     * Only the setenv script for the current OS is read, so the list handed to the factory always
     * holds exactly one Properties object.
     */
    private final void populateEnvironmentProperties(
    		Properties environmentInitialProperties,
            File actualInstanceDirectory, VmProperties vmProperties,
            EnvironmentFactory environmentFactory) throws CommandExecutionFailedException {
        List<Properties> propertiesList = new ArrayList<Properties>();

        try {
            Properties properties = PropertiesUtils.readProperties(new File(actualInstanceDirectory,
                    "bin/setenv." + (OsFamily.current().equals(OsFamily.UNIX) ? "sh" : "bat")));
            propertiesList.add(properties);
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }

        // The factory splits and filters the raw script values, so only the entries it returns are
        // turned into numbered properties here.
        Environment environment = environmentFactory.createEnvironment(vmProperties, propertiesList);
        
        // Put environment settings extracted from the "setenv" script
        // to the properties bundle containing initial properties.
        
        convertToKnownProperties(PREFIX_CLASS_PATH, environment.getClassPathEntries(), environmentInitialProperties);
        convertToKnownProperties(PREFIX_AGENT_PATH, environment.getAgentPaths(), environmentInitialProperties);
        convertToKnownProperties(PREFIX_JAVA_AGENT, environment.getJavaAgents(), environmentInitialProperties);
        convertToKnownProperties(PREFIX_JAVA_LIBRARY_PATH, environment.getJavaLibraryPathEntries(), environmentInitialProperties);
        convertToKnownProperties(PREFIX_JAVA_OPT, environment.getJavaOpts(), environmentInitialProperties);
        
        // Any other script variable keeps its own name as the key, so a variable FOO yielding
        // entries a and b becomes FOO.1=a and FOO.2=b.
        for (Map.Entry<String, List<String>> otherPropertiesEntry : environment.getOtherPropertiesListsMap().entrySet()) {
        	convertToKnownProperties(otherPropertiesEntry.getKey(), otherPropertiesEntry.getValue(), environmentInitialProperties);
        }
    }

    // Store each value under "key.1", "key.2", ... in the given properties
    private void convertToKnownProperties(String key, List<String> values, Properties properties) {
    	// Numbering starts at 1 and follows list order; an empty list adds nothing, and an
    	// existing key with the same number is overwritten.
    	int index = 1;
    	
    	for (String value : values) {
    		properties.put(key + "." + index, value);
    		index++;
    	}
    }

    /**
     * The script is read as properties, so a batch line keeps its "set " prefix in the key; that
     * is why the key is "JAVA_HOME" on Unix and "set JAVA_HOME" otherwise. A missing key fails the
     * command.
     */
    private File getJavaHome(File instanceDirectory) throws CommandExecutionFailedException {
        try {
            File setEnvFile = new File(
                    instanceDirectory,
                    "bin/setenv" + (OsFamily.current().equals(OsFamily.UNIX) ? ".sh" : ".bat"));
            Properties envProps = PropertiesUtils.readProperties(setEnvFile);

            String javaHome = envProps.getProperty(
                    OsFamily.current().equals(OsFamily.UNIX) ? "JAVA_HOME" :
                        "set JAVA_HOME");

            if (javaHome == null) {
                throw new CommandExecutionFailedException("JAVA_HOME property not found in "
                        + setEnvFile.getAbsolutePath());
            }

            // Every double quote is removed, not just outer ones, so "C:\Program Files\Java"
            // becomes C:\Program Files\Java.
            return new File(javaHome.replaceAll("\"", ""));
        } catch (IOException e) {
            throw new CommandExecutionFailedException("Error reading setenv file: " + e.getMessage());
        }
    }
}
