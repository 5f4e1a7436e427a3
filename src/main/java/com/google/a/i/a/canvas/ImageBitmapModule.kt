package com.google.a.i.a.canvas

import android.graphics.Rect
import com.eclipsesource.v8.utils.TypedArray
import com.google.bridge.ComponentContext
import com.google.bridge.PropertyReader
import com.google.bridge.module.ModuleBase
import com.google.analytics.binding.EventContext
import com.google.analytics.binding.V8Buffers
import com.google.analytics.binding.V8Function
import com.google.image.decode.ImageBitmap
import com.google.image.decode.ImageBitmap.ResizeQuality

class ImageBitmapModule(context: ComponentContext) : ModuleBase<ImageBitmap>(context) {

    override fun dispose(obj: ImageBitmap) {
        obj.release()
    }

    override fun create(method: String, message: PropertyReader): ImageBitmap {
        return createBitmap(method, message)
    }

    override fun dispatch(obj: ImageBitmap, method: String, message: PropertyReader, replyContext: EventContext): Any? {
        val replyCallback = message.getValue("onSuccess") as V8Function?
        val errorCallback = message.getValue("onError") as V8Function?

        when (method) {
            "loadEncodedImage" -> {
                val arrayBuffer = V8Buffers.getArrayBuffer(message, "image")
                obj.loadEncodedImage(arrayBuffer, replyCallback, errorCallback)
                // The handle is closed as soon as the load call returns.
                arrayBuffer.close()
                return null
            }
            "loadImageData" -> {
                val imageValue = message.getValue("image") as TypedArray
                // Width and height are required; a missing one throws before any loading.
                val width = message.getInt("width")!!
                val height = message.getInt("height")!!

                obj.loadImageData(imageValue.v8TypedArray,
                        width, height, replyCallback, errorCallback)
                // The view is closed right after the call, as with the encoded image.
                imageValue.getV8TypedArray().close()
                return null
            }
            "loadImageBitmap" -> {
                val which = findObject(message.getString("image"), ImageBitmap::class.java)

                if (which == null) {
                    // A missing source is reported through onError, which must then be present;
                    // execution falls through to the final null.
                    errorCallback!!.call("Could not find ImageBitmap to create ImageBitmap from")
                } else {
                    obj.loadImageBitmap(which, replyCallback, errorCallback)
                    return null
                }
            }
            "loadCanvas" -> {
                val which = findObject(message.getString("image"), CanvasView::class.java)

                if (which == null) {
                    errorCallback!!.call("Could not find Canvas to create ImageBitmap from")
                } else {
                    obj.loadCanvas(which, replyCallback, errorCallback)
                    return null
                }
            }
        }

        return null
    }

    override fun name(): String {
        return "\$imagebitmap"
    }

    fun createBitmap(method: String, message: PropertyReader): ImageBitmap {
        val rectReader = message.getReader("rect")
        val rect: Rect? = if (rectReader != null) {
            val x = rectReader.getInt("sx")!!
            val y = rectReader.getInt("sy")!!
            // The sw and sh values are sizes, so right and bottom add them to the origin: sx 10
            // with sw 50 spans 10 to 60.
            Rect(x, y, x + rectReader.getInt("sw")!!, y + rectReader.getInt("sh")!!)
        } else {
            null
        }

        // When fromName yields null, LOW is used.
        var resizeQuality: ResizeQuality? = ResizeQuality.fromName(message.getString("resizeQuality"))
        if (resizeQuality == null) {
            resizeQuality = ResizeQuality.LOW
        }

        return ImageBitmap(context(),
                rect,
                message.getInt("resizeWidth"),
                message.getInt("resizeHeight"),
                resizeQuality)
    }
}
