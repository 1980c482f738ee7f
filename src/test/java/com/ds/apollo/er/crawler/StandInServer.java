package com.ds.apollo.er.crawler;

import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContextFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Points the PLM-server stand-in at a fresh copy of the sample data, so that each test class
 * starts from the same data whatever the others changed.
 */
public final class StandInServer {

    public static final String USER = "creator";
    public static final String PASSWORD = "creator-secret";

    private StandInServer() {
    }

    public static Path useFreshSampleData() {
        try {
            // A new temporary file per call keeps writes away from the file under stubs and from
            // other classes' copies.
            final Path copy = Files.createTempFile("standin-data", ".json");
            // REPLACE_EXISTING is required because createTempFile already made the target, and
            // Files.copy would otherwise throw FileAlreadyExistsException.
            Files.copy(Paths.get("stubs", "sample-data.json"), copy, StandardCopyOption.REPLACE_EXISTING);
            // The property is JVM-wide, so the latest call decides which copy every later reader
            // sees.
            System.setProperty("matrix.standin.data", copy.toString());
            return copy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A factory of contexts on the local stand-in, with the sample's explicit credentials. */
    public static TenantDatabaseContextFactory localContextFactory() {
        return new TenantDatabaseContextFactory("localhost", USER, PASSWORD, null);
    }
}
