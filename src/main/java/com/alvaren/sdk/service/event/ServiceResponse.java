/*
 * Pairs a response body of type T, which may be null, with its Spring HttpStatus; both are set
 * once and only read afterwards.
 */
package com.alvaren.sdk.service.event;

import org.springframework.http.HttpStatus;

public class ServiceResponse<T> {

    private T body;
    private HttpStatus status;

    public ServiceResponse(T body, HttpStatus status) {
        this.body = body;
        this.status = status;
    }

    public T getBody() {
        return body;
    }

    public HttpStatus getStatus() {
        return status;
    }
}
