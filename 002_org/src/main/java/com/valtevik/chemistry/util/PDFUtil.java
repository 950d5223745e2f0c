package com.valtevik.chemistry.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF helpers: the text of a PDF, its text with the fonts that draw it, the Unicode maps of its
 * embedded fonts, and opening it in the system's PDF reader.
 */
public class PDFUtil {

  /**
   * Logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(PDFUtil.class);

  /**
   * @param doc The PDF.
   * @return The text of all its pages.
   * @throws IOException When the PDF cannot be read.
   */
  public static String getTextFromPDF(PDDocument doc) throws IOException {
    return new PDFTextStripper().getText(doc);
  }

  /**
   * @param pdf The PDF file.
   * @return The text of all its pages, each run of text preceded by its font and size when they change.
   * @throws IOException When the PDF cannot be read.
   */
  public static String getTextAndFontsFromPDF(File pdf) throws IOException {
    try (PDDocument doc = PDDocument.load(pdf)) {
      PDFTextStripper stripper = new PDFTextStripper() {
        private String lastFont;

        @Override
        protected void writeString(String text, List<TextPosition> positions) throws IOException {
          StringBuilder sb = new StringBuilder();
          for (TextPosition p : positions) {
            String font = (p.getFont() != null ? p.getFont().getName() : "?") + " " + p.getFontSizeInPt();
            if (!font.equals(lastFont)) {
              sb.append('[').append(font).append(']');
              lastFont = font;
            }
            sb.append(p.getUnicode());
          }
          writeString(sb.toString());
        }
      };
      return stripper.getText(doc);
    }
  }

  /**
   * Lists the fonts of the pages with the Unicode text of each of their character codes.
   *
   * @param doc The PDF.
   * @param allFonts <code>true</code> to list the fonts that are not embedded too.
   * @return One line per font, then one line per mapped code: <code>code -&gt; text</code>.
   * @throws IOException When the PDF cannot be read.
   */
  public static String getEmbeddedFontsUnicodeMap(PDDocument doc, boolean allFonts) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (PDPage page : doc.getPages()) {
      PDResources res = page.getResources();
      if (res == null) {
        continue;
      }
      for (COSName name : res.getFontNames()) {
        PDFont font = res.getFont(name);
        if (font == null || (!font.isEmbedded() && !allFonts)) {
          continue;
        }
        sb.append(name.getName()).append(": ").append(font.getName())
            .append(font.isEmbedded() ? " (embedded)" : "").append('\n');
        int max = font.getClass().getSimpleName().contains("Type0") ? 0xFFFF : 0xFF;
        for (int code = 0; code <= max; code++) {
          String u = font.toUnicode(code);
          if (u != null) {
            sb.append("  ").append(code).append(" -> ").append(u).append('\n');
          }
        }
      }
    }
    return sb.toString();
  }

  /**
   * Opens the PDF in the system's PDF reader; when there is none, says so in the log.
   *
   * @param pdf The PDF file.
   * @throws IOException Not thrown: a missing reader is only logged.
   */
  public static void openPDFInSystemApp(File pdf) throws IOException {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
        Desktop.getDesktop().open(pdf);
        return;
      }
      new ProcessBuilder("xdg-open", pdf.getAbsolutePath()).start();
    } catch (Exception e) {
      LOG.warn("Cannot open {} in a PDF reader: {}", pdf, e.getMessage());
    }
  }

  /**
   * Closes Adobe Acrobat Reader, which locks the PDFs it shows on Windows.
   * On the other systems nothing holds the file and nothing is done.
   */
  public static void killAcrobatReader() {
    if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows")) {
      try {
        new ProcessBuilder("taskkill", "/F", "/IM", "AcroRd32.exe").start().waitFor();
        new ProcessBuilder("taskkill", "/F", "/IM", "Acrobat.exe").start().waitFor();
      } catch (IOException e) {
        LOG.warn("Cannot close Acrobat Reader: {}", e.getMessage());
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
