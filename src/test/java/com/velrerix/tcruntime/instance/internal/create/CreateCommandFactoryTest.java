package com.velrerix.tcruntime.instance.internal.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Base64;

import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateCommandFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File instances;

    @Before
    public void setUp() throws Exception {
        instances = TestInstallation.useInstancesDirectory(folder.newFolder("instances"));
    }

    private String read(String instance, String path) throws Exception {
        return FileUtils.readFile(new File(new File(instances, instance), path));
    }

    @Test
    public void createsInstanceFromBaseAndNioTemplates() throws Exception {
        String output = TestInstallation.run(new CreateCommandFactory(), "demo", "-p", "nio.http.port=18081");

        assertTrue(output, output.contains("Instance created"));
        assertTrue(output, output.contains("Port: 18081   Protocol: org.apache.coyote.http11.Http11NioProtocol"));
        String serverXml = read("demo", "conf/server.xml");
        assertTrue(serverXml, serverXml.contains("<Connector connectionTimeout=\"20000\" port=\"${nio.http.port}\""));
        assertTrue(serverXml, serverXml.contains("<Server port=\"${base.shutdown.port}\""));
        String catalinaProperties = read("demo", "conf/catalina.properties");
        assertTrue(catalinaProperties, catalinaProperties.contains("nio.http.port=18081"));
        assertTrue(catalinaProperties, catalinaProperties.contains("base.shutdown.port=-1"));
        assertTrue(catalinaProperties, catalinaProperties.contains(
                "common.loader=\"${catalina.base}/lib\",\"${catalina.base}/lib/*.jar\",\"${catalina.home}/lib\",\"${catalina.home}/lib/*.jar\""));
        String setenv = read("demo", "bin/setenv.sh");
        assertTrue(setenv, setenv.contains("JAVA_HOME=\"" + new File(System.getProperty("java.home")).getAbsolutePath() + "\"")
                || setenv.contains("JAVA_HOME=\"" + System.getenv("JAVA_HOME")));
        assertTrue(setenv, setenv.contains("TCSERVER_INSTALLATION_DIRECTORY=\"" + TestInstallation.ROOT.getPath() + "\""));
        assertEquals(TestInstallation.TOMCAT_VERSION, read("demo", "conf/tomcat.version"));
        assertTrue(new File(instances, "demo/logs").isDirectory());
        assertTrue(new File(instances, "demo/bin/tcruntime-ctl").canExecute());
    }

    @Test
    public void appliesFragmentsReadmeAndEnvironmentOfAnotherTemplate() throws Exception {
        File templates = folder.newFolder("templates");
        File jmx = new File(templates, "jmx");
        FileUtils.writeFile("<Server><add:Listener className=\"org.apache.catalina.mbeans.JmxRemoteLifecycleListener\" "
                + "rmiRegistryPortPlatform=\"${jmx.port:6969}\"/><remove:Listener "
                + "className=\"org.apache.catalina.core.ThreadLocalLeakPreventionListener\"/></Server>",
                new File(jmx, "conf/server-fragment.xml"), false);
        FileUtils.writeFile("append.jmx.path=/a\nappend-delimiter.jmx.path=;\njmx.enabled=@enabled@ and @other@\n",
                new File(jmx, "conf/catalina-fragment.properties"), false);
        FileUtils.writeFile("<jmx>} ${jmx.port:6969}</jmx>", new File(jmx, "conf/jmx.xml"), false);
        FileUtils.writeFile("JMX access on port 6969.\n", new File(jmx, "README.txt"), false);
        FileUtils.writeFile("java.opt.1=-Dcom.sun.management.jmxremote\n", new File(jmx, "environment.properties"), false);

        TestInstallation.run(new CreateCommandFactory(), "demo", "-t", "jmx", "-e", templates.getPath(), "-p", "jmx.jmx.port=7070");

        String serverXml = read("demo", "conf/server.xml");
        assertTrue(serverXml, serverXml.contains("rmiRegistryPortPlatform=\"${jmx.jmx.port}\""));
        assertFalse(serverXml, serverXml.contains("ThreadLocalLeakPreventionListener"));
        String catalinaProperties = read("demo", "conf/catalina.properties");
        assertTrue(catalinaProperties, catalinaProperties.contains("jmx.jmx.port=7070"));
        assertTrue(catalinaProperties, catalinaProperties.contains("jmx.enabled = ${enabled} and ${other}"));
        assertTrue(catalinaProperties, catalinaProperties.contains("common.loader=\"${catalina.base}/lib\",\"${catalina.base}/lib/*.jar\","));
        assertEquals("<jmx>} 7070</jmx>", read("demo", "conf/jmx.xml"));
        assertTrue(read("demo", "README.txt").contains("Template: jmx" + String.format("%n") + "JMX access on port 6969."));
        assertTrue(read("demo", "bin/setenv.sh").contains("JVM_OPTS=\"-Dcom.sun.management.jmxremote\""));
    }

    @Test(timeout = 10000)
    public void interactiveCreateStopsAskingAtTheEndOfInput() throws Exception {
        File templates = folder.newFolder("templates");
        FileUtils.writeFile("user=${user}\n", new File(templates, "users/conf/catalina-fragment.properties"), false);
        InputStream original = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            TestInstallation.run(new CreateCommandFactory(), "demo", "-t", "users", "-e", templates.getPath(), "--interactive");
            fail("created without a value for a required property");
        } catch (CommandExecutionFailedException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("A value for the property 'users.user' is required"));
        } finally {
            System.setIn(original);
        }
    }

    @Test
    public void createsSslArtifactsAndReadsThemBackWithAPkcs8Key() throws Exception {
        File templates = folder.newFolder("templates");
        String output = "ssl.artifact.type=certificateAndKey\nssl.certificate.location=conf/tc.crt\nssl.private.key.location=conf/tc.key\n";
        FileUtils.writeFile(output + "ssl.certificate.location.input=GENERATE\nssl.key.size=2048\nssl.certificate.dname=CN=localhost\n",
                new File(templates, "generated/ssl.properties"), false);
        TestInstallation.run(new CreateCommandFactory(), "first", "-t", "generated", "-e", templates.getPath());
        PEMKeyPair keyPair;
        try (PEMParser parser = new PEMParser(new FileReader(new File(instances, "first/conf/tc.key")))) {
            keyPair = (PEMKeyPair) parser.readObject();
        }
        File pkcs8 = folder.newFile("pkcs8.key");
        FileUtils.writeFile(String.format("-----BEGIN PRIVATE KEY-----%n%s%n-----END PRIVATE KEY-----%n",
                Base64.getMimeEncoder().encodeToString(keyPair.getPrivateKeyInfo().getEncoded())), pkcs8, false);
        FileUtils.writeFile(output + "ssl.certificate.location.input=" + new File(instances, "first/conf/tc.crt").getPath()
                + "\nssl.private.key.location.input=" + pkcs8.getPath() + "\n", new File(templates, "read/ssl.properties"), false);

        TestInstallation.run(new CreateCommandFactory(), "second", "-t", "read", "-e", templates.getPath());

        assertEquals(read("first", "conf/tc.crt"), read("second", "conf/tc.crt"));
        assertEquals(read("first", "conf/tc.key"), read("second", "conf/tc.key"));
    }

    @Test
    public void createsInstanceFromPropertiesFile() throws Exception {
        File descriptor = folder.newFile("demo.properties");
        FileUtils.writeFile("name=fromfile\ninstances-directory=" + instances.getPath() + "\nproperty.1=nio.http.port=18082\n",
                descriptor, false);

        String output = TestInstallation.run(new CreateFromFileCommandFactory(), descriptor.getPath());

        assertTrue(output, output.contains("Port: 18082"));
        assertTrue(new File(instances, "fromfile/.tc-runtime-instance").isFile());
    }

    @Test
    public void combinedLayoutCopiesTheRuntime() throws Exception {
        String output = TestInstallation.run(new CreateCommandFactory(), "demo", "--layout", "combined");

        assertTrue(output, output.contains("Using combined layout"));
        assertTrue(new File(instances, "demo/lib/catalina.jar").isFile());
        assertTrue(new File(instances, "demo/bin/catalina.sh").isFile());
        assertEquals("combined", read("demo", ".tc-runtime-layout"));
        assertTrue(read("demo", "conf/server.xml").contains("port=\"${nio.http.port}\""));
    }

    @Test
    public void unknownTemplateIsRefusedWithTheValidOnes() throws Exception {
        try {
            TestInstallation.run(new CreateCommandFactory(), "demo", "-t", "nosuch");
            fail("created with an unknown template");
        } catch (ValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("nosuch"));
            assertTrue(e.getMessage(), e.getMessage().contains(" * base") && e.getMessage().contains(" * nio"));
        }
        assertFalse(new File(instances, "demo").exists());
    }
}
