package org.jetbrains.anko

import android.app.Activity
import android.view.View

/*
 * Stand-in for Anko (the build does not bring in the Anko library): the one helper the app calls,
 * finding a view of the activity by id, cast to the type asked for.
 */
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
