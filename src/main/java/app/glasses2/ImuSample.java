/*
 * Immutable value type for one IMU reading: a millisecond timestamp, accelerometer and gyroscope
 * axes and an orientation quaternion. It has data-class style toString, equals and hashCode over
 * all eleven fields.
 */
package app.glasses2;

public final class ImuSample {
    public final float accelX;
    public final float accelY;
    public final float accelZ;
    public final float gyroX;
    public final float gyroY;
    public final float gyroZ;
    public final float quatW;
    public final float quatX;
    public final float quatY;
    public final float quatZ;
    public final long timestamp;

    /**
     * Argument order is the timestamp, then accel x/y/z, gyro x/y/z and quaternion w/x/y/z; all
     * ten floats share one type, so swapped arguments still compile.
     */
    public ImuSample(long j, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10) {
        this.timestamp = j;
        this.accelX = f;
        this.accelY = f2;
        this.accelZ = f3;
        this.gyroX = f4;
        this.gyroY = f5;
        this.gyroZ = f6;
        this.quatW = f7;
        this.quatX = f8;
        this.quatY = f9;
        this.quatZ = f10;
    }


    @Override
    public final String toString() {
        // Short axis labels keep the log line compact; their order matches the constructor.
        return "ImuSample(t=" + this.timestamp + ", ax=" + this.accelX + ", ay=" + this.accelY + ", az=" + this.accelZ + ", gx=" + this.gyroX + ", gy=" + this.gyroY + ", gz=" + this.gyroZ + ", qw=" + this.quatW + ", qx=" + this.quatX + ", qy=" + this.quatY + ", qz=" + this.quatZ + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImuSample)) {
            return false;
        }
        ImuSample imuSample = (ImuSample) obj;
        // Floats compare with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f, which
        // keeps equals consistent with Float.hashCode.
        return this.timestamp == imuSample.timestamp && Float.compare(this.accelX, imuSample.accelX) == 0 && Float.compare(this.accelY, imuSample.accelY) == 0 && Float.compare(this.accelZ, imuSample.accelZ) == 0 && Float.compare(this.gyroX, imuSample.gyroX) == 0 && Float.compare(this.gyroY, imuSample.gyroY) == 0 && Float.compare(this.gyroZ, imuSample.gyroZ) == 0 && Float.compare(this.quatW, imuSample.quatW) == 0 && Float.compare(this.quatX, imuSample.quatX) == 0 && Float.compare(this.quatY, imuSample.quatY) == 0 && Float.compare(this.quatZ, imuSample.quatZ) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in declaration order starting from the timestamp;
        // the outer expression equals the running hash times 31 plus quatZ, so quatZ is mixed in
        // last.
        return Float.hashCode(this.quatZ) + (((((((((Long.hashCode(this.timestamp) * 31 + Float.hashCode(this.accelX)) * 31 + Float.hashCode(this.accelY)) * 31 + Float.hashCode(this.accelZ)) * 31 + Float.hashCode(this.gyroX)) * 31 + Float.hashCode(this.gyroY)) * 31 + Float.hashCode(this.gyroZ)) * 31 + Float.hashCode(this.quatW)) * 31 + Float.hashCode(this.quatX)) * 31 + Float.hashCode(this.quatY)) * 31;
    }
}
