/*
 * Reads a Retrofit response body as a JSON envelope, checks its status code, and only then parses
 * the same text into T with Gson. Success codes return the parsed object, the token-error code
 * raises TokenException, and any other code raises DefaultException with the best message
 * available. The body is read once into a string and closed on every path.
 */
package com.bratatra.a86sblibrary.http.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.bratatra.a86sblibrary.http.exception.DefaultException;
import com.bratatra.a86sblibrary.http.exception.TokenException;

import io.reactivex.exceptions.Exceptions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class CustomResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final String[] codeName;
    private final String msgName;
    private final int successCode;
    private final int tokenErrorCode;

    CustomResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, String[] codeName, String msgName, int successCode) {
        this.gson = gson;
        this.adapter = adapter;
        this.codeName = codeName;
        this.msgName = msgName;
        this.successCode = successCode;
        this.tokenErrorCode = -9999;
    }

    CustomResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, String[] codeName, String msgName, int successCode, int tokenErrorCode) {
        this.gson = gson;
        this.adapter = adapter;
        this.codeName = codeName;
        this.msgName = msgName;
        this.successCode = successCode;
        this.tokenErrorCode = tokenErrorCode;
    }


    @Override
    public T convert(@NonNull ResponseBody value) {
        try {
            String response = value.string();
            JSONObject jsonObject = new JSONObject(response);

            int code = 0;
            // Every listed name is checked and the last one present wins. With names
            // {"code","status"} and body {"code":200,"status":500}, code becomes 500. If no name
            // is present, code stays 0, which counts as success below.
            for (String s : codeName) {
                if (jsonObject.has(s))
                    code = jsonObject.optInt(s);
            }

            String msg = jsonObject.optString(msgName, "");
            String error = jsonObject.optString("error", "");

            if (code == successCode || code == 0) {
                MediaType contentType = value.contentType();
                // The text is re-encoded with the response charset, or UTF-8 if none is declared,
                // and then decoded again by the reader.
                Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
                InputStream inputStream = new ByteArrayInputStream(response.getBytes(charset));
                Reader reader = new InputStreamReader(inputStream, charset);
                JsonReader jsonReader = gson.newJsonReader(reader);
                return adapter.read(jsonReader);
            } else if (code == tokenErrorCode) {
                throw new TokenException(code, msg);
            } else {
                // The message falls back from the msgName field to the "error" field, then to a
                // fixed placeholder text.
                String message = TextUtils.isEmpty(msg) ? TextUtils.isEmpty(error) ? "暂无数据" : error : msg;
                throw new DefaultException(code, message);
            }
        } catch (Exception e) {
            // DefaultException is rethrown as a new instance with the same code and message.
            // Anything else, such as a JSON parse failure, goes through Exceptions.propagate,
            // which rethrows runtime exceptions as they are and wraps checked ones in a
            // RuntimeException.
            if (e instanceof DefaultException) {
                throw new DefaultException(((DefaultException) e).getCode(), e.getMessage());
            } else {
                throw Exceptions.propagate(e);
            }
        } finally {
            // Closing here releases the body on success and on every thrown path.
            value.close();
        }
    }
}
