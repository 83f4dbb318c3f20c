/*
 * Compiles a GLES 2.0 program that samples an external OES texture, then draws up to two textured
 * quads side by side: segmentVertices on the left and phoneVertices on the right, split at an NDC
 * x value derived from height/width. The constructor must run while a GL context is current. After
 * that, drawScene clears to opaque black, selects texture unit 0, and passes each frame that is
 * present to drawQuad with its texture id, UV matrix and vertex buffer.
 */
package app.compose

import android.opengl.GLES11Ext
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class PreviewRenderer(width: Int, height: Int) {
    val programId: Int
    val posLocation: Int
    val uvLocation: Int
    val matrixLocation: Int
    val texLocation: Int
    val rotLocation: Int

    // 左半边：分割结果
    val segmentVertices: FloatBuffer
    // 右半边：手机画面
    val phoneVertices: FloatBuffer

    init {
        programId = GLES20.glCreateProgram()

        // 顶点着色：uniform 矩阵变换 + 由 uRot 控制的方向矫正
        val vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER)
        GLES20.glShaderSource(vertexShader, """
            attribute vec2 aPos;
            attribute vec2 aUV;
            uniform mat4 uM;
            uniform int uRot;
            varying vec2 vUV;
            void main() {
                gl_Position = vec4(aPos, 0.0, 1.0);
                vec2 t = (uM * vec4(aUV, 0.0, 1.0)).xy;
                // 眼镜源自带方向处理（真机实测 480x640 已竖直，uRot=0 即直通）
                if (uRot == 90) t = vec2(t.y, 1.0 - t.x);
                else if (uRot == 180) t = vec2(1.0 - t.x, 1.0 - t.y);
                else if (uRot == 270) t = vec2(1.0 - t.y, t.x);
                vUV = t;
            }
        """.trimIndent())
        GLES20.glCompileShader(vertexShader)
        GLES20.glAttachShader(programId, vertexShader)

        // 片段着色
        val fragShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(fragShader, """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vUV;
            uniform samplerExternalOES uTex;
            void main() { gl_FragColor = texture2D(uTex, vUV); }
        """.trimIndent())
        GLES20.glCompileShader(fragShader)
        GLES20.glAttachShader(programId, fragShader)

        GLES20.glLinkProgram(programId)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0)
        // If linking fails, check throws IllegalStateException carrying the program info log, so
        // construction aborts.
        check(linkStatus[0] == GLES20.GL_TRUE) { "program link failed: ${GLES20.glGetProgramInfoLog(programId)}" }

        posLocation = GLES20.glGetAttribLocation(programId, "aPos")
        uvLocation = GLES20.glGetAttribLocation(programId, "aUV")
        matrixLocation = GLES20.glGetUniformLocation(programId, "uM")
        texLocation = GLES20.glGetUniformLocation(programId, "uTex")
        rotLocation = GLES20.glGetUniformLocation(programId, "uRot")

        // 左右两块的分界点（NDC 横坐标），由 height/width 算出
        val quadRight = height.toFloat() / width * 2f - 1f

        // 左半：分割
        segmentVertices = createQuadBuffer(-1f, quadRight)

        // 右半：手机画面
        phoneVertices = createQuadBuffer(quadRight, 1f)

        GLES20.glClearColor(0f, 0f, 0f, 1f)
    }

    fun drawScene(segTexId: Int, segMatrix: FloatArray, hasSegmentFrame: Boolean,
                  phoneTexId: Int, phoneMatrix: FloatArray, hasPhoneFrame: Boolean) {
        // Clearing first means a panel whose frame flag is false shows the black clear color set
        // in init.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(programId)
        // The sampler reads unit 0, so the texture bound in drawQuad must land on GL_TEXTURE0,
        // which is activated next.
        GLES20.glUniform1i(texLocation, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        if (hasSegmentFrame) drawQuad(segTexId, segMatrix, segmentVertices)
        if (hasPhoneFrame) drawQuad(phoneTexId, phoneMatrix, phoneVertices)
    }

    fun drawQuad(texId: Int, matrix: FloatArray, vertexBuf: FloatBuffer) {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId)
        // The matrix transforms the aUV coordinates, not the positions, and is read column-major
        // since transpose is false.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        // uRot 恒为 0：不做额外旋转
        GLES20.glUniform1i(rotLocation, 0)
        // Each vertex is four floats (x, y, u, v), so the stride is 16 bytes; position 0 feeds
        // aPos and position 2 feeds aUV.
        vertexBuf.position(0)
        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuf)
        vertexBuf.position(2)
        GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuf)
        GLES20.glEnableVertexAttribArray(posLocation)
        GLES20.glEnableVertexAttribArray(uvLocation)
        // Four vertices in strip order bottom-left, bottom-right, top-left, top-right form two
        // triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
    }

    companion object {
        @JvmStatic
        fun createQuadBuffer(left: Float, right: Float): FloatBuffer {
            val verts = floatArrayOf(
                left,  -1f, 0f, 0f,
                right, -1f, 1f, 0f,
                left,   1f, 0f, 1f,
                right,  1f, 1f, 1f
            )
            // glVertexAttribPointer reads client memory from a direct, native-order buffer;
            // resetting position to 0 after put lets readers start at the first vertex.
            return ByteBuffer.allocateDirect(verts.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .also { it.put(verts); it.position(0) }
        }
    }
}
