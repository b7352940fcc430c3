/*
 * Assembles the create commands: create() builds the option parser and context factory for the
 * plain create command, and createCommand wires every collaborator by hand and returns a
 * create-from-file or a plain create command depending on the name. All collaborators that print
 * share one IndentingPrintStream over standard output, so the executor's indent and outdent also
 * shift their messages. The same Versions object is given to the validator and the executor, and
 * the same UsedProperties and used-property logger go to both the property source factory and the
 * executor.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.CommandFactory;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.InstanceProvisioningCommand;
import com.velrerix.tcruntime.instance.internal.connector.CatalinaPropertiesAwareConnectorFactory;
import com.velrerix.tcruntime.instance.internal.connector.StandardConnectorDetector;
import com.velrerix.tcruntime.instance.internal.connector.StandardConnectorDisplayer;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentWriterFactory;
import com.velrerix.tcruntime.instance.internal.environment.StandardEnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.environment.StandardEnvironmentFactory;
import com.velrerix.tcruntime.instance.internal.environment.StandardEnvironmentPropertiesPlaceholderHandler;
import com.velrerix.tcruntime.instance.internal.environment.StandardEnvironmentWriterFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderOriginApplierFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardUsedProperties;
import com.velrerix.tcruntime.instance.internal.properties.StandardUsedPropertyLogger;
import com.velrerix.tcruntime.instance.internal.properties.UsedProperties;
import com.velrerix.tcruntime.instance.internal.ssl.KeyStoreManager;
import com.velrerix.tcruntime.instance.internal.ssl.SslArtifactCreatorFactory;
import com.velrerix.tcruntime.instance.internal.ssl.SslArtifactFactory;
import com.velrerix.tcruntime.instance.internal.ssl.SslArtifactWriterFactory;
import com.velrerix.tcruntime.instance.internal.ssl.StandardSslArtifactCreatorFactory;
import com.velrerix.tcruntime.instance.internal.ssl.StandardSslArtifactFactory;
import com.velrerix.tcruntime.instance.internal.ssl.StandardSslArtifactWriterFactory;
import com.velrerix.tcruntime.instance.internal.ssl.StandardSslKeyStoreManager;
import com.velrerix.tcruntime.instance.internal.templates.FragmentApplicator;
import com.velrerix.tcruntime.instance.internal.templates.PropertiesFragmentApplicator;
import com.velrerix.tcruntime.instance.internal.templates.StandardReadmeConcatenator;
import com.velrerix.tcruntime.instance.internal.templates.StandardTemplateApplicator;
import com.velrerix.tcruntime.instance.internal.templates.StandardTemplatesFactory;
import com.velrerix.tcruntime.instance.internal.templates.StandardVmPropertiesFactory;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplicator;
import com.velrerix.tcruntime.instance.internal.templates.Templates;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.templates.XmlFragmentApplicator;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.Sets;
import com.velrerix.tcruntime.instance.internal.util.StandardFilePermissionsChangerFactory;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.Versions;
import com.velrerix.tcruntime.instance.internal.xml.StandardXmlTransformer;

import java.io.File;

import joptsimple.OptionParser;

public class CreateCommandFactory implements CommandFactory, InstanceProvisioningCommand {
    /**
     * Package-visible so other classes in this package can pass this name to createCommand and get
     * a CreateFromFileCommand.
     */
    static final String CREATE_FROM_FILE_COMMAND = "create-from-file";

    private static final String COMMAND = "create";

    //
    // CommandFactory implementation
    //
    
    public Command create() {
        // The same parser is given to the context factory and to the command.
        CreateOptionsParser optionParser = new CreateOptionsParser();
        ContextFactory<AbstractCreateContext> contextFactory = new CreateContextFactory(optionParser);

        // create() always passes the plain command name, so it always yields a CreateCommand.
        return createCommand(COMMAND, contextFactory, optionParser);
    }

    //
    // Package-level methods
    //
    
    /* Allows us to create both regular instance commands and create-from-file ones that throw all of our class dependencies at a big constructor */
    Command createCommand(String commandName, ContextFactory<AbstractCreateContext> contextFactory, OptionParser optionParser) {
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        
        // These runtime and template directories come from DirectoryUtils, not from the context;
        // directories supplied in the context are added later by the executor.
        File runtimeDirectory = DirectoryUtils.getRuntimeDirectory();

        // This Templates instance goes only to the validator; the executor receives a separate
        // StandardTemplatesFactory.
        Templates templates = new StandardTemplatesFactory().create(DirectoryUtils.getTemplatesDirectory());
        Versions versions = new StandardVersionsFactory().create(runtimeDirectory); 
        
        // The validator is given the templates and runtimes built just above.
        ContextValidator<AbstractCreateContext> contextValidator = new CreateContextValidator(templates, versions);

        // The permissions changer is handed to the executor, which applies it after all instance
        // files are written.
        FilePermissionsChanger filePermissionsChanger = new StandardFilePermissionsChangerFactory().create();
        VersionPinner versionPinner = new StandardVersionPinner(out);
        EnvironmentWriterFactory environmentWriterFactory = new StandardEnvironmentWriterFactory(out);
        TemplatesFactory templatesFactory = new StandardTemplatesFactory();
        // Each SSL factory and the environment placeholder handler gets the result of its own
        // createPropertyPlaceholderResolver call, while one replacer and one key store manager are
        // shared by all of them.
        StandardPropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory = new StandardPropertyPlaceholderResolverFactory();
        StandardPropertyPlaceholderReplacer propertyPlaceholderReplacer = new StandardPropertyPlaceholderReplacer();
        KeyStoreManager keyStoreManager = new StandardSslKeyStoreManager();
        SslArtifactCreatorFactory sslArtifactCreatorFactory = new StandardSslArtifactCreatorFactory(propertyPlaceholderReplacer, propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver(),
            out, keyStoreManager);
        SslArtifactWriterFactory sslArtifactWriterFactory = new StandardSslArtifactWriterFactory(propertyPlaceholderReplacer, propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver(), out, keyStoreManager);
        // SSL artifact handling combines the creator and writer factories, both built on the same
        // replacer and key store manager.
        SslArtifactFactory sslArtifactFactory = new StandardSslArtifactFactory(sslArtifactCreatorFactory, sslArtifactWriterFactory, out);
        // The XML and properties fragment applicators reach the template applicator as a set.
        FragmentApplicator xmlFragmentApplicator = new XmlFragmentApplicator(out, new StandardXmlTransformer());
        FragmentApplicator propertiesFragmentApplicator = new PropertiesFragmentApplicator(out);
        StandardUsedPropertyLogger usedPropertyLogger = new StandardUsedPropertyLogger(out);
        UsedProperties usedProperties = new StandardUsedProperties();

        // Property sources are given standard input, the used-property logger and the shared
        // UsedProperties.
        PropertiesSourceFactory propertiesSourceFactory = new StandardPropertiesSourceFactory(out, System.in, usedPropertyLogger, usedProperties);
        // Besides the SSL and fragment pieces, the template applicator gets a README concatenator
        // and a connector detector.
        TemplateApplicator templateApplicator = new StandardTemplateApplicator(out, new StandardReadmeConcatenator(), sslArtifactFactory, Sets.asSet(xmlFragmentApplicator, propertiesFragmentApplicator),
            propertyPlaceholderReplacer, propertyPlaceholderResolverFactory, propertiesSourceFactory, new StandardConnectorDetector());
        EnvironmentApplicator environmentApplicator = new StandardEnvironmentApplicator(environmentWriterFactory, new StandardEnvironmentFactory(),
            new StandardEnvironmentPropertiesPlaceholderHandler(propertiesSourceFactory, propertyPlaceholderReplacer, propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver()));
        StandardPropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory = new StandardPropertyPlaceholderOriginApplierFactory();
        
        // usedPropertyLogger fills the executor's PropertyDisplayer parameter, so the logger
        // handed to the property sources is the object displayed at the end of an interactive
        // create.
        CommandExecutor<AbstractCreateContext> commandExecutor = new CreateCommandExecutor(out, filePermissionsChanger, versionPinner, templatesFactory, templateApplicator, environmentApplicator,
            propertyPlaceholderOriginApplierFactory, new StandardConnectorDisplayer(out), usedPropertyLogger, new CatalinaPropertiesAwareConnectorFactory(), new StandardVmPropertiesFactory(), versions, usedProperties);
        
        // Only the exact name create-from-file selects CreateFromFileCommand; any other name
        // yields a CreateCommand with the same collaborators.
        if (commandName.equals(CREATE_FROM_FILE_COMMAND)) {
            return new CreateFromFileCommand(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
        }

        return new CreateCommand(commandName, contextFactory, contextValidator, commandExecutor, optionParser);
    }
    
    //
    // Command implementation
    //

    public String getSummary() {
        // Reuses the CreateCommand summary, so the factory can describe the command without
        // building its collaborators.
        return CreateCommand.SUMMARY;
    }
}
