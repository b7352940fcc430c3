package com.velrerix.tcruntime.instance.internal.listtemplate;

import com.velrerix.tcruntime.instance.internal.AbstractOptionsParser;

/**
 * Options of the list-templates command, which has none of its own.
 */
final class ListTemplateOptionsParser extends AbstractOptionsParser {

}
