package com.velrerix.tcruntime.instance.internal.repository;

import com.velrerix.tcruntime.instance.internal.util.HttpDownloader;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;
import com.velrerix.tcruntime.instance.internal.util.VersionComparator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpException;
import org.w3c.dom.NodeList;

/**
 * Reads a repository over HTTP. Each downloaded file is checked against the SHA-1 checksum
 * published beside it as {@code <file>.sha1}. The template catalogue is versioned: the
 * repository's {@code maven-metadata.xml} lists the catalogue versions, and version V is
 * {@code V/templates-V.xml}.
 */
public abstract class AbstractHttpRepository {

    private static final String METADATA = "maven-metadata.xml";

    private static final String CHECKSUM_SUFFIX = ".sha1";

    /**
     * Reads the location of a repository, set under "&lt;prefix&gt;.url" in tcserver.properties;
     * its credentials are set under "&lt;prefix&gt;.username" and "&lt;prefix&gt;.password". There
     * is no default location.
     *
     * @throws RepositoryException if the location is not set or is not a URL
     */
    public static URL getConfiguredLocation(TcServerConfigurationProperties settings, String prefix) throws RepositoryException {
        // An empty value is not treated as missing; it reaches new URL and is reported as not a
        // valid URL.
        String location = settings.getProperty(prefix + ".url");
        if (location == null) {
            throw new RepositoryException(String.format("No repository is configured. Set %s.url in tcserver.properties.", prefix));
        }
        try {
            return new URL(location);
        } catch (MalformedURLException e) {
            throw new RepositoryException(String.format("%s.url is not a valid URL: %s", prefix, e.getMessage()));
        }
    }

    /**
     * Returns the URL with the credentials as its user information, empty ones where none are
     * given, and without a trailing '/'.
     */
    protected URL addUsernamePasswordToURL(URL url, String username, String password) {
        String userInfo = String.format("%s:%s", username == null ? "" : username, password == null ? "" : password);
        try {
            // A port of -1, from a URL without one, stays undefined. The fragment is dropped, and
            // every trailing '/' is stripped, so callers can append "/" + name without doubling
            // it.
            return new URI(url.getProtocol(), userInfo, url.getHost(), url.getPort(), url.getPath().replaceAll("/+$", ""),
                    url.getQuery(), null).toURL();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e.getMessage());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Downloads the file to a temporary file, which is deleted when the JVM exits.
     */
    protected File getFileFromURL(URL url) throws ChecksumException, IOException, HttpException {
        String name = new File(url.getPath()).getName();
        // The temporary name ends with the downloaded file's name, as in
        // tcserver-<random>-runtime.zip, so its extension is kept.
        File file = File.createTempFile("tcserver-", "-" + name);
        // Deletion happens only at JVM exit, so a file that fails its checksum stays on disk until
        // then.
        file.deleteOnExit();
        // The file is fetched before its checksum, so a missing checksum is found only after the
        // full download.
        download(url, file);
        String expected;
        try {
            // Only the first whitespace-separated word is used, so a checksum file of the form
            // "hash  filename" also works.
            expected = new String(download(new URL(url + CHECKSUM_SUFFIX)), StandardCharsets.UTF_8).trim().split("\\s+")[0];
        } catch (HttpException e) {
            throw new ChecksumException(String.format("Unable to read the checksum of %s: %s", name, e.getMessage()));
        }
        String actual;
        try (InputStream input = new FileInputStream(file)) {
            actual = DigestUtils.sha1Hex(input);
        }
        // Case is ignored because sha1Hex gives lower-case hex and the published value may be
        // upper case.
        if (!actual.equalsIgnoreCase(expected)) {
            throw new ChecksumException(String.format("The checksum of %s is %s but %s was published", name, actual, expected));
        }
        return file;
    }

    protected InputStream getInputStream(URL url) throws IOException, HttpException {
        return new ByteArrayInputStream(download(url));
    }

    /**
     * Opens the newest template catalogue listed in the repository's metadata.
     */
    protected InputStream findLatestMetadata(URL repositoryRoot) throws InvalidMetaDataException {
        try {
            NodeList versionElements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(getInputStream(new URL(repositoryRoot + "/" + METADATA))).getElementsByTagName("version");
            List<String> versions = new ArrayList<String>();
            for (int i = 0; i < versionElements.getLength(); i++) {
                // Version texts are trimmed, so whitespace inside a version element reaches
                // neither the comparator nor the URL.
                versions.add(versionElements.item(i).getTextContent().trim());
            }
            if (versions.isEmpty()) {
                throw new InvalidMetaDataException("The repository's metadata lists no template catalogue");
            }
            // The newest version is chosen by VersionComparator, not by its position in the file.
            String latest = Collections.max(versions, new VersionComparator());
            return getInputStream(new URL(String.format("%s/%s/templates-%s.xml", repositoryRoot, latest, latest)));
        } catch (InvalidMetaDataException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidMetaDataException(String.format("Unable to read the template catalogue: %s", e.getMessage()));
        }
    }

    /**
     * Reads the whole response into memory by way of a temporary file, which is deleted even when
     * the download fails.
     */
    private static byte[] download(URL url) throws IOException, HttpException {
        File file = File.createTempFile("tcserver-", ".download");
        try {
            download(url, file);
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }

    private static void download(URL url, File destination) throws IOException, HttpException {
        try {
            // A URISyntaxException from the downloader is reported as an IOException, so callers
            // handle a single I/O failure type.
            new HttpDownloader(url).get(destination);
        } catch (URISyntaxException e) {
            throw new IOException(e.getMessage());
        }
    }
}
