package com.velrerix.tcruntime.instance.internal.repository;

import com.velrerix.tcruntime.instance.internal.httpclient.GetThread;
import com.velrerix.tcruntime.instance.internal.httpclient.TcHttpClient;
import com.velrerix.tcruntime.instance.internal.versions.Version;
import com.velrerix.tcruntime.instance.internal.versions.VersionException;
import com.velrerix.tcruntime.instance.internal.versions.VersionFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Lists runtime versions from a Maven-style repository: reads maven-metadata.xml, fetches each
 * version's directory index in parallel and records the runtime zips it links to.
 */
public class RuntimeRepository extends AbstractHttpRepository implements Repository<Runtime> {

	/**
	 * Group 1 is the runtime version, which must start with three dot-separated numbers; for
	 * example, "pivotal-tc-runtime-3.2.1.RELEASE-8.5.zip" gives group 1 "3.2.1.RELEASE". The
	 * whole href must match, so checksum files such as "...zip.sha1" do not.
	 */
	static final Pattern RUNTIME_REGEX_PATTERN = Pattern
			.compile("^pivotal-tc-runtime-(\\d+\\.\\d+\\.\\d+.*)-(\\d+\\..*)\\.zip$");

	/**
	 * Reluctant match with DOTALL, so each href stops at its first closing quote even if the tag
	 * spans lines.
	 */
	private static final Pattern A_HREF_PATTERN = Pattern.compile("<a href=\"(.*?)\"", Pattern.DOTALL);

	private static final String TOMCAT_STRING = "tomcat-";

	private final TcHttpClient tcHttpClient = new TcHttpClient();

	/** http:// server location for runtimes */
	private URL location;
	/** set of available runtimes */
	protected Runtimes runtimes;
	/** directory where previously installed runtimes are located */
	private File runtimesDirectory;

	/**
	 * Credentials are put into the URL here, so every URL derived from location carries them.
	 */
	public RuntimeRepository(URL url, String username, String password, File runtimesDir) {
		location = addUsernamePasswordToURL(url, username, password);
		runtimesDirectory = runtimesDir;
	}

	public void setRuntimesDirectory(File dir) {
		runtimesDirectory = dir;
	}

	@Override
	public void parse() throws IOException, HttpException {
		// If no metadata is returned, runtimes becomes null and getAll will then throw
		// NullPointerException.
		runtimes = parseMetadataManifestXml(getMetadata());
	}

	@Override
	public SortedSet<Runtime> getAll() {
		return runtimes.getRuntimes();
	}

	@Override
	public File getFile(URL url) throws ChecksumException, IOException, HttpException {
		return getFileFromURL(url);
	}

