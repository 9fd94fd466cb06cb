package com.solnolix.sts300.mat.dataObject;

/**
 * Baby state reported by the mat; the app compares the constant names.
 */
public enum BabyStatus {
    BABY_SLEEPING,
    BABY_MOVEMENT,
    BABY_ABSENCE,
    BABY_APNEA,
    BABY_TACHYPNEA,
    BABY_BRADYPNEA,
    BABY_AWAKE,
    BABY_JUDGEMENT,
    BABY_TIME_TO_SLEEP,
    BABY_UNKNOWN,
    BABY_STATUS_NOT_AVAILABLE
}
