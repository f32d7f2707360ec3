/*
 * Parses API responses into the target type and turns any non-zero status into a NetApiException.
 * The body is read fully and closed. The status comes from the first present of "code", "errno" or
 * "error_code", and the message from "msg" or else "errmsg". A zero status is deserialized by the
 * Gson adapter; any other status is thrown, with a deserialized copy attached when that parse
 * succeeds.
 */
package net.synovel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.qihoo.network.exception.NetApiException;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        final String result;
        try {
            result = value.string();
            if (TextUtils.isEmpty(result)) {
                throw new NetApiException(Integer.MIN_VALUE, "empty response", result);
            }
        } finally {
            // The finally block releases the body on both paths, including the empty-response
            // throw above.
            value.close();
        }
        int code = Integer.MIN_VALUE;
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.optInt("code", Integer.MIN_VALUE);
            // Integer.MIN_VALUE marks an absent field, so each fallback key is tried only when the
            // previous one is missing; e.g. {"errno":5,"errmsg":"busy"} yields code 5 and msg
            // "busy".
            if (code == Integer.MIN_VALUE) {
                code = jsonObject.optInt("errno", Integer.MIN_VALUE);
            }
            if (code == Integer.MIN_VALUE) {
                code = jsonObject.optInt("error_code", Integer.MIN_VALUE);
            }

            if (code == Integer.MIN_VALUE) {
                throw new NetApiException(code, "response format error", result);
            }
            msg = jsonObject.optString("msg");
            if (TextUtils.isEmpty(msg)) {
                msg = jsonObject.optString("errmsg");
            }
        } catch (JSONException e) {
            // Malformed JSON leaves code at Integer.MIN_VALUE, so the non-zero branch below throws
            // with the parser's message.
            msg = e.getMessage();
        }
        checkResponseCode(code, result);

        if (code != 0) {
            // 非 0 的 code 作为异常抛给 retrofit
            NetApiException exception = new NetApiException(code, msg, result);
            try {
                T convert = adapter.fromJson(result);
                exception.setConvertedObj(convert);
            } catch (Throwable ignore) {
                // 解析失败时不附带转换结果
            }
            throw exception;
        }

        try {
            return adapter.fromJson(result);
        } catch (Exception e) {
            //响应数据解析数据错误
            throw new NetApiException(Integer.MIN_VALUE, "Json parse error!", result);
        }
    }

    public final void checkResponseCode(int code, String result) {
    }
}
