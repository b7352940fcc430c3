/*
 * Builds a file tree of runtime archives, checksums, Maven-style version metadata and a template
 * catalogue, and serves it over HTTP behind Basic authentication. The list and get commands for
 * runtimes and templates then run against that server. Class setup builds the tree and starts the
 * server once. Each test writes a properties file with the repository URLs and credentials and
 * points a system property at it, so the commands find the server; teardown clears that property.
 * The tests check listed output, unpacked files and the exact failure messages for damaged,
 * unknown, unreadable or unsuitable entries.
 */
package com.velrerix.tcruntime.instance.internal.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.TestInstallation;
import com.velrerix.tcruntime.instance.internal.getruntime.GetRuntimeCommandFactory;
import com.velrerix.tcruntime.instance.internal.gettemplate.GetTemplateCommandFactory;
import com.velrerix.tcruntime.instance.internal.listruntime.ListRuntimeCommandFactory;
import com.velrerix.tcruntime.instance.internal.listtemplate.ListTemplateCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the repository commands against a repository served by the JDK's HTTP server, which asks
 * for a password holding a colon.
 */
public class RepositoryCommandsTest {

    @ClassRule
    public static TemporaryFolder served = new TemporaryFolder();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static HttpServer server;

    private File runtimes;

    @BeforeClass
    public static void serveRepository() throws Exception {
        File root = served.getRoot();
        // Takes the pattern's text from its second character up to its first '(' as a literal
        // file-name prefix, so archive names line up with what the runtime repository matches.
        // This works only while that span holds no regex metacharacters.
        String prefix = RuntimeRepository.RUNTIME_REGEX_PATTERN.pattern().substring(1, RuntimeRepository.RUNTIME_REGEX_PATTERN.pattern().indexOf('('));
        // The runtimes metadata lists two versions, 9.0.97 and 9.0.98, which the listing test
        // expects in that order.
        metadata(new File(root, "runtimes"), "9.0.97", "9.0.98");
        File archive = new File(root, "runtimes/9.0.98/" + prefix + "9.0.98-9.0.zip");
        // The full distribution is zipped under 'tomcat-9.0.98/', so unpacking it yields a
        // 'tomcat-9.0.98' directory in the runtimes folder.
        zip(new File(TestInstallation.RUNTIMES, "tomcat-" + TestInstallation.TOMCAT_VERSION), "tomcat-9.0.98/", archive);
        publishChecksum(archive);
        // A non-checksum '.md5' sits beside the valid '.sha1'. The runnable-runtime test still
        // passes with this file present.
        FileUtils.writeFile("not a checksum", new File(archive.getPath() + ".md5"), false);
        File damaged = new File(root, "runtimes/9.0.97/" + prefix + "9.0.97-9.0.zip");
        // The damaged 9.0.97 archive holds only the 'conf' directory, and its '.sha1' is the hash
        // of unrelated text. The download therefore fails on checksum mismatch before any
        // unpacking counts.
        zip(new File(TestInstallation.RUNTIMES, "tomcat-" + TestInstallation.TOMCAT_VERSION + "/conf"), "tomcat-9.0.97/", damaged);
        FileUtils.writeFile(DigestUtils.sha1Hex("something else"), new File(damaged.getPath() + ".sha1"), false);
        // Unclosed XML, used by the test that expects listing to fail on parse errors.
        FileUtils.writeFile("<metadata><versioning>", new File(root, "truncated/maven-metadata.xml"), false);

        File templates = new File(root, "templates");
        // Version 1.0.0 of the template catalogue is empty. The tests' expectations are met by
        // entries in 1.1.0, the last listed version.
        metadata(templates, "1.0.0", "1.1.0");
        FileUtils.writeFile("<templates/>", new File(templates, "1.0.0/templates-1.0.0.xml"), false);
        // The entries cover every filter. jmx appears three times, compatible with [4.1],
        // [4.0,4.1] and [5.0]; 'old' targets [3.0]; 'other' is for the enterprise edition. Against
        // tc Server 4.1.0 standard, only jmx 1.2.0 is listed, since jmx 1.0.0 is the older
        // suitable version. The leading XML comment is there too.
        FileUtils.writeFile("<!-- catalogue -->\n<templates>\n" + template("jmx", "1.0.0", "[4.1]", "all")
                + template("jmx", "1.2.0", "[4.0,4.1]", "standard") + template("jmx", "2.0.0", "[5.0]", "all")
                + template("old", "1.0.0", "[3.0]", "all") + template("other", "1.0.0", "[4.1]", "enterprise") + "</templates>",
                new File(templates, "1.1.0/templates-1.1.0.xml"), false);
        // Archives exist only for the two jmx versions; 'old' and 'other' have catalogue entries
        // but no zip.
        for (String version : new String[] { "1.0.0", "1.2.0" }) {
            File source = new File(served.getRoot(), "sources/jmx-" + version + "/jmx");
            FileUtils.writeFile("version " + version, new File(source, "README.txt"), false);
            File templateArchive = new File(templates, "jmx/" + version + "/jmx-" + version + ".zip");
            zip(source, "jmx/", templateArchive);
            publishChecksum(templateArchive);
        }

        // Port 0 lets the system pick a free port on loopback; setUp reads the actual port back
        // from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the served root, so '/runtimes/9.0.98/...' maps
            // to the files written above.
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body;
            if (file.isDirectory()) {
                // For a directory the response is an HTML index of links, names sorted by the
                // TreeSet, like a repository directory listing.
                StringBuilder index = new StringBuilder("<html><body>\n<a href=\"../\">../</a>\n");
                for (String name : new java.util.TreeSet<String>(java.util.Arrays.asList(file.list()))) {
                    index.append(String.format("<a href=\"%s\">%s</a>%n", name, name));
                }
                body = index.append("</body></html>").toString().getBytes("UTF-8");
            } else {
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            // A missing file gets 404 with length -1, which tells the JDK server that no body
            // follows.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        }).setAuthenticator(new BasicAuthenticator("repository") {
            @Override
            public boolean checkCredentials(String username, String password) {
                // The password contains a colon. Basic credentials split user and password at the
                // first colon, so this checks that the client sends the whole password.
                return username.equals("bob") && password.equals("pa:ss");
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        String location = "http://127.0.0.1:" + server.getAddress().getPort();
        File settings = folder.newFile("tcserver.properties");
        // The runtimes URL ends with a slash and the templates URL does not, so both forms reach
        // the commands.
        FileUtils.writeFile(String.format("runtimes.repository.url=%s/runtimes/%ntemplates.repository.url=%s/templates%n"
                + "runtimes.repository.username=bob%nruntimes.repository.password=pa:ss%n"
                + "templates.repository.username=bob%ntemplates.repository.password=pa:ss%n", location, location), settings, false);
        // The commands read their repository settings from the file this property names. tearDown
        // clears it so later tests do not inherit it.
        System.setProperty("tcserverconfigurationproperties.location", settings.getPath());
        runtimes = folder.newFolder("runtimes");
    }

    @After
    public void tearDown() {
        System.clearProperty("tcserverconfigurationproperties.location");
    }

    @Test
    public void listsRuntimesMarkingTheInstalledOnes() throws Exception {
        // An empty 'tomcat-9.0.98' directory is enough for the listing to mark that version as
        // installed.
        new File(runtimes, "tomcat-9.0.98").mkdir();

        String output = TestInstallation.run(new ListRuntimeCommandFactory(), "-r", runtimes.getPath());

        assertEquals(String.format("Available tc Runtimes:%n  9.0.97%n  9.0.98 (installed)%n"), output);
    }

    @Test
    public void listRuntimesFailsOnTruncatedMetadata() throws Exception {
        File settings = folder.newFile("truncated.properties");
        FileUtils.writeFile(String.format("runtimes.repository.url=http://127.0.0.1:%d/truncated%n"
                + "runtimes.repository.username=bob%nruntimes.repository.password=pa:ss%n", server.getAddress().getPort()), settings, false);
        // Overrides the property set in setUp for this test only. The runtimes URL now points at
        // the truncated metadata.
        System.setProperty("tcserverconfigurationproperties.location", settings.getPath());

        try {
            TestInstallation.run(new ListRuntimeCommandFactory(), "-r", runtimes.getPath());
            fail("listed the runtimes of unreadable metadata");
        } catch (CommandExecutionFailedException e) {
            // The asserted text is the standard XML parser message for a document cut off before
            // its root element closes.
            assertTrue(e.getMessage(), e.getMessage().contains("XML document structures must start and end"));
        }
    }

    @Test
    public void getRuntimeUnpacksARunnableRuntime() throws Exception {
        TestInstallation.run(new GetRuntimeCommandFactory(), "9.0.98", "-r", runtimes.getPath());

        // Running the unpacked 'bin/version.sh' proves the archive came out as a working runtime;
        // this needs a POSIX shell. Merging stderr into stdout keeps any error text in the
        // assertion message.
        Process version = new ProcessBuilder(new File(runtimes, "tomcat-9.0.98/bin/version.sh").getPath()).redirectErrorStream(true).start();
        String output = new String(version.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(output, 0, version.waitFor());
        assertTrue(output, output.contains("Apache Tomcat/" + TestInstallation.TOMCAT_VERSION));
    }

    @Test
    public void getRuntimeRefusesDamagedAndUnknownRuntimes() throws Exception {
        try {
            TestInstallation.run(new GetRuntimeCommandFactory(), "9.0.97", "-r", runtimes.getPath());
            fail("installed a runtime whose checksum does not match");
        } catch (CommandExecutionFailedException e) {
            // The failure names the checksum that was published, here the SHA-1 of "something
            // else".
            assertTrue(e.getMessage(), e.getMessage().contains("but " + DigestUtils.sha1Hex("something else") + " was published"));
        }
        try {
            TestInstallation.run(new GetRuntimeCommandFactory(), "9.0.1", "-r", runtimes.getPath());
            fail("installed an unknown runtime");
        } catch (CommandExecutionFailedException e) {
            assertEquals("tc Runtime 9.0.1 is not available in the repository.", e.getMessage());
        }
        // Neither refused download leaves anything behind in the runtimes folder.
        assertEquals(0, runtimes.list().length);
    }

    @Test
    public void listsOnlyTemplatesThatSuitThisVersionAndEdition() throws Exception {
        String output = TestInstallation.run(new ListTemplateCommandFactory());

        // The header shows the version and edition the command filtered by. jmx 1.2.0 is the only
        // entry that suits both.
        assertEquals(String.format("Templates for tc Server 4.1.0, edition standard:%n  jmx 1.2.0 - JMX%n"), output);
    }

    @Test
    public void getTemplateFetchesTheNewestSuitableVersion() throws Exception {
        File templates = folder.newFolder("templates");

        // Asking for "JMX" fetches the template named jmx. It takes 1.2.0, the newest suitable
        // version, since 2.0.0 needs tc Server 5.0.
        TestInstallation.run(new GetTemplateCommandFactory(), "JMX", "-e", templates.getPath());

        assertEquals("version 1.2.0", FileUtils.readFile(new File(templates, "jmx/README.txt")));
        try {
            TestInstallation.run(new GetTemplateCommandFactory(), "old", "-e", templates.getPath());
            fail("fetched a template for another tc Server version");
        } catch (CommandExecutionFailedException e) {
            // The message uses the display name "Old", built by the template helper below.
            assertEquals("Template Old is not compatible with this version of tc Server", e.getMessage());
        }
        try {
            TestInstallation.run(new GetTemplateCommandFactory(), "nosuch", "-e", templates.getPath());
            fail("fetched an unknown template");
        } catch (CommandExecutionFailedException e) {
            assertEquals("Template nosuch not found.", e.getMessage());
        }
        // The refused fetch creates no directory for the template.
        assertFalse(new File(templates, "old").exists());
    }

    /**
     * Display names are "JMX" for jmx and the capitalised name otherwise, for example "old"
     * becomes "Old".
     */
    private static String template(String name, String version, String compatibleVersion, String edition) {
        return String.format("<template><name>%s</name><display-name>%s</display-name><template-version>%s</template-version>"
                + "<compatible-version>%s</compatible-version><edition>%s</edition><description/></template>%n",
                name, name.equals("jmx") ? "JMX" : name.substring(0, 1).toUpperCase() + name.substring(1), version,
                compatibleVersion, edition);
    }

    /**
     * Writes a minimal Maven metadata file whose versions appear in the order given.
     */
    private static void metadata(File directory, String... versions) throws Exception {
        StringBuilder metadata = new StringBuilder("<metadata><versioning><versions>\n");
        for (String version : versions) {
            metadata.append(String.format("  <version>%s</version>%n", version));
        }
        FileUtils.writeFile(metadata.append("</versions></versioning></metadata>").toString(), new File(directory, "maven-metadata.xml"), false);
    }

    /**
     * The published checksum is the hex SHA-1 of the file's bytes, stored beside it with a '.sha1'
     * suffix.
     */
    private static void publishChecksum(File file) throws Exception {
        FileUtils.writeFile(DigestUtils.sha1Hex(Files.readAllBytes(file.toPath())), new File(file.getPath() + ".sha1"), false);
    }

    /**
     * Zips the directory's contents under the given top directory, directory entries first.
     */
    private static void zip(File directory, String topDirectory, File archive) throws Exception {
        archive.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive)); Stream<Path> paths = Files.walk(directory.toPath())) {
            // Sorting puts each directory before its contents, since a path sorts before any
            // longer path it prefixes. The root itself relativizes to an empty string, so its
            // entry is just the top directory, for example 'tomcat-9.0.98/'.
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                String name = topDirectory + directory.toPath().relativize(path).toString();
                boolean isDirectory = Files.isDirectory(path);
                // Zip marks directory entries by a trailing slash. The root's name already ends
                // with one, so no second slash is added.
                zip.putNextEntry(new ZipEntry(isDirectory && !name.endsWith("/") ? name + "/" : name));
                if (!isDirectory) {
                    Files.copy(path, zip);
                }
                zip.closeEntry();
            }
        }
    }
}
