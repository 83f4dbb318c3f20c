package com.qualerix.cxr.session;

import kotlin.Unit;

import com.qualerix.cxr.Caps;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Command calls return SessionResult, while connect, close and the listener calls return nothing.
 */
public interface CxrSession {
    /**
     * 连接session
     * @param bluetoothAddress 设备地址
     */
    public void connect(String bluetoothAddress);

    /**
     * 关闭session
     */
    public void close();

    /**
     * 获取本地状态
     * @return SessionState
     */
    public SessionState getState();

    /**
     * 获取session config
     * @return SessionConfig
     */
    public SessionConfig getConfig();

    /**
     * 获取状态流
     * @return StateFlow
     */
    public StateFlow<SessionState> getStateFlow();

    /**
     * 查询眼镜信息
     * @return SessionResult<GlassesInfo>
     */
    public SessionResult<GlassesInfo> queryGlassesInfo();

    /**
     * 发送自定义消息
     * @param name 消息名称
     * @param caps 对应的业务字段
     * @param binaryData 二进制消息
     * @return SessionResult<Unit>
     */
    public SessionResult<Unit> sendCustomCmd(String name, Caps caps, byte[] binaryData);

    /**
     * Register and unregister with the same instance; each add method here has a matching remove.
     */
    public void addCustomCmdCallback(ICustomCmdSessionCallback callback);

    public void removeCustomCmdCallback(ICustomCmdSessionCallback callback);

    /**
     * 更新自定义视图
     * @param event 自定义视图更新数据
     * @return SessionResult<Unit>
     */
    public SessionResult<Unit> customViewUpdate(String event);

    /**
     * 开启音频数据接收
     * @return SessionResult<Unit>
     */
    public SessionResult<Unit> startAudioStream();

    /**
     * 停止音频数据接收
     * @return SessionResult<Unit>
     */
    public SessionResult<Unit> stopAudioStream();

    public void addAudioCallback(IAudioCallback callback);

    public void removeAudioCallback(IAudioCallback callback);

    public void addImageCallback(IImageCallback callback);

    public void removeImageCallback(IImageCallback callback);

    /**
     * Width, height and quality are passed through as given; this interface sets no range for
     * them.
     */
    public SessionResult<Unit> takePhoto(int width, int height, int quality);

    public void addLifecycleCallback(ISessionLifecycleCbk callback);

    public void removeLifecycleCallback(ISessionLifecycleCbk callback);
    public void addGlassesEventListener(IGlassesEventListener listener);
    public void removeGlassesEventListener(IGlassesEventListener listener);

    /**
     * The accepted brightness and volume ranges are not set by this interface.
     */
    public SessionResult<Unit> setGlassBrightness(int brightness);
    public SessionResult<Unit> setGlassVolume(int volume);
}
