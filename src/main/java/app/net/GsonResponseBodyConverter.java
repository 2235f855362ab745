package app.net;

import h.h.d.x;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * @Description: 序列化response、返回到我们想要的数据。对结果进行预处理
 */
public final class GsonResponseBodyConverter<T> implements p.f_2<ResponseBody, T> {
    public final h.h.d.f_2 gson;
    public final x<T> adapter;

    public GsonResponseBodyConverter(h.h.d.f_2 gson, x<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(ResponseBody value) throws IOException {

        //处理数据
        String cleared = value.string().replace("\"lastbook\":[]", "\"lastbook\":{}");

        //按响应声明的编码读取，未声明时用UTF-8
        MediaType mediaType = value.contentType();
        Charset charset = null;
        if (mediaType != null) {
            charset = mediaType.charset(StandardCharsets.UTF_8);
        } else {
            charset = StandardCharsets.UTF_8;
        }
        // getBytes uses the platform default charset while decoding uses the response charset, so
        // the two must agree for non-ASCII text.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(cleared.getBytes());
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        h.h.d.c0.a jsonReader = gson.a(reader);
        try {
            return adapter.a(jsonReader);
        } finally {
            // The body is closed even when parsing throws.
            value.close();
        }
    }
}
