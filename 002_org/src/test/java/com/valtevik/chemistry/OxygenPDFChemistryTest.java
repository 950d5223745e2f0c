/*
 * End-to-end tests that drive the command-line processor through run(), which parses a command
 * line into OxygenPDFChemistryOptions, processes it and returns the output file. The resulting PDF
 * is then read back with PDFBox to check its text, its page count, its fonts or the positions of
 * its glyphs. Inputs and outputs live in the JUnit temporary directory. The missing-input test
 * instead starts a separate JVM on the same class path, so that the exit status and standard error
 * of main can be observed.
 */
package com.valtevik.chemistry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessControlException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line processor: an FO file and an XML file with CSS become PDFs, the PDF of an
 * input named with a space lies beside it, a missing input is refused.
 */
class OxygenPDFChemistryTest {

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards, so the tests never
	 * share files.
	 */
	@TempDir
	Path dir;

	/**
	 * Runs the processor as its main does, on the given command line.
	 */
	private File run(String... args) throws Exception {
		OxygenPDFChemistryOptions options = new OxygenPDFChemistryOptions();
		// The test fails here when parse returns false, so process only runs on a command line
		// that parsed.
		assertTrue(options.parse(args));
		new OxygenPDFChemistry().process(options);
		// The output file is read back from the options, so when no -out is given this is the
		// default that parsing chose.
		return options.getOut();
	}

	/**
	 * @return The text of the PDF's pages.
	 */
	private static String text(File pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/**
	 * An FO document of one page.
	 */
	private static final String HELLO_FO = "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
			+ "<fo:simple-page-master master-name='p' page-width='210mm' page-height='297mm'><fo:region-body margin='2cm'/>"
			+ "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference='p'>"
			+ "<fo:flow flow-name='xsl-region-body'><fo:block>Hello from FO</fo:block></fo:flow></fo:page-sequence></fo:root>";

	@Test
	void foFileBecomesPdf() throws Exception {
		Path fo = dir.resolve("hello.fo");
		Files.writeString(fo, HELLO_FO);
		File pdf = run("-in", fo.toString(), "-out", dir.resolve("hello.pdf").toString());
		assertTrue(text(pdf).contains("Hello from FO"));
	}

	@Test
	void inputWithASpaceInItsNameGivesThePdfBesideIt() throws Exception {
		Path fo = dir.resolve("my hello.fo");
		Files.writeString(fo, HELLO_FO);
		// With no -out, the PDF must take the input's name with the space kept: "my hello.fo"
		// gives "my hello.pdf" in the same directory.
		File pdf = run("-in", fo.toString());
		assertEquals(dir.resolve("my hello.pdf").toFile(), pdf);
		assertTrue(text(pdf).contains("Hello from FO"));
	}

	@Test
	void xmlWithCssBecomesPdf() throws Exception {
		// Each chapter starts a new page and the hidden element is not displayed, so the document
		// must have exactly two pages, both titles prefixed with "Chapter: ", and no "Not shown".
		Files.writeString(dir.resolve("doc.css"), "doc, chapter, title { display: block; }\n"
				+ "chapter { page-break-before: always; }\n title:before { content: 'Chapter: '; }\n hidden { display: none; }");
		Path xml = dir.resolve("doc.xml");
		Files.writeString(xml, "<?xml-stylesheet type='text/css' href='doc.css'?>\n<doc><chapter><title>One</title>"
				+ "<hidden>Not shown</hidden></chapter><chapter><title>Two</title></chapter></doc>");
		File pdf = run("-in", xml.toString(), "-out", dir.resolve("doc.pdf").toString());
		String text = text(pdf);
		assertTrue(text.contains("Chapter: One") && text.contains("Chapter: Two"), text);
		assertTrue(!text.contains("Not shown"), text);
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(2, doc.getNumberOfPages());
		}
	}

	@Test
	void escapedContentAndATableAfterAnEmptyRowAreShown() throws Exception {
		// In CSS, \24 followed by a space is the code point U+0024, the dollar sign, and the space
		// ends the escape. The generated content is therefore "$5 ", and the first title reads "$5
		// One".
		Files.writeString(dir.resolve("t.css"), "doc, title { display: block; } title:before { content: '\\24 5 '; }\n"
				+ "t { display: table; } r { display: table-row; } g { display: table-row-group; } c { display: table-cell; }");
		Path xml = dir.resolve("t.xml");
		// The empty row placed ahead of the row group is the case under test: the cell after it
		// must still appear.
		Files.writeString(xml, "<?xml-stylesheet type='text/css' href='t.css'?>\n<doc><title>One</title>"
				+ "<t><r/><g><r><c>Cell A</c></r></g></t></doc>");
		String text = text(run("-in", xml.toString(), "-out", dir.resolve("t.pdf").toString()));
		assertTrue(text.contains("$5 One") && text.contains("Cell A"), text);
	}

