package com.velrerix.tcruntime.instance.internal.applytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplyTemplateCommandFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File instance;

    private File templates;

    @Before
    public void setUp() throws Exception {
        File instances = TestInstallation.useInstancesDirectory(folder.newFolder("instances"));
        templates = folder.newFolder("templates");
        FileUtils.writeFile("java.library.path.1=/opt/native\n", new File(templates, "native/environment.properties"), false);
        TestInstallation.run(new CreateCommandFactory(), "demo", "-t", "native", "-e", templates.getPath());
        instance = new File(instances, "demo");
    }

    @Test
    public void appliesFragmentAndEnvironmentToAnInstance() throws Exception {
        File jmx = new File(templates, "jmx");
        FileUtils.writeFile("<Server><add:Listener className=\"org.apache.catalina.mbeans.JmxRemoteLifecycleListener\" "
                + "rmiRegistryPortPlatform=\"${jmx.port:6969}\"/></Server>", new File(jmx, "conf/server-fragment.xml"), false);
        FileUtils.writeFile("java.opt.1=-Dcom.sun.management.jmxremote\n", new File(jmx, "environment.properties"), false);

        String output = TestInstallation.run(new ApplyTemplateCommandFactory(), "demo", "-t", "jmx", "-e", templates.getPath());

        assertTrue(output, output.contains("Template applied"));
        assertTrue(FileUtils.readFile(new File(instance, "conf/server.xml")).contains("rmiRegistryPortPlatform=\"${jmx.jmx.port}\""));
        assertTrue(FileUtils.readFile(new File(instance, "conf/catalina.properties")).contains("jmx.jmx.port=6969"));
        String setenv = FileUtils.readFile(new File(instance, "bin/setenv.sh"));
        assertTrue(setenv, setenv.contains("JVM_OPTS=\"-Dcom.sun.management.jmxremote\""));
        assertTrue(setenv, setenv.contains("JAVA_LIBRARY_PATH=\"-Djava.library.path=\\\"/opt/native\\\"\""));
        assertTrue(FileUtils.readFile(new File(instance, "README.txt")).contains("Template: jmx"));
    }

    @Test
    public void templateFailingPartWayLeavesTheInstanceAsItWas() throws Exception {
        File broken = new File(templates, "broken");
        FileUtils.writeFile("<extra/>", new File(broken, "conf/extra.xml"), false);
        FileUtils.writeFile("<Server><add:Listener className=\"x.Y\"/></Server>", new File(broken, "conf/server-fragment.xml"), false);
        FileUtils.writeFile("no applicator for text", new File(broken, "conf/zz-fragment.txt"), false);
        Map<String, String> before = contents(instance);

        try {
            TestInstallation.run(new ApplyTemplateCommandFactory(), "demo", "-t", "broken", "-e", templates.getPath());
            fail("a template without an applicator for its fragment was applied");
        } catch (CommandExecutionFailedException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unable to find FragmentApplicator"));
        }

        assertFalse(new File(instance, "conf/extra.xml").exists());
        Map<String, String> after = contents(instance);
        after.keySet().removeIf(path -> path.startsWith("backup/"));
        assertEquals(before, after);
    }

    private static Map<String, String> contents(File instance) throws Exception {
        Map<String, String> contents = new TreeMap<String, String>();
        try (Stream<Path> paths = Files.walk(instance.toPath())) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                contents.put(instance.toPath().relativize(path).toString(), new String(Files.readAllBytes(path), "UTF-8"));
            }
        }
        return contents;
    }
}
