/*
 * Picks the environment writer for an instance directory from the operating system that is
 * running. On Windows it returns a delegating writer over a batch-file writer and a
 * service-wrapper writer. Elsewhere it returns a single shell-script writer. Every writer gets the
 * shared print stream.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;

import java.io.File;

public final class StandardEnvironmentWriterFactory implements
    EnvironmentWriterFactory {

  private final IndentingPrintStream out;

  public StandardEnvironmentWriterFactory(IndentingPrintStream out) {
    this.out = out;
  }

  public EnvironmentWriter createEnvironmentWriter(File instanceDirectory,
      VmArchitecture vmArchitecture) {
    if (OsFamily.current() == OsFamily.WINDOWS) {
      return new DelegatingEnvironmentWriter(new BatEnvironmentWriter(
          instanceDirectory, out), new WrapperEnvironmentWriter(
          instanceDirectory, out, vmArchitecture));
    } else {
      // The VM architecture is only needed by the Windows wrapper writer, so it is not used on
      // this path.
      return new ShEnvironmentWriter(instanceDirectory, out);
    }
  }

}