	@Test
	void idSelectorAndFontShorthandStyleTheText() throws Exception {
		Files.writeString(dir.resolve("s.css"), "r, p, n { display: block; }\n #i { color: red; }\n"
				+ " p { font: bold 14pt/20pt sans-serif; transition: color 0.3s; }\n n { font: italic 10pt \"Times\", serif; }");
		Path xml = dir.resolve("s.xml");
		Files.writeString(xml, "<?xml-stylesheet type='text/css' href='s.css'?>\n<r><p id='i'>x</p><p>y</p><n>z</n></r>");
		// -dump-fo writes the FO as s.fo in the same directory. The next line reads that file to
		// check that the id selector became a red color.
		File pdf = run("-dump-fo", "-in", xml.toString(), "-out", dir.resolve("s.pdf").toString());
		assertTrue(Files.readString(dir.resolve("s.fo")).contains("color=\"red\""));
		// The paragraphs are bold, 14pt and each line 20pt high; the note is italic at 10pt.
		List<TextPosition> glyphs = new ArrayList<>();
		// This writeString keeps every TextPosition instead of writing text, so the glyphs of x, y
		// and z are collected in page order.
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void writeString(String text, List<TextPosition> positions) {
				glyphs.addAll(positions);
			}
		};
		try (PDDocument doc = PDDocument.load(pdf)) {
			stripper.getText(doc);
		}
		// There is one glyph per single-letter element: index 0 is x, index 1 is y and index 2 is
		// z.
		assertEquals(3, glyphs.size());
		assertEquals(14, glyphs.get(0).getFontSizeInPt(), 0.01);
		assertTrue(glyphs.get(0).getFont().getName().endsWith("-Bold"), glyphs.get(0).getFont().getName());
		// PDFBox's getY grows downward. With 20pt lines, the second paragraph's glyph lies exactly
		// 20 points below the first one.
		assertEquals(20, glyphs.get(1).getY() - glyphs.get(0).getY(), 0.01);
		assertEquals(10, glyphs.get(2).getFontSizeInPt(), 0.01);
		assertTrue(glyphs.get(2).getFont().getName().endsWith("-Italic"), glyphs.get(2).getFont().getName());
	}

	@Test
	void htmlTableWithCaptionTwoColumnsAndLineBreakIsLaidOut() throws Exception {
		Path html = dir.resolve("t.html");
		Files.writeString(html, "<html><head><title>t</title></head><body><table><caption>Cap</caption>"
				+ "<colgroup><col/><col/></colgroup><tr><td>A</td><td>B</td></tr></table><p>First line<br/>second line</p></body></html>");
		// The preemptive timeout aborts the run after one minute, so a layout that never finishes
		// fails the test instead of hanging it.
		File pdf = assertTimeoutPreemptively(Duration.ofMinutes(1), () -> run("-in", html.toString()));
		assertTrue(text(pdf).contains("Cap") && text(pdf).contains("First line\nsecond line"), text(pdf));
	}

	@Test
	void missingInputIsRefusedWithExitCode1() throws Exception {
		File missing = dir.resolve("missing.xml").toFile();
		// The test runs the java executable of the running JVM with the same class path, so that
		// main's exit status can be read from the child process.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), OxygenPDFChemistry.class.getName(),
				"-in", missing.getPath(), "-out", dir.resolve("missing.pdf").toString()).start();
		// Standard error is read to its end before waitFor, so the child cannot block on a full
		// pipe while the test waits for it.
		String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, p.waitFor());
		assertTrue(err.contains("The input file does not exist: " + missing.getPath()), err);
	}

	@Test
	void noNetworkDeniesAStylesheetOnAHost() throws Exception {
		Path xml = dir.resolve("net.xml");
		// The stylesheet points at a host. With -no-network the run must throw an
		// AccessControlException whose message names the option.
		Files.writeString(xml, "<?xml-stylesheet type='text/css' href='http://localhost:1/x.css'?>\n<doc>x</doc>");
		Exception e = assertThrows(AccessControlException.class,
				() -> run("-no-network", "-in", xml.toString(), "-out", dir.resolve("net.pdf").toString()));
		assertTrue(e.getMessage().contains("-no-network"), e.getMessage());
	}
}
