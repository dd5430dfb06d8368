/*
 * OkHttp interceptor that adds shared client parameters and a signature to each GET and
 * form-encoded POST before it is sent. Each rebuild copies the existing query parameters, and for
 * POSTs the form fields, into a JSONObject. It adds timestamp, appversion, apptype, channel,
 * brand, lang and model to both that object and the URL. It then passes the object's JSON text and
 * length to JNIUtils.stringFromJNI and appends the result as the signature parameter. Requests
 * with other methods or body types go out unchanged.
 */
package com.galbevel.newconcept.net;

import android.os.Build;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.JNIUtils;
import com.galbevel.newconcept.util.VersionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CommonParamInterceptor implements Interceptor {
    private static final String APPTYPE = "apptype";
    private static final String APPVERSION = "appversion";
    private static final String AUDIO_TYPE = "lang";
    private static final String BRAND = "brand";
    private static final String CHANNEL = "channel";
    private static final String MODEL = "model";
    private static final String SIGNATURE = "signature";
    private static final String TIMESTAMP = "timestamp";
    private String appChannel;
    private String brand;
    /**
     * Always sent as apptype=0; versionName is read once, so an interceptor keeps the version it
     * was built with.
     */
    private String appType = "0";
    private String versionName = VersionUtils.INSTANCE.getVersionName();

    public CommonParamInterceptor() {
        // Channel and brand are captured once here; lang and timestamp, by contrast, are read on
        // every request.
        this.appChannel = App.Companion.getChannel();
        this.brand = Build.BRAND;
    }

    /**
     * Dispatches on the HTTP method; any other method, such as PUT, gets back the original
     * request.
     */
    private Request rebuildRequest(Request request) {
        if ("POST".equals(request.method())) {
            request = rebuildPostRequest(request);
        } else if ("GET".equals(request.method())) {
            request = rebuildGetRequest(request);
        }
        return request;
    }

    private Request rebuildGetRequest(Request request) {
        String uRLStr = request.url().toString();
        // Everything after the last ? is treated as the query; -1 means the URL has no query yet.
        int queryInx = uRLStr.lastIndexOf("?");
        StringBuilder nURL = new StringBuilder(uRLStr);
        try {
            //获取URL所有参数
            JSONObject jSONObject = new JSONObject();
            // With no query, the new parameters start right after ?, e.g. .../api/book/list/
            // becomes .../api/book/list/?timestamp=...; otherwise an & joins them to the existing
            // ones.
            if (queryInx == -1) {
                nURL.append("?");
            } else {
                String ps = uRLStr.substring(queryInx + 1);
                String[] paramsArr = ps.split("&");
                if (paramsArr != null && paramsArr.length > 0) {
                    for (String str : paramsArr) {
                        String[] pv = str.split("=");
                        // Pairs without a value, such as flag or a=, split into one part and are
                        // left out of the JSON, though they stay in the URL; for a value that
                        // contains =, only the text before that = is kept.
                        if (pv != null && pv.length > 1) {
                            // Values keep the URL's percent-encoding, except that %5B and %5D
                            // become [ and ], so a=%5B1%5D is stored as [1]; keys stay encoded.
                            jSONObject.put(pv[0], pv[1].replace("%5B", "[").replace("%5D", "]"));
                        }
                    }
                }
            }
            long timestamp = System.currentTimeMillis();
            if (queryInx >= 0) {
                nURL.append("&");
            }
            nURL.append("timestamp").append("=").append(timestamp)
                    .append("&")
                    .append("appversion").append("=").append(versionName)
                    .append("&")
                    .append("apptype").append("=").append(appType)
                    .append("&")
                    .append("channel").append("=").append(appChannel)
                    .append("&")
                    .append("brand").append("=").append(brand)
                    .append("&")
                    .append("lang").append("=").append(App.Companion.getAudioType() == 0 ? "en" : "am")
                    .append("&")
                    .append("model").append("=").append(Build.MODEL);
            // The same values go into the JSON so that the signature covers them; put overwrites
            // any URL parameter of the same name, so the JSON holds only the new value while the
            // URL carries both.
            jSONObject.put("timestamp", timestamp + "");
            jSONObject.put("appversion", versionName);
            jSONObject.put("apptype", appType);
            jSONObject.put("channel", appChannel);
            jSONObject.put("brand", brand);
            jSONObject.put("lang", App.Companion.getAudioType() == 0 ? "en" : "am");
            jSONObject.put("model", Build.MODEL);
            // Appended last, after every JSON entry is in place, so the result reflects all query
            // and common parameters.
            nURL.append("&").append("signature")
                    .append("=")
                    .append(new JNIUtils().stringFromJNI(jSONObject.toString(), jSONObject.toString().length()));
        } catch (Exception e) {
            // On an exception, the URL built up to that point is still used below.
            e.printStackTrace();
        }
        return request.newBuilder()
                .url(nURL.toString()).build();
    }

    private Request rebuildPostRequest(Request request) {
        RequestBody rBody = request.body();
        // Only FormBody posts are rebuilt; JSON, multipart or bodiless POSTs pass through
        // untouched.
        if (rBody instanceof FormBody) {
            String uRLStr = request.url().toString();
            int queryInx = uRLStr.lastIndexOf("?");
            StringBuilder nURL = new StringBuilder(uRLStr);
            try {
                //获取URL所有参数
                JSONObject jSONObject = new JSONObject();
                if (queryInx == -1) {
                    nURL.append("?");
                } else {
                    String ps = uRLStr.substring(queryInx + 1);
                    String[] paramsArr = ps.split("&");
                    if (paramsArr != null && paramsArr.length > 0) {
                        for (String str : paramsArr) {
                            String[] pv = str.split("=");
                            if (pv != null && pv.length > 1) {
                                // Unlike the GET path, encoded brackets are kept as they appear in
                                // the URL.
                                jSONObject.put(pv[0], pv[1]);
                            }
                        }
                    }
                }
                long timestamp = System.currentTimeMillis();
                if (queryInx >= 0) {
                    nURL.append("&");
                }
                nURL.append("timestamp").append("=").append(timestamp)
                        .append("&")
                        .append("appversion").append("=").append(versionName)
                        .append("&")
                        .append("apptype").append("=").append(appType)
                        .append("&")
                        .append("channel").append("=").append(appChannel)
                        .append("&")
                        .append("brand").append("=").append(brand)
                        .append("&")
                        .append("lang").append("=").append(App.Companion.getAudioType() == 0 ? "en" : "am")
                        .append("&")
                        .append("model").append("=").append(Build.MODEL);
                jSONObject.put("timestamp", timestamp + "");
                jSONObject.put("appversion", versionName);
                jSONObject.put(APPTYPE, appType);
                jSONObject.put(CHANNEL, appChannel);
                jSONObject.put(BRAND, brand);
                jSONObject.put(AUDIO_TYPE, App.Companion.getAudioType() == 0 ? "en" : "am");
                jSONObject.put(MODEL, Build.MODEL);
                // Form fields join the JSON after the common values, so a field named like one of
                // them, e.g. lang, replaces that entry in the JSON while the URL keeps the common
                // one.
                FormBody form = (FormBody) rBody;
                int formCount = form == null ? 0 : form.size();
                for (int i = 0; i < formCount; i++) {
                    // Values are URL-encoded with the platform's default charset before signing,
                    // so a b is signed as a+b; the body itself is sent as built.
                    jSONObject.put(form.name(i), URLEncoder.encode(form.value(i)));
                }
                nURL.append("&").append(SIGNATURE)
                        .append("=")
                        .append(new JNIUtils().stringFromJNI(jSONObject.toString(), jSONObject.toString().length()));
                return request.newBuilder()
                        .url(nURL.toString()).build();
            } catch (Exception e) {
                e.printStackTrace();
                return request;
            }
        }
        return request;
    }

    public static String unicodeEncode(String s) {
        char[] utfBytes = s.toCharArray();
        String unicodeBytes = "";
        for (int i = 0; i < utfBytes.length; i++) {
            String hexB = Integer.toHexString(utfBytes[i]);
            // \\u escapes need exactly four hex digits
            while (hexB.length() < 4) {
                hexB = "0" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        return unicodeBytes;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The rebuilt request is what goes to the network; the response comes back as received.
        Response response = chain.proceed(rebuildRequest(chain.request()));
        try {
            Charset UTF8 = Charset.forName("UTF-8");
            // peekBody copies up to the whole body into a separate buffer, so the caller can still
            // read the returned response in full.
            ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
            InputStreamReader isReader = new InputStreamReader(responseBody.byteStream(), UTF8);
            BufferedReader bReader = new BufferedReader(isReader);
            StringBuilder builder = new StringBuilder();
            String line = bReader.readLine();
            do {
                builder.append(line);
                line = bReader.readLine();
            } while (line != null);
        } catch (Exception e) {
            // Read errors are only printed, and the response is still returned.
            e.printStackTrace();
        }
        return response;
    }
}
