/*
 * Converts between V8 buffer handles and Java byte arrays or ByteBuffers, and wraps a few
 * V8ObjectUtils helpers. The byte-array paths copy the data, and toByteBuffer wraps such a copy.
 */
package com.google.analytics.binding

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.utils.ArrayBuffer
import com.eclipsesource.v8.utils.TypedArray
import com.eclipsesource.v8.utils.V8ObjectUtils
import com.google.engine.ComponentContext
import com.google.engine.PropertyReader
import java.nio.Buffer
import java.nio.ByteBuffer

object V8Buffers {
    // Accepts an ArrayBuffer or a typed array view; any other value is rejected.
    fun getArrayBuffer(reader: PropertyReader, name: String): V8ArrayBuffer {
        val value = reader.get(name)
        if (value is ArrayBuffer) {
            return value.getV8ArrayBuffer()
        } else if (value is TypedArray) {
            // For a typed array, the backing ArrayBuffer of the view is returned.
            return value.getV8TypedArray().buffer
        }
        // A missing value, or a value of any other type, ends here with a NullPointerException.
        throw NullPointerException("null cannot be cast to non-null type V8ArrayBuffer")
    }

    @JvmStatic
    fun toV8ArrayBuffer(buffer: ByteBuffer, context: ComponentContext): V8ArrayBuffer {
        return context.runtime().createArrayBuffer(buffer)
    }

    @JvmStatic
    fun toV8ArrayBufferFromBytes(bytes: ByteArray, context: ComponentContext): V8ArrayBuffer {
        val buffer = toDirectBuffer(bytes)
        return context.runtime().createArrayBuffer(buffer)
    }

    @JvmStatic
    fun getTypedArray(array: V8Array?, type: Int, result: Any?): Any {
        return V8ObjectUtils.getTypedArray(array, type, result)
    }

    fun getValue(value: Any?): Any {
        return V8ObjectUtils.getValue(value)
    }

    fun toDirectBuffer(bytes: ByteArray): ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(bytes.size)
        buffer.put(bytes)
        (buffer as Buffer).rewind()
        return buffer
    }

    @JvmStatic
    fun toByteArray(buffer: V8ArrayBuffer): ByteArray {
        // clear does not erase data. It resets position to 0 and limit to capacity, so the whole
        // buffer is copied even after earlier reads.
        buffer.clear()
        val arr = ByteArray(buffer.remaining())
        buffer.get(arr)
        return arr
    }

    @JvmStatic
    fun toByteBuffer(buffer: V8ArrayBuffer): ByteBuffer {
        return ByteBuffer.wrap(toByteArray(buffer))
    }

    fun isUndefined(o: Any?): Boolean {
        // Compares against V8's undefined value, so null gives false.
        return V8.getUndefined().equals(o)
    }
}
