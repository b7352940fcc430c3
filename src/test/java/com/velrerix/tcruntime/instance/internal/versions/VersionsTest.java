/*
 * Builds runtimes folders from bare directory names and checks how the version registry reads
 * them. The registry takes versions only from 'tomcat-<version>' directories, compares them
 * numerically, and can merge more folders. Other tests cover lookups of unknown versions, writing
 * and reading an instance's version file, and the text form of versions with qualifiers.
 */
package com.velrerix.tcruntime.instance.internal.versions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a fresh folder containing one empty subdirectory per name; directory names alone
     * determine the versions.
     */
    private File runtimes(String... names) throws Exception {
        File directory = folder.newFolder();
        for (String name : names) {
            new File(directory, name).mkdir();
        }
        return directory;
    }

    @Test
    public void latestVersionsComeFromTheRuntimesDirectories() throws Exception {
        Versions versions = new StandardVersionsFactory().create(runtimes("tomcat-9.0.8", "tomcat-9.0.10", "tomcat-notaversion", "other"));
        // The comparison is numeric per part, so 9.0.10 is newer than 9.0.8. 'tomcat-notaversion'
        // and 'other' are ignored.
        assertEquals("9.0.10", versions.getLatestVersion().toString());
        assertEquals("9.0.8, 9.0.10", versions.getValidVersionsString(9));
        // A major version with no runtimes gives an empty string rather than an error, but asking
        // for its latest version throws.
        assertEquals("", versions.getValidVersionsString(8));
        try {
            versions.getLatestMajorVersion(8);
            fail("no 8.x runtime is known");
        } catch (VersionException expected) {
        }

        // The added folder merges with the existing one. The count becomes four: 9.0.8, 9.0.10,
        // 8.5.100 and 10.1.1.
        versions.addFromDirectory(runtimes("tomcat-8.5.100", "tomcat-10.1.1"));
        assertEquals("8.5.100", versions.getLatestMajorVersion(8).toString());
        assertEquals("9.0.10", versions.getLatestMajorVersion(9).toString());
        assertEquals("10.1.1", versions.getLatestVersion().toString());
        assertEquals(4, versions.getValidVersions().size());
    }

    @Test
    public void unknownVersionHasNoRoot() throws Exception {
        Versions versions = new StandardVersionsFactory().create(runtimes("tomcat-9.0.98"));
        Version unknown = VersionFactory.makeVersion("9.0.97");
        assertFalse(versions.isValidVersion(unknown));
        assertNull(versions.getVersionRoot(unknown));
        try {
            // A runtimes directory that does not exist yields no versions, so there is no latest
            // version to return.
            new StandardVersionsFactory().create(new File(folder.getRoot(), "missing")).getLatestVersion();
            fail("an empty runtimes directory has no latest version");
        } catch (VersionException expected) {
        }
    }

    @Test
    public void versionFileReadsBackBothForms() throws Exception {
        File instance = folder.newFolder();
        Version version = VersionFactory.makeVersion("9.0.98");
        // The identifier is written once with a runtimes root and once with null. Both forms read
        // back as the same version.
        VersionUtils.createVersionIdentifier(instance, version, folder.getRoot());
        assertEquals(version, VersionUtils.getVersion(instance));
        VersionUtils.createVersionIdentifier(instance, version, null);
        assertEquals(version, VersionUtils.getVersion(instance));
    }

    @Test
    public void versionStringsRoundTrip() throws Exception {
        // Qualifiers after the three numbers, one or several, survive parsing and printing
        // unchanged.
        for (String text : new String[] { "7.0.30", "7.0.30.RELEASE", "7.0.30.A.RELEASE", "7.0.30.A.B.C" }) {
            assertEquals(text, VersionFactory.makeVersion(text).toString());
        }
    }
}
