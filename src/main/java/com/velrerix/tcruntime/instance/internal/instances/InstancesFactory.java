package com.velrerix.tcruntime.instance.internal.instances;

import java.io.File;

public interface InstancesFactory {

    /**
     * Builds the instance set found under instancesDirectory.
     */
    Instances create(File instancesDirectory);
}
