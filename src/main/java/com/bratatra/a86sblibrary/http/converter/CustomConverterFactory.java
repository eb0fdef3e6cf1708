/*
 * Retrofit converter factory that stores the response-envelope settings and hands them to each
 * response converter it creates. Those settings are the candidate code field names, the message
 * field name, the success code and an optional token-error code. Each public create method
 * supplies a new Gson. For every body type, Gson's adapter for that type is paired with either
 * CustomRequestConverter or CustomResponseBodyConverter.
 */
package com.bratatra.a86sblibrary.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomConverterFactory extends Converter.Factory {
    private final String[] codeName;
    private final String msgName;
    private final int successCode;
    /**
     * Both constructors that omit it set -9999.
     */
    private final int tokenErrorCode;
    private final Gson gson;

    public static CustomConverterFactory create(String[] codeName, String msgName, int successCode) {
        return create(new Gson(), codeName, msgName, successCode);
    }

    public static CustomConverterFactory create(String[] codeName, String msgName, int successCode, int tokenErrorCode) {
        return create(new Gson(), codeName, msgName, successCode, tokenErrorCode);
    }

    private static CustomConverterFactory create(Gson gson, String[] codeName, String msgName, int successCode, int tokenErrorCode) {
        return new CustomConverterFactory(gson, codeName, msgName, successCode, tokenErrorCode);
    }

    private static CustomConverterFactory create(Gson gson, String[] codeName, String msgName, int successCode) {
        return new CustomConverterFactory(gson, codeName, msgName, successCode);
    }

    private CustomConverterFactory(Gson gson, String[] codeName, String msgName, int successCode) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.codeName = codeName;
        this.msgName = msgName;
        this.successCode = successCode;
        // With this default, a response whose code is -9999 is still treated as a token error.
        this.tokenErrorCode = -9999;
    }

    private CustomConverterFactory(Gson gson, String[] codeName, String msgName, int successCode, int tokenErrorCode) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.codeName = codeName;
        this.msgName = msgName;
        this.successCode = successCode;
        this.tokenErrorCode = tokenErrorCode;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // This method and the response one below never return null, so this factory takes every
        // body type Retrofit asks about.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomRequestConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The six-argument constructor is always used, so a defaulted token-error code reaches the
        // converter unchanged.
        return new CustomResponseBodyConverter<>(gson, adapter, codeName, msgName, successCode, tokenErrorCode);
    }
}
