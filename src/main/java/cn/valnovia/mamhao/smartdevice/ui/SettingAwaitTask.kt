/*
 * Suspends until the wrapped Deferred completes, then tests whether its response is non-null and
 * successful; run itself returns nothing.
 */
package cn.valnovia.mamhao.smartdevice.ui

import com.project.synono.chat.net.model.GeneralResponse
import kotlinx.coroutines.experimental.Deferred

class SettingAwaitTask(private val task:Deferred<GeneralResponse?>){
    suspend fun run() {
        val response = task.await()
        if(response?.isSuccess()==true){

        }
    }
}
