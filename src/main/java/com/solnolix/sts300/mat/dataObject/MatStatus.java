package com.solnolix.sts300.mat.dataObject;

/**
 * State of the mat itself; the app compares the constant names.
 */
public enum MatStatus {
    MAT_NORMAL,
    MAT_INITIALIZING,
    MAT_ERROR_1,
    MAT_ERROR_8,
    MAT_UNKNOWN
}
