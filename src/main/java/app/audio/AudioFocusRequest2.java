/*
 * Holds the parameters of one audio focus request: gain, listener, handler, attributes and whether
 * delayed gain is accepted. On API 26 and later the constructor also builds a platform focus
 * request through FocusRequestFactory. Below 26 it leaves that request null and may wrap the
 * listener so callbacks go through the handler. The static initializer picks a builder by SDK
 * level and builds media-usage attributes once at class load. equals and hashCode cover the five
 * request parameters and ignore the derived focusRequest.
 */
package app.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.media.AudioAttributesCompat;
import androidx.media.AudioAttributesImpl;

import app.dispatch.TypefaceFactoryBase;

import util.ObjectsHelper;

public final class AudioFocusRequest2 {

    public static final int NO_FLAGS = 0;
    
    public final int focusGain;
    public final AudioManager.OnAudioFocusChangeListener listener;
    public final Handler handler;
    public final Object focusRequest;
    public final AudioAttributesCompat attributes;
    public final boolean acceptsDelayedFocusGain;

    static {
        // Reading a static field makes the JVM initialize AudioAttributesCompat before the builder
        // below is used.
        int ignored = AudioAttributesCompat.b;
        AudioAttributesBuilder impl;
        // API 26 and later gets the platform-backed builder; older releases use the base builder
        // with the same argument, 24.
        if (Build.VERSION.SDK_INT >= 26) {
            impl = new AudioAttributesBuilderApi26(24);
        } else {
            impl = new TypefaceFactoryBase(24);
        }
        impl.withUsageMedia();
        AudioAttributesImpl audioAttributesImpl = impl.build();
        new AudioAttributesCompat(0).a = audioAttributesImpl;
    }

    public AudioFocusRequest2(int focusGain, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, Handler handler, AudioAttributesCompat audioAttributesCompat, boolean acceptsDelayedFocusGain) {
        this.focusGain = focusGain;
        this.handler = handler;
        this.attributes = audioAttributesCompat;
        this.acceptsDelayedFocusGain = acceptsDelayedFocusGain;
        // Below API 26 the handler must be non-null, or getLooper() throws. A handler on the main
        // looper needs no wrapper, so the listener is kept as given.
        if (Build.VERSION.SDK_INT < 26 && handler.getLooper() != Looper.getMainLooper()) {
            this.listener = new HandlerFocusListener(onAudioFocusChangeListener, handler);
        } else {
            this.listener = onAudioFocusChangeListener;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // When no attributes are passed, null goes to the factory. The listener passed is the
            // field value, which on API 26 and later is always the caller's original listener.
            this.focusRequest = FocusRequestFactory.create(this.focusGain, audioAttributesCompat != null ? (AudioAttributes) audioAttributesCompat.a.b() : null, this.acceptsDelayedFocusGain, this.listener, handler);
            return;
        }
        this.focusRequest = null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioFocusRequest2)) {
            return false;
        }
        AudioFocusRequest2 other = (AudioFocusRequest2) obj;
        int i = other.focusGain;
        // focusRequest is left out, so two requests built from the same five values compare equal.
        // This keeps equals consistent with hashCode below.
        return this.focusGain == i && this.acceptsDelayedFocusGain == other.acceptsDelayedFocusGain && ObjectsHelper.equal(this.listener, other.listener) && ObjectsHelper.equal(this.handler, other.handler) && ObjectsHelper.equal(this.attributes, other.attributes);
    }

    public final int hashCode() {
        return ObjectsHelper.hash(Integer.valueOf(this.focusGain), this.listener, this.handler, this.attributes, Boolean.valueOf(this.acceptsDelayedFocusGain));
    }
}
