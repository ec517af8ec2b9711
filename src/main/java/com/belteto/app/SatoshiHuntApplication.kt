package com.belteto.app

import android.app.Application
import com.belteto.app.data.repository.ContestRepository

/** Creates the one ContestRepository for the app and starts it. */
class SatoshiHuntApplication : Application() {

    lateinit var repository: ContestRepository
        private set

    override fun onCreate() {
        super.onCreate()
        // Set before any activity is created, so every screen and test finds it initialised.
        repository = ContestRepository(this)
        repository.start()
    }
}
