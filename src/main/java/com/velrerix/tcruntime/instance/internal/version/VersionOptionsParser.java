package com.velrerix.tcruntime.instance.internal.version;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

/** VersionOptionsParser parses general options for the version command.
 */
public class VersionOptionsParser extends AbstractInstanceOptionsParser {}
