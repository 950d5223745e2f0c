package com.valtevik.editor.editors.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.editor.pagetext.operations.ReaderOperation;
import ro.sync.exml.editor.processing.scenarios.Scenario2;

/**
 * Minify CSS, as the file command and the editor action run it once the output file is chosen:
 * the minified text (comments gone, white space around punctuation dropped, strings kept) is
 * written to the output file the scenario names.
 */
class CssMinifyContextTest {

  @Test
  void minifiedCssIsWrittenToTheOutputFile(@TempDir Path dir) throws Exception {
    Path out = dir.resolve("style.min.css");
    String css = "/* header */\nbody {\n  color : red;\n  font-family: \"A  B\", serif;\n}\n\n"
        + "div   p > a:hover ,\nh1 {\n  margin: 0  auto ;\n}\np { margin : 0 }\n";
    ReaderOperation operation = new ReaderOperation(new CssMinifyContext(null), false);
    operation.perform(new Scenario2("file:/style.css", out.toUri().toURL()),
        () -> new StringReader(css), new NullProgressMonitor());
    assertEquals("body{color:red;font-family:\"A  B\",serif}div p>a:hover,h1{margin:0 auto}p{margin:0}",
        new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
  }
}
