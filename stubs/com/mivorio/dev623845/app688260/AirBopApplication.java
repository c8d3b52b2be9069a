/*
 * Stand-in for the push-messaging client's Application base class, which this project cannot
 * have. It is a plain Application: no messages are received.
 */
package com.mivorio.dev623845.app688260;

import android.app.Application;

public class AirBopApplication extends Application {
}
