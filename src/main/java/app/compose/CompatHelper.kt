package app.compose

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface

/**
 * The EGL window surface DemoComposer draws into: first holds the display, second the context,
 * third the surface. (The library copies once merged into this class, styled attributes, ViewModel
 * lookup, emoji processing and the like, stand in CompatHelperLibraryCopies.kt, outside the build.)
 */
class CompatHelper {
    val first: Any?
    val second: Any?
    var third: Any? = null

    /** 在给定 Surface 上建立 GLES2 的 EGL 上下文并设为当前。 */
    constructor(surface: Surface) {
        val display = EGL14.eglGetDisplay(0)
        first = display
        val version = IntArray(2)
        // The version array receives the major number at 0 and the minor at 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw IllegalStateException("eglInitialize failed")
        }
        // RGBA8888、可渲染 GLES2
        val configAttribs = intArrayOf(12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344)
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)
        if (numConfigs[0] <= 0) {
            throw IllegalStateException("no EGL config")
        }
        // 上下文版本 2
        val contextAttribs = intArrayOf(12440, 2, 12344)
        val context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
        second = context
        try {
            val eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, intArrayOf(12344), 0)
            third = eglSurface
            // The window surface must exist before it can be bound as both draw and read surface.
            if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                throw IllegalStateException("eglMakeCurrent failed")
            }
        } catch (e: Throwable) {
            releaseEgl()
            throw e
        }
    }

    /** 解除当前上下文并销毁 EGL 表面、上下文和显示连接，忽略各步异常。 */
    fun releaseEgl() {
        val display_var = first as EGLDisplay
        // Unbinding first lets the surface and context be destroyed at once; EGL defers destroying
        // objects that are still current.
        EGL14.eglMakeCurrent(
            display_var, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT
        )
        runCatching {
            EGL14.eglDestroySurface(display_var, third as EGLSurface)
        }
        runCatching {
            EGL14.eglDestroyContext(display_var, second as EGLContext)
        }
        runCatching {
            EGL14.eglTerminate(display_var)
        }
    }

    /** 设置呈现时间后交换缓冲。 */
    fun presentFrame(presentNs: Long) {
        val display_var = first as EGLDisplay
        val surf = third as EGLSurface
        // The time is in nanoseconds and applies to the next swap, so it must be set before
        // eglSwapBuffers.
        EGLExt.eglPresentationTimeANDROID(display_var, surf, presentNs)
        EGL14.eglSwapBuffers(display_var, surf)
    }
}
