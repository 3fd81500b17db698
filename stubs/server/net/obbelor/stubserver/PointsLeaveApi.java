// Part of the stand-in for the app's backends: the daily sign-in with its points, the user's points
// and sign-in state, the points history; and leave requests with their history, per user.
package net.obbelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obbelor.http.HttpConstants;

class PointsLeaveApi {
    /** The points one sign-in a day adds. */
    static final int SIGN_SCORE = 5;
    static final int LEAVE_PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY =
            DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT);

    private static class Points {
        int total;
        int signDays;
        LocalDate lastSign;
        /** The changes of the points, oldest first: {content, score, ct}. */
        final List<JsonObject> changes = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<Long, Points> points = new HashMap<>();
    /** Each user's leave requests, oldest first. */
    private final Map<Long, List<JsonObject>> leaves = new HashMap<>();

    PointsLeaveApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.GET_SING_INTEGRAL, this::integral);
        server.route(HttpConstants.SIGN_OF_PARENT, this::sign);
        server.route(HttpConstants.USER_INTEGRAL_CHANGE_RECORD, this::pointChanges);
        server.route(HttpConstants.TO_LEAVE, this::toLeave);
        server.route(HttpConstants.GET_LEAVE_HISTORY, this::leaveHistory);
    }

    private Points pointsOf(State.User user) {
        return points.computeIfAbsent(user.uid, uid -> new Points());
    }

    /** The user's points, whether they signed in today (1) or not (0), and their days signed in. */
    private synchronized JsonObject integral(StubServer.Request request) throws StubServer.BadToken {
        Points p = pointsOf(server.user(request));
        JsonObject query = new JsonObject();
        query.addProperty("score", p.total);
        query.addProperty("isSign", LocalDate.now().equals(p.lastSign) ? 1 : 0);
        query.addProperty("signDays", p.signDays);
        return StubServer.ok(query);
    }

    /** Adds the day's points once a day; query.score is what this sign-in added. */
    private synchronized JsonObject sign(StubServer.Request request) throws StubServer.BadToken {
        Points p = pointsOf(server.user(request));
        LocalDate today = LocalDate.now();
        if (today.equals(p.lastSign)) {
            return StubServer.fail(-4, "今天已经签到过了");
        }
        p.lastSign = today;
        p.signDays++;
        p.total += SIGN_SCORE;
        JsonObject change = new JsonObject();
        change.addProperty("content", "每日签到");
        change.addProperty("score", SIGN_SCORE);
        change.addProperty("ct", System.currentTimeMillis() / 1000);
        p.changes.add(change);
        JsonObject query = new JsonObject();
        query.addProperty("score", SIGN_SCORE);
        return StubServer.ok(query);
    }

    private synchronized JsonObject pointChanges(StubServer.Request request) throws StubServer.BadToken {
        Points p = pointsOf(server.user(request));
        return StubServer.ok(newestFirst(p.changes, number(request, "page", 1), number(request, "limit", 10)));
    }

    private synchronized JsonObject toLeave(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String type = request.param("leaveType");
        if (!type.matches("[012]")) {
            return StubServer.fail(-1, "请选择请假类型");
        }
        LocalDate begin;
        LocalDate end;
        try {
            begin = LocalDate.parse(request.param("beginTime"), DAY);
            end = LocalDate.parse(request.param("endTime"), DAY);
        } catch (DateTimeParseException e) {
            return StubServer.fail(-1, "日期格式不正确");
        }
        if (begin.isBefore(LocalDate.now())) {
            return StubServer.fail(-1, "开始日期不能早于今天");
        }
        if (end.isBefore(begin)) {
            return StubServer.fail(-1, "结束日期不能早于开始日期");
        }
        long span = ChronoUnit.DAYS.between(begin, end) + 1;
        int day = number(request, "day", 0);
        if (day < 1 || day > span) {
            return StubServer.fail(-1, "请假天数须在1到" + span + "天之间");
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("leaveType", Integer.parseInt(type));
        leave.addProperty("beginTime", begin.format(DAY));
        leave.addProperty("endTime", end.format(DAY));
        leave.addProperty("day", String.valueOf(day));
        leaves.computeIfAbsent(user.uid, uid -> new ArrayList<>()).add(leave);
        return StubServer.ok(new JsonObject());
    }

    private synchronized JsonObject leaveHistory(StubServer.Request request) throws StubServer.BadToken {
        List<JsonObject> mine = leaves.getOrDefault(server.user(request).uid, new ArrayList<>());
        return StubServer.ok(newestFirst(mine, number(request, "page", 1), LEAVE_PAGE_SIZE));
    }

    /** Page (from 1) of the items, the last added first. */
    private static JsonArray newestFirst(List<JsonObject> items, int page, int size) {
        JsonArray answer = new JsonArray();
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        for (int i = items.size() - 1 - from; i >= 0 && answer.size() < Math.max(size, 1); i--) {
            answer.add(items.get(i));
        }
        return answer;
    }

    private static int number(StubServer.Request request, String name, int otherwise) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
