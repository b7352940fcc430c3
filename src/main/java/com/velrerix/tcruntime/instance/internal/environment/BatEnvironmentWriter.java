/*
 * Renders an Environment as Windows batch set lines in the instance's bin\setenv.bat. A new file
 * is built from a bundled header, the standard variables, every extra property list and a bundled
 * footer, then flushed and synced to disk. An existing file is instead read as a list of lines,
 * and only the lines of the variables handled here are swapped for freshly rendered ones, so the
 * rest of that file survives. The same write helpers serve both paths, writing either to the file
 * or to a StringWriter.
 */
package com.velrerix.tcruntime.instance.internal.environment;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.IoUtils;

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

final class BatEnvironmentWriter implements EnvironmentWriter {

    private final File outputFile;

    private final IndentingPrintStream out;

    BatEnvironmentWriter(File instanceDirectory, IndentingPrintStream indentingPrintStream) {
        // The target is fixed relative to the instance directory; for example, C:\srv\i1 gives
        // C:\srv\i1\bin\setenv.bat.
        this.outputFile = new File(new File(instanceDirectory, "bin"), "setenv.bat");
        this.out = indentingPrintStream;
    }

    @Override
    public void writeEnvironment(Environment environment) throws IOException {
        this.out.println("Creating bin\\setenv.bat");
        // The bin directory must exist before FileOutputStream opens the file; createDirectory
        // throws IOException if it is missing and cannot be made.
        createDirectory(outputFile.getParentFile());

        BufferedWriter writer = null;
        try {
            
            // Check if setenv.bat already exists
            if (!outputFile.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                // Output is UTF-8 whatever the platform's default charset is.
                writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
    
                writeFileContents("bat-header.txt", writer);
                
                // %n is the platform line separator, the same one every helper ends its lines
                // with.
                writer.write(String.format("%n"));
    
                // The write order is JAVA_HOME, AGENT_PATHS, JAVA_AGENTS, JAVA_LIBRARY_PATH,
                // CLASSPATH, then JVM_OPTS; CLASSPATH is left out entirely when it has no entries.
                writeJavaHome(writer, environment);
                writeAgentPaths(writer, environment);
                writeJavaAgents(writer, environment);
                writeJavaLibraryPath(writer, environment);
                writeClasspath(writer, environment);
                writeJvmOpts(writer, environment);

                // Write all other properties after the standard variables
                for (Map.Entry<String, List<String>> parameterListEntry : environment.getOtherPropertiesListsMap()
                    .entrySet()) {
                    // Extra properties follow the map's own iteration order, and an empty list
                    // produces no line.
                    writeOtherParameters(parameterListEntry, writer);
                }
                
                writeFileContents("bat-footer.txt", writer);
                
                // The flush hands the buffered tail to the stream before the sync.
                writer.flush();
                // sync forces the bytes to the storage device before the method returns, so the
                // file is complete on disk even if the process ends right after.
                fileOutputStream.getFD().sync();
            }
            else {
                // An existing file is never rebuilt from the header and footer; it is patched line
                // by line instead.
                updateExistingEnvironment(environment);
            }
        } finally {
            IoUtils.closeQuietly(writer);
        }

    }
    
