/*
 * Run takes only the options declared by AbstractInstanceOptionsParser and adds none of its own.
 */
package com.velrerix.tcruntime.instance.internal.run;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

final class RunOptionsParser extends AbstractInstanceOptionsParser {

}
