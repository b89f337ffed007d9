// Stand-in for the platform's zip helper.
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
	private ZipUtil() {}

	/** Zips the folder into a file of the same path with ".zip" added; entries are relative to the folder. */
	public static void zip(String dir, boolean deleteDir) {
		Path root = new File(dir).toPath();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dir + ".zip"));
				Stream<Path> walk = Files.walk(root)) {
			List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			for (Path file : files) {
				zos.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zos);
				zos.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (deleteDir) {
			FileUtil.deleteDir(root.toFile());
		}
	}
}
