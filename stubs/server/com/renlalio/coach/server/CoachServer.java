// Stand-in for the coach app's REST server (the real one can't be had): a small working server on
// 127.0.0.1 that answers the endpoints of network/api/*.java from state seeded from coach-server-seed.json.
package com.renlalio.coach.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.util.stream.Collectors.toList;

/**
 * The coach server stand-in. Form POSTs (and two multipart uploads) come in, the envelope
 * {"code","msg","data"} goes out: 200 success, 401 when a coach-only endpoint gets no known token,
 * 400 with a readable message for any other refusal. GET /images/&lt;name&gt;.png serves generated
 * solid-colour images, GET /uploads/&lt;id&gt;_&lt;filename&gt; the uploaded files. One lock guards all state.
 */
public class CoachServer {

    /** A coach account. password is md5 hex; avatar is a path below url() (or empty). */
    public static class Coach {
        public int id;
        public String telephone;
        public String password;
        public String name;
        public String avatar;
        public String school_name;
        /** "yyyy-MM-dd", empty when not set. */
        public String start_teach_time;
        public String student_limit;
        public boolean coach_choose;
        public boolean bind_school;
        public boolean certification;
        /** The upload ids of the last certification submit (awaiting review); null before one. */
        public List<Integer> certification_images;
    }

    /** A student of one coach (teacher_id) with their exam records. */
    public static class Student {
        public int id;
        public int teacher_id;
        public String student_name;
        public int sex;
        public String avatar;
        public String student_mobile;
        public int type;
        /** Current subject 1..4; an upcoming exam is in this subject. */
        public int subject;
        public String occupation;
        /** The upcoming exam, e.g. "2026-12-20 上午"; empty when none is booked. */
        public String examination_time;
        public boolean recommend;
        public String remark;
        public List<Score> scores = new ArrayList<>();
    }

    /** One exam record. */
    public static class Score {
        public int subject;
        public String time;
        public int scores;
        public boolean qualified;
    }

    /** A message to one coach: type 1 system, 2 application; status 0 read, 1 unread; agree 0/1/2. */
    public static class Message {
        public int id;
        public int teacher_id;
        public int type;
        public int status;
        public String title;
        public String message;
        public String time;
        public int agree;
    }

    /** A student's comment on a coach. */
    public static class Comment {
        public int id;
        public int teacher_id;
        public String student_name;
        public String avatar;
        public String content;
        public int score;
        public String time;
    }

    /** A banner; image is a path below url(). */
    public static class Banner {
        public String image;
        public String title;
        public String url;
    }

    /** The share text of one share type; thumb is a path below url(). */
    public static class Share {
        public String title;
        public String description;
        public String url;
        public String thumb;
    }

    /** An uploaded file, kept in memory. */
    public static class Upload {
        public int id;
        public int teacher_id;
        public String filename;
        public String content_type;
        public byte[] bytes;
    }

    /** The seed file's shape. */
    private static class State {
        List<Coach> coaches;
        List<Student> students;
        List<Message> messages;
        List<Banner> banners;
        Map<String, Share> shares;
        List<Comment> comments;
    }

    /** A code sent by SMS; used once, valid for ten minutes. */
    private static class SmsCode {
        String code;
        long sentAt;
        boolean used;
    }

    /** A refusal: becomes the envelope's code and msg. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A multipart file part. */
    private static class Part {
        String filename;
        String contentType;
        byte[] data;
    }

    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000;
    private static CoachServer instance;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private State state;
    /** token -> coach id; a coach may hold several. */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** "phone/genre" -> last code sent. */
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** one-time verify -> "phone/genre" it was given for. */
    private final Map<String, String> verifies = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    /** While true every request is dropped unanswered, as with no network; reset() clears it. */
    public volatile boolean offline;