    /**
     * Reads the file into lines, renders each handled variable into a StringWriter and passes the
     * text to updateProperty, then rewrites the whole file from the list. JAVA_HOME is not
     * rendered here, so an existing JAVA_HOME line is left as it was.
     */
    private void updateExistingEnvironment(Environment environment) throws IOException {
        List<String> environmentList = FileUtils.readFileAsList(outputFile);
        StringWriter writer = new StringWriter();

        // update environment vars
        writeAgentPaths(writer, environment);
        updateProperty("AGENT_PATHS", writer.toString(), environmentList);
        // A new StringWriter for each variable keeps each rendered value separate; reusing one
        // would also pass on the previous variable's text.
        writer = new StringWriter();
        writeJavaAgents(writer, environment);
        updateProperty("JAVA_AGENTS", writer.toString(), environmentList);
        writer = new StringWriter();
        writeJavaLibraryPath(writer, environment);
        updateProperty("JAVA_LIBRARY_PATH", writer.toString(), environmentList);
        writer = new StringWriter();
        writeClasspath(writer, environment);
        updateProperty("CLASSPATH", writer.toString(), environmentList);
        writer = new StringWriter();
        writeJvmOpts(writer, environment);
        updateProperty("JVM_OPTS", writer.toString(), environmentList);
        
        // other properties are updated last
        for (Map.Entry<String, List<String>> parameterListEntry : environment.getOtherPropertiesListsMap()
            .entrySet()) {
            writer = new StringWriter();
            writeOtherParameters(parameterListEntry, writer);
            // The search prefix goes through formParameterName, just as writeOtherParameters names
            // the variable, so the key a.b matches lines starting with set A_B=.
            updateProperty(formParameterName(parameterListEntry.getKey()), writer.toString(), environmentList);
        }
        
        
        // Every line, patched or not, is written back to outputFile.
        FileUtils.writeListToFile(environmentList, outputFile, false);
    }
    
    /**
     * Every line starting with "set " + prefix + "=" is replaced, so a prefix like "CLASSPATH" does
     * not hit "set CLASSPATHX". If none match, the new line is appended; if newProperty is empty
     * (e.g. no classpath entries) matching lines are blanked. The rendered text's line separator is
     * dropped, as each list entry gets its own.
     */
    private void updateProperty(String prefix, String newProperty, List<String> existingEnvironmentList) {
        // trim drops the trailing line separator and any leading spaces; for example, set
        // JVM_OPTS=-Xmx1g followed by a line break becomes set JVM_OPTS=-Xmx1g.
        newProperty = newProperty.trim();
        boolean found = false;
        for (int i = 0; i < existingEnvironmentList.size(); i++) {
            // The loop does not stop at the first hit, so duplicate lines for one variable all
            // receive the same new text. Matching is case-sensitive, so a line written as SET
            // CLASSPATH= is not found and a new line is appended.
            if (existingEnvironmentList.get(i).startsWith("set " + prefix + "=")) {
                existingEnvironmentList.set(i, newProperty);
                found = true;
            }
        }
        if (!found) {
            // The appended line goes at the very end of the list, after any footer lines.
            existingEnvironmentList.add(newProperty);
        }
    }

    private void writeJavaHome(Writer out, Environment environment) throws IOException {
        // getAbsolutePath resolves a relative javaHome against the working directory at the time
        // of writing.
        out.write(String.format("set JAVA_HOME=%s%n", environment.getJavaHome().getAbsolutePath()));
    }

    private void writeAgentPaths(Writer out, Environment environment) throws IOException {
        out.write("set AGENT_PATHS=");
        List<String> agentPaths = environment.getAgentPaths();
        for (Iterator<String> i = agentPaths.iterator(); i.hasNext();) {
            String agentPath = i.next();
            // Each path is quoted and entries are space-separated; for example, [C:\a.dll,
            // C:\b.dll] gives set AGENT_PATHS=-agentpath:"C:\a.dll" -agentpath:"C:\b.dll".
            out.write(String.format("-agentpath:\"%s\"", agentPath));
            if (i.hasNext()) {
                out.write(" ");
            }
        }
        // With no agents, the line set AGENT_PATHS= is still written, so during an update the old
        // value is cleared rather than the line being blanked.
        out.write(String.format("%n"));
    }

    private void writeJavaAgents(Writer out, Environment environment) throws IOException {
        out.write("set JAVA_AGENTS=");
        List<String> javaAgents = environment.getJavaAgents();
        for (Iterator<String> i = javaAgents.iterator(); i.hasNext();) {
            String javaAgent = i.next();
            out.write(String.format("-javaagent:\"%s\"", javaAgent));
            if (i.hasNext()) {
                out.write(" ");
            }
        }
        out.write(String.format("%n"));
    }

