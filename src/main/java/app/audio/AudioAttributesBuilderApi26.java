/*
 * Builds platform-backed audio attributes on API 26 and later. Both usage setters write usage 1
 * (AudioAttributes.USAGE_MEDIA) into the inherited builder field and return this for chaining.
 * build() wraps the platform result in AudioAttributesImplApi26.
 */
package app.audio;

import android.media.AudioAttributes;

import androidx.media.AudioAttributesImpl;
import androidx.media.AudioAttributesImplApi26;

import app.dispatch.TypefaceFactoryBase;

public final class AudioAttributesBuilderApi26 extends TypefaceFactoryBase {
    public AudioAttributesBuilderApi26(int trackingId) {
        super(trackingId);
    }

    @Override
    public TypefaceFactoryBase setUsageMedia() {
        ((AudioAttributes.Builder) this.builder).setUsage(1);
        return this;
    }

    @Override
    public AudioAttributesImpl build() {
        // The cast assumes the inherited builder field holds an AudioAttributes.Builder; any other
        // type throws ClassCastException here and in both setters.
        return new AudioAttributesImplApi26(((AudioAttributes.Builder) this.builder).build());
    }

    @Override
    public AudioAttributesBuilder withUsageMedia() {
        ((AudioAttributes.Builder) this.builder).setUsage(1);
        return this;
    }
}
