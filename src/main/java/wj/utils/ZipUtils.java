package wj.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files, such as the game's OBB expansion file.
 */
public class ZipUtils {
	/**
	 * Writes every entry of zipFile under folderPath. A file that is not a zip, or a broken one,
	 * throws.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		try (ZipFile zf = new ZipFile(zipFile)) {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folderPath, entry.getName());
				if (entry.isDirectory()) {
					// Directory entries only create folders.
					out.mkdirs();
					continue;
				}
				// Archives need not list a file's folders, so the parent is made here.
				out.getParentFile().mkdirs();
				try (InputStream in = zf.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					copyStream(in, os);
				}
			}
		}
	}

	static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns 0 only for an empty buffer, so the loop ends at -1, the end of the stream.
		// The caller closes both streams.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
