package com.valtevik.chemistry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the PDF to a file.
 */
public class PDFResultToFile implements PDFResult {

	/**
	 * The PDF file.
	 */
	private final File file;

	/**
	 * Constructor.
	 *
	 * @param file The PDF file.
	 */
	public PDFResultToFile(File file) {
		this.file = file;
	}

	/**
	 * @return A new buffered stream on the PDF file.
	 */
	@Override
	public OutputStream getOutputStream() throws IOException {
		return new BufferedOutputStream(new FileOutputStream(file));
	}

	/**
	 * @return The PDF file.
	 */
	@Override
	public File getFile() {
		return file;
	}
}