	@Override
	public boolean exists(String id) {
		// Returns false before parse has run, and also when parsing produced no result.
		if (runtimes == null) {
			return false;
		}

		Version version;
		try {
			// An id that is not a valid version can never match, so it gives false rather than an
			// error.
			version = VersionFactory.makeVersion(id);
		} catch (VersionException e) {
			return false;
		}

		for (Runtime runtime : runtimes) {
			if (runtime.getVersion().equals(version)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for a null stream. Parse, XPath and IO failures, and a failed index request,
	 * throw IOException.
	 */
	private Runtimes parseMetadataManifestXml(InputStream inputStream) throws IOException {
		Runtimes runtimes = new Runtimes();
		try {
			if (inputStream == null) {
				return null;
			}
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the remote document
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(inputStream);
			String expression = "/metadata/versioning/versions";
			XPath xpath = XPathFactory.newInstance().newXPath();
			Node node = (Node) xpath.evaluate(expression, document, XPathConstants.NODE);
			if (node == null) {
				throw new IOException("The repository's metadata lists no versions");
			}
			NodeList versionsList = node.getChildNodes();

			// Query repository for each version
			List<GetThread> threadList = new ArrayList<GetThread>();
			for (int i = 0; i < versionsList.getLength(); i++) {
				try {
					Node nodeVersion = versionsList.item(i);
					// Whitespace text nodes between version elements also reach here and are
					// dropped when makeVersion rejects them.
					String nodeVersionString = nodeVersion.getTextContent();
					if (nodeVersionString != null) {
						Version version = VersionFactory.makeVersion(nodeVersionString);
						String thisVersionIndex = String.format("%s/%s", location, version);
						// Every request is started before any join, so the index fetches run
						// concurrently.
						GetThread getThread = tcHttpClient.get(new URL(thisVersionIndex));
						getThread.start();
						threadList.add(getThread);
					}
				} catch (VersionException | URISyntaxException | MalformedURLException e) {
					// Don't add this runtime to set
				}

			}
			// All requests are joined before any response is read; an interrupted join just moves
			// on to the next thread.
			for (GetThread getThread : threadList) {
				try {
					getThread.join();
				} catch (InterruptedException e) {
					// Continue to next request
				}
			}

			for (GetThread getThread : threadList) {
				// A failed request or an IOException from reading one index ends the whole loop.
				if (getThread.hasErrorMessage()) {
					throw new IOException(getThread.getErrorMessage());
				}
				List<String> indexOfHREFS = parseIndex(getThread.getResponse());
				for (String href : indexOfHREFS) {
					try {
						Matcher versionMatch = RUNTIME_REGEX_PATTERN.matcher(href);
						if (versionMatch.find()) {
							// The href is resolved against the index URI, so it must be a relative
							// file name.
							String pathToRuntime = String.format("%s/%s", getThread.getUri(), href);
							Version runtimeVersion = VersionFactory.makeVersion(versionMatch.group(1));
							Runtime runtime = new Runtime(runtimeVersion, new URL(pathToRuntime),
									isRuntimeInstalled(runtimeVersion, runtimesDirectory));
							// replaceRuntime keeps one entry per version, so the last matching
							// href wins.
							runtimes.replaceRuntime(runtime);
						}
					} catch (VersionException ve) {
						// Don't add this runtime to set
					}

				}
			}

		} catch (ParserConfigurationException | SAXException | XPathExpressionException e) {
			throw new IOException(e.getMessage(), e);
		}
		return runtimes;
	}

	/**
	 * Reads the whole body as UTF-8 and returns every href except the parent link "../".
	 */
	private List<String> parseIndex(HttpResponse httpResponse) throws IOException {
		List<String> hrefs = new ArrayList<>();

		InputStream inputStream = httpResponse.getEntity().getContent();

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) != -1) {
			result.write(buffer, 0, length);
		}
		String html = null;
		try {
			html = result.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This should never happen since UTF-8 is a standard
			// Turning it into IllegalState Exception
			throw new IllegalStateException(e.getMessage());
		}

		Matcher ahrefMatcher = A_HREF_PATTERN.matcher(html);
		while (ahrefMatcher.find()) {
			String match = ahrefMatcher.group(1);
			if (!match.equals("../")) {
				hrefs.add(match);
			}
		}
		return hrefs;
	}

	/**
	 * Returns <code>true</code> if an installation of this particular server
	 * Version currently exists, <code>false</code> otherwise
	 * 
	 * @param version
	 *            the {@link Version} of the server of whose installation is
	 *            being checked
	 * @param dir
	 *            the directory where all installed runtimes exist
	 * @return <code>true</code> if an installation of this particular server
	 *         Version currently exists, <code>false</code> otherwise
	 */
	private boolean isRuntimeInstalled(Version version, File dir) {
		if (version == null) {
			return false;
		}
		if (dir == null) {
			return false;
		}
		// An installation is a directory named "tomcat-" plus the version inside dir.
		File tomcat = new File(dir.getAbsolutePath() + File.separator + TOMCAT_STRING + version.toString());
		return tomcat.exists();
	}

	private InputStream getMetadata() throws IOException, HttpException {
		String urlString = location.toString();
		// Metadata is read from the repository root, for example "<location>/maven-metadata.xml".
		URL metadata = new URL(urlString + "/maven-metadata.xml");
		return getInputStream(metadata);
	}
}
