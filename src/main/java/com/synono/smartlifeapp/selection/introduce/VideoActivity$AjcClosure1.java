/*
 * Around-closure that lets PermissionAspect resume VideoActivity's creation: run unpacks the
 * activity, the Bundle and the JoinPoint from state, in that order, and calls
 * onCreate_aroundBody0.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoActivity$AjcClosure1 extends AroundClosure {

    public VideoActivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VideoActivity.onCreate_aroundBody0((VideoActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
