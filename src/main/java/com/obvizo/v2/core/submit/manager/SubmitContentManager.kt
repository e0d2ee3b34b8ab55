/*
 * Runs content submission for a section and reports its progress through one shared LiveData of
 * SubmitState. Text goes straight to submitItem. Photos and videos first pass through
 * doUploadFile, which uploads the file, reads the returned object name and session cookie, and
 * then calls submitItem with them. Each entry point sets IN_PROGRESS with 0 progress and launches
 * the network work on an IO coroutine. Every later change goes through updateState, which merges
 * partial fields into the current value on the main thread.
 */
package com.obvizo.v2.core.submit.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.submit.utils.SubmitRequestUtils
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object SubmitContentManager {

    /**
     * Created holding a default SubmitState, so updateState can read the current fields without
     * meeting a null value.
     */
    val mSubmitStateLive: MutableLiveData<SubmitState> = MutableLiveData(SubmitState())

    /**
     * Resets to UNKNOWN status, 0 progress and UNKNOWN item type.
     */
    fun initManager() {
        mSubmitStateLive.value = SubmitState()
    }

    fun doSubmitText(text: String, author: String, sectionId: String) {
        // setValue requires a main-thread caller; the IO coroutine then reports the final status
        // through updateState.
        mSubmitStateLive.value = SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.TEXT)
        CoroutineScope(Dispatchers.IO).launch {
            submitItem(author, text, sectionId, SubmitItemType.TEXT)
        }
    }

    fun doSubmitPhoto(
        fileToUpload: GBFileToUpload,
        sectionId: String,
        text: String,
        author: String
    ) {
        // postValue queues the IN_PROGRESS state for the main thread instead of setting it right
        // away.
        mSubmitStateLive.postValue(SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.PHOTO))
        val fileSize = fileToUpload.fileTotalSize
        fileToUpload.setListener { progress ->
            CoroutineScope(Dispatchers.IO).launch {
                // Turns raw progress into a whole percent: progress 512 with fileTotalSize 2048
                // gives 0.25 * 100 = 25.
                val percent = (progress.toFloat() / fileSize.toFloat() * 100).toInt()
                updateState(progress = percent)
            }
        }

        fileToUpload.setContentType("image/png")
        // The random UUID keeps names apart when the same section gets repeated uploads, e.g.
        // sectionId "42" gives "attachment42" followed by a UUID.
        fileToUpload.uniqueFileName = "attachment$sectionId" + UUID.randomUUID().toString()

        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload, SubmitItemType.PHOTO, author, text, sectionId)
        }
    }

    fun doSubmitVideo(
        fileToUpload: GBFileToUpload,
        sectionId: String,
        text: String,
        author: String
    ) {
        mSubmitStateLive.setValue(SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.VIDEO))
        fileToUpload.setContentType("video/quicktime")
        fileToUpload.uniqueFileName = "video$sectionId" + UUID.randomUUID().toString()

        val fileSize = fileToUpload.fileTotalSize
        fileToUpload.setListener { progress ->
            CoroutineScope(Dispatchers.IO).launch {
                val percent = (progress.toFloat() / fileSize.toFloat() * 100).toInt()
                updateState(progress = percent)
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload, SubmitItemType.VIDEO, author, text, sectionId)
        }
    }

    /**
     * Posts the item and maps the outcome to a final status. Only a 2XX reply whose JSON stat is
     * "ok" gives FINISH_SUCCESS; a non-2XX code, any other stat or an unparseable body gives
     * FINISH_ERROR. Text submits rely on the empty defaults for objectName and cookie.
     */
    private suspend fun submitItem(
        author: String,
        text: String = "",
        sectionId: String,
        type: SubmitItemType,
        objectName: String = "",
        cookie: String = ""
    ) {

        val header = HashMap<String, String>()
        // A Cookie header is sent only when an upload supplied one, which happens on the photo and
        // video paths.
        if (cookie.isNotEmpty()) {
            header["Cookie"] = cookie
        }
        val response = GBNetworkManager.instance().post(
            SubmitRequestUtils.getSubmitItemUrl(sectionId),
            SubmitRequestUtils.getSubmitItemParams(text, author, type.value, objectName),
            header,
            -1
        )

        if (!response.is2XX()) {
            updateState(state = SubmitStateType.FINISH_ERROR)
            return
        }

        try {
            val json = JSONObject(Utils.getTextFromStream(response.downloadStream))
            val isOk = json.optString("stat")
            if (isOk == "ok") {
                updateState(state = SubmitStateType.FINISH_SUCCESS)
            } else {
                updateState(state = SubmitStateType.FINISH_ERROR)
            }
        } catch (e: Exception) {
            updateState(state = SubmitStateType.FINISH_ERROR)
        }
    }

    //region -----------------  Public Methods -----------------

    suspend fun doUploadFile(
        fileToUpload: GBFileToUpload,
        fileType: SubmitItemType,
        author: String,
        text: String,
        sectionId: String
    ) {
        // Sends the file as the "file" form field, with 60000 passed as the timeout argument.
        val response = GBNetworkManager.instance().postWithGBFileToUpload(
            SubmitRequestUtils.getUploadFileUrl(),
            SubmitRequestUtils.getUploadFileParams(fileToUpload, fileType.value),
            null,
            60000,
            "file",
            fileToUpload,
            true
        )

        if (!response.is2XX()) {
            updateState(state = SubmitStateType.FINISH_ERROR)
            return
        }
        try {
            val jsonUpload = JSONObject(Utils.getTextFromStream(response.downloadStream))
            val isOk = jsonUpload.optString("stat")

            // The item submit needs both a success stat and the file object, because its
            // object_name links the item to the uploaded file.
            if (isOk == "ok" && jsonUpload.has("file")) {
                val objectName = jsonUpload.getJSONObject("file").optString("object_name")
                val cookieList = response.getHeader("Set-Cookie")
                // Keeps the first Set-Cookie value and strips "; path=/" so it can be replayed as
                // a Cookie header, e.g. "sid=abc; path=/" becomes "sid=abc".
                val cookie = cookieList[0].replace("; path=/", "")
                submitItem(author, text, sectionId, fileType, objectName, cookie)
            } else {
                updateState(state = SubmitStateType.FINISH_ERROR)
            }
        } catch (e: Exception) {
            updateState(state = SubmitStateType.FINISH_ERROR)
        }
    }

    //endregion

    //region -----------------  LiveData Getters -----------------

    fun submitsStateStatusLiveData(): LiveData<SubmitStateType> =
        Transformations.distinctUntilChanged(Transformations.map(mSubmitStateLive) { state -> state.state })

    /**
     * Emits only when the mapped value changes, so status-only updates do not re-notify progress
     * observers.
     */
    fun submitsProgressLiveData(): LiveData<Int> =
        Transformations.distinctUntilChanged(Transformations.map(mSubmitStateLive) { state -> state.progress })

    //endregion

    //region -----------------  Private Methods -----------------

    private suspend fun updateState(
        state: SubmitStateType? = null, progress: Int? = null, itemType: SubmitItemType? = null
    ) {
        // Null arguments keep the current field, so updateState(progress = 25) changes only the
        // progress.
        val submitState = SubmitState(
            state = state ?: mSubmitStateLive.value!!.state,
            progress = progress ?: mSubmitStateLive.value!!.progress,
            itemType = itemType ?: mSubmitStateLive.value!!.itemType
        )
        // LiveData.setValue must run on the main thread, and the callers of this method run on IO
        // coroutines.
        withContext(Dispatchers.Main) { mSubmitStateLive.value = submitState }
    }

    //endregion

}
