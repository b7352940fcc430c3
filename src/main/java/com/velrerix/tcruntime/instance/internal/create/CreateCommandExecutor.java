/*
 * Builds a new instance directory from templates for a given create context. execute prepares the
 * parent instances directory, wipes the target, registers extra runtimes and templates, checks the
 * JVM and the chosen runtime, then writes the layout marker, environment, templates, version pin,
 * instance marker and file permissions in that order before printing a summary. Private helpers
 * choose the runtime version, the layout and the ordered template list, and getVersion is called
 * again at each point that needs the version rather than stored. A CommandExecutionFailedException
 * raised in the main build block deletes the target directory before it is rethrown.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.connector.ConnectorDisplayer;
import com.velrerix.tcruntime.instance.internal.connector.ConnectorFactory;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.instances.InstanceUtils;
import com.velrerix.tcruntime.instance.internal.layout.Layout;
import com.velrerix.tcruntime.instance.internal.layout.LayoutUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertyDisplayer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplierFactory;
import com.velrerix.tcruntime.instance.internal.properties.UsedProperties;
import com.velrerix.tcruntime.instance.internal.templates.AbstractTemplateCommandExecutor;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplicator;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;
import com.velrerix.tcruntime.instance.internal.templates.VmPropertiesFactory;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

final class CreateCommandExecutor extends AbstractTemplateCommandExecutor<AbstractCreateContext> {
    private final VersionPinner versionPinner;

    private final IndentingPrintStream out;

    private final ConnectorDisplayer connectorDisplayer;

    private final PropertyDisplayer propertyDisplayer;

    /**
     * May be null; execute then skips the unused-property report.
     */
    private final UsedProperties usedProperties;
    
    private final ConnectorFactory connectorFactory;
    
    private final VmPropertiesFactory vmPropertiesFactory;
    
    /**
     * execute may add runtimes from the context's directory to this registry before any version is
     * chosen, so later lookups include them.
     */
    private final Versions versions;
    
    /**
     * Built here rather than injected; it supplies the get-runtime switch, the preferred major
     * version and the debug flag.
     */
    private final TcServerConfigurationProperties tcServerConfigurationProperties;

    CreateCommandExecutor(IndentingPrintStream out, FilePermissionsChanger filePermissionsChanger, VersionPinner versionPinner, TemplatesFactory templatesFactory, TemplateApplicator templateApplicator,
        EnvironmentApplicator environmentApplicator, PropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory, ConnectorDisplayer connectorDisplayer, PropertyDisplayer propertyDisplayer, ConnectorFactory connectorFactory, VmPropertiesFactory vmPropertiesFactory, Versions versions, UsedProperties usedProperties) {
        super(templatesFactory, templateApplicator, environmentApplicator, propertyPlaceholderOriginApplierFactory, filePermissionsChanger);

        this.out = out;
        this.versionPinner = versionPinner;
        this.connectorDisplayer = connectorDisplayer;
        this.propertyDisplayer = propertyDisplayer;
        this.usedProperties = usedProperties;
        this.connectorFactory = connectorFactory;
        this.vmPropertiesFactory = vmPropertiesFactory;
        this.versions = versions;
        this.tcServerConfigurationProperties = new TcServerConfigurationProperties();
    }

    //
    // CommandExecutor implementation
    //

    public File execute(AbstractCreateContext context) throws CommandExecutionFailedException {
        // The parent of the instance directory is the instances directory, which is created if
        // absent and must be writable before anything else is touched.
        File outputDir = CreateUtils.getDirectoryForInstance(context);

        File instancesDir = outputDir.getParentFile();
        try {
            if (!instancesDir.exists()) {
                if (!instancesDir.mkdirs()) {
                    throw new CommandExecutionFailedException(String.format("Unable to instances directory '%s'.", instancesDir.getCanonicalPath()));
                }
                out.println(String.format("Creating instances directory %s", instancesDir.getCanonicalPath()));
            }

            if (!instancesDir.canWrite()) {
                throw new CommandExecutionFailedException(String.format("Instances directory '%s' isn't writable.", instancesDir.getCanonicalPath()));
            }
        } catch (IOException e) {
            // getCanonicalPath can throw IOException; it becomes a command failure carrying only
            // the message.
            throw new CommandExecutionFailedException(e.getMessage());
        }

        try {
            out.println(String.format("Creating instance '%s' at '%s'", context.getInstanceName(), outputDir.getCanonicalPath()));
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // Everything printed from here until the outdent near the end is indented under the
        // 'Creating instance' line.
        out.indent();

        try {
            // Removes whatever is already at the target, so templates are applied into an empty
            // directory.
            FileUtils.deepDelete(outputDir);
        } catch (IOException ioe) {
            throw new CommandExecutionFailedException(ioe.getMessage());
        }

        // Extra runtimes and templates are registered before version and template lookup so they
        // can be selected below.
        if (context.hasRuntimesDirectory()) {
            versions.addFromDirectory(context.getRuntimesDirectory());
        }

        if (context.hasTemplatesDirectory()) {
            templates.addFromDirectory(context.getTemplatesDirectory());
        }

        // Insure we can derive JVM props otherwise fail
        try {
	        VmProperties vmProperties;
	        try {
	        	vmProperties = vmPropertiesFactory.create(context.getJavaHome());
			} catch (RuntimeException e) {
				throw new CommandExecutionFailedException("Unable to detect JVM Properties. Please verify compatible version of JVM is being used");
			}
	        
	        File javaHome;
	        try {
	            javaHome = vmProperties.getHome();
	            // A null home is reported but not treated as an error, and that null still reaches
	            // the compatibility check below.
	            if (javaHome != null) {
	                out.println(String.format("Setting JAVA_HOME for instance to '%s'", javaHome.getCanonicalPath()));
	            } else {
	                out.println("Unable to determine JAVA_HOME for instance.");
	            }
	        } catch (IOException e) {
	            throw new CommandExecutionFailedException(String.format("An exception occurred while attempting to resolve the JAVA_HOME path. %s", e.getMessage()));
	        }

	        // Insure we have one or more valid runtimes, otherwise fail
	        if (versions.getValidVersions().size() == 0) {
	        	StringBuilder message = new StringBuilder("Unable to locate any valid tc Runtimes.");
	        	// The list-runtimes/get-runtime hint is added only when
	        	// tcserver.get-runtime.disable, lowercased, equals false, which is also the
	        	// default when unset; FALSE adds it, true or yes do not.
	        	if(tcServerConfigurationProperties.getProperty("tcserver.get-runtime.disable", "false").toLowerCase().equals("false")) { 
	        		message.append("The 'list-runtimes' and 'get-runtime' commands may be used to view and retrieve available tc Runtimes in the Pivotal tc Runtime repository.");
	        	}
	        	throw new CommandExecutionFailedException(message.toString());
	        }
	        
	        // Guard against using a JVM that is incompatible with the selected runtime version
	        try {
	            TomcatVersionCompatibilityChecker.check(javaHome, getVersion(context));
	        } catch (VersionException e) {
	            throw new CommandExecutionFailedException(e.getMessage());
	        }
	        
	        Layout layout = getLayout(context);
        	List<Template> templatesToApply = getTemplatesToApply(context, layout);
        
        	// Templates get JVM-derived defaults, user-supplied values and properties naming the
        	// chosen templates; the environment step gets its own JVM-derived defaults.
        	Properties defaultProperties = getDefaultTemplateProperties(vmProperties);
        	Properties userProvidedProperties = getUserProvidedProperties(context);
        	Properties templateNameProperties = getTemplateNameProperties(templatesToApply);
        	
	        LayoutUtils.createLayoutIdentifier(outputDir, layout);
	        
	        applyEnvironment(outputDir, templatesToApply, getDefaultEnvironmentProperties(vmProperties), userProvidedProperties, vmProperties, templateNameProperties, context.getInteractive());
	        // The JVM defaults go separately from a list holding the user properties first and the
	        // template-name properties second.
	        applyTemplates(outputDir, templatesToApply, defaultProperties, Arrays.asList(userProvidedProperties, templateNameProperties), context.getInteractive());
	        
	        // Pinning runs after templates are applied and records the instance against the
	        // resolved version and the context's runtimes directory, which may be null.
	        versionPinner.pin(context.getInstanceName(), outputDir, getVersion(context), context.getRuntimesDirectory());
	
	        InstanceUtils.createInstanceIdentifier(outputDir);
	
	        if (tcServerConfigurationProperties.isDebug()) {
	            out.println("Setting permissions");
	        }
	        // Permissions are changed last, after every file of the instance has been written.
	        changeFilePermissions(outputDir);
	
	        // Ends the indentation started before the build, so the completion line and the
	        // displays print at the outer level.
	        out.outdent();
	        out.println("Instance created");
	        // Used properties are displayed only in interactive runs, while connectors read from
	        // the new directory are always shown.
	        if (context.getInteractive()) {
	            propertyDisplayer.display();
	        }
	
	        
	        if (usedProperties != null) {
	            usedProperties.displayUnusedProperties(out, userProvidedProperties);
	        }
	        connectorDisplayer.display(connectorFactory.getConnectors(outputDir));
        
	        return outputDir;
         
        } catch (CommandExecutionFailedException cefe) {
        	
        	// If anything goes wrong, we want to attempt to clean up after ourselves before throwing the exception
        	try {
        		 // A deletion failure is swallowed so the caller sees the original failure rather
        		 // than the cleanup error.
        		 FileUtils.deepDelete(outputDir);
			} catch (IOException e) {
				// Suppressing this
			}
	            
	        throw cefe;
        }
    }

    //
    // Private methods
    //

    private Layout getLayout(AbstractCreateContext context) {
    	// An explicit layout string is parsed; without one SEPARATE is used, and the chosen layout
    	// is always printed.
    	Layout layout; 
    	if (context.hasLayout()) {
            layout = Layout.parse(context.getLayout());
        } else {
            layout = Layout.SEPARATE;
        }
    	
        out.println(String.format("Using %s layout", layout.toString()));
        
        return layout;
    }
    
    /**
     * An explicit version wins; otherwise create.runtime.major.version, if set, is parsed and
     * passed to getLatestMajorVersion, e.g. 8 asks for the latest runtime with major version 8;
     * otherwise getLatestVersion is used. A non-numeric value such as eight fails with a message
     * naming the property, and a VersionException becomes a command failure.
     */
    private Version getVersion(AbstractCreateContext context) throws CommandExecutionFailedException {
    	Version resultVersion;
    	if (context.hasVersion()) {
    		resultVersion = context.getVersion();
    	} else {
            String propertyName = "create.runtime.major.version";
    		String preferredMajorVersionString = tcServerConfigurationProperties.getProperty(propertyName);
    		if (null != preferredMajorVersionString) {
    			try {
	    			int preferredMajorVersion = Integer.parseInt(preferredMajorVersionString);
	    	        resultVersion = versions.getLatestMajorVersion(preferredMajorVersion);
    			} catch (NumberFormatException e) {
    				throw new CommandExecutionFailedException(String.format("%s not a valid number", propertyName));
				} catch (VersionException e) {
		        	throw new CommandExecutionFailedException(e.getMessage());				
		        }	
    		} else {
    	        try {
					resultVersion = versions.getLatestVersion();
				} catch (VersionException e) {
		        	throw new CommandExecutionFailedException(e.getMessage());
				}
    		}
    	}
    	
    	return resultVersion;
    }
    
    /**
     * Order is: for a COMBINED layout the runtime's root as a template named after the version,
     * then the version's base templates, then the templates for each requested name in the order
     * given. A name already in the list is skipped, so if a requested template shares a name with
     * a base template only the base one is kept.
     */
    private List<Template> getTemplatesToApply(AbstractCreateContext context, Layout layout) throws CommandExecutionFailedException {
        List<Template> templatesToApply = new ArrayList<Template>();
        Version version = getVersion(context);

        if (Layout.COMBINED == layout) {
            addTemplateIfNecessary(new Template(version.toString(), versions.getVersionRoot(version)), templatesToApply);
        }

        addTemplatesIfNecessary(templates.getBaseTemplates(version), templatesToApply);

        for (String template : context.getTemplates()) {
        	addTemplatesIfNecessary(templates.getTemplates(template, version), templatesToApply);
        }
        
        return templatesToApply;
    }

    /**
     * Null candidates are ignored and the list is scanned linearly by name, so the first template
     * with a given name wins.
     */
    private void addTemplateIfNecessary(Template candidate, List<Template> templates) {
        if (null != candidate) {
            String candidateName = candidate.getName();
            
            for (Template template : templates) {
                if (candidateName.equals(template.getName())) {
                    return;
                }
            }

            templates.add(candidate);
        }
    }

    private void addTemplatesIfNecessary(List<Template> candidates, List<Template> templates) {
        for (Template candidate : candidates) {
            addTemplateIfNecessary(candidate, templates);
        }
    }
}
