/*
 * Turns a response body into the declared return type. It reads the body text, rewrites every
 * empty lastbook array into an empty object, and then feeds the text to the type's Gson adapter.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * @Description: 序列化response、返回到我们想要的数据。对结果进行预处理
 */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * The whole body is read into memory first; for example {"lastbook":[],"code":0} becomes
     * {"lastbook":{},"code":0}, while a lastbook array with spaces inside is left as it is.
     */
    @Override
    public T convert(ResponseBody value) throws IOException {

        //处理数据
        String cleared = value.string().replace("\"lastbook\":[]", "\"lastbook\":{}");

        //按响应声明的编码读取，未声明时用UTF-8
        MediaType mediaType = value.contentType();
        Charset charset = null;
        if (mediaType != null) {
            // charset(UTF_8) returns the declared charset, or UTF-8 when the content type names
            // none.
            charset = mediaType.charset(StandardCharsets.UTF_8);
        } else {
            charset = StandardCharsets.UTF_8;
        }
        // Encoded and decoded with the response charset, so non-ASCII text comes through unchanged.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(cleared.getBytes(charset));
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            // The body is closed even when the adapter throws on malformed JSON.
            value.close();
        }
    }
}
