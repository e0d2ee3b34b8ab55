/*
 * Describes a downloaded image as it can be written to disk: its format, plus raw bytes, a Base64
 * string, a file path and the response headers. It implements Serializable, and the protected
 * constructor copies these fields from another instance.
 */
package com.obvizo.v2.core.data.images.models

import java.io.Serializable

open class GBImageDiskData : Serializable {
    enum class FileFormat {
        PNG, JPEG, GIF, BASE64
    }

    /**
     * This defaults to PNG, so data that is never given a format is decoded as a bitmap by the
     * downloader.
     */
    var mFileFormat = FileFormat.PNG
    var mBase64Data: String? = null
    var mBitmapPath: String? = null
    var mImageByteArray: ByteArray? = null
    var mHeaders: HashMap<String, ArrayList<String>>? = null

    constructor() : super()
    /**
     * The copy is shallow. The byte array and the headers map are shared with the source, not
     * duplicated. A null source leaves every field at its default.
     */
    protected constructor(gbImageDiskData: GBImageDiskData?) {
        if (gbImageDiskData != null) {
            mBase64Data = gbImageDiskData.mBase64Data
            mFileFormat = gbImageDiskData.mFileFormat
            mBitmapPath = gbImageDiskData.mBitmapPath
            mImageByteArray = gbImageDiskData.mImageByteArray
            mHeaders = gbImageDiskData.mHeaders
        }
    }

    companion object {
        /**
         * Serialization uses this ID to accept previously written objects of this class.
         */
        private const val serialVersionUID = -2152461237347911562L
    }
}
