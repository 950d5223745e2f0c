/*
 * The plug-in starts in the Eclipse workbench: start.sh runs the workbench with the plug-in's
 * bundle, the start probe opens each view that the plug-in registers, starts the bundle and
 * writes down its state, then closes the workbench. The plug-in no longer starts when its bundle
 * does not get ACTIVE, a view of it fails to open, or the workspace log has an exception of it.
 * Messages that the plug-in reports on purpose (such as its notice of a JVM vendor that it does
 * not support) carry no exception.
 */
package com.valtevik.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the workbench with the plug-in and checks that the plug-in runs.
 */
class PluginStartsTest {

  /**
   * The bundle gets ACTIVE, each of its views opens, and the log has no exception of it.
   *
   * @param tmp Workspace, configuration and report of this run.
   * @throws Exception When the workbench can't be started.
   */
  @Test
  void pluginStartsAndItsViewsOpen(@TempDir Path tmp) throws Exception {
    Path plugin = pluginBundle();
    Path workspace = tmp.resolve("workspace");
    Path report = tmp.resolve("probe.properties");
    Path console = tmp.resolve("console.log");
    ProcessBuilder builder = new ProcessBuilder("bash", "start.sh", workspace.toString(), plugin.toString());
    builder.environment().put("JAVA_OPTS", "-Dvaltevik.probe=" + report + " -Dvaltevik.probe.exit=true");
    builder.environment().put("HOST_CONFIGURATION", tmp.resolve("configuration").toString());
    builder.redirectErrorStream(true).redirectOutput(console.toFile());
    Process process = builder.start();
    boolean ended = process.waitFor(5, TimeUnit.MINUTES);
    if (!ended) {
      process.descendants().forEach(ProcessHandle::destroyForcibly);
      process.destroyForcibly();
    }
    String output = Files.readString(console);
    assertTrue(ended, "The workbench did not close within 5 minutes:\n" + output);
    assertTrue(Files.exists(report), "The start probe wrote no report:\n" + output);

    Properties result = new Properties();
    try (InputStream in = Files.newInputStream(report)) {
      result.load(in);
    }
    assertEquals("ACTIVE", result.getProperty("state"), "Bundle state; probe report: " + result + "\n" + output);
    for (String key : result.stringPropertyNames()) {
      if (key.startsWith("view.")) {
        assertEquals("OK", result.getProperty(key), key + "\n" + output);
      }
    }
    List<String> errors = pluginErrors(workspace.resolve(".metadata/.log"));
    assertTrue(errors.isEmpty(), "Exceptions of the plug-in in the workspace log:\n" + String.join("\n", errors));
  }

  /**
   * @return The plug-in's bundle: the system property valtevik.plugin, or the jar that the
   * 001_valtevik build made. Skips the test when there is none, or it is no OSGi bundle yet.
   * @throws IOException When the jar can't be read.
   */
  static Path pluginBundle() throws IOException {
    String given = System.getProperty("valtevik.plugin");
    Path jar = null;
    if (given != null && !given.isEmpty()) {
      jar = Paths.get(given);
    } else if (Files.isDirectory(Paths.get("../001_valtevik/target"))) {
      try (DirectoryStream<Path> jars = Files.newDirectoryStream(Paths.get("../001_valtevik/target"), "com.valtevik.editor-*.jar")) {
        for (Path candidate : jars) {
          jar = candidate;
        }
      }
    }
    Assumptions.assumeTrue(jar != null && Files.exists(jar), "No plug-in jar: package 001_valtevik first");
    try (JarFile file = new JarFile(jar.toFile())) {
      Assumptions.assumeTrue(file.getManifest() != null
          && file.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") != null,
          "The plug-in jar " + jar + " is no OSGi bundle");
    }
    return jar.toAbsolutePath();
  }

  /**
   * @param log The workspace log.
   * @return Its error entries with an exception that come from the plug-in or name its classes.
   * @throws IOException When the log can't be read.
   */
  static List<String> pluginErrors(Path log) throws IOException {
    List<String> errors = new ArrayList<>();
    if (!Files.exists(log)) {
      return errors;
    }
    // Entries start with "!ENTRY <bundle> <severity> ..."; severity 4 is an error, and "!STACK"
    // starts the stack trace of its exception.
    for (String entry : Files.readString(log).split("\n(?=!ENTRY )")) {
      String[] head = entry.split(" ", 4);
      if (head.length > 2 && head[0].endsWith("!ENTRY") && "4".equals(head[2]) && entry.contains("!STACK")
          && (head[1].startsWith("com.valtevik") || entry.contains("com.valtevik"))) {
        errors.add(entry);
      }
    }
    return errors;
  }
}
