// Stand-in for the platform's upload and temp-file helpers; files live under the system temp folder.
package com.lc.ibps.base.web.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.base.framework.id.UniqueIdUtil;

public final class AppFileUtil {
	public static final String TEMP_PATH = "temp";

	private AppFileUtil() {}

	public static String getRealPath(String path) {
		return new File(System.getProperty("java.io.tmpdir"), "form-provider" + path).getAbsolutePath();
	}

	/** Unpacks the uploaded zip into a new folder and answers that folder's path. */
	public static String unZipFile(MultipartFile file) {
		Path dir = new File(getRealPath("/" + TEMP_PATH), "unzip_" + UniqueIdUtil.getId()).toPath();
		try (InputStream in = file.getInputStream(); ZipInputStream zis = new ZipInputStream(in)) {
			Files.createDirectories(dir);
			for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
				Path target = dir.resolve(entry.getName()).normalize();
				if (!target.startsWith(dir)) throw new IOException("Bad zip entry: " + entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(zis, target);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return dir.toString();
	}
}
