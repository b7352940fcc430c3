package com.velrerix.tcruntime.instance.internal.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides several helpful methods for performing common file-based operations.
 */
public class FileUtils {

    /**
     * Reads the specified file into a string.
     *
     * @param file the file to read
     * @return the file contents
     * @throws IOException if the file cannot be read
     */
    public static String readFile(File file) throws IOException {
        // Lines are joined with the platform line separator and the final newline is dropped, so
        // "a\nb\n" reads back as "a" + separator + "b".
        BufferedReader reader = null;
        
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringWriter resultWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(resultWriter);
            
            String line = reader.readLine();
            
            while (line != null) {
                writer.print(line);
                
                line = reader.readLine();
                
                if (line != null) {
                    writer.println();
                }
            }
            
            return resultWriter.toString();
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Reads the specified file into a List.
     *
     * @param file the file to read
     * @return the file contents
     * @throws IOException if the file cannot be read
     */
    public static List<String> readFileAsList(File file) throws IOException {
        // Line terminators are stripped, and an empty file gives an empty list.
        BufferedReader reader = null;
        List<String> filePerLine = new ArrayList<String>();

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                filePerLine.add(line);
            }
            return filePerLine;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Write a List of Strings to a file.
     *
     * @param fileContents list of lines to write to the file
     * @param file the file to create
     * @param append whether to append to the provided file if it already exists
     * @throws IOException if the file cannot be written
     */
    public static void writeListToFile(List<String> fileContents, File file, boolean append) throws IOException {
        Writer writer = null;

        // getParentFile returns null for a bare relative name, and the next line would then throw
        // NullPointerException.
        File parentDir = file.getParentFile();
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            throw new IOException("Failed to create directory '" + parentDir.getAbsolutePath() + "'");
        }

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8"));
            for (String line : fileContents) {
                // Every line, including the last, ends with the platform line separator.
                writer.append(String.format("%s%n", line));
            }
            writer.flush();
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * Writes the specified string to the specified file.
     *
     * @param fileContents the contents to write to the file
     * @param file the file to create
     * @param append whether to append to the provided file if it already exists
     * @throws IOException if the file cannot be written
     */
    public static void writeFile(String fileContents, File file, boolean append) throws IOException {
         // The string is written as given in UTF-8, and no line separator is added.
         Writer writer = null;
         
         File parentDir = file.getParentFile();
         if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
             throw new IOException("Failed to create directory '" + parentDir.getAbsolutePath() + "'");
         }

         try {
             writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8"));
             writer.append(fileContents);
             writer.flush();
         } finally {
             IoUtils.closeQuietly(writer);
         }
    }
    
    /**
     * Deletes the specified file and all its children if it is a directory.
     *
     * @param file the file or directory to delete
     * @throws IOException if a file cannot be deleted
     */
    public static void deepDelete(File file) throws IOException {
        // Children are deleted first because File.delete fails on a non-empty directory. A link
        // to a directory is deleted itself, not what it links to.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            File[] filesInDir = file.listFiles();

            if (filesInDir != null) {
                for (File fileInDir : filesInDir) {
                    deepDelete(fileInDir);
                }
            }
        }

        // A path that is already gone counts as success.
        if (file.exists() && !file.delete()) {
            throw new IOException("Failed to delete file '" + file.getAbsolutePath() + "'");
        }
    }

    /**
     * Copies the source file to the file indicated by the target location.
     *
     * @param source the file to be copied 
     * @param target the referenced copy
     * @throws IOException if the file cannot be copied
     */
    public static void copy(File source, File target) throws IOException {
        File parentDir = target.getParentFile();

        if (!parentDir.exists() && !parentDir.mkdirs()) {
            throw new IOException("Failed to create directory '" + parentDir.getAbsolutePath() + "'");
        }
        
        FileInputStream input = null;
        FileOutputStream output = null;
        
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            
            IoUtils.copy(input, output);
            
            // The data is forced to disk before the streams are closed.
            output.getFD().sync();
        } finally {
            IoUtils.closeQuietly(input, output);
        }
    }

    /**
     * Copies the contents of the root directory into the given target directory,
     * keeping their paths relative to the root.
     *
     * @param root the source directory
     * @param target the target directory
     * @throws IOException if a file could not be copied.
     */
    public static void recursiveCopy(File root, File target) throws IOException {
        doRecursiveCopy(root, root, target);
    }

    /**
     * Copies the specified file and all its children if it is a directory.
     *
     * @param sourceRoot the original root directory being copied
     * @param current the current file/directory being copied
     * @param targetRoot the target root directory into which sourceRoot
     *  will be copied
     * @throws IOException if a file could not be copied
     */
    private static void doRecursiveCopy(File sourceRoot, File current, File targetRoot) throws IOException {
        // The root directory itself is never created. Only its contents are mapped under the
        // target.
        if (current.isDirectory()) {
            if (!current.equals(sourceRoot)) {
                File target = getTarget(sourceRoot, current, targetRoot);
    
                if (!target.exists() && !target.mkdirs()) {
                    throw new IOException("Failed to create directory '" + target.getAbsolutePath() + "'");
                }
            }
    
            File[] filesInCurrent = current.listFiles();
    
            if (filesInCurrent != null) {
                for (File file : filesInCurrent) {
                    doRecursiveCopy(sourceRoot, file, targetRoot);
                }   
            }
        } else if (current.exists()) {
            File target = getTarget(sourceRoot, current, targetRoot);
            copy(current, target);
        }
    }
    
    private static File getTarget(File sourceRoot, File current, File targetRoot) {
        String relativePath = getRelativePath(sourceRoot, current);
        return new File(targetRoot, relativePath);
    }

    /**
     * Returns the path obtained by removing the absolute path of {@code root}
     * from that of {@code file}.
     *
     * @param root the root directory or file
     * @param file the file whose relative path is returned
     * @return the relative path
     */
    public static String getRelativePath(File root, File file) {
        // This assumes file lies strictly under root. For root "/a" and file "/a/b/c" the result
        // is "b/c".
        String rootPath = root.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        // If file equals root, the start index exceeds the length and substring throws
        // StringIndexOutOfBoundsException.
        String relativePath = filePath.substring(rootPath.length() + 1);

        // Backslash separators are converted to forward slashes
        return relativePath.replace('\\', '/');
    }

    /**
     * Creates a new temporary directory.
     * 
     * @return a temporary location for another program to use
     * @throws IOException if an error occurs
     */
    public static File createTemporaryLocation() throws IOException {
        // A temp file is made to get a unique name, then replaced by a directory of the same name.
        File temporaryLocation = File.createTempFile("instance-migration", Long.toString(System.nanoTime()));

        if (!temporaryLocation.delete()) {
            throw new IOException(String.format("Failed to delete '%s' when creating temporary directory",
                                                temporaryLocation));
        }

        if (!temporaryLocation.mkdirs()) {
            throw new IOException(String.format("Failed to create directory '%s'", temporaryLocation));
        }

        return temporaryLocation;
    }
    
}
