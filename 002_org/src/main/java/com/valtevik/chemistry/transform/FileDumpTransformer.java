package com.valtevik.chemistry.transform;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.stream.StreamSource;

/**
 * Writes the document that passes through to a file, and hands it on unchanged.
 */
public class FileDumpTransformer {

	/**
	 * The file written.
	 */
	private final File file;

	/**
	 * Whether the processing instructions are left out of the file.
	 */
	private final boolean removePIs;

	/**
	 * Constructor.
	 *
	 * @param file The file written.
	 * @param removePIs Whether the processing instructions are left out of the file.
	 */
	public FileDumpTransformer(File file, boolean removePIs) {
		this.file = file;
		this.removePIs = removePIs;
	}

	/**
	 * @param source The document.
	 * @return The same document.
	 * @throws TransformException When the file cannot be written.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		try {
			String text = XmlSupport.read(source);
			String dumped = removePIs ? text.replaceAll("<\\?(?!xml[\\s?])[\\s\\S]*?\\?>", "") : text;
			Files.write(file.toPath(), dumped.getBytes(StandardCharsets.UTF_8));
			return XmlSupport.source(text, source.getSystemId());
		} catch (IOException e) {
			throw new TransformException("Cannot write " + file + ": " + e.getMessage(), e);
		}
	}
}
