/*
 * Runs one REST call off the main thread and reports the result to a ServiceListener.
 * doInBackground adds key and hash headers, sends the optional body as JSON through a RestTemplate
 * backed by one shared Apache HttpClient, and wraps the body and status in a ServiceResponse.
 * Error statuses keep their code with a null body, while other failures yield null, which
 * onPostExecute replaces with SERVICE_UNAVAILABLE, so the listener always gets a response object.
 */
package com.alvaren.sdk.service.impl;

import android.os.AsyncTask;
import android.util.Log;

import com.alvaren.sdk.AlvarenSDK;
import com.alvaren.sdk.listener.ServiceListener;
import com.alvaren.sdk.service.event.ServiceResponse;
import com.alvaren.sdk.util.Crypto;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

class HttpRequestTask<T> extends AsyncTask<Void, Void, ServiceResponse<T>> {

    private ServiceListener listener;
    /**
     * Request body; null, as the four-argument constructor leaves it, means no body and a form
     * content type.
     */
    private Object req;
    private Class<T> clazz;
    private String address;
    private HttpMethod method;

    /**
     * Shared by every task in the process and built lazily by getHttpClient, so connections can be
     * reused across calls.
     */
    private static HttpClient client;

    public HttpRequestTask(ServiceListener listener, Object req, String address, HttpMethod method, Class<T> clazz) {
        this.listener = listener;
        this.req = req;
        this.clazz = clazz;
        this.address = address;
        this.method = method;
    }

    public HttpRequestTask(ServiceListener listener, String address, HttpMethod method, Class<T> clazz) {
        this.listener = listener;
        this.address = address;
        this.method = method;
        this.clazz = clazz;
    }

    @Override
    protected ServiceResponse<T> doInBackground(Void... voids) {

        try {

            HttpHeaders requestHeaders = new HttpHeaders();
            HttpEntity<Object> requestEntity;

            // The MD5 input is the API key, the handler's secret key and the private key joined
            // with no separator, in that order, and it uses the same secret key that is sent in
            // the header below.
            String hashedValue = Crypto.MD5(String.format("%s%s%s", "YOUR_API_KEY", AlvarenSDK.getAlvarenHandler().getSecretKey(), "YOUR_PRIVATE_KEY"));

            requestHeaders.set("Accept", "application/json");
            requestHeaders.set("X-Alvaren-ApiKey", "YOUR_API_KEY");
            requestHeaders.set("X-Alvaren-SecretKey", AlvarenSDK.getAlvarenHandler().getSecretKey());
            requestHeaders.set("X-Alvaren-HashedValue", hashedValue);

            if (req != null) {
                requestHeaders.set("Content-Type", "application/json");
                requestEntity = new HttpEntity<Object>(req, requestHeaders);
            } else {
                requestHeaders.set("Content-Type", "application/x-www-form-urlencoded");
                requestEntity = new HttpEntity<Object>(requestHeaders);
            }

            // The true argument asks RestTemplate for its default message converters, and the
            // Jackson converter is added after them for JSON.
            RestTemplate restTemplate = new RestTemplate(true);
            restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(getHttpClient()));
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            // exchange serializes the entity, sends it and turns the reply body into clazz; with
            // the default error handler, a 4xx or 5xx status throws HttpStatusCodeException
            // instead of returning.
            ResponseEntity<T> responseEntity = restTemplate.exchange(address, method, requestEntity, clazz);

            if (responseEntity == null) {
                return null;
            }

            return new ServiceResponse<T>(responseEntity.getBody(), responseEntity.getStatusCode());
        } catch (HttpStatusCodeException ex) {
            return new ServiceResponse<T>(null, ex.getStatusCode());
        } catch (Exception ex) {
            if (AlvarenSDK.getAlvarenHandler().isLoggingMode()) Log.i("AlvarenSDK", "Request failed. Reason: " + ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ServiceResponse<T> response) {

        // Runs on the main thread, where a null result from doInBackground becomes a 503 response
        // with no body.
        if (response == null) {
            response = new ServiceResponse<T>(null, HttpStatus.SERVICE_UNAVAILABLE);
        }

        super.onPostExecute(response);
        listener.onCompleted(response);
    }

    /**
     * synchronized so that two tasks starting together cannot each build a client and overwrite
     * the shared one.
     */
    private static synchronized HttpClient getHttpClient() {
        if (client == null) {
            client = getNewHttpClient();
        }

        return client;
    }

    private static HttpClient getNewHttpClient() {
        try {
            // Default factory: system trust store and hostname verification
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // A thread-safe manager lets concurrent tasks use the one shared client at once, with
            // http on port 80 and https on port 443.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
}
