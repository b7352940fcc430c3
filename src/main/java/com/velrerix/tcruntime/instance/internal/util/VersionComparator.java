/*
 * Orders dotted version strings one segment at a time. Each leading segment is compared as an
 * integer when both parse, and as text otherwise; on a tie the comparison recurses on the rest. A
 * string that runs out of segments first sorts lower, so "1.2" precedes "1.2.0" and "1.10" follows
 * "1.9".
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.Serializable;
import java.util.Comparator;

public class VersionComparator implements Comparator<String>, Serializable {
    static final long serialVersionUID = 6837241710279045735L;

    @Override
    public int compare(String v1, String v2) {
        String[] v1Nodes = v1.split("\\.", 2);
        String[] v2Nodes = v2.split("\\.", 2);
        int comparison;

        try {
            comparison = Integer.valueOf(v1Nodes[0]).compareTo(Integer.valueOf(v2Nodes[0]));
        } catch (NumberFormatException e) {
            comparison = v1Nodes[0].compareTo(v2Nodes[0]);
        }

        if (comparison != 0) {
            return comparison;
        }
        else if (v1Nodes.length == 1 && v2Nodes.length == 1) {
            return 0;
        }
        else if (v1Nodes.length == 1) {
            return -1;
        }
        else if (v2Nodes.length == 1) {
            return 1;
        }
        else {
            return compare(v1Nodes[1], v2Nodes[1]);
        }
    }
}
