package com.velrerix.tcruntime.instance.internal.util;

import java.io.PrintStream;

/**
 * Wraps a {@code PrintStream} and adds support for indentation.
 */
public final class IndentingPrintStream {

    /**
     * The number of spaces per indentation level.
     */
    private static final int DEFAULT_INDENT_SIZE = 2;

    private final String indent;
    private final PrintStream delegate;

    /**
     * Nothing stops outdent from making this negative. A negative depth prints no indentation.
     */
    private int indentDepth;

    /**
     * Constructs an instance of this class. By default, indentation is two spaces.
     *
     * @param delegate the PrintStream instance to operate on
     */
    public IndentingPrintStream(PrintStream delegate) {
        this(DEFAULT_INDENT_SIZE, delegate);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param indentSize the number of spaces to use when indenting
     * @param delegate the PrintStream to operate on
     */
    public IndentingPrintStream(int indentSize, PrintStream delegate) {
        // A non-positive indentSize gives an empty indent string.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < indentSize; i++) {
            sb.append(" ");
        }

        this.indent = sb.toString();
        this.delegate = delegate;
    }

    /**
     * Prints the specified string without indentation.
     *
     * @param x the string to print
     */
    public void print(String x) {
        delegate.print(x);
    }

    /**
     * Prints a newline that is indented according to the depth of indentation.
     */
    public void println() {
        // Indentation is printed even when the line is blank, so blank lines can carry trailing
        // spaces.
        printIndent();
        delegate.println();
    }

    /**
     * Prints the specified string that is indented according to the depth
     * of indentation.
     *
     * @param x the string to print
     */
    public void println(String x) {
        printIndent();
        delegate.println(x);
    }

    /**
     * Prints the specified string with indentation, but does not
     * print the trailing new line.
     *
     * @param x the string to print
     */
    public void printIndented(String x) {
        printIndent();
        delegate.print(x);
    }

    /**
     * Increases indentation depth by one.
     *
     * @return the current instance
     */
    public IndentingPrintStream indent() {
        indentDepth++;
        return this;
    }

    /**
     * Decreases indentation depth by one.
     *
     * @return the current instance
     */
    public IndentingPrintStream outdent() {
        indentDepth--;
        return this;
    }

    /**
     * Prints indentDepth copies of the indent. For example, depth 2 with size 2 gives four spaces.
     */
    private void printIndent() {
        for (int i = 0; i < indentDepth; i++) {
            delegate.print(indent);
        }
    }

}
