package app.net;

import h.h.d.b0.a;
import h.h.d.x;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import p.s;

/**
 * @Description: 自定义json解析工厂
 */
public class GsonConverterFactory extends p.f_2.a {

    /**
     * Create an instance using a default Gson instance for
     * conversion.
     */
    public static GsonConverterFactory createWithDefaultGson() {
        // Uses a plain Gson instance with default settings.
        return create(new h.h.d.f_2());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(h.h.d.f_2 gson) {
        return new GsonConverterFactory(gson);
    }

    public final h.h.d.f_2 gson;

    public GsonConverterFactory(h.h.d.f_2 gson) {
        // Fails early so a missing Gson surfaces here rather than at the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public p.f_2<ResponseBody, ?> a(Type type, Annotation[] annotations, s retrofit) {
        // The adapter is resolved once per type, when the service method is set up, not per call.
        x<?> adapter = gson.a(a.b(type));

        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public p.f_2<?, RequestBody> a(Type type, Annotation[]
            parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
        // Annotations are ignored; every body is written as JSON using the same adapter lookup.
        x<?> adapter = gson.a(a.b(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
