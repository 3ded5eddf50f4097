// Part of the backend stand-in (see BackendServer): the app's REST and chat server for local runs and tests.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Files served under plain paths such as files/banner1.png: uploads kept in memory, and
 * placeholders for every "files/..." path that the data mentions. Placeholders are made on
 * request: a small solid-colour image, an HTML page showing the owning record's title, or a short
 * text for any other kind of file.
 */
final class FileStore {

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final String[] TITLE_FIELDS = {"title", "tittle", "buildingNames", "userName",
            "counselorName"};

    private final Store store;
    private final Map<String, StoredFile> uploads = new HashMap<>();
    /** path -> title shown by its placeholder. */
    private final Map<String, String> placeholders = new HashMap<>();

    FileStore(Store store) {
        this.store = store;
        collect(store.data, "");
    }

    /** Registers every "files/..." string of the data, titled by the record that holds it. */
    private void collect(JsonElement e, String title) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String own = title;
            for (String field : TITLE_FIELDS) {
                if (!Store.str(o, field).isEmpty()) {
                    own = Store.str(o, field);
                    break;
                }
            }
            for (String key : o.keySet()) {
                collect(o.get(key), own);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collect(item, title);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/")) {
            placeholders.put(e.getAsString(), title);
        }
    }

    StoredFile get(String path) {
        StoredFile upload = uploads.get(path);
        if (upload != null) {
            return upload;
        }
        String title = placeholders.get(path);
        return title == null ? null : placeholder(path, title);
    }

    /** Stores the file of a multipart/form-data or raw upload; returns its relative path. */
    String upload(Request req) {
        byte[] bytes = req.body;
        String fileName = req.str("name");
        String type = req.contentType;
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Part part = Part.firstFile(req.body, type);
            if (part == null) {
                throw ApiError.failed("没有上传文件");
            }
            bytes = part.bytes;
            fileName = part.fileName;
            type = part.contentType;
        }
        if (bytes.length == 0) {
            throw ApiError.failed("没有上传文件");
        }
        String ext = extension(fileName);
        if (ext.isEmpty()) {
            ext = extensionFor(type);
        }
        if (type.isEmpty() || type.startsWith("application/octet-stream")
                || type.startsWith("application/x-www-form-urlencoded")) {
            type = contentType(ext);
        }
        String path = "files/upload/" + store.randomHex(8) + "." + ext;
        uploads.put(path, new StoredFile(type, bytes));
        return path;
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,8}") ? ext : "";
    }

    private static String extensionFor(String contentType) {
        String type = contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("image/png")) {
            return "png";
        } else if (type.startsWith("image/jpeg")) {
            return "jpg";
        } else if (type.startsWith("image/gif")) {
            return "gif";
        } else if (type.startsWith("video/mp4")) {
            return "mp4";
        } else if (type.startsWith("application/pdf")) {
            return "pdf";
        } else if (type.startsWith("text/plain")) {
            return "txt";
        }
        return "bin";
    }

    static String contentType(String ext) {
        switch (ext) {
            case "html":
            case "htm":
                return "text/html; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            default:
                String guess = URLConnection.guessContentTypeFromName("x." + ext);
                return guess == null ? "application/octet-stream" : guess;
        }
    }

    private static StoredFile placeholder(String path, String title) {
        String ext = extension(path);
        switch (ext) {
            case "png":
            case "gif":
            case "bmp":
                return new StoredFile(contentType(ext), image(path, ext));
            case "jpg":
            case "jpeg":
                return new StoredFile("image/jpeg", image(path, "jpg"));
            case "html":
            case "htm":
                String text = escape(title.isEmpty() ? path : title);
                String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + text
                        + "</title></head>\n<body><h1>" + text + "</h1></body></html>\n";
                return new StoredFile(contentType(ext), html.getBytes(StandardCharsets.UTF_8));
            default:
                String body = "占位文件 (placeholder): " + (title.isEmpty() ? path : title) + "\n";
                return new StoredFile("text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 64x64 image of one colour derived from the path, so different files look different. */
    private static byte[] image(String path, String format) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String fileName = "";
        String contentType = "";
        byte[] bytes;

        /** The first part that carries a filename, else the first part. */
        static Part firstFile(byte[] body, String contentType) {
            String boundary = null;
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = param.substring("boundary=".length()).replace("\"", "");
                }
            }
            if (boundary == null || boundary.isEmpty()) {
                throw ApiError.failed("multipart 请求缺少 boundary");
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Part first = null;
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length;
                if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                    break;
                }
                headerStart = skipLineBreak(body, headerStart);
                int next = indexOf(body, delimiter, headerStart);
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                if (next < 0 || headerEnd < 0 || headerEnd > next) {
                    break;
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                Part part = new Part();
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring("content-type:".length()).trim();
                    } else if (lower.startsWith("content-disposition:")) {
                        int at = lower.indexOf("filename=\"");
                        if (at >= 0) {
                            int from = at + "filename=\"".length();
                            int to = line.indexOf('"', from);
                            part.fileName = to < 0 ? line.substring(from) : line.substring(from, to);
                        }
                    }
                }
                part.bytes = new byte[Math.max(0, end - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, part.bytes, 0, part.bytes.length);
                if (!part.fileName.isEmpty()) {
                    return part;
                }
                if (first == null) {
                    first = part;
                }
                start = next;
            }
            return first;
        }

        private static int skipLineBreak(byte[] body, int at) {
            if (at < body.length && body[at] == '\r') {
                at++;
            }
            if (at < body.length && body[at] == '\n') {
                at++;
            }
            return at;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
}
