package app.core.sdk.beauty;

/** What an effect panel applies its effects through. */
public interface EffectKit extends BeautyController {
    /** Takes the applied effect off. */
    void reset();
}
