/*
 * Draws one texture as a full-viewport quad with a small GLES 2 program. The constructor compiles
 * a vertex shader that multiplies each texture coordinate by a matrix, and a fragment shader whose
 * sampler type depends on whether the texture is external OES or 2D. It then looks up the
 * attribute and uniform locations and fixes the sampler to unit 0. draw() uploads the matrix,
 * binds the texture and draws a four-vertex triangle strip from the two direct buffers, then
 * unbinds the program, texture and attributes. All of this must run on a thread with a current GL
 * context.
 */
package app.graphics.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport, its coordinates transformed by a texture matrix such
 * as the one of SurfaceTexture.getTransformMatrix(). Built on the GL thread; the owner deletes
 * programHandle when done.
 */
public class TextureDrawer {
    public static final String TAG = "TextureDrawer";

    /**
     * aPosition is used as is, already in clip space; only the texture coordinate goes through
     * uTexMatrix, and .xy keeps its first two components.
     */
    public static final String VERTEX_SHADER =
        "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    /**
     * The %s is replaced with the sampler type by String.format in the constructor.
     */
    public static final String FRAGMENT_SHADER =
        "precision mediump float;\n"
            + "uniform %s sTexture;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    /**
     * Full-viewport quad as a triangle strip, and the matching texture corners.
     */
    public static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Corners are in the same order as VERTICES, so each screen corner maps to the matching
     * texture corner before the matrix is applied.
     */
    public static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public final int textureTarget;
    public int programHandle;
    /**
     * Locations are looked up once here; -1 means the name was not found in the program.
     */
    public final int positionLoc, texCoordLoc, texMatrixLoc;
    public final FloatBuffer vertexBuffer = toBuffer(VERTICES);
    public final FloatBuffer texCoordBuffer = toBuffer(TEX_COORDS);

    /**
     * @param isOES true for an external OES texture (SurfaceTexture), false for a 2D texture
     */
    public TextureDrawer(final boolean isOES) {
        this.textureTarget = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        // The #extension directive has to come before the precision statement, so it is prepended
        // to the formatted source instead of being part of the template.
        final String fragment = isOES
            ? "#extension GL_OES_EGL_image_external : require\n" + String.format(FRAGMENT_SHADER, "samplerExternalOES")
            : String.format(FRAGMENT_SHADER, "sampler2D");
        this.programHandle = loadProgram(VERTEX_SHADER, fragment);
        this.positionLoc = GLES20.glGetAttribLocation(programHandle, "aPosition");
        this.texCoordLoc = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        this.texMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
        // glUniform1i applies to the program in use, so the program is bound just for this call
        // and unbound after it.
        GLES20.glUseProgram(programHandle);
        // The sampler reads texture unit 0, the unit draw() binds to.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "sTexture"), 0);
        GLES20.glUseProgram(0);
    }

    /**
     * @param textureId texture of textureTarget to draw
     * @param texMatrix 4x4 texture matrix, column-major, starting at offset
     */
    public void draw(final int textureId, final float[] texMatrix, final int offset) {
        GLES20.glUseProgram(programHandle);
        // GLES 2 requires transpose to be false, so the matrix must already be column-major.
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, offset);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        // Two floats per vertex with a stride of 8 bytes (2 × 4), read from the client-side direct
        // buffers on every draw.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // Four vertices as a strip make two triangles, (0,1,2) and (2,1,3), which together cover
        // the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes, texture and program are unbound afterwards so that other drawing code does
        // not inherit them.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public static FloatBuffer toBuffer(final float[] values) {
        // GL reads client-side arrays from direct buffers in native byte order, at 4 bytes per
        // float; for example, 8 values take 32 bytes.
        final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put() leaves the position at the end, so resetting it to 0 makes GL read from the first
        // value.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Compiles and links the two shaders. A failure is logged and gives 0, which draws nothing.
     */
    public static int loadProgram(final String vertexSource, final String fragmentSource) {
        final int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        final int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders are freed with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        final int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The info log is read before the program is deleted, because deleting it frees the log
        // too.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    public static int loadShader(final int type, final String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // On failure the shader is deleted and 0 is returned, so the caller holds no handle to
        // delete.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
}
