/*
 * Stand-in for the native engine behind the video SDK's TXLivePusher (a Robolectric shadow of just
 * that class, on the test class path): the camera preview goes to the given view, a push to an
 * rtmp:// address starts (the SDK's PUSH_EVT_PUSH_BEGIN through its own ITXLivePushListener, on the
 * main thread) and any other address is refused as the SDK refuses it (-1); the camera switches,
 * the torch lights only on the back camera, and the beauty manager keeps the levels it is given.
 */
package liteav.standin;

import android.content.Context;
import android.os.Bundle;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@Implements(value = TXLivePusher.class, isInAndroidSdk = false)
public class ShadowTXLivePusher {
    /** The pusher made last, as the engine sees it. */
    public static ShadowTXLivePusher last;

    private TXLivePushConfig config;
    private ITXLivePushListener listener;
    public TXCloudVideoView previewView;
    public String pushUrl;
    public boolean pushing;
    public boolean torchOn;
    /** The beauty levels set, by the beauty manager's method name. */
    public final Map<String, Object> beauty = new HashMap<>();

    @Implementation
    protected void __constructor__(Context context) {
        last = this;
    }

    @Implementation
    protected void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    @Implementation
    protected TXLivePushConfig getConfig() {
        return config;
    }

    @Implementation
    protected void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    @Implementation
    protected void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    @Implementation
    protected int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        MediaFiles.post(() -> {
            if (listener != null && pushing) {
                Bundle bundle = new Bundle();
                bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "push started");
                listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, bundle);
            }
        });
        return 0;
    }

    @Implementation
    protected void stopPusher() {
        pushing = false;
    }

    @Implementation
    protected boolean isPushing() {
        return pushing;
    }

    /** Whether the config names the front camera (the SDK keeps it in a field of its own package). */
    public boolean isFrontCamera() {
        try {
            Field field = TXLivePushConfig.class.getDeclaredField("mFrontCamera");
            field.setAccessible(true);
            return config != null && field.getBoolean(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void switchCamera() {
        if (config != null) {
            config.setFrontCamera(!isFrontCamera());
        }
    }

    @Implementation
    protected boolean turnOnFlashLight(boolean enable) {
        if (isFrontCamera()) {
            return false;
        }
        torchOn = enable;
        return true;
    }

    @Implementation
    protected TXBeautyManager getBeautyManager() {
        // Each call builds a new proxy. It changes no picture, unlike the SDK's manager; it only
        // records the first argument each method name last got and answers true, 0 or null. Object
        // methods such as hashCode and toString run on this shadow.
        return (TXBeautyManager) Proxy.newProxyInstance(TXBeautyManager.class.getClassLoader(),
                new Class<?>[]{TXBeautyManager.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    beauty.put(method.getName(), args == null || args.length == 0 ? null : args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? 0 : null;
                });
    }
}
