package com.valtevik.chemistry;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the processor writes the PDF.
 */
public interface PDFResult {

	/**
	 * @return A new stream to write the PDF to.
	 * @throws IOException When it cannot be opened.
	 */
	OutputStream getOutputStream() throws IOException;

	/**
	 * @return The PDF file, or <code>null</code> when the PDF goes to no file.
	 */
	File getFile();
}
