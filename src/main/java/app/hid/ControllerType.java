package app.hid;

// Controller type
public enum ControllerType {
    /**
     * Declaration order fixes the ordinals: DPAD is 0, JOYSTICK is 1.
     */
    DPAD,
    JOYSTICK
}