    /** Starts the server once per JVM (later calls return the same one). */
    public static synchronized CoachServer start() {
        if (instance == null) {
            try {
                CoachServer server = new CoachServer();
                server.reset();
                server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.http.createContext("/", server::handle);
                server.http.start();
                instance = server;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Re-seeds all state and forgets tokens, SMS codes, verifies and uploads. */
    public synchronized void reset() {
        try (Reader reader = new InputStreamReader(
                CoachServer.class.getResourceAsStream("/coach-server-seed.json"), StandardCharsets.UTF_8)) {
            state = gson.fromJson(reader, State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        smsCodes.clear();
        verifies.clear();
        uploads.clear();
        offline = false;
    }

    /** The last code sent to phone for genre, null if none. */
    public synchronized String smsCode(String phone, int genre) {
        SmsCode sms = smsCodes.get(phone + "/" + genre);
        return sms == null ? null : sms.code;
    }

    public synchronized Coach coach(String phone) {
        return first(state.coaches, c -> c.telephone.equals(phone));
    }

    public synchronized Student student(int id) {
        return first(state.students, s -> s.id == id);
    }

    /** The message, null if there is none (or it was deleted). */
    public synchronized Message message(int id) {
        return first(state.messages, m -> m.id == id);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (offline) {
                return;
            }
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data = api(path, p, files);
                if (data == null) {
                    send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                envelope.put("code", 200);
                envelope.put("msg", "成功");
                envelope.put("data", data);
            } catch (Fail f) {
                envelope.put("code", f.code);
                envelope.put("msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.matches("images/[A-Za-z0-9_-]+\\.png")) {
            send(ex, 200, "image/png", png(path.substring(7, path.length() - 4)));
            return;
        }
        if (path.matches("uploads/\\d+_.*")) {
            int id = Integer.parseInt(path.substring(8, path.indexOf('_')));
            Upload u = first(uploads, upload -> upload.id == id);
            if (u != null) {
                send(ex, 200, u.content_type, u.bytes);
                return;
            }
        }
        send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- endpoints ----

    /** Answers one API call: its data, or null for an unknown path; refusals are thrown as Fail. */
    private Object api(String path, Map<String, String> p, Map<String, Part> files) {
        switch (path) {
            case "teacher/login":
                return login(p);
            case "teacher/register":
                return register(p);
            case "teacher/setpwd":
                return setPassword(p);
            case "sms/send":
                return sendSms(p);
            case "sms/verification": {
                String phone = str(p, "telephone");
                int genre = num(p, "genre");
                checkCode(phone, genre, str(p, "code")).used = true;
                String verify = newToken();
                verifies.put(verify, phone + "/" + genre);
                return map("verify", verify);
            }
            case "advert/banner":
                return map("list", state.banners.stream()
                        .map(b -> map("image", abs(b.image), "title", b.title, "url", abs(b.url))).collect(toList()));
            case "share/app": {
                Share s = state.shares.get(String.valueOf(num(p, "type")));
                if (s == null) {
                    throw fail("分享类型错误");
                }
                return map("share", map("title", s.title, "description", s.description, "url", abs(s.url),
                        "thumb", abs(s.thumb)));
            }
            case "comment/teacher_list":
                return comments(p);
            default:
        }

        Coach me = me(p);
        switch (path) {
            case "teacher/info":
                return account(me, p.get("token"));
            case "teacher/logout":
                tokens.remove(p.get("token"));
                return map();
            case "teacher/changename":
                me.name = required(p, "name", "姓名不能为空");
                return map();
            case "teacher/change_school_name":
                if (me.bind_school) {
                    throw fail("已绑定驾校，不可修改");
                }
                me.school_name = required(p, "name", "驾校名称不能为空");
                return map();
            case "teacher/change_time":
                me.start_teach_time = Instant.ofEpochSecond(parseLong(str(p, "time"), "time", 0, Long.MAX_VALUE / 1000))
                        .atZone(ZoneId.systemDefault()).toLocalDate().toString();
                return map();
            case "teacher/student_limit": {
                int limit = num(p, "student_limit");
                if (limit < 0) {
                    throw fail("学员上限不正确");
                }
                me.student_limit = String.valueOf(limit);
                return map();
            }
            case "teacher/change_coach_choose": {
                int choose = num(p, "coach_choose");
                if (choose != 0 && choose != 1) {
                    throw fail("参数错误：coach_choose");
                }
                me.coach_choose = choose == 1;
                return map();
            }
            case "teacher/changepwd":
                if (!me.password.equals(str(p, "opassword"))) {
                    throw fail("原密码错误");
                }
                me.password = required(p, "npassword", "新密码不能为空");
                return map();
            case "teacher/change_phone":
                return changePhone(me, p);
            case "teacher/changeavatar":
                me.avatar = uploadPath(store(me, files));
                return map("avatar", abs(me.avatar));
            case "file/teacher_image":
                return map("id", store(me, files).id);
            case "teacher/commit_certification_image":
                return commitCertification(me, p);
            case "student/teacher_now_list":
            case "student/search_teacher_now_list":
                return myStudents(me, p, path.startsWith("student/search"));
            case "student/detail":
                return detail(me, myStudent(me, num(p, "student_id")));
            case "message/recommend": {
                Student s = myStudent(me, num(p, "student_id"));
                if (s.recommend) {
                    throw fail("该学员已推荐");
                }
                s.recommend = true;
                s.remark = str(p, "remark");
                return map();
            }
            case "examination/teacher_examination_list":
            case "examination/seach_teacher_examination_list":
                return examStudents(me, p, path.startsWith("examination/seach"));
            case "holistic/teacher_pass":
                return passRates(me);
            case "message/teacher_list":
                return messages(me, p);
            case "message/read_teacher":
                myMessage(me, num(p, "id")).status = 0;
                return map();
            case "message/delete_teacher": {
                List<Message> doomed = new ArrayList<>();
                for (String id : str(p, "id").split(",")) {
                    doomed.add(myMessage(me, (int) parseLong(id, "id", 1, Integer.MAX_VALUE)));
                }
                state.messages.removeAll(doomed);
                return map();
            }
            case "message/deal_message": {
                Message m = myMessage(me, num(p, "id"));
                int agree = num(p, "agree");
                if (agree != 1 && agree != 2) {
                    throw fail("参数错误：agree");
                }
                if (m.type != 2) {
                    throw fail("只能处理申请消息");
                }
                if (m.agree != 0) {
                    throw fail("该申请已处理");
                }
                m.agree = agree;
                return map();
            }
            default:
                return null;
        }
    }

    private Object login(Map<String, String> p) {
        Coach c = coach(str(p, "telephone"));
        if (c == null) {
            throw fail("该手机号未注册");
        }
        if (!c.password.equals(str(p, "password"))) {
            throw fail("密码错误");
        }
        return account(c, login(c));
    }

    private Object register(Map<String, String> p) {
        String phone = phone(p, "telephone");
        if (coach(phone) != null) {
            throw fail("该手机号已注册");
        }
        String password = required(p, "password", "密码不能为空");
        checkCode(phone, 1, str(p, "code")).used = true;
        Coach c = new Coach();
        for (Coach other : state.coaches) {
            c.id = Math.max(c.id, other.id);
        }
        c.id++;
        c.telephone = phone;
        c.password = password;
        c.name = "";
        c.avatar = "";
        c.school_name = str(p, "name").trim();
        c.start_teach_time = "";
        c.student_limit = "0";
        state.coaches.add(c);
        return account(c, login(c));
    }

    private Object setPassword(Map<String, String> p) {
        String verify = str(p, "verify");
        String who = verifies.get(verify);
        if (who == null || !who.endsWith("/2")) {
            throw fail("校验失败，请重新获取验证码");
        }
        Coach c = coach(who.substring(0, who.indexOf('/')));
        if (c == null) {
            throw fail("该手机号未注册");
        }
        c.password = required(p, "password", "密码不能为空");
        verifies.remove(verify);
        return map();
    }

    private Object sendSms(Map<String, String> p) {
        String phone = phone(p, "telephone");
        int genre = num(p, "genre");
        if (genre < 1 || genre > 4) {
            throw fail("短信类型错误");
        }
        if (genre == 1 && coach(phone) != null) {
            throw fail("该手机号已注册");
        }
        if ((genre == 2 || genre == 3) && coach(phone) == null) {
            throw fail("该手机号未注册");
        }
        SmsCode sms = new SmsCode();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sentAt = System.currentTimeMillis();
        smsCodes.put(phone + "/" + genre, sms);
        System.out.println("[CoachServer] SMS to " + phone + " genre " + genre + ": " + sms.code);
        return map();
    }

    private Object changePhone(Coach me, Map<String, String> p) {
        String verify = str(p, "verify");
        if (!(me.telephone + "/3").equals(verifies.get(verify))) {
            throw fail("原手机号校验失败，请重新验证");
        }
        String phone = phone(p, "telephone");
        if (coach(phone) != null) {
            throw fail("该手机号已被使用");
        }
        checkCode(phone, 4, str(p, "code")).used = true;
        verifies.remove(verify);
        me.telephone = phone;
        return map();
    }

    private Object commitCertification(Coach me, Map<String, String> p) {
        String ids = str(p, "id").trim();
        List<Integer> images = new ArrayList<>();
        if (ids.startsWith("[") && ids.endsWith("]")) {
            for (String id : ids.substring(1, ids.length() - 1).split(",")) {
                images.add((int) parseLong(id, "id", 1, Integer.MAX_VALUE));
            }
        }
        if (images.size() != 2 || images.get(0).equals(images.get(1))) {
            throw fail("请上传驾驶证和身份证两张照片");
        }
        for (int id : images) {
            if (first(uploads, u -> u.id == id && u.teacher_id == me.id) == null) {
                throw fail("认证照片不存在，请重新上传");
            }
        }
        me.certification_images = images;
        return map();
    }

    private Object myStudents(Coach me, Map<String, String> p, boolean search) {
        if (num(p, "teacher_id") != me.id) {
            throw fail("只能查看自己的学员");
        }
        String keyword = search ? str(p, "keyword").trim() : "";
        List<Student> found = where(studentsOf(me), s -> s.student_name.contains(keyword));
        return map("list", page(found, p).stream().map(s -> map("student_id", s.id, "student_name", s.student_name,
                "sex", s.sex, "avatar", abs(s.avatar), "student_mobile", s.student_mobile, "type", s.type,
                "subject", s.subject)).collect(toList()));
    }

    private Object detail(Coach me, Student s) {
        return map("detail", map("id", s.id, "student_name", s.student_name, "sex", s.sex, "avatar", abs(s.avatar),
                "occupation", s.occupation, "subject", s.subject, "student_mobile", s.student_mobile,
                "teacher_name", me.name, "examination_time", s.examination_time, "recommend", s.recommend,
                "scores", s.scores));
    }

    private Object examStudents(Coach me, Map<String, String> p, boolean search) {
        int subject = search ? 0 : num(p, "order_type");
        if (subject < 0 || subject > 4) {
            throw fail("参数错误：order_type");
        }
        String keyword = search ? str(p, "keyword").trim() : "";
        List<Student> found = where(studentsOf(me), s -> hasExam(s) && (subject == 0 || s.subject == subject)
                && s.student_name.contains(keyword));
        found.sort(Comparator.comparing((Student s) -> s.examination_time).thenComparingInt(s -> s.id));
        return map("list", page(found, p).stream().map(s -> map("student_id", s.id, "student_name", s.student_name,
                "sex", s.sex, "avatar", abs(s.avatar), "subject", s.subject, "examination_time", s.examination_time,
                "teacher_name", me.name)).collect(toList()));
    }

    private Object passRates(Coach me) {
        List<Student> students = studentsOf(me);
        int allExams = 0;
        int allPassed = 0;
        List<Object> list = new ArrayList<>();
        for (int subject = 1; subject <= 4; subject++) {
            int current = 0;
            int exams = 0;
            int passed = 0;
            for (Student s : students) {
                current += s.subject == subject ? 1 : 0;
                for (Score score : s.scores) {
                    if (score.subject == subject) {
                        exams++;
                        passed += score.qualified ? 1 : 0;
                    }
                }
            }
            allExams += exams;
            allPassed += passed;
            if (current > 0 || exams > 0) {
                list.add(map("subject", subject, "current_student", String.valueOf(current), "pass", passed,
                        "examination", exams, "pass_rate", rate(passed, exams)));
            }
        }
        return map("teach_number", students.size(), "examination", allExams, "pass", allPassed,
                "pass_rate", rate(allPassed, allExams), "list", list);
    }

    private Object messages(Coach me, Map<String, String> p) {
        List<Message> mine = where(state.messages, m -> m.teacher_id == me.id);
        // System messages first, then applications; newest first within a type.
        mine.sort(Comparator.comparingInt((Message m) -> m.type)
                .thenComparing((Message m) -> m.time, Comparator.reverseOrder())
                .thenComparing((Message m) -> m.id, Comparator.reverseOrder()));
        return map("list", page(mine, p).stream().map(m -> map("id", m.id, "type", m.type, "status", m.status,
                "title", m.title, "message", m.message, "time", m.time, "agree", m.agree)).collect(toList()));
    }

    private Object comments(Map<String, String> p) {
        int teacher = num(p, "teacher");
        List<Comment> mine = where(state.comments, c -> c.teacher_id == teacher);
        mine.sort(Comparator.comparing((Comment c) -> c.time, Comparator.reverseOrder()));
        return map("list", page(mine, p).stream().map(c -> map("id", c.id, "student_name", c.student_name,
                "avatar", abs(c.avatar), "content", c.content, "score", c.score, "time", c.time)).collect(toList()));
    }

    // ---- state helpers ----

    /** The coach of this request's token, or a 401 refusal. */
    private Coach me(Map<String, String> p) {
        Integer id = tokens.get(p.get("token"));
        Coach me = id == null ? null : first(state.coaches, c -> c.id == id);
        if (me == null) {
            throw new Fail(401, "未登录或登录已过期");
        }
        return me;
    }

    private String login(Coach c) {
        String token = newToken();
        tokens.put(token, c.id);
        return token;
    }

    private Map<String, Object> account(Coach c, String token) {
        List<Student> students = studentsOf(c);
        int exams = where(students, CoachServer::hasExam).size();
        return map("user", map("id", c.id, "name", c.name, "telephone", c.telephone, "avatar", abs(c.avatar),
                "start_teach_time", c.start_teach_time, "seniority", seniority(c.start_teach_time),
                "school_name", c.school_name, "certification", c.certification, "coach_choose", c.coach_choose,
                "bind_school", c.bind_school, "current_student", String.valueOf(students.size()),
                "student_limit", c.student_limit, "token", token, "student_examination_number", exams));
    }

    private List<Student> studentsOf(Coach c) {
        return where(state.students, s -> s.teacher_id == c.id);
    }

    private Student myStudent(Coach me, int id) {
        Student s = student(id);
        if (s == null || s.teacher_id != me.id) {
            throw fail("学员不存在");
        }
        return s;
    }

    private Message myMessage(Coach me, int id) {
        Message m = message(id);
        if (m == null || m.teacher_id != me.id) {
            throw fail("消息不存在");
        }
        return m;
    }

    private static boolean hasExam(Student s) {
        return s.examination_time != null && !s.examination_time.isEmpty();
    }

    /** The unused, unexpired code sent to phone for genre, if it matches; the caller marks it used. */
    private SmsCode checkCode(String phone, int genre, String code) {
        SmsCode sms = smsCodes.get(phone + "/" + genre);
        if (sms == null || sms.used || System.currentTimeMillis() - sms.sentAt > SMS_VALID_MILLIS
                || !sms.code.equals(code)) {
            throw fail("验证码错误");
        }
        return sms;
    }

    private Upload store(Coach me, Map<String, Part> files) {
        Part part = files.get("file");
        if (part == null || part.data.length == 0) {
            throw fail("请选择图片");
        }
        Upload u = new Upload();
        u.id = uploads.isEmpty() ? 1 : uploads.get(uploads.size() - 1).id + 1;
        u.teacher_id = me.id;
        u.filename = part.filename;
        u.content_type = part.contentType;
        u.bytes = part.data;
        uploads.add(u);
        return u;
    }

    private static String uploadPath(Upload u) {
        return "uploads/" + u.id + "_" + u.filename.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** A path below url() made absolute; absolute URLs and empty values stay as they are. */
    private String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static int seniority(String start) {
        if (start == null || start.isEmpty()) {
            return 0;
        }
        return Math.max(0, Period.between(LocalDate.parse(start), LocalDate.now()).getYears());
    }

    private static int rate(int passed, int exams) {
        return exams == 0 ? 0 : passed * 100 / exams;
    }

    // ---- request helpers ----

    private static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String required(Map<String, String> p, String key, String msg) {
        String value = str(p, key).trim();
        if (value.isEmpty()) {
            throw fail(msg);
        }
        return value;
    }

    private static String phone(Map<String, String> p, String key) {
        String phone = str(p, key).trim();
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
        return phone;
    }

    private static int num(Map<String, String> p, String key) {
        return (int) parseLong(str(p, key), key, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    private static long parseLong(String value, String key, long min, long max) {
        try {
            long n = Long.parseLong(value.trim());
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw fail("参数错误：" + key);
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> List<T> where(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(toList());
    }

    /** One page (page from 1) of list; a page past the end is empty. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int page = num(p, "page");
        int size = num(p, "pagesize");
        if (page < 1 || size < 1) {
            throw fail("分页参数错误");
        }
        int from = (int) Math.min((long) (page - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, (int) Math.min((long) from + size, list.size())));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void parseForm(String body, Map<String, String> p) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body on its boundary: text parts go to p, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Part> files) {
        // A CRLF in front makes the first delimiter look like the others.
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(b, delimiter, start);
            if (next < 0 || b[start] == '-') {
                break;
            }
            int headStart = start + 2;
            int end = indexOf(b, headEnd, headStart);
            if (end >= 0 && end < next) {
                String head = new String(b, headStart, end - headStart, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, end + 4, next);
                String name = header(head, "[;\\s]name=\"([^\"]*)\"");
                String filename = header(head, "[;\\s]filename=\"([^\"]*)\"");
                if (filename == null) {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    Part part = new Part();
                    part.filename = filename;
                    String type = header(head, "(?im)^Content-Type:\\s*(\\S+)");
                    part.contentType = type == null ? "application/octet-stream" : type;
                    part.data = data;
                    files.put(name, part);
                }
            }
            pos = next;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- images ----

    /** A 160x160 solid-colour PNG whose colour follows from the name, written by hand (no AWT needed). */
    private static byte[] png(String name) throws IOException {
        int size = 160;
        int hash = name.hashCode();
        byte[] row = new byte[1 + size * 3];
        for (int x = 0; x < size; x++) {
            row[1 + x * 3] = (byte) (64 + (hash & 127));
            row[2 + x * 3] = (byte) (64 + (hash >> 7 & 127));
            row[3 + x * 3] = (byte) (64 + (hash >> 14 & 127));
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(typeBytes);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
