/*
 * Contract for appending one template's README, under a header naming the template, to a target
 * file.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;
import java.io.IOException;

interface ReadmeConcatenator {

	void concatenate(String templateName, File source, File target) throws IOException;

}
