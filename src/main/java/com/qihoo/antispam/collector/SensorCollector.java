/*
 * Collects accelerometer, magnetometer and derived orientation readings into per-type channels,
 * and hands them out as JSON or as a flat value list. Enabling a type creates a channel, registers
 * one shared listener with the platform SensorManager and stores the channel in a map keyed by
 * type. The listener sends each event to its channel and then to the types that depend on it, so
 * readings from types 1 and 2 drive the type-3 orientation channel. Each channel stores at most
 * one sample per interval in two buffers, which drainToJson and collectValues empty separately.
 * Every method first offers its call to PatchProxy and returns the proxy's result instead when it
 * reports isSupported.
 */
package com.qihoo.antispam.collector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器数据采集器。
 * 负责注册传感器监听，并将采集到的数据打包为 JSON 供上报使用。
 * 支持类型：加速度计 (1)、磁力计 (2)、方向 (3)（内部计算）。
 */
public class SensorCollector extends DataCollector {
    /**
     * Passed to every PatchProxy.proxy call in the outer class; a method runs its own body only
     * when the proxy result's isSupported is false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private SensorManager sensorManager = null;
    /**
     * Maps a boxed sensor type to its SensorChannel. It holds at most one channel per type,
     * because registerChannel refuses a type already present. The listener, dispatchToDependents,
     * OrientationChannel and both drain methods read it.
     */
    private Map channels = new HashMap();
    /**
     * One listener is shared by every registered sensor, so events are routed by the event's
     * sensor type rather than by separate listener objects.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 79,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            int sensorType = event.sensor.getType();
            SensorChannel channel = (SensorChannel)SensorCollector.this.channels.get(sensorType);
            // Events for a type with no channel, for instance just after it was disabled, are
            // dropped.
            if (channel != null) {
                // The order matters: the source channel saves lastValues before its dependents
                // run, so OrientationChannel reads the very reading that triggered it.
                channel.onSensorEvent(event);
                channel.dispatchToDependents(event);
            }
        }

        // Accuracy changes are ignored, so samples are stored whatever accuracy is reported.
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };
    private Context context = null;

    public SensorCollector(Context context) {
        this.context = context;
        // sensorManager is fetched once here, and every later register and unregister call uses
        // it.
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    private void configureChannel(int sensorType, SensorChannel channel) {
        if (PatchProxy.proxy(new Object[]{new Integer(sensorType), channel}, this, changeQuickRedirect, false, 72,
                new Class[]{int.class, SensorChannel.class}, void.class).isSupported) {
            return;
        }
        // Accelerometer (1) and magnetometer (2) channels list type 3 as a dependent, so each of
        // their events is also forwarded to the orientation channel. Type 3 need not be enabled
        // yet, because dispatchToDependents looks the dependent up on each event.
        if (sensorType == 1 || sensorType == 2) {
            channel.addDependentType(3);
        }
    }

    /**
     * 启用指定传感器（使用默认 10 分钟采样间隔）。
     *
     * @param sensorType 传感器类型常量
     * @param enable     true 启用 / false 禁用
     * @return true 表示启用成功
     */
    public boolean enableSensor(int sensorType, boolean enable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{new Integer(sensorType), new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 70, new Class[]{int.class, boolean.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // The interval is 600000 ms, i.e. at most one stored sample per ten minutes; a disabled
            // type loses its channel and listener, so a later enable registers it again.
            if (!enable) {
                // Removing the channel first stops the listener from routing further events for
                // this type. The method returns false on every disable.
                channels.remove(sensorType);
                sensorManager.unregisterListener(sensorListener, sensorManager.getDefaultSensor(sensorType));
                return false;
            }
            // This line is reached only when enable is true, so the channel is always throttled.
            SensorChannel channel = createChannel(sensorType, 600000, enable);
            return registerChannel(sensorType, channel);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 将当前缓冲的传感器数据打包为 JSON 对象并清空缓冲。
     * 仅包含 throttled=true 的通道数据。
     *
     * @return 包含各传感器数据的 JSONObject；无数据返回空 JSONObject
     */
    public JSONObject drainToJson(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78, new Class[0],
                JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject json_datas = new JSONObject();
        // Channels made by createChannel are always throttled, so this filter only skips channels
        // built with throttled false and passed to registerChannel directly.
        for(Iterator iter = channels.entrySet().iterator(); iter.hasNext(); ){
            Map.Entry entry = (Map.Entry) iter.next();
            SensorChannel channel = (SensorChannel)entry.getValue();
            // 只处理需要上报的传感器通道
            if(!channel.isThrottled()){
                continue;
            }
            // A JSONException skips only the current channel; the other channels are still added.
            try {
                // This empties only the channel's JSON buffer; its pendingValues stay until
                // collectValues runs. Example: one accelerometer sample x,y,z at time t gives key
                // "1" mapped to [[x,y,z,t]].
                JSONArray array = channel.drainJson();
                // Channels with nothing pending are left out, so a call with no samples returns an
                // empty object rather than keys with empty arrays.
                if(array.length() > 0){
                    json_datas.put(String.valueOf(channel.sensorType), array);
                }
            }
            catch (JSONException e){ }

        }
        return json_datas;
    }

    /**
     * 以默认配置启用统计传感器（10 分钟采样间隔）。
     *
     * @param sensorType 传感器类型
     * @return true 表示启用成功
     */
    public boolean enableSensorDefault(int sensorType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(sensorType)}, this, changeQuickRedirect,
                false, 71, new Class[]{int.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // This behaves like enableSensor with enable true. If the type already has a channel,
            // registerChannel returns false and the new channel is discarded.
            SensorChannel channel = createChannel(sensorType, 600000, true);
            return registerChannel(sensorType, channel);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 根据传感器类型创建对应的 Channel（OrientationChannel 或 SensorChannel）。
     */
    private SensorChannel createChannel(int sensorType, int intervalMs, boolean throttled) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{new Integer(sensorType), new Integer(intervalMs), new Byte(throttled ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 73, new Class[]{int.class, int.class, boolean.class},
                SensorChannel.class);
        if (result.isSupported) {
            return (SensorChannel) result.result;
        }
        // Type 3 gets the subclass that derives its values from types 1 and 2; every other type
        // stores the raw event values.
        if(sensorType == 3){
            return new OrientationChannel(sensorType, intervalMs, throttled);
        }
        return new SensorChannel(sensorType, intervalMs, throttled);
    }

    /**
     * 将 Channel 注册到 SensorChannel Map 并向系统注册 SENSOR_DELAY_NORMAL 监听。
     */
    public boolean registerChannel(int sensorType, SensorChannel channel) {
        boolean success = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(sensorType), channel}, this,
                changeQuickRedirect, false, 74, new Class[]{int.class, SensorChannel.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A second registration for the same type returns false and leaves the existing channel
        // and listener untouched.
        SensorChannel existing = (SensorChannel)channels.get(sensorType);
        if(existing == null){
            // The channel is configured and stored only when the platform accepts the listener; if
            // the registration is refused, nothing is stored.
            success = sensorManager.registerListener( sensorListener,
                    sensorManager.getDefaultSensor(sensorType),
                    SensorManager.SENSOR_DELAY_NORMAL);
            if (success) {
                // configureChannel runs before put, so the dependents are in place before the
                // listener can find the channel in the map.
                configureChannel(sensorType, channel);
                channels.put(sensorType, channel);
            }
        }
        return success;
    }

    public ArrayList collectValues(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77, new Class[0],
                ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // Builds one flat list from every throttled channel, each block headed by its type and
        // entry count as drainValues lays it out. The JSON buffers are left as they are.
        ArrayList values = new ArrayList();
        for(Iterator iter = channels.entrySet().iterator(); iter.hasNext(); ){
            Map.Entry entry = (Map.Entry) iter.next();
            if(!((SensorChannel)entry.getValue()).isThrottled()){
                continue;
            }
            ArrayList channel_values = ((SensorChannel)entry.getValue()).drainValues();
            if(channel_values.size() > 0){
                values.addAll(channel_values);
            }
        }
        return values;
    }

    /**
     * 基础传感器通道。
     * 负责接收传感器事件、判断是否需要采样（基于时间间隔节流），
     * 并将数据分别缓存为数值列表（compact 格式）和 JSONArray（完整格式）。
     */
    public class SensorChannel{
        /**
         * Holds one sensor type's latest reading and its pending samples. lastValues is
         * overwritten on every matching event, while the pending buffers grow only when
         * shouldSample lets a sample through.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The constructor overwrites this, so the 10000 default never applies to a constructed
         * channel.
         */
        public long intervalMillis = 10000;
        public long lastUpdateTime = 0;
        /**
         * A value of -1 means the type is taken from the first event seen (see matchesType).
         */
        public int sensorType = 0;
        /**
         * Types whose channels receive this channel's events through dispatchToDependents, stored
         * as boxed Integers.
         */
        public List dependentTypes = new ArrayList();
        public float[] lastValues = null;
        /**
         * pendingValues and pendingJson hold the same samples in two forms, and each is locked and
         * cleared on its own.
         */
        public final ArrayList pendingValues = new ArrayList();
        public final ArrayList pendingJson = new ArrayList();
        private boolean throttled;

        public SensorChannel(int sensorType, int intervalMs, boolean throttled) {
            this.sensorType = sensorType;
            this.intervalMillis = intervalMs;
            this.throttled = throttled;
        }

        public void addDependentType(int dependentType) {
            if (PatchProxy.proxy(new Object[]{new Integer(dependentType)}, this, changeQuickRedirect, false, 80,
                    new Class[]{int.class}, void.class).isSupported) {
                return;
            }
            // contains boxes the int, so a type already in the list is not added twice.
            if (!this.dependentTypes.contains(dependentType)) {
                this.dependentTypes.add(Integer.valueOf(dependentType));
            }
        }

        public JSONArray drainJson(){
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 87,
                    new Class[0], JSONArray.class);
            if (result.isSupported) {
                return (JSONArray) result.result;
            }
            JSONArray drained = new JSONArray();
            // Holding the lock stops appendValues from adding a row between the copy and the
            // clear, where that row would be lost.
            synchronized (pendingJson) {
                for (JSONArray item : (ArrayList<JSONArray>) pendingJson) {
                    drained.put(item);
                }
                pendingJson.clear();
            }
            return drained;
        }

        public void onSensorEvent(SensorEvent sensorEvent) {
            if (PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 82,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            // Events of another type are ignored and do not replace lastValues.
            if (!matchesType(sensorEvent)) {
                return;
            }
            // lastValues is updated on every matching event, even when no sample is stored, so
            // dependents always read the newest reading.
            lastValues = sensorEvent.values;
            if (shouldSample(sensorEvent)) {
                appendValues(lastValues);
            }
        }

        public boolean matchesType(SensorEvent sensorEvent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 84,
                    new Class[]{SensorEvent.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            int actualType = sensorEvent.sensor.getType();
            // A channel built with type -1 adopts the first event's type and from then on accepts
            // only that type.
            if (this.sensorType == -1) {
                this.sensorType = actualType;
            }
            return this.sensorType == actualType;
        }

        public boolean shouldSample(SensorEvent sensorEvent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 85,
                    new Class[]{SensorEvent.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            long now = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so the first event is always sampled. With the 600000 ms
            // interval, a sample stored at time 1,000,000 blocks storage until now passes
            // 1,600,000. An unthrottled channel never samples.
            return throttled && now - this.lastUpdateTime > this.intervalMillis;
        }

        public void dispatchToDependents(SensorEvent sensorEvent) {
            if (PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 81,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            // Dependents are looked up in the outer map on each event, so enabling or disabling a
            // dependent type later takes effect without changing this list.
            for (int dependentType : (List<Integer>) this.dependentTypes) {
                SensorChannel channel = (SensorChannel)channels.get(dependentType);
                if (channel != null) {
                    channel.onDependentEvent(sensorEvent);
                }
            }
        }

        public float[] getValues() {
            // Returns the stored array itself, which is the values array of the last matching
            // event.
            return lastValues;
        }

        public boolean isThrottled() {
            return throttled;
        }

        public void appendValues(float[] values){
            if (PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 83,
                    new Class[]{float[].class}, void.class).isSupported) {
                return;
            }
            // Null or empty input leaves the buffers and lastUpdateTime unchanged, so the next
            // event can still be sampled.
            if(values == null || values.length == 0){
                return;
            }
            // The timestamp is set here rather than in shouldSample, so only a stored sample
            // restarts the interval.
            lastUpdateTime = System.currentTimeMillis();
            JSONArray jsonarray = new JSONArray();
            synchronized (pendingValues) {
                for (float v : values) {
                    pendingValues.add(v);
                    try {
                        // org.json rejects NaN and infinite doubles with a JSONException, so such
                        // a value is missing from the JSON row but still present in pendingValues.
                        jsonarray.put((double)v);
                    }
                    catch (JSONException e){ }
                }
                // Each sample ends with its Long timestamp. Example: values x,y,z give
                // pendingValues entries x,y,z,t and the row [x,y,z,t].
                pendingValues.add(lastUpdateTime);
                jsonarray.put(lastUpdateTime);
            }
            synchronized (pendingJson) {
                pendingJson.add(jsonarray);
            }
        }

        public ArrayList drainValues(){
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 86,
                    new Class[0], ArrayList.class);
            if (result.isSupported) {
                return (ArrayList) result.result;
            }
            // Example: two 3-axis samples leave 8 pending entries, and the result is [type, 8,
            // x1,y1,z1,t1, x2,y2,z2,t2]; the count includes the timestamps. When nothing is
            // pending, an empty list is returned with no header.
            synchronized (pendingValues) {
                ArrayList copy = new ArrayList();
                if(pendingValues.size() > 0){
                    copy.addAll(pendingValues);
                    // The count is inserted at index 0 and then the type at index 0, which leaves
                    // the type first and the count second.
                    copy.add(0, pendingValues.size());
                    copy.add(0, sensorType);
                    pendingValues.clear();
                }
                return copy;
            }
        }

        /**
         * Does nothing in the base channel; OrientationChannel overrides it.
         */
        public void onDependentEvent(SensorEvent sensorEvent) {
        }
    }

    /**
     * 方向传感器通道。
     * 通过加速度计 + 磁力计的旋转矩阵计算设备方向，不直接接收硬件事件。
     */
    public class OrientationChannel extends SensorChannel {
        /**
         * Derives azimuth, pitch and roll from the latest accelerometer and magnetometer readings,
         * and is fed only through dispatchToDependents.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 3x3 rotation matrix that SensorManager.getRotationMatrix rewrites on each update, reused
         * from call to call.
         */
        private float[] rotationMatrix = new float[9];
        /**
         * gravity and geomagnetic keep the last arrays they fetched, so a source channel removed
         * later still leaves its final reading in use.
         */
        private float[] gravity = null;
        private float[] geomagnetic = null;

        public OrientationChannel(int sensorType, int intervalMs, boolean throttled) {
            super(sensorType, intervalMs, throttled);
        }

        @Override
        public void onDependentEvent(SensorEvent sensorEvent) {
            if (PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 88,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            super.onDependentEvent(sensorEvent);
            // Both sources are read on every dependent event, whichever of them triggered it.
            SensorChannel accelChannel = (SensorChannel)channels.get(Sensor.TYPE_ACCELEROMETER);
            if (accelChannel != null) {
                gravity = accelChannel.getValues();
            }
            SensorChannel magChannel = (SensorChannel)channels.get(2);
            if (magChannel != null) {
                geomagnetic = magChannel.getValues();
            }
            if (gravity != null && geomagnetic != null
                    && SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                float[] orientation = new float[3];
                // getOrientation fills and returns the same array, so lastValues becomes azimuth,
                // pitch and roll in radians.
                lastValues = SensorManager.getOrientation(rotationMatrix, orientation);
            }
            // Sampling uses this channel's own interval, independent of its sources. Until both
            // sources have a reading, lastValues is null and appendValues stores nothing.
            if (shouldSample(sensorEvent)) {
                appendValues(lastValues);
            }
        }

        // 方向传感器不直接接收硬件事件
        @Override
        public void onSensorEvent(SensorEvent sensorEvent) {
        }
    }
}
