/*
 * Turns a request object into a JSON RequestBody. The value is written by its Gson adapter into an
 * in-memory buffer as UTF-8 and read back as a string. That string is passed through
 * PayloadCodec.encode when the encrypt flag is set, then sent with an application/json UTF-8 media
 * type.
 */
package net.synovel;

import net.selvarel.PayloadCodec;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    /**
     * Defaults to false; the factory sets it right after construction, before Retrofit calls
     * convert.
     */
    public boolean encrypt;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter also closes the OutputStreamWriter, flushing its buffered
        // characters into the okio buffer; without it the string read below could be empty or
        // truncated.
        jsonWriter.close();

        // 获取原始的 JSON 字符串
        String originalString = buffer.readString(UTF_8);

        // 如果需要加密，则加密 JSON 字符串
        String finalString = encrypt ? PayloadCodec.encode(originalString) : originalString;

        // 创建 RequestBody
        return RequestBody.create(JSON_MEDIA_TYPE, finalString);
    }
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}
