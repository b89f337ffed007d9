// Stand-in for the platform's download helper.
package com.lc.ibps.base.web.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RequestUtil {
	private RequestUtil() {}

	public static void downLoadFile(HttpServletRequest request, HttpServletResponse response, String path, String fileName) {
		try {
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition",
					"attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
			Files.copy(Paths.get(path), response.getOutputStream());
			response.flushBuffer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
