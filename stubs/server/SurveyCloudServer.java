/*
 * Stand-in for the survey cloud server (the real one is not reachable here). Listens on the port given
 * (8586 by default) and answers POST /functions/getSurveyPackCompletion from the completion records
 * given after the port, each as surveyPack,participant,isFinished[,nextSectionId]. The request body names
 * "surveyPack" and "participant"; the answer is {"result": the matching record} or {"result": null}.
 * Start it with: java stubs/server/SurveyCloudServer.java [port] [record ...]
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SurveyCloudServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8586;
        List<String[]> records = new ArrayList<>();
        for (int i = 1; i < args.length; i++) records.add(args[i].split(","));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/functions/getSurveyPackCompletion", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String pack = field(body, "surveyPack");
            String participant = field(body, "participant");
            String result = "null";
            for (String[] record : records) {
                if (record[0].equals(pack) && record[1].equals(participant)) {
                    result = "{\"objectId\":" + quote(pack + "-" + participant) + ",\"surveyPack\":" + quote(pack)
                        + ",\"participant\":" + quote(participant) + ",\"isFinished\":" + Boolean.parseBoolean(record[2])
                        + ",\"nextSectionId\":" + (record.length > 3 ? quote(record[3]) : "null") + "}";
                }
            }
            System.out.println(body + " -> " + result);
            byte[] answer = ("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("Survey cloud stand-in listening on http://localhost:" + port);
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
