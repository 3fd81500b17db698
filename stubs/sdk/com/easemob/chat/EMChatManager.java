// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatManager. EaseMob's IM service cannot
// be reached: login posts the user name and password to the stand-in server (path LOGIN_PATH at
// the system property obbelor.server, the same default as the app's setting), which answers the
// user's groups and the messages it holds for the user; they are kept in memory as the
// conversations. Messages from others count as unread. As in the SDK, login runs on a worker
// thread and calls back there.
package com.easemob.chat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMChatManager {
    /** The stand-in server's path of the chat login. */
    public static final String LOGIN_PATH = "/easemob/login";
    private static final EMChatManager instance = new EMChatManager();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private volatile boolean connected;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject envelope;
                try {
                    String form = "username=" + URLEncoder.encode(username, "UTF-8")
                            + "&password=" + URLEncoder.encode(password == null ? "" : password, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            System.getProperty("obbelor.server", "http://127.0.0.1:47180") + LOGIN_PATH).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                    int status = conn.getResponseCode();
                    try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        envelope = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                    }
                    if (envelope.optInt("result", -1) != 0) {
                        callback.onError(envelope.optInt("result", -1), envelope.optString("message"));
                        return;
                    }
                    fill(username, envelope.getJSONObject("query"));
                } catch (Exception e) {
                    callback.onError(-1, String.valueOf(e));
                    return;
                }
                callback.onSuccess();
            }
        }).start();
    }

    private void fill(String username, JSONObject query) throws Exception {
        List<EMGroup> groups = new ArrayList<EMGroup>();
        JSONArray groupList = query.getJSONArray("groups");
        for (int i = 0; i < groupList.length(); i++) {
            JSONObject group = groupList.getJSONObject(i);
            groups.add(new EMGroup(group.getString("groupId"), group.getString("groupName")));
        }
        Map<String, EMConversation> loaded = new HashMap<String, EMConversation>();
        JSONArray messages = query.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject item = messages.getJSONObject(i);
            String with = item.getString("conversation");
            EMConversation conversation = loaded.get(with);
            if (conversation == null) {
                conversation = new EMConversation(with, item.getBoolean("group"));
                loaded.put(with, conversation);
            }
            Map<String, String> attributes = new HashMap<String, String>();
            JSONObject attrs = item.optJSONObject("attrs");
            if (attrs != null) {
                Iterator<String> names = attrs.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    attributes.put(name, attrs.getString(name));
                }
            }
            EMMessage message = new EMMessage(item.getString("from"), item.getLong("time"), item.getString("text"), attributes);
            message.unread = !username.equals(message.getFrom());
            conversation.add(message);
        }
        EMGroupManager.getInstance().setGroups(groups);
        synchronized (conversations) {
            conversations.clear();
            conversations.putAll(loaded);
        }
        connected = true;
        EMChat.getInstance().loggedIn = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    /** Drops the conversation and its messages from this device. */
    public boolean deleteConversation(String username, boolean isGroup) {
        // In this stub, isGroup is ignored and only the in-memory map loses the entry, since
        // conversations are keyed by name alone and nothing is stored elsewhere. The EaseMob SDK
        // also deletes the conversation's stored messages from the device.
        return conversations.remove(username) != null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    void clear() {
        connected = false;
        conversations.clear();
    }
}
