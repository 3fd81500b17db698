// Part of the stand-in for the app's backends: the kindergartens' cameras and video service.
// GET_TG_VIDEO_LIST answers the user's cameras (the class's and the school-wide ones) in the form of
// the school's camera system, or why there are none (-1 in no kindergarten, -7 no cameras, -6 service
// closed, -4 never bought, -5 expired). A Tongguan school's answer carries its Tongguan account and
// this server's address: the Tongguan SDK stand-in logs in there (/tongguan/...), lists the devices
// and switches them. The other schools' cameras are ys7 ones with HLS (videotype 1) or ezopen
// (videotype 2) play URLs: /Api_888.app hands out the ys7 access token, and the ys7 calls
// (/api/lapp/device/info, /api/lapp/live/address/get) answer a camera's online and live state by its
// serial. Services and cameras are seeded (videoSchools, videoCameras).
package net.obbelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.obbelor.http.HttpConstants;

class VideoApi {
    private final StubServer server;
    /** The ys7 access token this server handed out; the ys7 calls take no other. */
    private String ys7Token;
    /** The open Tongguan sessions: handle to the school whose account logged in. */
    private final Map<Integer, String> tongguanSessions = new HashMap<>();
    private int nextHandle = 1;

    VideoApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.GET_TG_VIDEO_LIST, this::cameraList);
        server.route("/Api_888.app", this::ys7Token);
        server.route("/api/lapp/device/info", this::ys7DeviceInfo);
        server.route("/api/lapp/live/address/get", this::ys7LiveAddress);
        server.route("/tongguan/login", this::tongguanLogin);
        server.route("/tongguan/devices", this::tongguanDevices);
        server.route("/tongguan/switch", this::tongguanSwitch);
        server.route("/tongguan/cloud", this::tongguanCloud);
        server.route("/tongguan/records", this::tongguanRecords);
    }

    /** The school's cameras; with a class, only that class's and the school-wide ones. */
    private List<JsonObject> camerasOf(String schoolId, String classId) {
        List<JsonObject> cameras = new ArrayList<>();
        for (JsonElement element : server.state().videoCameras) {
            JsonObject camera = element.getAsJsonObject();
            String cameraClass = XiangyinApi.text(camera, "classId");
            if (XiangyinApi.text(camera, "schoolId").equals(schoolId)
                    && (classId == null || cameraClass.isEmpty() || cameraClass.equals(classId))) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    private static boolean isOn(JsonObject camera) {
        return camera.get("on").getAsBoolean();
    }

    private synchronized JsonObject cameraList(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        State.School school = server.state().schoolOf(user);
        if (school == null) {
            return StubServer.fail(-1, "您还没有加入幼儿园");
        }
        List<JsonObject> cameras = camerasOf(school.id, user.classId);
        if (cameras.isEmpty()) {
            return StubServer.fail(-7, "本园还没安装视频直播设备");
        }
        JsonObject service = State.ofSchool(server.state().videoSchools, school);
        if (service == null || !service.get("open").getAsBoolean()) {
            return StubServer.fail(-6, "视频服务已关闭");
        }
        if (user.videoEtime == null || user.videoEtime.isEmpty()) {
            return StubServer.fail(-4, "您还没有购买视频服务");
        }
        if (LocalDate.parse(user.videoEtime).isBefore(LocalDate.now())) {
            return StubServer.fail(-5, "您的视频服务已过期");
        }
        boolean tongguan = service.has("tgaccount");
        JsonArray list = new JsonArray();
        for (JsonObject camera : cameras) {
            JsonObject item = new JsonObject();
            if (tongguan) {
                item.addProperty("camera_id", XiangyinApi.text(camera, "id"));
                item.addProperty("device_name", XiangyinApi.text(camera, "name"));
                item.addProperty("device_id", XiangyinApi.text(camera, "nid"));
                item.addProperty("school_class_id", XiangyinApi.text(camera, "classId"));
                item.addProperty("school_id", school.id);
            } else {
                String serial = XiangyinApi.text(camera, "serial");
                item.addProperty("CameraNodeId", serial);
                item.addProperty("Id", camera.get("id").getAsLong());
                item.addProperty("cid", XiangyinApi.text(camera, "classId"));
                item.addProperty("desc", XiangyinApi.text(camera, "name"));
                item.addProperty("liveUrl", school.videotype == 2
                        ? "ezopen://open.ys7.com/" + serial + "/1." + (camera.has("playback") ? "rec" : "live")
                        : hlsUrl(serial));
                item.addProperty("sid", school.id);
                item.addProperty("isPublic", XiangyinApi.text(camera, "classId").isEmpty() ? 1 : 0);
                item.addProperty("status", camera.get("online").getAsInt());
            }
            list.add(item);
        }
        JsonObject query = new JsonObject();
        query.add("cameras", list);
        if (tongguan) {
            URI address = URI.create(server.baseUrl());
            query.addProperty("ip", address.getHost());
            query.addProperty("port", String.valueOf(address.getPort()));
            query.addProperty("tgaccount", XiangyinApi.text(service, "tgaccount"));
            query.addProperty("tgpwd", XiangyinApi.text(service, "tgpwd"));
            query.addProperty("stime", user.videoStime);
            query.addProperty("etime", user.videoEtime);
        }
        return StubServer.ok(query);
    }

    private String hlsUrl(String serial) {
        return server.baseUrl() + "/openlive/" + serial + ".m3u8";
    }

    private synchronized JsonObject ys7Token(StubServer.Request request) {
        if (ys7Token == null) {
            ys7Token = "at." + UUID.randomUUID().toString().replace("-", "");
        }
        return StubServer.ok(new JsonPrimitive(ys7Token));
    }

    /** ys7's envelope: {code "200" when done, msg, data}. */
    private static JsonObject ys7(String code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private JsonObject cameraBySerial(String serial) {
        for (JsonElement camera : server.state().videoCameras) {
            if (!serial.isEmpty() && XiangyinApi.text(camera.getAsJsonObject(), "serial").equals(serial)) {
                return camera.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonObject ys7DeviceInfo(StubServer.Request request) {
        // Only the token this server handed out is accepted, and it stays valid for as long as the
        // server runs, unlike the tokens of ys7 itself, which lapse after a set time.
        if (ys7Token == null || !ys7Token.equals(request.param("accessToken"))) {
            return ys7("10002", "accessToken异常或过期", null);
        }
        JsonObject camera = cameraBySerial(request.param("deviceSerial"));
        if (camera == null) {
            return ys7("20002", "设备不存在", null);
        }
        // Only deviceSerial, deviceName and status are answered here, while ys7's device info also
        // carries other fields, such as the model.
        JsonObject data = new JsonObject();
        data.addProperty("deviceSerial", request.param("deviceSerial"));
        data.addProperty("deviceName", XiangyinApi.text(camera, "name"));
        data.addProperty("status", camera.get("online").getAsInt());
        return ys7("200", "操作成功!", data);
    }

    /** The live address of each source "serial:channel" (comma-separated); status 1 while the camera is on. */
    private synchronized JsonObject ys7LiveAddress(StubServer.Request request) {
        if (ys7Token == null || !ys7Token.equals(request.param("accessToken"))) {
            return ys7("10002", "accessToken异常或过期", null);
        }
        JsonArray data = new JsonArray();
        for (String source : request.param("source").split(",")) {
            String[] parts = source.trim().split(":");
            JsonObject camera = cameraBySerial(parts[0]);
            if (camera != null) {
                JsonObject address = new JsonObject();
                address.addProperty("deviceSerial", parts[0]);
                address.addProperty("channelNo", parts.length > 1 ? parts[1] : "1");
                address.addProperty("liveAddress", hlsUrl(parts[0]));
                address.addProperty("status", isOn(camera) ? 1 : 0);
                data.add(address);
            }
        }
        return ys7("200", "操作成功!", data);
    }

    /** The Tongguan server's envelope: {errCode 0 when done, msg}. */
    private static JsonObject tongguan(int errCode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", errCode);
        answer.addProperty("msg", msg);
        return answer;
    }

    private synchronized JsonObject tongguanLogin(StubServer.Request request) {
        for (JsonElement element : server.state().videoSchools) {
            JsonObject service = element.getAsJsonObject();
            if (service.has("tgaccount") && XiangyinApi.text(service, "tgaccount").equals(request.param("user"))
                    && XiangyinApi.text(service, "tgpwd").equals(request.param("pwd"))) {
                int handle = nextHandle++;
                tongguanSessions.put(handle, XiangyinApi.text(service, "schoolId"));
                JsonObject answer = tongguan(0, "ok");
                answer.addProperty("msgType", 1);
                answer.addProperty("handle", handle);
                answer.addProperty("user", request.param("user"));
                return answer;
            }
        }
        return tongguan(1001, "账号或密码错误");
    }

    /** The session's school, or null for a handle no login gave. */
    private String sessionSchool(StubServer.Request request) {
        try {
            return tongguanSessions.get(Integer.parseInt(request.param("handle")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject tongguanCamera(String schoolId, String nid) {
        for (JsonObject camera : camerasOf(schoolId, null)) {
            if (XiangyinApi.text(camera, "nid").equals(nid)) {
                return camera;
            }
        }
        return null;
    }

    /** Every camera of the logged-in school: {nid, name, online, devicestatus 0 on / 1 off}. */
    private synchronized JsonObject tongguanDevices(StubServer.Request request) {
        String schoolId = sessionSchool(request);
        if (schoolId == null) {
            return tongguan(1002, "未登录");
        }
        JsonArray ipc = new JsonArray();
        for (JsonObject camera : camerasOf(schoolId, null)) {
            JsonObject device = new JsonObject();
            device.addProperty("nid", XiangyinApi.text(camera, "nid"));
            device.addProperty("name", XiangyinApi.text(camera, "name"));
            device.addProperty("online", camera.get("online").getAsInt());
            device.addProperty("devicestatus", isOn(camera) ? 0 : 1);
            ipc.add(device);
        }
        JsonObject answer = tongguan(0, "ok");
        answer.addProperty("msgType", 2);
        answer.add("ipc", ipc);
        return answer;
    }

    /** Turns the camera on (nTurnOff 0) or off (1). */
    private synchronized JsonObject tongguanSwitch(StubServer.Request request) {
        String schoolId = sessionSchool(request);
        if (schoolId == null) {
            return tongguan(1002, "未登录");
        }
        JsonObject camera = tongguanCamera(schoolId, request.param("ipcId"));
        if (camera == null) {
            return tongguan(1003, "设备不存在");
        }
        camera.addProperty("on", !"1".equals(request.param("nTurnOff")));
        return tongguan(0, "ok");
    }

    /** Turns the camera's cloud recording ON or OFF. */
    private synchronized JsonObject tongguanCloud(StubServer.Request request) {
        String schoolId = sessionSchool(request);
        if (schoolId == null) {
            return tongguan(1002, "未登录");
        }
        JsonObject camera = tongguanCamera(schoolId, request.param("ipcId"));
        if (camera == null) {
            return tongguan(1003, "设备不存在");
        }
        camera.addProperty("cloud", "ON".equals(request.param("switcher")));
        return tongguan(0, "ok");
    }

    /** The camera's cloud recordings in the window: whether it records, and none kept here. */
    private synchronized JsonObject tongguanRecords(StubServer.Request request) {
        String schoolId = sessionSchool(request);
        if (schoolId == null) {
            return tongguan(1002, "未登录");
        }
        JsonObject camera = tongguanCamera(schoolId, request.param("ipcId"));
        if (camera == null) {
            return tongguan(1003, "设备不存在");
        }
        JsonObject answer = tongguan(0, "ok");
        answer.addProperty("msgType", 3);
        answer.addProperty("ipcId", request.param("ipcId"));
        answer.addProperty("cloud", camera.has("cloud") && camera.get("cloud").getAsBoolean());
        answer.add("records", new JsonArray());
        return answer;
    }
}
