/*
 * Adds device identifiers, a signature and an Authorization header with the stored token to
 * outgoing requests. GET requests and form POSTs gather their parameters into one map, add
 * device_id and system_os, pass the map to HttpParamsUtil, and write the result back into the
 * request. Multipart POSTs keep every part, gain extra form parts, and get a sign built from their
 * text parts. Other POST bodies are left intact, and the extra values and sign go into the query
 * string. Other methods, and a POST with no body, are forwarded unchanged.
 */
package com.bratatra.a86sblibrary.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratatra.a86sblibrary.util.HttpParamsUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {
    private String token = "";
    private String deviceID;

    public SignInterceptor(String token, String deviceID) {
        this.token = token;
        this.deviceID = deviceID;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        //修改请求重新发出
        Request deal = request;

        // Because parameters pass through a HashMap, a name repeated in the query or form keeps
        // only its last value. The rebuilt order follows the map, not the original request.
        Map<String, String> param = new HashMap<>();

        if ("GET".equals(method)) {
            HttpUrl url = request.url();

            for (int i = 0; i < url.querySize(); i++) {
                param.put(url.queryParameterName(i), url.queryParameterValue(i));
            }
            // These two entries overwrite any caller-supplied parameters of the same names.
            param.put("device_id", deviceID);
            param.put("system_os", "2");

            //获取sign
            HttpParamsUtil.handleParams(param);
            //新建key与value
            HttpUrl.Builder builder = url.newBuilder();
            // Whatever the helper left in the map is written back. Removing before adding replaces
            // values, so ?page=1 with a map entry page=2 ends up as page=2 alone.
            Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                builder.removeAllQueryParameters(key);
                builder.addQueryParameter(key, value);
            }
            // addHeader appends, so a request that already carried Authorization ends up with two
            // such headers.
            deal = request.newBuilder().url(builder.build()).addHeader("Authorization", token).build();

        } else if ("POST".equals(method)) {
            //post使用表单去处理
            if (request.body() instanceof FormBody) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                //取出已经传递的参数集合
                if (formBody == null) {
                    formBody = new FormBody.Builder().build();
                }
                for (int i = 0; i < formBody.size(); i++) {
                    param.put(formBody.name(i), formBody.value(i));
                }
                param.put("device_id", deviceID);
                param.put("system_os", "2");
                HttpParamsUtil.handleParams(param);

                for (Map.Entry<String, String> entry :
                        param.entrySet()) {
                    bodyBuilder.add(entry.getKey(), entry.getValue());
                }
                // The new form is built only from the map, so the sent fields are exactly what the
                // helper left there.
                deal = request.newBuilder().post(bodyBuilder.build()).addHeader("Authorization", token).build();
            } else if (request.body() instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) request.body();
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                StringBuffer stringBuffer = new StringBuffer();

                for (int i = 0; i < multipartBody.parts().size(); i++) {
                    MultipartBody.Part part = multipartBody.parts().get(i);
                    bodyBuilder.addPart(part);
                    MediaType partType = part.body().contentType();
                    if (partType == null || !TextUtils.equals("image", partType.type())) {
                        Headers headers = part.headers();
                        String headerValue = headers.get("Content-Disposition");
                        // The header must split into exactly two ';' segments. For form-data;
                        // name="title", the second segment splits on '=' and its quotes are
                        // stripped, giving "title=". With a filename segment the count is three,
                        // so the name is skipped but the body text is still appended.
                        if (!TextUtils.isEmpty(headerValue) && headerValue.contains(";")) {
                            String[] firstValues = headerValue.split(";");
                            if (firstValues != null && firstValues.length == 2) {
                                if (firstValues[1].contains("=")) {
                                    String[] lastValues = firstValues[1].split("=");
                                    if (lastValues != null && lastValues.length == 2) {
                                        stringBuffer.append(lastValues[1].replace("\"", ""));
                                        stringBuffer.append("=");
                                    }
                                }
                            }
                        }

                        // The part body is copied fully into memory and read as UTF-8, so a body
                        // of hello completes the entry as title=hello&.
                        Buffer buffer = new Buffer();
                        part.body().writeTo(buffer);
                        String strValue = buffer.readString(Charset.forName("UTF-8"));
                        stringBuffer.append(strValue);
                        stringBuffer.append("&");
                    }
                }
                // The timestamp is in milliseconds. The three values are added as form parts and
                // are also the map passed with the text-part string to the signing helper.
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> timestampMap = new HashMap<>();
                timestampMap.put("device_id", deviceID);
                timestampMap.put("system_os", "2");
                timestampMap.put("timestamp", timestamp);   //验签使用

                for (Map.Entry<String, String> entry : timestampMap.entrySet()) {
                    bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }

                String sign = HttpParamsUtil.handleParamsURLAndMap(stringBuffer.toString(), timestampMap);
                bodyBuilder.addFormDataPart("sign", sign);
                deal = request.newBuilder().post(bodyBuilder.build()).addHeader("Authorization", token).build();
            } else if (request.body() instanceof RequestBody) {
                RequestBody body = request.body();
                MediaType requestContentType = body.contentType();
                String timeStamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> timeStampMap = new HashMap<>();
                timeStampMap.put("device_id", deviceID);
                timeStampMap.put("system_os", "2");
                timeStampMap.put("timestamp", timeStamp);

                Map<String, String> permissionMap = new HashMap<>();
                // permissionMap keeps only the three values that are appended to the URL.
                // timeStampMap also receives the URL's existing query parameters, so the sign
                // covers them without adding them a second time.
                permissionMap.putAll(timeStampMap);

                HttpUrl.Builder builder = request.url().newBuilder();

                for (int i = 0; i < request.url().querySize(); i++) {
                    timeStampMap.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
                }
                for (Iterator<Map.Entry<String, String>> it = permissionMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> en = it.next();
                    String key = en.getKey();
                    String value = en.getValue();

                    builder.addQueryParameter(key, value);
                }
                String sign = HttpParamsUtil.handleParamsNo(timeStampMap);

                builder.addQueryParameter("sign", sign);
                HttpUrl httpUrl = builder.build();
                // Existing query parameters stay in the URL; device_id, system_os, timestamp and
                // sign are appended after them.
                deal = request.newBuilder().method(request.method(), request.body()).url(httpUrl).addHeader("Authorization", token).build();
            }
        }
        // deal is still the original request for methods other than GET and POST, and for a POST
        // whose body is null.
        return chain.proceed(deal);
    }
}
