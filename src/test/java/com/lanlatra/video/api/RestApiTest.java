/*
 * Calls every abstract method of the listed Retrofit interfaces against one MockWebServer and
 * checks each recorded request against the method's annotations. Each call gets arguments made
 * from its parameter types, and the server answers with a success envelope. The test then compares
 * the verb, the path after {name} substitution, the query, the form or multipart fields, the
 * Content-Type and the token header. The base URL comes from the lanlatra.server property and the
 * token from a saved User, both cleared after the loop. The endpoint total is pinned, so adding or
 * removing an endpoint without updating the list fails.
 */
package com.lanlatra.video.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.config.URLConfig;
import com.lanlatra.basic.http.UploadFile;
import com.lanlatra.video.modules.index.api.*;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.rxjava3.core.Observable;
import network.retrofit.client.factory.RetrofitFactory;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.http.HTTP;

@RunWith(RobolectricTestRunner.class)
public class RestApiTest {
    /**
     * Two interfaces are named MemberApi, so the one from modules.index.api is written out in
     * full.
     */
    private static final Class<?>[] APIS = {FilmApi.class, HistoryApi.class, InvitationApi.class, MemberApi.class,
            MemberConsumeApi.class, com.lanlatra.video.api.account.AccountApi.class,
            com.lanlatra.video.api.account.MemberSettingsApi.class, com.lanlatra.video.api.search.SearchApi.class,
            com.lanlatra.video.api.video.UpmanApi.class, com.lanlatra.video.api.video.VideoApi.class,
            ActivityApi.class, IndexHomeApi.class, InviteApi.class, com.lanlatra.video.modules.index.api.MemberApi.class,
            NotificationApi.class, RecommendApi.class, ScheduleApi.class, SpecialTopicApi.class, SquareApi.class};

    /** Every endpoint: its method, path, query and form (or multipart) fields, the token, the parsed envelope. */
    @Test
    public void everyEndpointSendsWhatItsAnnotationsSay() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("lanlatra.server", "http://127.0.0.1:" + server.getPort());
        User.save(new Gson().fromJson("{\"token\":\"t1\"}", User.class));
        int endpoints = 0;
        for (Class<?> api : APIS) {
            Object service = RetrofitFactory.getRetrofit(URLConfig.INSTANCE.baseUrl()).create(api);
            for (Method m : api.getDeclaredMethods()) {
                // Only abstract methods count as endpoints; default or static interface methods
                // are skipped.
                if (!Modifier.isAbstract(m.getModifiers())) continue;
                endpoints++;
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = types[i];
                    // Values differ by position so each field can be matched: an (int, String)
                    // method gets (1, "v2"), and a File parameter gets a temporary .jpg holding
                    // "bytes" plus its index.
                    args[i] = t == int.class || t == Integer.class ? (Object) (i + 1) : t == long.class ? (Object) (long) (i + 1)
                            : t == File.class ? Files.writeString(File.createTempFile("upload", ".jpg").toPath(), "bytes" + i).toFile()
                            : "v" + (i + 1);
                }
                server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":null}"));
                // Assumes each endpoint returns Observable<BaseResponse<?>>; blockingFirst waits
                // for the parsed envelope.
                BaseResponse<?> response = ((Observable<BaseResponse<?>>) m.invoke(service, args)).blockingFirst();
                assertTrue(m.toString(), response.isSuccess() && "ok".equals(response.getMessage()));

                RecordedRequest request = server.takeRequest();
                String verb = null, path = null;
                // The verb and path come from @HTTP, or from GET, POST, PUT or DELETE, whose
                // value() is the path.
                for (Annotation a : m.getAnnotations()) {
                    String name = a.annotationType().getSimpleName();
                    if (a instanceof HTTP) {
                        verb = ((HTTP) a).method();
                        path = ((HTTP) a).path();
                    } else if (name.matches("GET|POST|PUT|DELETE")) {
                        verb = name;
                        path = value(a);
                    }
                }
                String body = request.getBody().readUtf8();
                // Reads a form-urlencoded body as the query string of a placeholder URL; multipart
                // bodies are checked in a separate branch below.
                HttpUrl form = HttpUrl.get("http://f/?" + body);
                boolean multipart = false;
                Set<String> queries = new HashSet<>();
                for (int i = 0; i < args.length; i++) {
                    String kind = null, name = null;
                    // UploadFile marks the call as multipart; any other annotation supplies the
                    // field's kind by its simple name and the field's name by its value().
                    for (Annotation a : m.getParameterAnnotations()[i]) {
                        if (a instanceof UploadFile) multipart = true;
                        else {
                            kind = a.annotationType().getSimpleName();
                            name = value(a);
                        }
                    }
                    // Files are compared by their content.
                    String arg = args[i] instanceof File ? Files.readString(((File) args[i]).toPath()) : args[i].toString();
                    if (kind.equals("Path")) path = path.replace("{" + name + "}", arg);
                    else if (kind.equals("Query")) {
                        queries.add(name);
                        assertEquals(m + " " + name, arg, request.getRequestUrl().queryParameter(name));
                    } else if (body.startsWith("--")) {
                        String part = "name=\"" + name + "\"" + (args[i] instanceof File ? "; filename=\"" + ((File) args[i]).getName() + "\"" : "");
                        assertTrue(m + " " + name, body.contains(part) && body.contains("\r\n\r\n" + arg + "\r\n"));
                    } else assertEquals(m + " " + name, arg, form.queryParameter(name));
                }
                assertEquals(m.toString(), verb, request.getMethod());
                // A relative path is expected under /api/; one starting with a slash is expected
                // exactly as written.
                assertEquals(m.toString(), path.startsWith("/") ? path : "/api/" + path, request.getRequestUrl().encodedPath());
                // The query names must be exactly those of the @Query parameters, so no extra
                // parameter may be sent.
                assertEquals(m.toString(), queries, request.getRequestUrl().queryParameterNames());
                assertEquals(m.toString(), multipart, request.getHeader("Content-Type") != null
                        && request.getHeader("Content-Type").startsWith("multipart/form-data"));
                // Every request carries the saved user's token.
                assertEquals("t1", request.getHeader("token"));
            }
        }
        // Total endpoint count across all listed interfaces.
        assertEquals(119, endpoints);
        server.shutdown();
        User.save(null);
        System.clearProperty("lanlatra.server");
    }

    /**
     * Reads an annotation's value() element by reflection, so any annotation with a String value()
     * can share this one helper.
     */
    private static String value(Annotation a) throws Exception {
        return (String) a.annotationType().getMethod("value").invoke(a);
    }
}
