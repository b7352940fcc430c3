package com.velrerix.tcruntime.instance.internal.encode;

import com.velrerix.tcruntime.instance.internal.AbstractOptionsParser;

/**
 * {@link EncodeOptionsParser} is used to expose command line options available
 * for the encode command. Given the arguments, <code>&lt;text&gt;
 * &lt;passphrase&gt;</code>,
 * are naked arguments, it is not necessary to declare them here.
 * 
 */
final class EncodeOptionsParser extends AbstractOptionsParser {

}
