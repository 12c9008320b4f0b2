/*
 * Contract for chainable builders whose build() produces an AudioAttributesImpl.
 */
package app.audio;

import androidx.media.AudioAttributesImpl;

public interface AudioAttributesBuilder {
    AudioAttributesImpl build();
    AudioAttributesBuilder withUsageMedia();
    AudioAttributesBuilder withDefaults();
}
