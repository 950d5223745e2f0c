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
 * Reads a workbook with Apache POI. The Excel 97-2003 format (.xls) is read; the newer OOXML
 * format (.xlsx) needs the POI OOXML library, which is not installed.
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
    if (magic == FileMagic.OOXML) {
      throw new UnsupportedExcelFormatException("The Excel 2007 (OOXML) format of " + url + " cannot be read: the POI OOXML library is not installed.");
    }
    if (magic != FileMagic.OLE2) {
      throw new IOException("Not an Excel workbook: " + url);
    }
    return WorkbookFactory.create(in);
  }
}
