/*
 * Serializes a Retrofit request argument to JSON with the Gson adapter chosen for its type. The
 * UTF-8 bytes are written into an in-memory buffer and wrapped as a JSON request body.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

/**
 * @Description: 序列化request body
 */
public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        //取一个空的缓冲区
        Buffer buffer = new Buffer();
        //打开缓冲区的写入流
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        //json 写入
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // Closing the JsonWriter below flushes the OutputStreamWriter into the buffer; reading the
        // buffer before that could miss characters still held by the writer.
        adapter.write(jsonWriter, value);
        //关闭json写入器
        jsonWriter.close();
        // readByteString drains the buffer, and the body declares application/json with UTF-8,
        // matching the writer's charset.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
