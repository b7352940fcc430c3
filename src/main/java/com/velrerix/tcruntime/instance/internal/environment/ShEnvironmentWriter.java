/*
 * Writes the environment as shell variable assignments into bin/setenv.sh under an instance
 * directory. When the file is absent it is built whole: a bundled header, JAVA_HOME, agent paths,
 * Java agents, library path, classpath, JVM options, one variable per other property list, then a
 * bundled footer. When the file exists, its lines are read into a list, and each variable is
 * rendered again through the same write methods into a string and swapped in. The list is then
 * written back, so the file's other lines are kept.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.IoUtils;
import com.velrerix.tcruntime.instance.internal.util.TcServerConfigurationProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShEnvironmentWriter implements EnvironmentWriter {

    private final File outputFile;

    /**
     * Used here only for the debug message.
     */
    private final IndentingPrintStream out;

    ShEnvironmentWriter(File instanceDirectory, IndentingPrintStream out) {
        this.outputFile = new File(new File(instanceDirectory, "bin"), "setenv.sh");
        this.out = out;
    }

    public void writeEnvironment(Environment environment) throws IOException {

        TcServerConfigurationProperties tcServerConfigurationProperties = new TcServerConfigurationProperties();
        if (tcServerConfigurationProperties.isDebug()) {
            out.println("Creating bin/setenv.sh");
        }

        // The bin directory must exist before the output stream is opened.
        createDirectory(outputFile.getParentFile());

        BufferedWriter writer = null;

        try {
            // An existing file is edited line by line rather than rebuilt.
            if (!outputFile.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));

                writeFileContents("sh-header.txt", writer);

                // Blank line between the header text and the first assignment.
                writer.write(String.format("%n"));

                writeJavaHome(writer, environment);
                writeAgentPaths(writer, environment);
                writeJavaAgents(writer, environment);
                writeJavaLibraryPath(writer, environment);
                writeClasspath(writer, environment);
                writeJvmOpts(writer, environment);

                // Each other property list becomes one variable, written in the map's iteration
                // order.
                for (Map.Entry<String, List<String>> parameterListEntry : environment.getOtherPropertiesListsMap()
                    .entrySet()) {
                    writeOtherParameters(parameterListEntry, writer);
                }

                writeFileContents("sh-footer.txt", writer);

                // Forces the bytes to disk before the writer is closed in the finally block; the
                // flush first hands the buffered text to the file and reports a failed write.
                writer.flush();
                fileOutputStream.getFD().sync();
            } else {
                // In this branch writer stays null, because the update path does its own reading
                // and writing.
                updateExistingEnvironment(environment);
            }
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * JAVA_HOME is not rendered here, so an existing file keeps its JAVA_HOME line. Each variable
     * gets a fresh StringWriter, so no earlier variable's text is carried into the next
     * replacement.
     */
    private void updateExistingEnvironment(Environment environment) throws IOException {
        List<String> environmentList = FileUtils.readFileAsList(outputFile);

        StringWriter writer = new StringWriter();

        writeAgentPaths(writer, environment);
        updateProperty("AGENT_PATHS", writer.toString(), environmentList);

        writer = new StringWriter();
        writeJavaAgents(writer, environment);
        updateProperty("JAVA_AGENTS", writer.toString(), environmentList);

        writer = new StringWriter();
        writeJavaLibraryPath(writer, environment);
        updateProperty("JAVA_LIBRARY_PATH", writer.toString(), environmentList);

        writer = new StringWriter();
        // With no classpath entries the rendered text is empty, so any CLASSPATH= line becomes an
        // empty line, or an empty line is appended if none exists.
        writeClasspath(writer, environment);
        updateProperty("CLASSPATH", writer.toString(), environmentList);

        writer = new StringWriter();
        writeJvmOpts(writer, environment);
        updateProperty("JVM_OPTS", writer.toString(), environmentList);

        for (Map.Entry<String, List<String>> parameterListEntry : environment.getOtherPropertiesListsMap().entrySet()) {
            writer = new StringWriter();
            writeOtherParameters(parameterListEntry, writer);
            updateProperty(formParameterName(parameterListEntry.getKey()), writer.toString(), environmentList);
        }

        FileUtils.writeListToFile(environmentList, outputFile, false);
    }

    /**
     * Every line that sets the variable named by the prefix is replaced, not just the first, so
     * "CLASSPATH" does not replace lines starting with "CLASSPATH_X". If no line matches, the text
     * is appended at the end. The rendered text's line separator is dropped, as each list entry
     * gets its own.
     */
    private void updateProperty(String prefix, String newProperty, List<String> existingEnvironmentList) {
        newProperty = newProperty.trim();
        boolean found = false;
        for (int i = 0; i < existingEnvironmentList.size(); i++) {
            if (existingEnvironmentList.get(i).startsWith(prefix + "=")) {
                existingEnvironmentList.set(i, newProperty);
                found = true;
            }
        }

        if (!found) {
            existingEnvironmentList.add(newProperty);
        }
    }

    private void writeJavaHome(Writer out, Environment environment) throws IOException {
        out.write(String.format("JAVA_HOME=\"%s\"%n", environment.getJavaHome().getAbsolutePath()));
    }

    /**
     * Each entry gets -agentpath: in front and entries are joined by single spaces: ["/a.so",
     * "/b.so"] gives AGENT_PATHS="-agentpath:/a.so -agentpath:/b.so", and an empty list still
     * writes AGENT_PATHS="".
     */
    private void writeAgentPaths(Writer out, Environment environment) throws IOException {
        out.write("AGENT_PATHS=\"");

        List<String> agentPaths = environment.getAgentPaths();

        for (Iterator<String> i = agentPaths.iterator(); i.hasNext();) {
            String agentPath = i.next();
            out.write(String.format("-agentpath:%s", agentPath));

            if (i.hasNext()) {
                out.write(" ");
            }
        }

        out.write(String.format("\"%n"));
    }

    /**
     * Same shape as the agent paths, with -javaagent: in front of each entry; an empty list writes
     * JAVA_AGENTS="".
     */
    private void writeJavaAgents(Writer out, Environment environment) throws IOException {
        out.write("JAVA_AGENTS=\"");

        List<String> javaAgents = environment.getJavaAgents();

        for (Iterator<String> i = javaAgents.iterator(); i.hasNext();) {
            String javaAgent = i.next();
            out.write(String.format("-javaagent:%s", javaAgent));

            if (i.hasNext()) {
                out.write(" ");
            }
        }

        out.write(String.format("\"%n"));
    }

    /**
     * Each entry is wrapped in backslash-escaped quotes so it stays quoted inside the outer shell
     * string, and entries are joined by colons: ["/x", "/y"] gives
     * JAVA_LIBRARY_PATH="-Djava.library.path=\"/x\":\"/y\"". With no entries, only
     * JAVA_LIBRARY_PATH="" is written.
     */
    private void writeJavaLibraryPath(Writer out, Environment environment) throws IOException {
        out.write("JAVA_LIBRARY_PATH=\"");

        List<String> javaLibraryPaths = environment.getJavaLibraryPathEntries();

        if (!javaLibraryPaths.isEmpty()) {
            out.write("-Djava.library.path=");

            for (Iterator<String> i = javaLibraryPaths.iterator(); i.hasNext();) {
                out.write(String.format("\\\"%s\\\"", i.next()));

                if (i.hasNext()) {
                    out.write(":");
                }
            }
        }

        out.write(String.format("\"%n"));
    }

    /**
     * Unlike the other variables, no line at all is written when there are no entries; entries are
     * joined by colons, and no single entry is quoted.
     */
    private void writeClasspath(Writer out, Environment environment) throws IOException {
        List<String> classPathEntries = environment.getClassPathEntries();

        if (!classPathEntries.isEmpty()) {
            out.write("CLASSPATH=\"");

            for (Iterator<String> i = classPathEntries.iterator(); i.hasNext();) {
                out.write(i.next());

                if (i.hasNext()) {
                    out.write(":");
                }
            }

            out.write(String.format("\"%n"));
        }

    }

    /**
     * Options are joined by spaces as given; an empty list writes JVM_OPTS="".
     */
    private void writeJvmOpts(Writer out, Environment environment) throws IOException {
        out.write("JVM_OPTS=\"");

        List<String> javaOptsEntries = environment.getJavaOpts();

        if (!javaOptsEntries.isEmpty()) {
            for (Iterator<String> i = javaOptsEntries.iterator(); i.hasNext();) {
                out.write(i.next());

                if (i.hasNext()) {
                    out.write(" ");
                }
            }
        }

        out.write(String.format("\"%n"));
    }

    /**
     * Writes NAME="v1 v2" for a non-empty list, with NAME taken from formParameterName, and writes
     * nothing for an empty list.
     */
    private void writeOtherParameters(Map.Entry<String, List<String>> parameterListEntry, Writer writer)
        throws IOException {
        String environmentVariableName = formParameterName(parameterListEntry.getKey());
        List<String> parameterList = parameterListEntry.getValue();

        if (!parameterList.isEmpty()) {
            writer.append(environmentVariableName + "=\"");

            for (Iterator<String> i = parameterList.iterator(); i.hasNext();) {
                writer.append(i.next());

                if (i.hasNext()) {
                    writer.append(" ");
                }
            }

            writer.append(String.format("\"%n"));
        }
    }

    /**
     * Upper-cases the key and turns dots into underscores, so "my.opts" becomes "MY_OPTS".
     */
    private String formParameterName(String prefixName) {
        return prefixName.toUpperCase().replace(".", "_");
    }

    /**
     * A directory that already exists is left as it is; otherwise a false result from mkdirs is
     * reported as an IOException naming the absolute path.
     */
    private void createDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new IOException(String.format("Unable to create directory '%s'", directory.getAbsolutePath()));
            }
        }
    }

    /**
     * The name is resolved by getResourceAsStream relative to this class's package and read as
     * UTF-8. It is copied line by line, with the platform line separator at the end of each line.
     */
    private void writeFileContents(String filename, Writer out) throws IOException {
        BufferedReader in = null;

        try {
            in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename), "UTF-8"));

            String line;

            while ((line = in.readLine()) != null) {
                out.write(String.format("%s%n", line));
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Builds a new set on each call, holding the file's path relative to the instance directory.
     */
    public Set<String> getModifiedFilePaths() {
        Set<String> filePaths = new HashSet<String>();
        filePaths.add("bin/setenv.sh");
        return filePaths;
    }
}
