/*
 * Declares no options of its own and relies on AbstractOptionsParser alone.
 */
package com.velrerix.tcruntime.instance.internal.decode;

import com.velrerix.tcruntime.instance.internal.AbstractOptionsParser;

final class DecodeOptionsParser extends AbstractOptionsParser {

}
