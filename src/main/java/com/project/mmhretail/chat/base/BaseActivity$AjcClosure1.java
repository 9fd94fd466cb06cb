/*
 * Closure that PermissionAspect receives from BaseActivity.onCreate. run takes the activity,
 * bundle and join point from state, in that order, and executes onCreate_aroundBody0, returning
 * null.
 */
package com.project.mmhretail.chat.base;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseActivity$AjcClosure1 extends AroundClosure {
    public BaseActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseActivity baseActivity = (BaseActivity) state[0];
        BaseActivity.onCreate_aroundBody0(baseActivity, (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
