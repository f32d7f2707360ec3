/*
 * Retrofit converter factory that serializes request bodies and parses response bodies with one
 * shared Gson instance. For each body type it obtains a Gson TypeAdapter and wraps it in a request
 * or response converter. Request converters are also flagged for encoding when the parameter
 * carries @Encrypted.
 */
package net.synovel;

import net.selvarel.annotation.Encrypted;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory  extends Converter.Factory {

    public final Gson gson;

    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        // create rejects null up front, so a missing Gson fails at setup rather than on the first
        // request; the public constructor does no such check.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                            Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

        // 检查该参数是否需要加密
        boolean encrypt = false;
        // Only parameter annotations are scanned, so @Encrypted on the method itself has no
        // effect; a fresh converter is built on each call, so the flag never carries over between
        // parameters.
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof Encrypted) {
                encrypt = true;
                break;
            }
        }

        GsonRequestBodyConverter requestBodyConverter =  new GsonRequestBodyConverter<>(gson, adapter);
        requestBodyConverter.setEncrypt(encrypt);
        return requestBodyConverter;
    }
}
