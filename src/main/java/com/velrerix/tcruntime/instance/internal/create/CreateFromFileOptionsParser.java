/*
 * Reuses AbstractOptionsParser unchanged as the create-from-file command's parser.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractOptionsParser;

public class CreateFromFileOptionsParser
        extends AbstractOptionsParser {
}
