/*
 * Builds a fresh apply-template command on each create() call by wiring its options parser,
 * context factory, validator and executor to concrete collaborators. Arguments flow from the
 * parser into an ApplyTemplateContext, then through the validator, then to the executor, which
 * drives the template applicator and environment applicator. Several objects are built once and
 * handed to more than one consumer: one output stream, the placeholder replacer, the resolver
 * factory, the used-property logger, the used-properties record and the properties source factory.
 * The executor and the properties source factory therefore see the same used-property state.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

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
import com.velrerix.tcruntime.instance.internal.environment.StandardEnvironmentFactory;
import com.velrerix.tcruntime.instance.internal.environment.StandardEnvironmentPropertiesPlaceholderHandler;
import com.velrerix.tcruntime.instance.internal.environment.StandardEnvironmentWriterFactory;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.instances.StandardInstancesFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderOriginApplierFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardUsedProperties;
import com.velrerix.tcruntime.instance.internal.properties.StandardUsedPropertyLogger;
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
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;
import com.velrerix.tcruntime.instance.internal.versions.Versions;
import com.velrerix.tcruntime.instance.internal.xml.StandardXmlTransformer;

import java.io.File;

public final class ApplyTemplateCommandFactory implements CommandFactory, InstanceProvisioningCommand {

    /**
     * Command name handed to ApplyTemplateCommand in create().
     */
    private static final String COMMAND_NAME = "apply-template";

    @Override
    public String getSummary() {
        // Reuses the command class's own constant, so the factory summary and the command's
        // summary come from a single string.
        return ApplyTemplateCommand.SUMMARY;
    }

    @Override
    public Command create() {
        // Every collaborator below that prints receives this same stream instance rather than
        // System.out directly.
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        // The same parser instance goes to the context factory and to the command, because the
        // context factory reads the OptionSpec fields of the parser object that did the parsing.
        ApplyTemplateOptionsParser parser = new ApplyTemplateOptionsParser();
        ContextFactory<ApplyTemplateContext> contextFactory = new ApplyTemplateContextFactory(parser);

        File runtimeDirectory = DirectoryUtils.getRuntimeDirectory();
        File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();

        InstancesFactory instancesFactory = new StandardInstancesFactory();
        // Versions found under the runtime directory; the validator asks it for the latest version
        // when an instance has no usable version file.
        Versions versions = new StandardVersionsFactory().create(runtimeDirectory);
        FilePermissionsChanger filePermissionsChanger = new StandardFilePermissionsChangerFactory().create();
        EnvironmentWriterFactory environmentWriterFactory = new StandardEnvironmentWriterFactory(out);

        // Two separate factories are built: this one is handed to the executor, while the next
        // line's instance only produces the Templates object for the default templates directory,
        // which the validator uses and may extend.
        TemplatesFactory templatesFactory = new StandardTemplatesFactory();
        Templates templates = new StandardTemplatesFactory().create(DirectoryUtils.getTemplatesDirectory());

        StandardPropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory = new StandardPropertyPlaceholderResolverFactory();
        // The flag is set before the first createPropertyPlaceholderResolver call below, and this
        // same factory object is later handed to the template applicator as well.
        propertyPlaceholderResolverFactory.setApplyTemplate(true);
        // One replacer instance is shared by the SSL creator, the SSL writer, the environment
        // placeholder handler and the template applicator.
        StandardPropertyPlaceholderReplacer propertyPlaceholderReplacer = new StandardPropertyPlaceholderReplacer();
        KeyStoreManager keyStoreManager = new StandardSslKeyStoreManager();
        // createPropertyPlaceholderResolver is called separately for each consumer here, on the
        // next line and in the environment applicator below.
        SslArtifactCreatorFactory sslArtifactCreatorFactory = new StandardSslArtifactCreatorFactory(propertyPlaceholderReplacer, propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver(), out, keyStoreManager);
        SslArtifactWriterFactory sslArtifactWriterFactory = new StandardSslArtifactWriterFactory(propertyPlaceholderReplacer, propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver(), out, keyStoreManager);
        // Combines the creator and writer factories into the single SSL artifact factory that the
        // template applicator uses.
        SslArtifactFactory sslArtifactFactory = new StandardSslArtifactFactory(sslArtifactCreatorFactory, sslArtifactWriterFactory, out);

        FragmentApplicator xmlFragmentApplicator = new XmlFragmentApplicator(out, new StandardXmlTransformer());
        FragmentApplicator propertiesFragmentApplicator = new PropertiesFragmentApplicator(out);
        // The logger and the used-properties record are each passed both to the properties source
        // factory and to the executor, so both sides work with the same objects.
        StandardUsedPropertyLogger usedPropertyLogger = new StandardUsedPropertyLogger(out);
        StandardUsedProperties usedProperties = new StandardUsedProperties();
        // Receives System.in alongside the output stream, giving it an input source in addition to
        // the files and properties from the command line.
        PropertiesSourceFactory propertiesSourceFactory = new StandardPropertiesSourceFactory(out, System.in, usedPropertyLogger, usedProperties);
        // Built without a backup processor; one can only be attached later through
        // setBackupRestoreProcessor.
        EnvironmentApplicator environmentApplicator = new ApplyTemplateEnvironmentApplicator(environmentWriterFactory, new StandardEnvironmentFactory(), new StandardEnvironmentPropertiesPlaceholderHandler(propertiesSourceFactory, propertyPlaceholderReplacer, propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver()));
        StandardPropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory = new StandardPropertyPlaceholderOriginApplierFactory();

        // Both fragment applicators, XML and properties, are passed together as one set.
        TemplateApplicator templateApplicator = new StandardTemplateApplicator(out, new StandardReadmeConcatenator(), sslArtifactFactory, Sets.asSet(new FragmentApplicator[]{xmlFragmentApplicator, propertiesFragmentApplicator}), propertyPlaceholderReplacer, propertyPlaceholderResolverFactory, propertiesSourceFactory, new StandardConnectorDetector());

        ContextValidator<ApplyTemplateContext> contextValidator = new ApplyTemplateContextValidator(defaultInstanceDirectory, instancesFactory, templates, versions);
        // The executor gets the default instance directory and the shared used-property objects,
        // plus connector and VM-property factories the applicators do not use.
        CommandExecutor<ApplyTemplateContext> commandExecutor = new ApplyTemplateCommandExecutor(out, filePermissionsChanger, templatesFactory, templateApplicator, environmentApplicator, propertyPlaceholderOriginApplierFactory, new StandardConnectorDisplayer(out), usedPropertyLogger, new CatalinaPropertiesAwareConnectorFactory(), new StandardVmPropertiesFactory(), defaultInstanceDirectory, usedProperties);

        // Assembles the command from the name, the context pipeline pieces and the shared parser.
        return new ApplyTemplateCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor, parser);
    }

}
