package com.garvobex.galileo

import android.app.Application

/** The application: creates and starts the parts of the program that nothing else starts. */
class GalileoApp : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
