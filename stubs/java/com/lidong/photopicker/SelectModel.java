package com.lidong.photopicker;

/** Stand-in for the photo picker library: how many photos the album lets the user pick. */
public enum SelectModel {
    SINGLE, MULTI
}
