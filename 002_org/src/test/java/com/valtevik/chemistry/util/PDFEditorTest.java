/*
 * Builds small one-page PDFs with PDFBox in a temporary folder, opens each in PDFEditor and works
 * the editor through its Swing text areas. streamArea finds an area by the text it holds, and
 * redAtCenter renders the saved file to read it back. Each test opens a file, edits or undoes
 * text, calls applyChanges and disposes the editor. It then checks either the file on disk or
 * another pane of the editor.
 */
package com.valtevik.chemistry.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PDF content-stream editor (needs a display: run under Xvfb): an edited content stream
 * changes the rendering of the page.
 */
class PDFEditorTest {

	@TempDir
	Path dir;

	/**
	 * @return The text area whose text holds the given part (" re": the content stream).
	 */
	private static JTextArea streamArea(Container c, String part) {
		// Searches depth first in component order, so the first matching area wins; nested
		// containers are searched before later siblings.
		for (Component child : c.getComponents()) {
			if (child instanceof JTextArea && ((JTextArea) child).getText().contains(part)) {
				return (JTextArea) child;
			}
			if (child instanceof Container) {
				JTextArea found = streamArea((Container) child, part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * @return The red level of the page's pixel at its center.
	 */
	private static int redAtCenter(File pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			BufferedImage img = new PDFRenderer(doc).renderImage(0);
			// getRGB packs ARGB into an int, so shifting by 16 and masking with 0xFF yields red as
			// 0 to 255; an opaque blue 0xFF0000FF gives 0.
			return (img.getRGB(img.getWidth() / 2, img.getHeight() / 2) >> 16) & 0xFF;
		}
	}

	@Test
	void editedStreamChangesRendering() throws Exception {
		File pdf = dir.resolve("box.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.setNonStrokingColor(0f, 0f, 1f);
				// The rectangle spans the whole media box, so the center pixel always shows the
				// fill colour.
				cs.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
				cs.fill();
			}
			doc.save(pdf);
		}
		assertTrue(redAtCenter(pdf) < 50);

		PDFEditor editor = new PDFEditor();
		editor.open(pdf);
		// " re" is the rectangle operator that addRect writes, so only the page's content stream
		// matches.
		JTextArea area = streamArea(editor.getContentPane(), " re");
		assertTrue(area != null && area.getText().contains("0 0 1 rg"), String.valueOf(area));
		// Swaps the non-stroking colour operator from blue to red; the rectangle is unchanged.
		area.setText(area.getText().replace("0 0 1 rg", "1 0 0 rg"));
		editor.applyChanges();
		editor.dispose();

		// Rendered from the saved file, so this passes only if applyChanges wrote the edited
		// stream to disk.
		assertTrue(redAtCenter(pdf) > 200);
	}

	/**
	 * @return A one-page PDF that shows "Hello" in Helvetica.
	 */
	private File helloPdf() throws Exception {
		File pdf = dir.resolve("hello.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.beginText();
				cs.setFont(PDType1Font.HELVETICA, 12);
				cs.showText("Hello");
				cs.endText();
			}
			doc.save(pdf);
		}
		return pdf;
	}

	@Test
	void stringsAndFontsTabShowsTheAppliedStream() throws Exception {
		PDFEditor editor = new PDFEditor();
		editor.open(helloPdf());
		JTextArea area = streamArea(editor.getContentPane(), "(Hello)");
		area.setText(area.getText().replace("(Hello)", "(Bye)"));
		editor.applyChanges();
		// Looked up after applyChanges, so the font pane must show the edited string, not the one
		// loaded at open.
		JTextArea fonts = streamArea(editor.getContentPane(), "[Helvetica");
		editor.dispose();
		assertTrue(fonts.getText().contains("Bye"), fonts.getText());
	}

	@Test
	void applyKeepsTheBytesOfTwoStreamsWithoutTheirMarker() throws Exception {
		File pdf = helloPdf();
		try (PDDocument doc = PDDocument.load(Files.readAllBytes(pdf.toPath()))) {
			PDPage page = doc.getPage(0);
			// The second stream holds é as a single ISO-8859-1 byte. Apply must keep that byte and
			// join both streams without a "STREAM-END" marker.
			page.setContents(Arrays.asList(page.getContentStreams().next(), new PDStream(doc,
					new ByteArrayInputStream("BT /F1 12 Tf (caf\u00e9) Tj ET".getBytes(StandardCharsets.ISO_8859_1)))));
			doc.save(pdf);
		}
		PDFEditor editor = new PDFEditor();
		editor.open(pdf);
		editor.applyChanges();
		editor.dispose();
		try (PDDocument doc = PDDocument.load(pdf)) {
			// Decoding as ISO-8859-1 maps each byte to one char, so the é byte survives the round
			// trip.
			String stream = new String(doc.getPage(0).getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
			assertTrue(stream.contains("(caf\u00e9)") && !stream.contains("STREAM-END"), stream);
		}
	}

	@Test
	void undoStopsAtTheOpenedStream() throws Exception {
		PDFEditor editor = new PDFEditor();
		editor.open(helloPdf());
		JTextArea area = streamArea(editor.getContentPane(), "(Hello)");
		// An undo right after open must not empty the area or revert the loaded text.
		area.getActionMap().get("Undo").actionPerformed(null);
		editor.dispose();
		assertTrue(area.getText().contains("(Hello)"), area.getText());
	}
}
