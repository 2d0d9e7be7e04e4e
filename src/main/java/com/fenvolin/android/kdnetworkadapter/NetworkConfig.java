/*
 * Settings bundle handed to HttpManager.init, built through the nested Builder. Each Builder
 * setter rejects null at once with IllegalArgumentException and returns the builder so calls can
 * be chained. build copies the builder's fields into a new NetworkConfig without requiring any
 * setter to have been called. A config with unset factories can therefore be built, and it is
 * rejected only when HttpManager.init checks the factories.
 */
package com.fenvolin.android.kdnetworkadapter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetworkConfig {

    private final HeaderProvider headerProvider;
    private final HttpFactory httpFactory;
    private final UploadFactory uploadFactory;
    private final Context context;
    /**
     * Read by getHeader. It is the builder's own map object, which starts empty, so a key that was
     * never added yields null.
     */
    private final HashMap<String, String> headers;

    private NetworkConfig(Builder builder) {
        headerProvider = builder.headerProvider;
        httpFactory = builder.httpFactory;
        uploadFactory = builder.uploadFactory;
        context = builder.context;
        headers = builder.headers;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public HttpFactory getHttpFactory() {
        return httpFactory;
    }

    public UploadFactory getUploadFactory() {
        return uploadFactory;
    }

    public String getHeader(String key){
        return headers.get(key);
    }

    /**
     * Supplies headers on demand: HttpManager.getCustomHeaderValue calls getHeaders on every
     * lookup and treats a null result as having no headers.
     */
    public interface HeaderProvider {

        Map<String, String> getHeaders();

    }

    /**
     * Collects the settings for one NetworkConfig; the setters validate eagerly, so a bad argument
     * fails at the call that passes it.
     */
    public static final class Builder {

        HeaderProvider headerProvider;
        HttpFactory httpFactory;
        UploadFactory uploadFactory;
        Context context;
        HashMap<String, String> headers = new HashMap<>();

        public Builder setHttpFactory(HttpFactory httpFactory) {
            this.httpFactory = requireHttpFactory(httpFactory);
            return this;
        }

        public Builder setUploadFactory(UploadFactory uploadFactory) {
            this.uploadFactory = requireUploadFactory(uploadFactory);
            return this;
        }

        public Builder setContext(Context context) {
            this.context = requireContext(context);
            return this;
        }

        /**
         * Performs no validation of its own; any field whose setter was not called stays null in
         * the built config.
         */
        public NetworkConfig build() {
            return new NetworkConfig(this);
        }

        private HttpFactory requireHttpFactory(HttpFactory httpFactory) {
            if (httpFactory == null) {
                throw new IllegalArgumentException("IHttpFactory cannot be null!");
            }
            return httpFactory;
        }

        private UploadFactory requireUploadFactory(UploadFactory uploadFactory) {
            if (uploadFactory == null) {
                throw new IllegalArgumentException("IUploadFactory cannot be null!");
            }
            return uploadFactory;
        }

        private Context requireContext(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            }
            return context;
        }
    }

}
