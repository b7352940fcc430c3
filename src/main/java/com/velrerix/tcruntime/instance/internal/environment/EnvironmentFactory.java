/*
 * Turns VM properties and a list of other property sets into one Environment value.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.templates.VmProperties;

import java.util.List;
import java.util.Properties;

public interface EnvironmentFactory {
    Environment createEnvironment(VmProperties vmProperties, List<Properties> otherPropertiesList);
}
