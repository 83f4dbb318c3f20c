/*
 * Turns each reading from one Android sensor into a call to the page's __aiuiHost.pushSensor and
 * posts it to the session as a ScriptEvalAction, so it is evaluated only while the session is not
 * released. The sensor type decides whether the values become a quaternion, and the kind decides
 * the name the page receives.
 */
package aiui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class SensorEventForwarder implements SensorEventListener {
    public final int sensorType;
    public final AiuiSession session;
    public final int sensorKind;

    public SensorEventForwarder(int i, AiuiSession aiuiSession, int i2) {
        this.sensorType = i;
        this.session = aiuiSession;
        this.sensorKind = i2;
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null) {
            return;
        }
        float[] fArr = sensorEvent.values;
        float w = 0.0f;
        // Missing axes default to 0, and w stays 0 for every sensor type except 11.
        float x = fArr.length > 0 ? fArr[0] : 0.0f;
        float y = fArr.length > 1 ? fArr[1] : 0.0f;
        float z = fArr.length > 2 ? fArr[2] : 0.0f;
        // rotation vector readings are sent as a quaternion (w, x, y, z)
        if (this.sensorType == 11) {
            float[] fArr2 = new float[4];
            // getQuaternionFromVector fills the array in w, x, y, z order, which the next four
            // lines unpack.
            SensorManager.getQuaternionFromVector(fArr2, fArr);
            w = fArr2[0];
            x = fArr2[1];
            y = fArr2[2];
            z = fArr2[3];
        }
        // Event timestamps are in nanoseconds; dividing by 1000000 gives milliseconds, so
        // 5000000000 becomes 5000.
        long j2 = sensorEvent.timestamp / 1000000;
        AiuiSession aiuiSession = this.session;
        int i = this.sensorKind;
        // Kind 0 is reported as gyroscope, 1 as accelerometer, 2 as absoluteOrientation, and any
        // other value as magnetometer.
        String str2 = i != 0 ? i != 1 ? i != 2 ? "magnetometer" : "absoluteOrientation" : "accelerometer" : "gyroscope";
        StringBuilder sb = new StringBuilder("window.__aiuiHost && window.__aiuiHost.pushSensor('");
        sb.append(str2);
        sb.append("',");
        sb.append(x);
        sb.append(",");
        sb.append(y);
        sb.append(",");
        sb.append(z);
        sb.append(",");
        sb.append(w);
        sb.append(",");
        sb.append(j2);
        sb.append(")");
        aiuiSession.post(new ScriptEvalAction(aiuiSession, this, sb.toString()));
    }
}
