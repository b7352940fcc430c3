/*
 * Writes the service wrapper's conf/wrapper.conf and conf/wrapper.arch under an instance
 * directory; writeEnvironment always does wrapper.conf first. A missing wrapper.conf is created
 * from the bundled header and footer resources, enclosing the Java home, additional parameters,
 * library path and classpath sections. An existing wrapper.conf instead loses every line starting
 * with one of the filter prefixes and gets freshly generated sections appended, so other lines
 * survive. wrapper.arch is rewritten on every call with the architecture name.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.IoUtils;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class WrapperEnvironmentWriter implements EnvironmentWriter {

  /**
   * SPACE and PERCENT_SIGN decide whether an additional parameter value is written in double
   * quotes.
   */
  private static final String SPACE = " ";

  private static final String PERCENT_SIGN = "%";

  private final File wrapperConf;

  private final File wrapperArch;

  private final IndentingPrintStream out;

  private final VmArchitecture vmArchitecture;
  
  /**
   * Lines starting with any of these prefixes are treated as generated and dropped on update. The
   * section header comments are included so headers are not duplicated when sections are appended
   * again.
   */
  private static final List<String> FILTER_PREFIXES = new ArrayList<String>();
  
  static {
    FILTER_PREFIXES.add("wrapper.java.additional.");
    FILTER_PREFIXES.add("wrapper.java.library.path.");
    FILTER_PREFIXES.add("wrapper.java.classpath.");
    FILTER_PREFIXES.add("# Java Additional Parameters");
    FILTER_PREFIXES.add("# Java Library Path");
    FILTER_PREFIXES.add("# Java Classpath");
  }
  

  WrapperEnvironmentWriter(File instanceDirectory, IndentingPrintStream out, 
      VmArchitecture vmArchitecture) {
    // Both files sit in the instance's conf subdirectory.
    this.wrapperConf = new File(new File(instanceDirectory, "conf"),
        "wrapper.conf");
    this.wrapperArch = new File(new File(instanceDirectory, "conf"),
        "wrapper.arch");
    this.out = out;
    this.vmArchitecture = vmArchitecture;
  }

  public void writeEnvironment(Environment environment) throws IOException {
    writeWrapperConf(environment);
    writeWrapperArch();
  }

  private void writeWrapperConf(Environment environment) throws IOException {
    out.println("Creating conf\\wrapper.conf");
    // The directory is created before the existence check, so both the create and update paths can
    // rely on it.
    createDirectory(wrapperConf.getParentFile());
    BufferedWriter writer = null;
    try {
      // The set.JAVA_HOME line is written only when the file is new. On update, neither the "set."
      // line nor the "# Java Home" header matches a filter prefix, so the existing Java home is
      // kept.
      if(!wrapperConf.exists()) {
        FileOutputStream fileOutputStream;
        fileOutputStream = new FileOutputStream(wrapperConf);
        writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream,
            "UTF-8"));
        writeFileContents("wrapper-header.txt", writer);
        writeJavaHome(writer, environment);
        writer.write(String.format("%n"));
        writeAdditionalParameters(writer, environment);
        writer.write(String.format("%n"));
        writeJavaLibraryPath(writer, environment);
        writer.write(String.format("%n"));
        writeClasspath(writer, environment);
        writeFileContents("wrapper-footer.txt", writer);
        // Flushing and then syncing the descriptor pushes the bytes to disk before the writer is
        // closed.
        writer.flush();
        fileOutputStream.getFD().sync();
      } else {
        updateExistingWrapperConf(environment);
      }
    } finally {
      IoUtils.closeQuietly(writer);
    }
  }
  
  private void updateExistingWrapperConf(Environment environment) throws IOException {
    List<String> environmentList = FileUtils.readFileAsList(wrapperConf);
    // The three sections are built in memory in the same order as for a new file, leaving out the
    // Java home and footer.
    StringWriter writer = new StringWriter();
    writeAdditionalParameters(writer, environment);
    writer.write(String.format("%n"));
    writeJavaLibraryPath(writer, environment);
    writer.write(String.format("%n"));
    writeClasspath(writer, environment);
    
    FileUtils.writeListToFile(
        updateProperties(
            FILTER_PREFIXES, writer.toString(), environmentList),
            wrapperConf, false);
  }

  // Keeps the existing lines that match none of the prefixes and appends the regenerated entries.
  private List<String> updateProperties(List<String> prefixes,
      String newProperties, List<String> existingEnvironmentList) {
    List<String> updatedFileList = new ArrayList<String>();
    for (String existingProperty : existingEnvironmentList) {
      boolean shouldAdd = true;
      for (String prefix : prefixes) {
        // A match must be at the very start of the line. For example,
        // "wrapper.java.additional.3=-Xmx512m" is dropped, while an indented copy of it is kept.
        if(existingProperty.startsWith(prefix)) {
          shouldAdd = false;
        }
      }
      if (shouldAdd) {
        updatedFileList.add(existingProperty);
      }
    }
    // The separator and the whole regenerated block are added as two list elements; the block
    // itself spans many lines.
    updatedFileList.add(String.format("%n"));
    updatedFileList.add(newProperties);
    return updatedFileList;
  }  

  private void writeWrapperArch() throws IOException {
    BufferedWriter writer = null;
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(wrapperArch);
      writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream,
          "UTF-8"));
      // X64 maps to winx86_64 and every other architecture to win32, the same names
      // getArchitecture returns.
      if (vmArchitecture == VmArchitecture.X64) {
        writer.write(String.format("winx86_64%n"));
      } else {
        writer.write(String.format("win32"));
      }
      writer.flush();
      fileOutputStream.getFD().sync();
    } finally {
      IoUtils.closeQuietly(writer);
    }
  }

  private void writeJavaHome(Writer out, Environment environment)
      throws IOException {
    out.write(String.format("%n"));
    out.write(String.format("# Java Home%n"));
    out.write(String.format("set.JAVA_HOME=%s%n", environment.getJavaHome()
        .getAbsolutePath()));
  }

  private void createDirectory(File directory) throws IOException {
    if (!directory.exists() && !directory.mkdirs()) {
      throw new IOException(String.format("Unable to create directory '%s'",
          directory.getAbsolutePath()));
    }
  }

  private void writeAdditionalParameters(Writer out, Environment environment)
      throws IOException {
    // One counter runs across the fixed properties, Java options, agent paths and Java agents, so
    // indices stay contiguous. With six fixed entries and two options, the options get 7 and 8 and
    // the first agent path gets 9.
    int count = 1;

    out.write(String.format("# Java Additional Parameters%n"));

    count = writeAdditionalParametersFromEntries(out,
        getFixedAdditionalProperties(), count);
    count = writeAdditionalParametersFromEntries(out,
        environment.getJavaOpts(), count);

    for (String entry : environment.getAgentPaths()) {
      out.write(String.format("wrapper.java.additional.%d=\"-agentpath:%s\"%n",
          count++, entry));
    }
    for (String entry : environment.getJavaAgents()) {
      out.write(String.format("wrapper.java.additional.%d=\"-javaagent:%s\"%n",
          count++, entry));
    }
  }

  private int writeAdditionalParametersFromEntries(Writer out,
      List<String> entries, int count) throws IOException {
    for (String entry : entries) {
      // Values with a space or percent sign are quoted. For example,
      // -Dcatalina.base=%CATALINA_BASE% becomes
      // wrapper.java.additional.1="-Dcatalina.base=%CATALINA_BASE%", while -Dwrapper.dump.port=-1
      // stays unquoted.
      if (entry.contains(SPACE) || entry.contains(PERCENT_SIGN)) {
        out.write(String.format("wrapper.java.additional.%d=\"%s\"%n", count++,
            entry));
      } else {
        out.write(String.format("wrapper.java.additional.%d=%s%n", count++,
            entry));
      }
    }
    // This returns the next unused index, so the caller can continue the numbering.
    return count;
  }

  private void writeJavaLibraryPath(Writer out, Environment environment)
      throws IOException {
    // Library path numbering starts again at 1 because it is a separate key family.
    int count = 1;

    out.write(String.format("# Java Library Path%n"));

    for (String entry : getFixedJavaLibraryPaths()) {
      out.write(String.format("wrapper.java.library.path.%d=%s%n", count++,
          entry));
    }
    for (String entry : environment.getJavaLibraryPathEntries()) {
      out.write(String.format("wrapper.java.library.path.%d=%s%n", count++,
          entry));
    }
  }

  private List<String> getFixedAdditionalProperties() {
    return Arrays
        .asList(
            "-Dcatalina.base=%CATALINA_BASE%",
            "-Dcatalina.home=%CATALINA_HOME%",
            "-Djava.io.tmpdir=%CATALINA_BASE%\\temp",
            "-Djava.util.logging.manager=com.velrerix.tcserver.serviceability.logging.TcServerLogManager",
            "-Djava.util.logging.config.file=%CATALINA_BASE%\\conf\\logging.properties",
            "-Dwrapper.dump.port=-1");
  }

  private List<String> getFixedJavaLibraryPaths() {
    // The doubled percent signs are format escapes. On X64 this yields
    // %CATALINA_BASE%\bin\winx86_64.
    return Arrays.asList(String.format("%%CATALINA_BASE%%\\bin\\%s",
        getArchitecture()));
  }

  private void writeClasspath(Writer out, Environment environment)
      throws IOException {
    // Classpath order is the wrapper jars, then environment entries, then the bootstrap and juli
    // jars, numbered continuously from 1.
    int count = 1;

    out.write(String.format("# Java Classpath%n"));

    for (String entry : getWrapperClassPathEntries()) {
      out.write(String.format("wrapper.java.classpath.%d=%s%n", count++, entry));
    }
    for (String entry : environment.getClassPathEntries()) {
      out.write(String.format("wrapper.java.classpath.%d=%s%n", count++, entry));
    }
    for (String entry : getFixedClassPaths()) {
      out.write(String.format("wrapper.java.classpath.%d=%s%n", count++, entry));
    }
  }

  private List<String> getFixedClassPaths() {
    return Arrays.asList("%CATALINA_HOME%\\bin\\bootstrap.jar",
        "%CATALINA_HOME%\\bin\\tomcat-juli.jar");
  }

  private List<String> getWrapperClassPathEntries() {
    return Arrays.asList(String.format(
        "%%CATALINA_BASE%%\\bin\\%s\\wrapper.jar", getArchitecture()), String
        .format("%%CATALINA_BASE%%\\bin\\%s\\threaddumpwrapper.jar",
            getArchitecture()));
  }

  private void writeFileContents(String filename, BufferedWriter out)
      throws IOException {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(
          getClass().getResourceAsStream(filename), "UTF-8"));
      String line;
      while ((line = in.readLine()) != null) {
        out.write(String.format("%s%n", line));
      }
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  private String getArchitecture() {
    if (vmArchitecture == VmArchitecture.X64) {
      return "winx86_64";
    } else {
      return "win32";
    }
  }

  public Set<String> getModifiedFilePaths() {
    // A fresh set of the two forward-slash relative paths is built on each call, whether or not
    // the files changed.
    Set<String> filePaths = new HashSet<String>();
    filePaths.add("conf/wrapper.conf");
    filePaths.add("conf/wrapper.arch");
    return filePaths;
  }

}
