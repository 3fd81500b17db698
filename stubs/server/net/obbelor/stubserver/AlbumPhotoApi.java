// Part of the stand-in for the app's backends: photo uploads (multipart, by a signed-in user),
// served back from where they are stored, and adding uploaded photos to a class album of the
// user's class (the seeded albums).
package net.obbelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obbelor.http.HttpConstants;

class AlbumPhotoApi {
    /** Where uploaded photos are served: FILES + photo id. */
    static final String FILES = "/album/files/";

    private static class Photo {
        final long uid;
        final byte[] data;

        Photo(long uid, byte[] data) {
            this.uid = uid;
            this.data = data;
        }
    }

    private final StubServer server;
    /** Uploaded photos by id. */
    private final Map<String, Photo> photos = new HashMap<>();

    AlbumPhotoApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.UPLOAD_PICTURE_URL_POST, this::upload);
        server.route(HttpConstants.URL_ALBUM_ADDPHOTOS_POST, this::addPhotos);
        server.rawRoute(FILES, this::file);
    }

    /** A multipart body with the parts Token and file; query is the stored photo's URL. */
    private synchronized JsonObject upload(StubServer.Request request) throws StubServer.BadToken {
        Map<String, byte[]> parts = multipart(request);
        byte[] token = parts.get("Token");
        State.User user = server.state().userByToken(token == null ? null : new String(token, StandardCharsets.UTF_8));
        if (user == null) {
            throw new StubServer.BadToken();
        }
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return StubServer.fail(-1, "上传的照片是空的");
        }
        String id = String.valueOf(photos.size() + 1);
        photos.put(id, new Photo(user.uid, file));
        return StubServer.ok(new JsonPrimitive(server.baseUrl() + FILES + id));
    }

    /**
     * Adds the user's uploaded photos (pfiles: their URLs, comma separated) to the album aid of the
     * user's class; ids (beside query) are the album photos' ids.
     */
    private synchronized JsonObject addPhotos(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        State state = server.state();
        boolean ownAlbum = false;
        synchronized (state) {
            for (JsonElement album : state.albums) {
                JsonObject a = album.getAsJsonObject();
                ownAlbum |= a.get("aid").getAsString().equals(request.param("aid"))
                        && a.get("classId").getAsString().equals(user.classId);
            }
        }
        if (!ownAlbum) {
            return StubServer.fail(-1, "相册不存在");
        }
        List<String> added = new ArrayList<>();
        for (String url : request.param("pfiles").split(",")) {
            String id = url.startsWith(server.baseUrl() + FILES) ? url.substring((server.baseUrl() + FILES).length()) : "";
            Photo photo = photos.get(id);
            if (photo == null || photo.uid != user.uid) {
                return StubServer.fail(-1, "照片未上传");
            }
            added.add(id);
        }
        JsonArray ids = new JsonArray();
        synchronized (state) {
            state.albumPhotoIds.computeIfAbsent(request.param("aid"), aid -> new ArrayList<>()).addAll(added);
        }
        added.forEach(ids::add);
        JsonObject answer = StubServer.ok(ids);
        answer.add("ids", ids);
        return answer;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.contentType == null ? "" : request.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return parts;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private void file(HttpExchange exchange) throws IOException {
        Photo photo;
        synchronized (this) {
            photo = photos.get(exchange.getRequestURI().getPath().substring(FILES.length()));
        }
        if (photo == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, photo.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(photo.data);
        }
    }
}
