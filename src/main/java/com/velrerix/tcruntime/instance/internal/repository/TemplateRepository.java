package com.velrerix.tcruntime.instance.internal.repository;

import com.velrerix.tcruntime.instance.internal.repository.xml.Template;
import com.velrerix.tcruntime.instance.internal.repository.xml.TemplateXmlParser;
import com.velrerix.tcruntime.instance.internal.repository.xml.Templates;
import com.velrerix.tcruntime.instance.internal.versions.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.SortedSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads the template catalogue from the newest metadata found at the repository location.
 */
public class TemplateRepository extends AbstractHttpRepository implements Repository<Template> {

	private URL location;

	private Templates templates;

	public TemplateRepository(URL url, String username, String password) {
		location = addUsernamePasswordToURL(url, username, password);
	}

	public Templates getTemplates() {
		return templates;
	}

	private InputStream getMetadata() throws InvalidMetaDataException {
		return findLatestMetadata(location);
	}

	@Override
	public void parse() throws RepositoryException {
		try {
			// A null stream leaves templates null, so getAll will then throw NullPointerException.
			templates = parseMetadataManifestXml(getMetadata());
		} catch (InvalidMetaDataException e) {
			throw new RepositoryException(e.getMessage());
		}
	}

	@Override
	public SortedSet<Template> getAll() {
		return templates.getTemplates();
	}

	@Override
	public File getFile(URL url) throws Exception {
		return getFileFromURL(url);
	}

	@Override
	public boolean exists(String id) {
		return templates != null && templates.contains(id);
	}

	/**
	 * Returns null on a null stream and throws on any parse failure, and also assigns the field as
	 * a side effect.
	 */
	protected Templates parseMetadataManifestXml(InputStream inputStream) throws InvalidMetaDataException {
		try {
			if (inputStream == null) {
				return null;
			}

			TemplateXmlParser templateXmlParser = new TemplateXmlParser();
			templateXmlParser.parse(inputStream);
			templates = templateXmlParser.getTemplates();
			return templates;
		} catch (ParserConfigurationException | SAXException | IOException e1) {
			throw new InvalidMetaDataException(String.format("Unable to read the template catalogue: %s", e1.getMessage()));
		}
	}

	/**
	 * Archive path follows the layout name/version/name-version.zip; for example
	 * "jvm/1.0.0/jvm-1.0.0.zip".
	 */
	protected URL getUrlOfTemplateArchive(Template template) throws IOException {
		String templateName = template.getName();
		Version templateVersion = template.getTemplateVersion();
		return new URL(String.format("%s/%s/%s/%s-%s.zip", location.toString(), templateName, templateVersion,
				templateName, templateVersion));

	}

	/**
	 * Fetch the archive of the template with name <i>id</i>
	 * 
	 * @param id
	 *            the name of the template you're fetching
	 * @return a File containing the contents of the file
	 * @throws Exception
	 */
	public File getTemplate(String id) throws Exception {

		// id may be either the template name or its display name.
		if (templates != null && templates.contains(id)) {
			// The newest version compatible with this tc Server, or null when there is none.
			Template template = templates.getLatestTemplate(id);

			if (template != null) {
				URL source = getUrlOfTemplateArchive(template);
				return getFile(source);
			} else {
				throw new TemplateNotCompatibleException("Template " + templates.getTemplate(id).getDisplayName()
						+ " is not compatible with this version of tc Server");
			}
		} else {
			throw new TemplateNotCompatibleException(String.format("Template %s not found.", id));
		}
	}
}
