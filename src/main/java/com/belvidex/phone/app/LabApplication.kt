package com.belvidex.phone.app

import android.app.Application

/**
 * The app's Application: the hub that the rest of the code reaches through [getInstance] or the
 * application context.
 */
class LabApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: LabApplication

        @JvmStatic
        fun getInstance(): LabApplication = instance
    }
}
