/*
 * Uses the shared instance options only; status adds no options of its own.
 */
package com.velrerix.tcruntime.instance.internal.status;

import com.velrerix.tcruntime.instance.internal.AbstractInstanceOptionsParser;

final class StatusOptionsParser extends AbstractInstanceOptionsParser {

    StatusOptionsParser() { 
    }
}
