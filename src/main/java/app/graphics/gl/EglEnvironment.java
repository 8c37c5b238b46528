/*
 * Sets up EGL for OpenGL ES 2 rendering. The constructor initializes the default display, picks
 * one RGBA8888 config that supports window surfaces, pbuffer surfaces and recording, and creates a
 * context, optionally sharing objects with another one. EglSurface objects made by
 * createFromSurface or createOffscreen use the enclosing display, config and context, so they must
 * be released before release() terminates the display. Drawing needs makeCurrent() on the
 * rendering thread first, then swap() to present a window surface.
 */
package app.graphics.gl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;

/**
 * An EGL14 display, config and OpenGL ES 2 context, and the surfaces drawn with it. The config is
 * recordable, so a codec input surface can be a window surface of it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EglEnvironment {
    /**
     * Attribute key with no constant in EGL14; the constructor asks for it with value 1 in the
     * config request.
     */
    public static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Flag bit asking for a 16-bit depth buffer.
     */
    public static final int FLAG_DEPTH_BUFFER = 0x01;

    public EGLDisplay display;
    public EGLConfig config;
    /**
     * Passed as the shared argument to another EglEnvironment so both contexts see the same
     * textures.
     */
    public EglContext context;

    public static class EglContext {
        public final EGLContext eglContext;

        public EglContext(final EGLContext eglContext) {
            this.eglContext = eglContext;
        }
    }

    /**
     * Non-static because it uses the enclosing display and context, so a surface is only usable
     * while its environment is not released.
     */
    public class EglSurface {
        public EGLSurface eglSurface;
        public final int width, height;

        /**
         * Width and height are queried once here and kept, and makeCurrent() always sets the
         * viewport to these stored values.
         */
        public EglSurface(final EGLSurface eglSurface) {
            this.eglSurface = eglSurface;
            final int[] value = new int[1];
            EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_WIDTH, value, 0);
            this.width = value[0];
            EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_HEIGHT, value, 0);
            this.height = value[0];
        }

        /**
         * Binds the context to this surface and sets the viewport to its size, which EGL only
         * does for the first surface a context is bound to.
         */
        public void makeCurrent() {
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context.eglContext);
            GLES20.glViewport(0, 0, width, height);
        }

        /**
         * Presents the frame on a window surface; on a pbuffer it has no visible effect.
         */
        public void swap() {
            EGL14.eglSwapBuffers(display, eglSurface);
        }

        public void release() {
            EGL14.eglDestroySurface(display, eglSurface);
            // The field keeps no handle to the destroyed surface.
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * @param shared context to share textures with, or null
     * @param flags  FLAG_DEPTH_BUFFER or 0
     */
    public EglEnvironment(final EglContext shared, final int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        final int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // A 16-bit depth buffer is requested only with FLAG_DEPTH_BUFFER; otherwise a depth size
        // of 0 is requested. Both surface types are in one config so that createFromSurface and
        // createOffscreen can work with the same context.
        final int[] attribs = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, (flags & FLAG_DEPTH_BUFFER) != 0 ? 16 : 0,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        };
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] count = new int[1];
        // Only one config is requested; count[0] is 0 when none matches, and that is treated as a
        // failure.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            throw new RuntimeException("no recordable RGBA8888 EGL config");
        }
        config = configs[0];
        // Client version 2 selects an OpenGL ES 2 context, matching the ES2 renderable type
        // requested in the config.
        final int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = new EglContext(EGL14.eglCreateContext(display, config,
            shared != null ? shared.eglContext : EGL14.EGL_NO_CONTEXT, contextAttribs, 0));
    }

    /**
     * Wraps a Surface, SurfaceTexture or SurfaceHolder as a window surface.
     */
    public EglSurface createFromSurface(final Object surface) {
        return new EglSurface(EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0));
    }

    public EglSurface createOffscreen(final int width, final int height) {
        final int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        return new EglSurface(EGL14.eglCreatePbufferSurface(display, config, attribs, 0));
    }

    /**
     * Unbinds everything from the calling thread before the context is destroyed, then terminates
     * the display.
     */
    public void release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context.eglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
    }
}
