// Stand-in for the platform's file helpers.
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.util.FileSystemUtils;

public final class FileUtil {
	private FileUtil() {}

	public static void writeFile(String path, String content) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void deleteDir(File dir) {
		FileSystemUtils.deleteRecursively(dir);
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
