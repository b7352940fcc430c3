/*
 * Appends a template's README section to a target file. It creates missing parent directories,
 * writes a rule of 120 '=' characters and a "Template: name" line, then copies the source line by
 * line if it exists, using UTF-8 in append mode. The output is flushed and synced to disk before
 * both streams are closed quietly.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.util.IoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class StandardReadmeConcatenator implements ReadmeConcatenator {

	@Override
	public void concatenate(String templateName, File source, File target) throws IOException {
		createDirectories(target.getParentFile());

		BufferedReader input = null;
		BufferedWriter output = null;
		try {
			// The true argument opens the file in append mode, so each template's section follows
			// the sections written by earlier templates.
			FileOutputStream outputStream = new FileOutputStream(target, true);
			output = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
			writeHeader(templateName, output);

			// When the source is missing, the header is still written, so every applied template
			// is listed in the target.
			if (source.exists()) {
				input = new BufferedReader(new InputStreamReader(new FileInputStream(source), "UTF-8"));
				String line;
				while ((line = input.readLine()) != null) {
					// readLine drops line endings, so each line is rewritten with the platform
					// separator; for example, CRLF source lines become LF on a Unix host.
					output.write(String.format("%s%n", line));
				}
			}
			// Flushes the writer, reporting a failed write, and syncs to disk before closing.
			output.flush();
			outputStream.getFD().sync();
		} finally {
			IoUtils.closeQuietly(input, output);
		}
	}

	private void writeHeader(String templateName, BufferedWriter output) throws IOException {
		for (int i = 0; i < 120; i++) {
			output.write('=');
		}
		output.write(String.format("%n"));
		output.write(String.format("Template: %s%n", templateName));
	}

	private void createDirectories(File targetDir) throws IOException {
		// exists() is checked first because mkdirs() returns false for a directory that already
		// exists, which would otherwise be reported as a failure.
		if (!targetDir.exists()) {
			if (!targetDir.mkdirs()) {
				throw new IOException("Failed to create directory '" + targetDir + "'");
			}
		}
	}

}
