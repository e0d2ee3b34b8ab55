/*
 * Submits a form in two phases off the main thread. First it POSTs the JSON data and app metadata
 * to submitForm, and the reply supplies a response id. Then it sends one multipart upload per file
 * entry to submitItemForm, each tagged with that id. A non-cancelable ProgressDialog is shown in
 * onPreExecute and dismissed in onPostExecute; it has a horizontal percent bar only when files
 * exist. The Boolean result goes to a listener held through a WeakReference. Callers must pass the
 * JSON string as the first execute argument.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An asynchronous task to send form to the Backoffice.
 *
 * To get a callback on the result of the sent for, implements @see OnSendFormListener and pass it
 * to the constructor
 */
public class FormSendAsyncTask extends AsyncTask<String, Integer, Boolean> {

    public interface OnSendFormListener {
        void onSendFormFinished(boolean success);
    }

    private static final String TAG = FormSendAsyncTask.class.getSimpleName();

    private String mSectionId;
    private Map<String, GBFileToUpload> mFilesToSend;
    /**
     * Weak, so the running task does not keep the listener alive; if the listener has been
     * collected, the result is dropped silently.
     */
    private WeakReference<OnSendFormListener> mOnSendFormListenerRef;
    private ProgressDialog mProgressDialog;

    public FormSendAsyncTask(Context context, String sectionId, Map<String, GBFileToUpload> filesToSend, OnSendFormListener onSendFormListener) {

        mProgressDialog = new ProgressDialog(context);
        // Copied, so changes to the caller's map after construction do not change the upload set.
        // Its size also feeds nbFilesUploaded in both requests. A null map throws
        // NullPointerException here.
        mFilesToSend = new HashMap<>(filesToSend);
        mOnSendFormListenerRef = new WeakReference<OnSendFormListener>(onSendFormListener);

        mSectionId = sectionId;

        mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
        mProgressDialog.setCancelable(false);

        // The horizontal bar is used only when there are files, because only file uploads publish
        // progress. The null number format hides the count text and leaves the percentage.
        if(mFilesToSend.size()>0) {
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.splash_progress));
            mProgressDialog.setProgressNumberFormat(null);
        }
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... jsonDataStringArray) {

        //Send request POST for the form, get the response ID
        final HttpResult result = GBNetworkManager.instance().post(
                GBLinksManager.getAppBaseURL() + "/apiv3/submitForm/" + mSectionId + "/",
                getSendFormParams(jsonDataStringArray[0]));

        // A non-2xx reply fails the whole send, and no file is uploaded.
        if (!result.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request");
            return Boolean.FALSE;
        }

        JSONObject json = null;
        try {
            // A body that is not valid JSON leaves json null, which returns false below.
            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
        } catch (JSONException e) {
            GBLog.e(TAG, "error while parsing response", e);
        }
        if (json == null) {
            return Boolean.FALSE;
        }
        GBLog.d(TAG, "response received = " + json.toString());

        // Verify the result got from the WS
        String statusStr = json.optString("stat");
        // Only a stat of "error" fails. optString returns "" for a missing key, so a reply without
        // stat counts as success.
        if ("error".contentEquals(statusStr)) {
            return Boolean.FALSE;
        }

        // A missing id gives "", which is still sent with every file.
        String idResponse = json.optString("id_reponse");
        GBLog.i(TAG, "id response = " + idResponse);

        // Sending files, stops at the first failure
        boolean success = true;
        // The short-circuit && skips doSubmitItemForm for all entries after the first failure.
        // HashMap iteration order is unspecified, so which files were already sent varies. With no
        // files the result stays true.
        for (Map.Entry<String,GBFileToUpload> fileToSend : mFilesToSend.entrySet()) {
            success = success && doSubmitItemForm(idResponse,
                    fileToSend.getKey(), fileToSend.getValue());
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Dismissed before the callback, because the listener may finish the activity that owns
        // the dialog.
        mProgressDialog.dismiss();

        if (mOnSendFormListenerRef.get() != null) {
            mOnSendFormListenerRef.get().onSendFormFinished(success);
        }
    }

    protected void onProgressUpdate(Integer... values) {
        // Receives 0 to 100 from the upload listener; the bar restarts for each file.
        mProgressDialog.setProgress(values[0]);
    }

    /***
     * Get all parameters needed for the send form
     * global json data string
     * platform android
     * number of uploaded file
     * local application information
     * udid
     * @param jsonData
     * @return
     */
    private Map<String, String> getSendFormParams(String jsonData) {
        Map<String, String> result = new HashMap<>();

        result.put("datas", jsonData);
        result.put("platform", "android");
        result.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));

        try {
            // If the package lookup fails, the error is logged and the version key is left out.
            result.put("version", "" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            GBLog.e(TAG, "version code impossible to get", e);
        }

        if (GBApplication.isSandboxApp()) {
            result.put("local", "1");
        }

        // The preferences file name carries the sandbox prefix; when no UDID is stored, the key is
        // left out.
        SharedPreferences sharedPrefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String udid = sharedPrefs.getString("UDID", null);
        if(udid != null) {
            result.put("udid", udid);
        }

        return result;
    }


    /***
     * Method for sending a file of the form
     * @param responseId, response id obtained from server
     * @param fieldId, associated fieldId for this media
     * @param uploadFile, associated fileToSend for this media
     * @return true on success of the file sending
     */
    private boolean doSubmitItemForm(String responseId, String fieldId, GBFileToUpload uploadFile) {

        try {
            final long fileTotalSize = uploadFile.getFileTotalSize();
            uploadFile.setListener(new GBFileToUpload.GBProgressSubmitListener() {

                @Override
                public void transferred(long num) {
                    // The percentage is for the current file only. For example, 250000 of 1000000
                    // bytes gives 25.0, published as 25. A total size of 0 makes the float
                    // division Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or
                    // 0.
                    float res = ((float)num / (float)fileTotalSize * 100f);
                    publishProgress((int)res);
                }
            });

            // The file is sent under the multipart name "file", with the same section id path
            // scheme as the first phase.
            HttpResult result = GBNetworkManager.instance().postWithGBFileToUpload(
                    GBLinksManager.getAppBaseURL() + "/apiv3/submitItemForm/" + mSectionId + "/",
                    getSubmitFormItemParams(responseId, fieldId), 90000, "file", uploadFile);

            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to submit POST request");
                return false;
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));

            // Only the first line of the body is read; a reply spread over several lines is judged
            // by its first line alone.
            String response = bufferedReader.readLine();
            bufferedReader.close();
            GBLog.d(TAG, "String paragraph_id received : " + response);

            return getResponseStatusBoolean(response);

        } catch (Exception e) {
            GBLog.e(TAG, "Eror while doing VideoUpload ", e);
            return false;
        }
    }

    /**
     * Parse Json response
     * @param response
     * @return
     */
    private static boolean getResponseStatusBoolean(String response) {
        // A null line means an empty body, which returns false, as does unparsable JSON. Valid
        // JSON without stat returns true.
        if (response != null) {
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                String statString = responseJsonObject.optString("stat");
                return !statString.contentEquals("error");
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Params needed for sending fields(video, image, attachment)
     * @param responseId, the response Id
     * @param fieldId, the current file fieldId
     * @return
     */
    private Map<String, String> getSubmitFormItemParams(String responseId, String fieldId) {
        Map<String, String> result = new HashMap<>();

        result.put("platform", "android");
        // This is the total file count, so it is the same on every item request.
        result.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));

        try {
            result.put("version", "" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            GBLog.e(TAG, "version code impossible to get", e);
        }

        if (GBApplication.isSandboxApp()) {
            result.put("local", "1");
        }

        // The field id is the key of the files map entry, and id_reponse ties this file to the
        // first-phase submission.
        result.put("id_field", fieldId);
        result.put("id_reponse", responseId);

        return result;
    }
}
