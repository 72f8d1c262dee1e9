/*
 * Talks to the tips HTTP service with blocking HttpURLConnection calls, so callers must run it off
 * the main thread. requestPosts posts the device id, language, saved api setting and viewed-post
 * list as a multipart form. It then XOR-decodes the reply with decodeResponse and, on code 200,
 * hands the JSON to TipsHelper.setPostListFromJson; other codes except -1 trigger
 * sendFeedbackMail. sendLikeAction posts a like or unlike for one post, and sendFeedbackMail sends
 * a GET with the subject and message in the query. Each method catches every exception and returns
 * normally, so callers learn nothing of failures.
 */
package zalledex.formen.fitness.wali.tips;

import android.content.Context;

import zalledex.formen.fitness.wali.tips.utils.LanguageUtil;
import zalledex.formen.fitness.wali.utils.CrashHandler;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsApi {

    /**
     * Start time of the latest requestPosts, used to log how long a successful fetch took. It is
     * shared by all calls.
     */
    private static long lastRequestTime;

    private static String baseUrl = "https://api-cms.example/api/";  // 正式地址

    private static final String postUrl = "post.php";
    private static final String likeUrl = "prise.php";

    /**
     * The system property "tips.base.url" takes the place of baseUrl, e.g. to reach the local
     * replacement of the service in stubs/tipsserver.
     */
    private static URL serviceUrl(String path) throws java.net.MalformedURLException {
        // The property value is concatenated as is, so it must end with a slash for the path to
        // join correctly.
        return new URL(System.getProperty("tips.base.url", baseUrl) + path);
    }

    public static void requestPosts(Context context) {
        HttpURLConnection con = null;
        lastRequestTime = System.currentTimeMillis();

        try {
            con = (HttpURLConnection) (serviceUrl(postUrl)).openConnection();
            con.setDoInput(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            con.setRequestMethod("POST");
            // The JDK's HttpURLConnection (the host under Robolectric) sends a body only with
            // doOutput set.
            con.setDoOutput(true);
            // This boundary must equal the one buildMultipartBody writes, or the parts cannot be
            // split.
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "------***&&^&$%5123");

            final Map<String, String> postParams = buildPostParams(context);
            final String body = buildMultipartBody(postParams);

            OutputStream output = con.getOutputStream();
            // getBytes() encodes the body with the platform's default charset.
            output.write(body.getBytes());
            output.flush();
            output.close();

            // Any HTTP status other than 200 is dropped without logging.
            int code = con.getResponseCode();
            if (200 == code) {
                InputStreamReader input = new InputStreamReader(con.getInputStream());
                char[] cs = new char[8192];
                int len = 0;
                StringBuffer buffer = new StringBuffer();
                while ((len = input.read(cs)) != -1) {
                    buffer.append(cs, 0, len);
                }
                input.close();
                // The body must pass through decodeResponse before it is valid JSON.
                String result = decodeResponse(buffer.toString());
                TipsLogger.log(result);

                JSONObject json = new JSONObject(result);
                // code is the service status inside the JSON. optInt yields 0 when it is missing,
                // which takes the error branch and sends feedback mail.
                if (json.optInt("code") == 200) {  // 返回成功
                    TipsHelper.getInstance().setPostListFromJson(context, json);
                    AnalyticsLogger.logEventWithDebugLog(context, "Tips", "获取帖子成功，时间ms:" + (System.currentTimeMillis() - lastRequestTime), "");
                } else if (json.optInt("code") != -1) {  // -1 不认为是错误
                    sendFeedbackMail("获取tips的接口返回数据出错", result + "\n请求参数：" + body);
                    AnalyticsLogger.logEventWithDebugLog(context, "Tips", "获取tips的接口返回数据出错", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, parse and storage errors all end here, and the exception text goes to
            // analytics.
            AnalyticsLogger.logEventWithDebugLog(context, "Tips", "获取tips的接口捕获异常：" + e.toString(), "");
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * likeStatus is 1 for like and 2 for unlike, as TipsAdapter sends them. The reply's code is
     * parsed but not returned, so the caller gets no result.
     */
    public static void sendLikeAction(Context context, int postId, int likeStatus) {
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) (serviceUrl(likeUrl)).openConnection();
            con.setDoInput(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "------***&&^&$%5123");

            final Map<String, String> postParams = buildLikeParams(context, postId, likeStatus);
            final String body = buildMultipartBody(postParams);

            OutputStream output = con.getOutputStream();
            output.write(body.getBytes());
            output.flush();
            output.close();

            int code = con.getResponseCode();
            if (200 == code) {
                InputStreamReader input = new InputStreamReader(con.getInputStream());
                char[] cs = new char[8192];
                int len = 0;
                StringBuffer buffer = new StringBuffer();
                while ((len = input.read(cs)) != -1) {
                    buffer.append(cs, 0, len);
                }
                input.close();
                String result = buffer.toString();
                new JSONObject(result).optInt("code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Called by requestPosts for bad service replies. The reply body is read to the end and
     * discarded.
     */
    public static void sendFeedbackMail(String subject, String message) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) (new URL(buildMailUrl(subject, message))).openConnection();
            con.setDoInput(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            con.setRequestMethod("GET");
            int code = con.getResponseCode();
            if (200 == code) {
                InputStreamReader input = new InputStreamReader(con.getInputStream());
                char[] cs = new char[8192];
                int len = 0;
                StringBuffer buffer = new StringBuffer();
                while ((len = input.read(cs)) != -1) {
                    buffer.append(cs, 0, len);
                }
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }


    private static String buildMailUrl(String subject, String message) throws UnsupportedEncodingException {
        String to = "to=feedback@mail.example";
        // String.valueOf turns a null subject or message into the text "null" instead of failing.
        String subjectSection = "&subject=" + URLEncoder.encode(String.valueOf(subject), "UTF-8");
        String msgSection = "&message=" + URLEncoder.encode(String.valueOf(message), "UTF-8");
        return "https://dev2.example/mailapi.php?" + to + subjectSection + msgSection;
    }


    /**
     * Always asks for page 1 with size 10, and stores the app language in TipsHelper as a side
     * effect. A null api setting goes into the map as null, which buildMultipartBody writes as the
     * text null.
     */
    private static Map<String, String> buildPostParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", "sixpack.sixpackabs.absworkout");
        params.put("devicetoken", CrashHandler.getAnrUuid(context));
        TipsLogger.log("uuid = " + CrashHandler.getAnrUuid(context));
        params.put("lan", LanguageUtil.getAppLanguage(context));
        TipsHelper.getInstance().setLanguage(context, LanguageUtil.getAppLanguage(context));
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("apisetting", TipsHelper.getInstance().getApiSetting());
        // Lists the posts shown from the upload index up to shownCount.
        params.put("viewdata", TipsHelper.getInstance().getViewedDataJson());

        TipsLogger.log("LanguageUtil.getAppLanguage(context) = " + LanguageUtil.getAppLanguage(context));
        TipsLogger.log("TipsHelper.getInstance().getViewedDataJson() = " + TipsHelper.getInstance().getViewedDataJson());
        TipsLogger.log("apisetting = " + TipsHelper.getInstance().getApiSetting());
        return params;
    }

    private static Map<String, String> buildLikeParams(Context context, int postId, int likeStatus) throws JSONException {
        Map<String, String> params = new HashMap<>();

        JSONObject json = new JSONObject();
        json.put("devicetoken", CrashHandler.getAnrUuid(context));
        // postId 42 and likeStatus 1 give the string {"42",1}, stored as a string value, so the
        // part reads {"devicetoken":"<device id>","prisedata":"{\"42\",1}"}.
        String likeValue = "{\"" + postId + "\"," + likeStatus + "}";
        json.put("prisedata", likeValue);
        params.put("prisedata", json.toString());
        return params;
    }

    /**
     * Each part is a CRLF, the delimiter line, a Content-Disposition header, a blank line and the
     * raw value, in HashMap iteration order. For {page=1} the result is CRLF, --B, CRLF, the
     * header naming page, CRLF CRLF, 1, then CRLF --B-- CRLF. An empty map yields only the closing
     * delimiter, and values are not escaped.
     */
    private static String buildMultipartBody(Map<String, String> params) {
        String boundary = "------***&&^&$%5123";
        StringBuilder res = new StringBuilder();

        for (String k : params.keySet()) {
            res.append("\r\n").append("--").append(boundary).append("\r\n");
            res.append("Content-Disposition: form-data; name=\"" + k + "\"\r\n\r\n");
            res.append(params.get(k));
        }

        res.append("\r\n").append("--").append(boundary).append("--").append("\r\n");

        return res.toString();
    }

    /**
     * XORs each even-index char with a repeating six-char key and leaves odd-index chars
     * unchanged; a char that would become 0 takes the key char instead. For a 7-char string m is
     * 3, so indices 0, 2 and 4 use key chars 0, 1 and 2, and index 6 is never touched.
     */
    public static String decodeResponse(String s) {
        char[] cs = s.toCharArray();
        int m = cs.length / 2;
        char[] key = {'K', 'E', 'Y', '0', '0', '0'};
        int keyLen = key.length;
        for (int i = 0; i < m; i++) {
            int k = i % keyLen;
            cs[i * 2] ^= key[k];
            if (cs[i * 2] == 0) {
                cs[i * 2] = key[k];
            }
        }

        return new String(cs);
    }

}
