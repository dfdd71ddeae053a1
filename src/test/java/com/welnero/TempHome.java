/*
 * Builds the temporary home by walking the shipped tree named by the welnero.home system property,
 * recreating every folder but copying no file under output, then points WelneroConfPath at the
 * copy until close restores it.
 */
package com.welnero;

import com.welnero.configuration.WelneroConfPath;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * A copy of the shipped home in a temporary folder, with extra settings appended, made the
 * current home; close() removes it and makes the shipped home current again.
 */
public class TempHome implements AutoCloseable {

    public final File dir;

    public TempHome(String extraSettings) throws IOException {
        Path shipped = new File(System.getProperty("welnero.home")).toPath();
        dir = Files.createTempDirectory("welnerohome").toFile();
        try (Stream<Path> paths = Files.walk(shipped)) {
            // Files.walk yields a folder before its contents, so each target folder exists before
            // files are copied into it.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = dir.toPath().resolve(shipped.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else if (!p.startsWith(shipped.resolve("output"))) {
                    Files.copy(p, target);
                }
            }
        }
        // APPEND without CREATE needs welnero.properties to exist in the shipped home; the leading
        // newline keeps the extra settings off the file's last line.
        Files.write(new File(dir, "welnero.properties").toPath(), ("\n" + extraSettings + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.APPEND);
        WelneroConfPath.setWelneroHome(dir.getPath());
    }

    public File file(String relative) {
        return new File(dir, relative);
    }

    @Override
    public void close() throws IOException {
        WelneroConfPath.setWelneroHome(System.getProperty("welnero.home"));
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            // Reverse order puts children before their parents, so each folder is already empty
            // when its delete runs.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
