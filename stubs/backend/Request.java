/*
 * Collects one HTTP request's fields into a map: the raw query string first, then the body, which
 * is either split into multipart parts by scanning its bytes for the boundary or decoded as
 * URL-encoded pairs, so a body field replaces a query field of the same name. Multipart parts that
 * carry a filename go to files instead, and param treats an empty value as absent while has still
 * reports it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (see BackendServer): the parameters of one request, read from the query
 * string, an application/x-www-form-urlencoded body or a multipart/form-data body (file parts kept apart).
 */
class Request {

	static class Part {
		String filename;
		byte[] data;
	}

	private final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Part> files = new HashMap<String, Part>();

	Request(HttpExchange ex) throws IOException {
		decodeForm(ex.getRequestURI().getRawQuery());
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(body, boundary(type));
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The value, or null when it was not sent or is empty. */
	String param(String name) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? null : v;
	}

	String param(String name, String fallback) {
		String v = param(name);
		return v != null ? v : fallback;
	}

	int number(String name, int fallback) {
		try {
			return Integer.parseInt(param(name, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Whether the field was sent at all, even empty. */
	boolean has(String name) {
		return params.containsKey(name);
	}

	/** "a=1&b=2", also with a leading '&' as the login sends it. */
	private void decodeForm(String form) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String boundary(String contentType) {
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				String b = piece.substring("boundary=".length());
				return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		throw new IllegalArgumentException("multipart without boundary");
	}

	/** Parts lie between "--boundary" lines; each has headers, an empty line, then its bytes up to CRLF--boundary. */
	private void multipart(byte[] body, String boundary) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
		while (pos >= 0) {
			int start = pos + delimiter.length - 2;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
				return; // closing delimiter
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
			if (headersEnd < 0 || next < 0) {
				return;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (name != null && filename != null) {
				Part part = new Part();
				part.filename = filename;
				part.data = data;
				files.put(name, part);
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static String attribute(String headers, String attr) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(attr + "=")) {
					String v = piece.substring(attr.length() + 1);
					return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
