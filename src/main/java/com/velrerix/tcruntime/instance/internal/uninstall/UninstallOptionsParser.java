/*
 * Uninstall accepts exactly the options of AbstractInstanceOptionsParser and adds none.
 */
package com.velrerix.tcruntime.instance.internal.uninstall;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

final class UninstallOptionsParser extends AbstractInstanceOptionsParser {

}
