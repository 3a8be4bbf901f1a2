/*
 * An immutable pair of test-device flags whose equality, hash and text form all depend on both
 * fields.
 */
package ads.result;

public final class TestDevice {

    public final boolean isAmDevice;
    public final boolean isPubDevice;

    public TestDevice(boolean isAmDevice, boolean isPubDevice) {
        this.isAmDevice = isAmDevice;
        this.isPubDevice = isPubDevice;
    }

    @Override
    public final String toString() {
        return "TestDevice(isAmDevice=" + isAmDevice + ", isPubDevice=" + isPubDevice + ")";
    }

    @Override
    public final int hashCode() {
        // For example, (true, false) hashes to 31 * 1231 + 1237 = 39398, while (false, true) gives
        // 31 * 1237 + 1231 = 39578, so swapping the flags changes the hash.
        int result = Boolean.hashCode(isAmDevice);
        result = 31 * result + Boolean.hashCode(isPubDevice);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof test also rejects null, so equals(null) returns false.
        if ((other instanceof TestDevice) == false) return false;
        TestDevice otherDevice = (TestDevice) other;
        if (isAmDevice != otherDevice.isAmDevice) return false;
        if (isPubDevice != otherDevice.isPubDevice) return false;
        return true;
    }
}
