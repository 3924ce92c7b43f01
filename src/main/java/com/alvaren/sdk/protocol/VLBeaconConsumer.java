/*
 * Lets an Android component bind and unbind a beacon service and be called back once the service
 * connects.
 */
package com.alvaren.sdk.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public interface VLBeaconConsumer {


    public void onIBeaconServiceConnect();

    public Context getApplicationContext();

    public void unbindService(ServiceConnection connection);

    public boolean bindService(Intent intent, ServiceConnection connection, int mode);
}
