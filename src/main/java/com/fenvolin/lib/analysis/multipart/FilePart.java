/*
 * Streams a file as a form part: the file is opened when the part is constructed, its name becomes
 * the filename, and its size on disk sets the body length.
 */
package com.fenvolin.lib.analysis.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FilePart extends InputStreamPart {
	public File file;

	public FilePart(String name, File file) {
		this(name, file, null);
	}

	public FilePart(String name, File file, String contentType) {
		super(name, openStream(file), file.getName(), contentType);
		this.file = file;
	}

	public static InputStream openStream(File file) {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LOG.error("file not found", e);
		}
		return null;
	}

	@Override
	public long getContentLength() {
		// Uses File.length() rather than the stream, so the value does not change as the stream is
		// read.
		return getHeaderLength() + file.length() + CRLF.length;
	}

}
