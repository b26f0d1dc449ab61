/*
 * Builds one Retrofit per base URL and caches it. Every instance shares one OkHttpClient whose
 * interceptor rewrites each outgoing request. The interceptor first passes the request through
 * upload, which turns a form into multipart when the called service method marks a @Field
 * parameter with UploadFile. It then adds the current user's token header. The client and the
 * cache are static, built once when the class loads.
 */
package network.retrofit.client.factory;

import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.http.UploadFile;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;

/**
 * Builds the Retrofit of a base URL: Gson, RxJava 3, the user's token as header "token", and
 * {@link UploadFile} fields sent as multipart. One OkHttpClient serves all.
 */
public class RetrofitFactory {
    private static final MediaType OCTET = MediaType.get("application/octet-stream");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                // upload runs first, so the token header lands on the rebuilt multipart request
                // too.
                Request.Builder b = upload(chain.request()).newBuilder();
                String token = User.getCurrentUser().getToken();
                // No header is added when the token is null. header replaces any token header
                // already present.
                if (token != null) b.header("token", token);
                return chain.proceed(b.build());
            })
            .build();
    /**
     * computeIfAbsent on a ConcurrentHashMap lets callers on different threads ask at the same
     * time and still share one Retrofit per URL.
     */
    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();

    /** One Retrofit per base URL, so its parsed service methods are kept. */
    public static Retrofit getRetrofit(String baseUrl) {
        return RETROFITS.computeIfAbsent(baseUrl, url -> new Retrofit.Builder()
                .baseUrl(url)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build());
    }

    /** A form whose method has @UploadFile fields becomes multipart: those fields as file parts. */
    private static Request upload(Request request) {
        // Retrofit tags each request with the Invocation that made it, which holds the service
        // method and its arguments. A request without that tag, or without a form body, passes
        // through unchanged.
        Invocation invocation = request.tag(Invocation.class);
        if (invocation == null || !(request.body() instanceof FormBody)) return request;
        Map<String, File> files = new HashMap<>();
        Annotation[][] params = invocation.method().getParameterAnnotations();
        // Parameter annotations and arguments share the same index i. A parameter becomes a file
        // only if it has both @Field and UploadFile and a non-null argument; that argument is then
        // cast to File.
        for (int i = 0; i < params.length; i++) {
            String name = null;
            boolean file = false;
            for (Annotation a : params[i]) {
                if (a instanceof Field) name = ((Field) a).value();
                file |= a instanceof UploadFile;
            }
            Object arg = invocation.arguments().get(i);
            if (file && name != null && arg != null) files.put(name, (File) arg);
        }
        if (files.isEmpty()) return request;
        FormBody form = (FormBody) request.body();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < form.size(); i++) {
            // Fields that are files are skipped here, because the form holds only their text form.
            // The other fields are copied in their form order.
            if (!files.containsKey(form.name(i))) body.addFormDataPart(form.name(i), form.value(i));
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            // Each file part uses the File's own name as its filename and octet-stream as its
            // type. For example, field avatar holding a file named a.png becomes part avatar with
            // filename a.png.
            body.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(e.getValue(), OCTET));
        }
        // Keeps the original method and URL and swaps in the multipart body.
        return request.newBuilder().method(request.method(), body.build()).build();
    }
}
