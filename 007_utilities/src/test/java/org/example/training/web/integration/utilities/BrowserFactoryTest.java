package org.example.training.web.integration.utilities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class BrowserFactoryTest {

    @Test
    public void testExampleReadsLocalPageWithBothHeadlessChromeDrivers() throws Exception {
        // WebDriverManager resolves nothing online when its cache holds Debian's chromedriver
        // under the version that driver reports.
        Path chromedriver = Paths.get("/usr/bin/chromedriver");
        Process versionOf = new ProcessBuilder(chromedriver.toString(), "--version").start();
        String version = new String(versionOf.getInputStream().readAllBytes(), UTF_8).split(" ")[1];
        Path cache = Paths.get("target", "wdm").toAbsolutePath();
        Path cached = cache.resolve(Paths.get("chromedriver", "linux64", version, "chromedriver"));
        Files.createDirectories(cached.getParent());
        Files.deleteIfExists(cached);
        Files.createSymbolicLink(cached, chromedriver);

        // Chromium refuses to run as root with its sandbox on, and BrowserFactory keeps it on: as
        // root, the example runs as an unprivileged user of a user namespace of its own.
        List<String> command = new ArrayList<>();
        if ("root".equals(System.getProperty("user.name")))
            command.addAll(List.of("unshare", "-U", "--map-user=65534", "--map-group=65534"));
        command.addAll(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Dwdm.cachePath=" + cache, "-Dwdm.chromeDriverVersion=" + version,
                BrowserFactoryExample.class.getName()));
        File log = cache.resolve("example.log").toFile();
        Process example = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = example.waitFor(2, TimeUnit.MINUTES);
        example.destroyForcibly();
        String printed = new String(Files.readAllBytes(log.toPath()), UTF_8);
        assertTrue(ended && example.exitValue() == 0, printed);
        assertEquals(2, printed.lines().filter("BrowserFactory example"::equals).count(), printed);
    }
}
