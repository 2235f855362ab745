package app.net;

import h.h.d.x;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import m.m_2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description: 序列化request body
 */
public final class GsonRequestBodyConverter<T> implements p.f_2<T, RequestBody> {
    /**
     * Request bodies are always sent as UTF-8 JSON.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final h.h.d.f_2 gson;
    public final x<T> adapter;

    public GsonRequestBodyConverter(h.h.d.f_2 gson, x<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody a(T value) throws IOException {
        //取一个空的缓冲区
        m_2 buffer = new m_2();
        //打开缓冲区的写入流
        OutputStreamWriter writer = new OutputStreamWriter(buffer.a0(), UTF_8);
        //json 写入
        h.h.d.c0.d_2 jsonWriter = gson.a(writer);
        // The writer must be closed before reading the buffer, or buffered characters would be
        // missing from the body.
        adapter.a(jsonWriter, value);
        //关闭json写入器
        jsonWriter.close();
        // Reads the buffered bytes into the request body.
        return RequestBody.create(MEDIA_TYPE, buffer.O());
    }
}
