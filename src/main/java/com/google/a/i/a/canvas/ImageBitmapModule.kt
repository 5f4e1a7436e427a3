/*
 * Manages ImageBitmap objects requested from script. create builds an empty bitmap from an
 * optional source rectangle, optional resize size and a resize quality. loadValue then fills that
 * bitmap from one of four sources, chosen by the method name: encoded image bytes, raw pixels,
 * another ImageBitmap or a canvas. Results go back through the message's onSuccess and onError
 * callbacks, and release clears the bitmap.
 */
package com.google.a.i.a.canvas

import android.graphics.Rect
import com.eclipsesource.v8.utils.TypedArray
import com.google.engine.ComponentContext
import com.google.engine.PropertyReader
import com.google.engine.module.ModuleBase
import com.google.analytics.binding.EventContext
import com.google.analytics.binding.V8Buffers
import com.google.analytics.binding.V8Function
import com.google.image.decode.ImageBitmap
import com.google.image.decode.ImageBitmap.ResizeQuality

class ImageBitmapModule(context: ComponentContext) : ModuleBase<ImageBitmap>(context) {

    override fun release(obj: ImageBitmap) {
        obj.clear()
    }

    override fun create(method: String, message: PropertyReader): ImageBitmap {
        return createBitmap(method, message)
    }

    override fun loadValue(obj: ImageBitmap, method: String, message: PropertyReader, replyContext: EventContext?): Any? {
        // Both callbacks are nullable and are passed on unchanged, but the two lookup branches
        // below call onError with !!, so those branches need it.
        val replyCallback = message.get("onSuccess") as V8Function?
        val errorCallback = message.get("onError") as V8Function?

        when (method) {
            "loadEncodedImage" -> {
                val arrayBuffer = V8Buffers.getArrayBuffer(message, "image")
                obj.decodeArrayBuffer(arrayBuffer, replyCallback, errorCallback)
                // The buffer handle is closed as soon as decodeArrayBuffer returns.
                arrayBuffer.close()
                return null
            }
            "loadImageData" -> {
                val imageValue = message.get("image") as TypedArray
                // width and height are required; if either is missing, !! throws
                // NullPointerException.
                val width = message.getInteger("width")!!
                val height = message.getInteger("height")!!

                obj.decodePixels(imageValue.v8TypedArray,
                        width, height, replyCallback, errorCallback)
                imageValue.getV8TypedArray().close()
                return null
            }
            "loadImageBitmap" -> {
                // Here "image" holds the id of another registered object, which findObject
                // resolves by class.
                val source = findObject(message.getString("image"), ImageBitmap::class.java)

                if (source == null) {
                    // After reporting the error, control falls through to the final return null.
                    errorCallback!!.call("Could not find ImageBitmap to create ImageBitmap from")
                } else {
                    obj.decodeImageBitmap(source, replyCallback, errorCallback)
                    return null
                }
            }
            "loadCanvas" -> {
                val source = findObject(message.getString("image"), CanvasView::class.java)

                if (source == null) {
                    errorCallback!!.call("Could not find Canvas to create ImageBitmap from")
                } else {
                    obj.decodeCanvas(source, replyCallback, errorCallback)
                    return null
                }
            }
        }

        return null
    }

    override fun getType(): String {
        return "\$imagebitmap"
    }

    fun createBitmap(method: String, message: PropertyReader): ImageBitmap {
        val rectReader = message.getObject("rect")
        val rect: Rect? = if (rectReader != null) {
            // Once "rect" is present, all four keys are required. For example, sx=10, sy=20, sw=30
            // and sh=40 give Rect(10, 20, 40, 60).
            val x = rectReader.getInteger("sx")!!
            val y = rectReader.getInteger("sy")!!
            Rect(x, y, x + rectReader.getInteger("sw")!!, y + rectReader.getInteger("sh")!!)
        } else {
            null
        }

        // When fromString yields null, LOW is used.
        var resizeQuality: ResizeQuality? = ResizeQuality.fromString(message.getString("resizeQuality"))
        if (resizeQuality == null) {
            resizeQuality = ResizeQuality.LOW
        }

        // resizeWidth and resizeHeight may be null and are passed through as is.
        return ImageBitmap(getHost(),
                rect,
                message.getInteger("resizeWidth"),
                message.getInteger("resizeHeight"),
                resizeQuality)
    }
}
