package com.firefly1126.permissionaspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Stand-in for the PermissionAspect library (not served by any registry). The app's activities
 * call its advice around their onCreate (the weaving is already written out in their source);
 * the advice lets the creation go on. Runtime permissions are asked by the screens themselves.
 */
public class PermissionAspect {

    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    public Object adviceOnActivityCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }
}
