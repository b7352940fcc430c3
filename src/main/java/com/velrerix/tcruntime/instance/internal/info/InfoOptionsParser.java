/*
 * Adds no options to AbstractInstanceOptionsParser; the info command uses them unchanged.
 */
package com.velrerix.tcruntime.instance.internal.info;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

final class InfoOptionsParser extends AbstractInstanceOptionsParser {
}
