package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.AbstractControlOptionsParser;

/**
 * Options of the list command: the instances directory.
 */
final class ListOptionsParser extends AbstractControlOptionsParser {

}
