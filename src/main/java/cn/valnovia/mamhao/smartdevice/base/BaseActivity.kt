package cn.valnovia.mamhao.smartdevice.base

import cn.valnovia.mamhao.smartdevice.core.BleManager
import cn.valnovia.mamhao.smartdevice.utils.PermissionChecker
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.support.annotation.CallSuper
import android.support.v7.app.AppCompatActivity
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        beforeCreate()
        super.onCreate(savedInstanceState)
        // Registration is posted to the main looper, so it happens after onCreate returns, not
        // during it. Only screens with a subscriber method register (EventBus refuses others), and
        // a screen that registered itself in onCreate is not registered twice. The screen's class
        // is named explicitly: inside launch a bare javaClass is the coroutine's.
        launch(UI) {
            if (this@BaseActivity.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
                    && !EventBus.getDefault().isRegistered(this@BaseActivity)) {
                EventBus.getDefault().register(this@BaseActivity)
            }
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        setKeepScreenOn(false)
        launch(UI) {
            EventBus.getDefault().unregister(this@BaseActivity)
        }
    }

    private fun beforeCreate() {
        try {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            setKeepScreenOn(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setKeepScreenOn(enable: Boolean) {
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onBackPressed() {
        // Back always reports RESULT_CANCELED to the caller, whatever the screen did.
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Overrides must call super, or PermissionChecker and BleManager never receive the result.
     */
    @CallSuper
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BleManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
