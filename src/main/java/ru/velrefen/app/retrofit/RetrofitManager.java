package ru.velrefen.app.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import ru.velrefen.App;
import ru.velrefen.data.LocalRepository;

/**
 * The legacy API over the app's shared HTTP stack (RetrofitModule), at the endpoint kept in
 * LocalRepository.
 */
public final class RetrofitManager {
    private RetrofitManager() {
    }

    public static APIMethods getAPIService() {
        return App.getAppComponent().retrofit().newBuilder()
                .baseUrl(LocalRepository.getInstance().getEndpoint())
                .build()
                .create(APIMethods.class);
    }

    /**
     * Reads an int that the server may send as a number or as a string such as "12"; an empty
     * string or null is read as null.
     */
    public static TypeAdapter<Integer> getStringToIntegerTypeAdapter() {
        return new TypeAdapter<Integer>() {
            @Override
            public void write(JsonWriter out, Integer value) throws IOException {
                out.value(value);
            }

            @Override
            public Integer read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                String value = in.nextString();
                return value.isEmpty() ? null : Integer.valueOf(value);
            }
        };
    }
}
