// Stand-in for the recorder (the dashcam): a device, not rebuilt here, so this is a small working replacement
// that serves its HTTP API, its firmware FTP and the firmware server on 127.0.0.1, over a sample SD card.
package recorder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * The recorder on 127.0.0.1, plain JVM (no Android classes).
 * <ul>
 * <li>{@code /cgi-bin/Config.cgi}: dir/reardir list the card as the app's model/Files XML (newest first, sliced by the
 * last from/count), set/get keep the settings in memory, del deletes the file, set SD0=format empties the card.</li>
 * <li>{@code /SD/...}: the card's files (GET/HEAD, Range).</li>
 * <li>{@code /cgi-bin/FWupload.cgi}: multipart upload (part "fileupload"); {@code ?action=flash} answers, then sends
 * one UDP datagram "DONE" to 127.0.0.1:udpPort (default 49142) after the flash delay (default 2 s).</li>
 * <li>{@code /dvr}: the firmware server (200 + Version / 406 + Manual / 204 by device_id).</li>
 * <li>FTP (anonymous, read-only): /SD_CarDV.bin when a firmware is set; its file commands are recorded.</li>
 * </ul>
 * It serves the folder it is given and really deletes from it: give it a copy ({@link #copySample(File)}).
 * Run alone: {@code java -cp ... recorder.RecorderStandIn [dir [port]]} copies the sample into dir (default a new
 * temp dir) and prints RECORDER_URL=, RECORDER_FTP_PORT= and RECORDER_SD= lines.
 */
public class RecorderStandIn {

    /** The device id as the app takes it: the whole 3rd line of the DeviceID reply (the model is its last ':' field). */
    public static final String DEVICE_ID = "Camera.Menu.DeviceID=DRARAVEX:0001:R1000";

    private static final String MENU = "Camera.Menu.";
    private static final String OK = "0\nOK\n";
    /** The FTP commands that reach the card's files, recorded in requests(). */
    private static final List<String> FTP_FILE_COMMANDS = Arrays.asList("LIST", "NLST", "MLSD", "MLST", "SIZE", "RETR");

    private final File sdRoot;
    private final int requestedPort;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> firmwareVersions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> firmwareImages = new ConcurrentHashMap<>();
    private final Map<String, String> manualLinks = new ConcurrentHashMap<>();
    private final AtomicInteger flashCount = new AtomicInteger();
    private volatile boolean answering = true;
    private volatile int udpPort = 49142;
    private volatile long flashDelayMillis = 2000;
    private volatile long filePauseMillis;
    private volatile byte[] uploadedFirmware;
    private byte[] ftpFirmware;
    private HttpServer server;
    private ExecutorService executor;
    private FtpServer ftpServer;
    private File ftpRoot;
    private int ftpPort;

    public RecorderStandIn(File sdRoot) {
        this(sdRoot, 0);
    }

    /**
     * @param sdRoot the folder holding SD/ (served as /SD/...)
     * @param port   the HTTP port, 0 for any free one
     */
    public RecorderStandIn(File sdRoot, int port) {
        this.sdRoot = sdRoot;
        this.requestedPort = port;
        settings.put(DEVICE_ID.substring(0, DEVICE_ID.indexOf('=')), DEVICE_ID.substring(DEVICE_ID.indexOf('=') + 1));
        // the names the settings screen reads and writes (model R1000)
        settings.put("ParkingGuard", "OFF");
        settings.put("BeatDash", "LEVEL2");
        settings.put("VideoResolution", "1080P30");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        try {
            startFtp();
        } catch (FtpException e) {
            stop();
            throw new IOException("FTP server did not start", e);
        }
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        if (ftpServer != null) ftpServer.stop();
        if (ftpRoot != null) {
            new File(ftpRoot, "SD_CarDV.bin").delete();
            ftpRoot.delete();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int ftpPort() {
        return ftpPort;
    }

    /** Config.cgi requests as "set Playback exit", "get Camera.Menu.DeviceID", "del $SD$Normal$F$X.MP4",
     *  "dir Normal from=0 count=30"; also "upload SD_CarDV.bin 1234 bytes", "flash", "dvr DEVICE_ID" and the FTP
     *  file commands, such as "ftp LIST /SD_CarDV.bin" and "ftp RETR /SD_CarDV.bin". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * false: every HTTP request (still logged) is read and its connection closed with no reply, as a recorder that
     * stopped answering (the caller sees a failed call, not an error status).
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    /** Time between the flash reply and the UDP datagram (the app opens its UDP socket after the reply). */
    public void setFlashDelay(long millis) {
        this.flashDelayMillis = millis;
    }

    /** A slow card: the files are sent 1 KB at a time with this pause after each KB (0, the default: at once). */
    public void setFilePause(long millis) {
        this.filePauseMillis = millis;
    }

    public byte[] uploadedFirmware() {
        return uploadedFirmware;
    }

    public int flashCount() {
        return flashCount.get();
    }

    /** The firmware server answers this device id with 200, the image and "Version: version". */
    public void setFirmware(String deviceId, String version, byte[] image) {
        firmwareVersions.put(deviceId, version);
        firmwareImages.put(deviceId, image);
    }

    /** The firmware server answers this device id with 406 and "Manual: url". */
    public void setManual(String deviceId, String url) {
        manualLinks.put(deviceId, url);
    }

    /** The image FTP serves as /SD_CarDV.bin; null: no file. */
    public synchronized void setFtpFirmware(byte[] image) throws IOException {
        ftpFirmware = image;
        writeFtpFirmware();
    }

    /**
     * Copies the shipped sample card (a folder holding SD/) into dest and returns dest. The sample is read from the
     * system property "recorder.sample", else from "stubs/recorder/sd" under the working directory (the project root).
     */
    public static File copySample(File dest) throws IOException {
        File sample = new File(System.getProperty("recorder.sample", "stubs/recorder/sd"));
        if (!new File(sample, "SD").isDirectory()) {
            throw new FileNotFoundException("no sample card at " + sample.getAbsolutePath()
                    + " (run from the project root or set -Drecorder.sample=<path to stubs/recorder/sd>)");
        }
        Path from = sample.toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = dest.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dest;
    }

    public static void main(String[] args) throws Exception {
        File dir = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("recorder-sd").toFile();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        final RecorderStandIn recorder = new RecorderStandIn(copySample(dir), port);
        recorder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(recorder::stop));
        System.out.println("RECORDER_URL=" + recorder.baseUrl());
        System.out.println("RECORDER_FTP_PORT=" + recorder.ftpPort());
        System.out.println("RECORDER_SD=" + dir.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/cgi-bin/Config.cgi")) {
                requests.add(describe(query));
            }
            if (!answering) {
                exchange.getRequestBody().readAllBytes();
                // no headers sent: close() below drops the connection
            } else if (path.equals("/cgi-bin/Config.cgi")) {
                config(exchange, query);
            } else if (path.equals("/cgi-bin/FWupload.cgi")) {
                firmwareUpload(exchange, query);
            } else if (path.equals("/dvr")) {
                firmwareServer(exchange, query);
            } else if (path.startsWith("/SD/")) {
                serveFile(exchange, path);
            } else {
                send(exchange, 404, "Not found\n");
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    /** URL-decoded parameters; a repeated name keeps its last value. */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String describe(Map<String, String> query) {
        StringBuilder sb = new StringBuilder(String.valueOf(query.get("action")));
        if (query.containsKey("property")) sb.append(' ').append(query.get("property"));
        if (query.containsKey("value")) sb.append(' ').append(query.get("value"));
        if (query.containsKey("from")) sb.append(" from=").append(query.get("from"));
        if (query.containsKey("count")) sb.append(" count=").append(query.get("count"));
        return sb.toString();
    }

    private void config(HttpExchange exchange, Map<String, String> query) throws IOException {
        String action = String.valueOf(query.get("action"));
        String property = query.containsKey("property") ? query.get("property") : "";
        switch (action) {
            case "dir":
                sendXml(exchange, listing(new File(sdRoot, "SD/" + property + "/F"), query));
                break;
            case "reardir":
                sendXml(exchange, listing(new File(sdRoot, "SD/" + property + "/R"), query));
                break;
            case "set":
                set(property, String.valueOf(query.get("value")));
                send(exchange, 200, OK);
                break;
            case "get":
                send(exchange, 200, get(property));
                break;
            case "del":
                File file = resolve(property.replace('$', '/'));
                if (file == null) {
                    send(exchange, 403, "-1\nERROR\n");
                } else if (file.isFile() && !file.delete()) {
                    send(exchange, 500, "-1\nERROR\n");
                } else {
                    // a file already gone counts as deleted: for a photo the app sends the same path twice
                    // (its "NMEA" companion is the path with "MP4" replaced)
                    send(exchange, 200, OK);
                }
                break;
            default:
                send(exchange, 200, OK);
        }
    }

    /** Mode switches (Playback, Setting, UIMode, Video) are only acknowledged; other properties are settings. */
    private void set(String property, String value) throws IOException {
        switch (property) {
            case "Playback":
            case "Setting":
            case "UIMode":
            case "Video":
                break;
            case "SD0":
                if (value.equals("format")) format(new File(sdRoot, "SD"));
                break;
            default:
                synchronized (settings) {
                    settings.put(property, value);
                }
        }
    }

    /**
     * "Camera.Menu.*": "0\nOK\n" + every key=value line. The device id (also asked as ""): "0\nOK\nCamera.Menu.DeviceID=
     * VENDOR:SERIAL:MODEL". Another setting: "Property:OK:VALUE". Unknown: "701" (not supported).
     */
    private String get(String property) {
        synchronized (settings) {
            StringBuilder sb = new StringBuilder();
            if (property.equals(MENU + "*")) {
                sb.append(OK);
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
                return sb.toString();
            }
            String key = property.isEmpty() ? MENU + "DeviceID" : property;
            String value = settings.get(key);
            if (value == null) return "701\nNot supported\n";
            if (key.equals(MENU + "DeviceID")) return OK + key + "=" + value + "\n";
            return property + ":OK:" + value + "\n";
        }
    }

    /** Empties the card, keeping its folders. */
    private static void format(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                format(file);
            } else {
                file.delete();
            }
        }
    }

    /** The folder's files but the .NMEA companions, newest first, sliced [from, from + count). */
    private String listing(File folder, Map<String, String> query) {
        File[] found = folder.listFiles(f -> f.isFile() && !f.getName().toUpperCase(Locale.ROOT).endsWith(".NMEA"));
        List<File> files = new ArrayList<>(found == null ? new ArrayList<File>() : Arrays.asList(found));
        files.sort((a, b) -> (timeOf(b) + b.getName()).compareTo(timeOf(a) + a.getName()));
        int from = Math.max(0, number(query.get("from"), 0));
        int count = Math.max(0, number(query.get("count"), files.size()));
        List<File> page = files.subList(Math.min(from, files.size()), (int) Math.min((long) from + count, files.size()));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Normal>\n");
        xml.append("<amount>").append(page.size()).append("</amount>\n");
        for (File file : page) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
            long seconds = extension.equals("MP4") ? mp4Seconds(file) : -1;
            xml.append("<file>\n<name>").append(escape(sdPath(file))).append("</name>\n")
                    .append("<size>").append(file.length()).append("</size>\n")
                    .append("<attr>RW</attr>\n")
                    .append("<time>").append(timeOf(file)).append("</time>\n")
                    .append("<format").append(seconds < 0 ? "" : " time=\"" + seconds + "\"").append('>')
                    .append(escape(extension)).append("</format>\n</file>\n");
        }
        return xml.append("</Normal>\n").toString();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" from the name's "yyMMdd-HHmmss" (letters around it dropped), else the file's date. */
    private static String timeOf(File file) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        String stamp = file.getName().split("\\.")[0].replaceAll("[a-zA-Z]*", "");
        try {
            return out.format(new SimpleDateFormat("yyMMdd-HHmmss", Locale.ROOT).parse(stamp));
        } catch (ParseException e) {
            return out.format(new Date(file.lastModified()));
        }
    }

    /** Length in whole seconds from the MP4's moov/mvhd box, or -1. */
    private static long mp4Seconds(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()},
                        StandardCharsets.ISO_8859_1);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (type.equals("moov")) {
                    end = pos + size;
                    pos += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    boolean version1 = in.readInt() >>> 24 == 1;
                    in.skipBytes(version1 ? 16 : 8);
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = version1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? -1 : Math.round((double) duration / scale);
                }
                if (size < header) break;
                pos += size;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** "/SD/Normal/F/X.MP4" for a file of the card. */
    private String sdPath(File file) {
        return "/" + sdRoot.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The card's file for "/SD/...", or null when the path leads outside the card. */
    private File resolve(String path) throws IOException {
        File file = new File(sdRoot, path);
        String root = sdRoot.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(root) ? file : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = resolve(path);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "Not found\n");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                }
                if (start >= length || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    send(exchange, 416, "");
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            } catch (RuntimeException e) {
                start = 0;
                end = length - 1;
            }
        }
        String name = file.getName().toUpperCase(Locale.ROOT);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".MP4") ? "video/mp4"
                : name.endsWith(".JPG") ? "image/jpeg" : name.endsWith(".NMEA") ? "text/plain" : "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            long pause = filePauseMillis;
            byte[] buffer = new byte[pause > 0 ? 1024 : 16384];
            while (count > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (read < 0) break;
                out.write(buffer, 0, read);
                count -= read;
                if (pause > 0) {
                    out.flush();
                    try {
                        Thread.sleep(pause);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
    }

    private void firmwareUpload(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Part part = multipartPart(exchange.getRequestHeaders().getFirst("Content-Type"), body, "fileupload");
            if (part == null) {
                requests.add("upload without a fileupload part");
                send(exchange, 400, "-1\nERROR\n");
                return;
            }
            uploadedFirmware = part.data;
            requests.add("upload " + part.fileName + " " + part.data.length + " bytes");
            send(exchange, 200, OK);
        } else if ("flash".equals(query.get("action"))) {
            requests.add("flash");
            flashCount.incrementAndGet();
            send(exchange, 200, OK);
            final int port = udpPort;
            final long delay = flashDelayMillis;
            Thread done = new Thread(() -> {
                try (DatagramSocket socket = new DatagramSocket()) {
                    Thread.sleep(delay);
                    byte[] data = "DONE".getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }, "recorder-flash");
            done.setDaemon(true);
            done.start();
        } else {
            send(exchange, 200, OK);
        }
    }

    private static final class Part {
        String fileName;
        byte[] data;
    }

    /** The named part of a multipart/form-data body, or null. */
    private static Part multipartPart(String contentType, byte[] body, String name) {
        Matcher boundaryMatch = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(contentType));
        if (!boundaryMatch.find()) return null;
        byte[] delimiter = ("\r\n--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter may open the body without the leading CRLF
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int headersStart = pos + delimiter.length;  // "--boundary" and its CRLF
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return null;
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"" + Pattern.quote(name) + "\"").matcher(headers).find()) {
                Part part = new Part();
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                part.fileName = fileName.find() ? fileName.group(1) : name;
                part.data = Arrays.copyOfRange(body, headersEnd + 4, next);
                return part;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** GET /dvr?device_id=..&app_version=..&protocol_version=..&lang=.. */
    private void firmwareServer(HttpExchange exchange, Map<String, String> query) throws IOException {
        String deviceId = String.valueOf(query.get("device_id"));
        requests.add("dvr " + deviceId);
        byte[] image = firmwareImages.get(deviceId);
        if (image != null) {
            exchange.getResponseHeaders().set("Version", firmwareVersions.get(deviceId));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, image.length == 0 ? -1 : image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        } else if (manualLinks.containsKey(deviceId)) {
            exchange.getResponseHeaders().set("Manual", manualLinks.get(deviceId));
            exchange.sendResponseHeaders(406, -1);
        } else {
            exchange.sendResponseHeaders(204, -1);
        }
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        if (exchange.getResponseCode() != -1) return;  // headers already sent
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- FTP ----

    private void startFtp() throws IOException, FtpException {
        ftpRoot = Files.createTempDirectory("recorder-ftp").toFile();
        writeFtpFirmware();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(connections.createConnectionConfig());
        // anonymous only, no write permission: read-only
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(ftpRoot.getAbsolutePath());
        users.save(anonymous);
        factory.setUserManager(users);
        // a map the server may empty when it stops
        factory.setFtplets(new HashMap<>(Collections.singletonMap("requests", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                if (FTP_FILE_COMMANDS.contains(request.getCommand())) {
                    requests.add("ftp " + request.getCommand() + " " + request.getArgument());
                }
                return FtpletResult.DEFAULT;
            }
        })));
        ftpServer = factory.createServer();
        ftpServer.start();
        ftpPort = factory.getListener("default").getPort();
    }

    private synchronized void writeFtpFirmware() throws IOException {
        if (ftpRoot == null) return;
        File file = new File(ftpRoot, "SD_CarDV.bin");
        if (ftpFirmware == null) {
            file.delete();
        } else {
            Files.write(file.toPath(), ftpFirmware);
        }
    }
}
