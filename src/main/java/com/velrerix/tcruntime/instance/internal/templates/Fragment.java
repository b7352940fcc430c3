/*
 * Pairs a fragment file with the target path it applies to; both are fixed at construction and
 * returned unchanged.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;

public final class Fragment {

    private final File fragment;

    private final String targetPath;

    public Fragment(File fragment, String targetPath) {
        this.fragment = fragment;
        this.targetPath = targetPath;
    }

    public File getFragment() {
        return fragment;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
