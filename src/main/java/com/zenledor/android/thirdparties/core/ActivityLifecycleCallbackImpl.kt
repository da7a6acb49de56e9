/*
 * Lifecycle observer that ThirdPartiesApp registers at startup; every callback body is empty, so
 * as written it reacts to no activity event.
 */
package com.zenledor.android.thirdparties.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbackImpl : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity?) {

    }
}
