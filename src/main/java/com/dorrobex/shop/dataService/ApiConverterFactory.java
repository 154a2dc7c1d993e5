/*
 * Retrofit converter that reads each response body as a JSON object, adjusts its data field, and
 * lets Gson bind the result to the method's declared return type. The first type argument of that
 * return type decides how data is handled.
 */
package com.dorrobex.shop.dataService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns every response body {"code":..,"msg":"..","data":..} into the JsonResult&lt;T&gt; the Api
 * method returns. When T is String, a data object or array is given as its JSON text.
 */
public final class ApiConverterFactory extends Converter.Factory {

    private final Gson gson;

    private ApiConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ApiConverterFactory create(Gson gson) {
        return new ApiConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Type argument 0 is the data type, e.g. User for JsonResult<User>; a return type that is
        // not parameterized throws ClassCastException here.
        final Type dataType = getParameterUpperBound(0, (ParameterizedType) type);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    JsonObject root = gson.fromJson(value.charStream(), JsonObject.class);
                    JsonElement data = root.get("data");
                    // A JSON null in data is removed, so Gson leaves the data field at its
                    // default.
                    if (data != null && data.isJsonNull()) {
                        root.remove("data");
                    } else if (data != null && dataType == String.class && !data.isJsonPrimitive()) {
                        // With String data, an object or array is replaced by its JSON text, e.g.
                        // {"a":1} becomes a string holding that text; primitives are bound
                        // unchanged.
                        root.addProperty("data", data.toString());
                    }
                    // The full declared type is used, so the wrapper and its data bind in one
                    // pass.
                    return gson.fromJson(root, type);
                } finally {
                    // The body is closed even when parsing throws.
                    value.close();
                }
            }
        };
    }
}
