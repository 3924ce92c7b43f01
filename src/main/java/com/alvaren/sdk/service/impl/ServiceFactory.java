/*
 * Creates one shared Rest instance on the first call and returns that same instance afterwards.
 */
package com.alvaren.sdk.service.impl;

import com.alvaren.sdk.service.RestService;

public class ServiceFactory
{
    private static RestService restService;

    public static RestService getRestService()
    {
        if(restService == null) restService = new Rest();

        return restService;
    }
}
