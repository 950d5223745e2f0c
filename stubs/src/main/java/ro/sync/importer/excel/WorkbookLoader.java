// Stand-in for the absent core library: reads a workbook with Apache POI.
package ro.sync.importer.excel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads a workbook with Apache POI: the Excel 97-2003 format (.xls) and the Excel 2007 (OOXML)
 * format (.xlsx).
 */
public class WorkbookLoader {
  /**
   * @param url The location of the workbook, for messages.
   * @param stream The content of the workbook.
   * @return The workbook.
   * @throws IOException When the content is no workbook that can be read.
   */
  public static Workbook load(URL url, InputStream stream) throws IOException {
    InputStream in = FileMagic.prepareToCheckMagic(stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream));
    FileMagic magic = FileMagic.valueOf(in);
    if (magic != FileMagic.OLE2 && magic != FileMagic.OOXML) {
      throw new IOException("Not an Excel workbook: " + url);
    }
    try {
      return WorkbookFactory.create(in);
    } catch (RuntimeException e) {
      // An encrypted or old (Excel 5) workbook.
      throw new UnsupportedExcelFormatException("The workbook " + url + " cannot be read: " + e.getMessage());
    }
  }
}
