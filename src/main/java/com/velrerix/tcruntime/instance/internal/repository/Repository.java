package com.velrerix.tcruntime.instance.internal.repository;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.SortedSet;

import org.apache.http.HttpException;

/**
 * A remote repository of items of type T, such as runtimes or templates.
 */
public interface Repository<T> {

    /**
     * Reads the repository's index; the other methods work on what it read.
     */
    void parse() throws IOException, HttpException, RepositoryException;

    /**
     * The set is sorted and holds only what parse read, so it is meant to be called after parse.
     */
    SortedSet<T> getAll();

    /**
     * Downloads the file at the URL, checked against its published checksum.
     */
    File getFile(URL url) throws Exception;

    boolean exists(String id);
}