    private void writeJavaLibraryPath(Writer out, Environment environment) throws IOException {
        out.write("set JAVA_LIBRARY_PATH=");
        List<String> javaLibraryPaths = environment.getJavaLibraryPathEntries();
        if (!javaLibraryPaths.isEmpty()) {
            // All entries share one quoted system property, joined by semicolons; for example,
            // [C:\lib, D:\x] gives -Djava.library.path="C:\lib;D:\x". With no entries, only set
            // JAVA_LIBRARY_PATH= is written.
            out.write("-Djava.library.path=\"");
            for (Iterator<String> i = javaLibraryPaths.iterator(); i.hasNext();) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(";");
                }
            }
            out.write("\"");
        }
        out.write(String.format("%n"));
    }

    // only set class path if there is something to set it to
    private void writeClasspath(Writer out, Environment environment) throws IOException {
        List<String> classPathEntries = environment.getClassPathEntries();
        // With no entries nothing is written, so during an update any existing set CLASSPATH=
        // lines become empty lines.
        if (!classPathEntries.isEmpty()) {
            out.write("set CLASSPATH=");
            for (Iterator<String> i = classPathEntries.iterator(); i.hasNext();) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(";");
                }
            }
            out.write(String.format("%n"));
        }
    }

    private void writeJvmOpts(Writer out, Environment environment) throws IOException {
        out.write("set JVM_OPTS=");
        List<String> javaOptsEntries = environment.getJavaOpts();
        // Options are joined with single spaces and left unquoted; for example, [-Xms512m, -Xmx1g]
        // gives set JVM_OPTS=-Xms512m -Xmx1g.
        if (!javaOptsEntries.isEmpty()) {
            for (Iterator<String> i = javaOptsEntries.iterator(); i.hasNext();) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(" ");
                }
            }
        }
        out.write(String.format("%n"));
    }

    private void writeOtherParameters(Map.Entry<String, List<String>> parameterListEntry, Writer writer)
        throws IOException {
        String environmentVariableName = formParameterName(parameterListEntry.getKey());
        List<String> parameterList = parameterListEntry.getValue();
        // Values are joined with spaces and left unquoted, as with JVM_OPTS; an empty list writes
        // nothing, which blanks matching lines during an update.
        if (!parameterList.isEmpty()) {
            writer.append("set " + environmentVariableName + "=");
            for (Iterator<String> i = parameterList.iterator(); i.hasNext();) {
                writer.append(i.next());
                if (i.hasNext()) {
                    writer.append(" ");
                }
            }
            writer.append(String.format("%n"));
        }
    }
    
    // turn environment variable names like foo.bar into FOO_BAR
    private String formParameterName(String prefixName) {
        // Only dots are replaced, so my-app.opts becomes MY-APP_OPTS; toUpperCase uses the default
        // locale.
        return prefixName.toUpperCase().replace(".", "_");
    }

    private void createDirectory(File directory) throws IOException {
        // mkdirs also creates any missing parent directories; if it returns false, the failure
        // becomes an IOException naming the absolute path.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException(String.format("Unable to create directory '%s'", directory.getAbsolutePath()));
        }
    }

    private void writeFileContents(String filename, BufferedWriter out) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename), "UTF-8"));

            String line;
            while ((line = in.readLine()) != null) {
                // Each line is rewritten with the platform separator, so the resource's own line
                // endings do not carry over; the resource name is resolved relative to this
                // class's package.
                out.write(String.format("%s%n", line));
            }

        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public Set<String> getModifiedFilePaths() {
        final Set<String> filePaths = new HashSet<String>();
        // The path is relative to the instance directory and uses a forward slash; a new set is
        // built on each call.
        filePaths.add("bin/setenv.bat");
        return filePaths;
    }
}
