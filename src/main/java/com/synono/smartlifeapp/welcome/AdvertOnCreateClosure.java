/*
 * Around-advice closure for AdvertActivity.onCreate. Its state array holds the activity, the
 * Bundle and the JoinPoint at indexes 0, 1 and 2, matching the args built in onCreate. run unpacks
 * them into onCreateAroundBody, ignores its own argument and returns null.
 */
package com.synono.smartlifeapp.welcome;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdvertOnCreateClosure extends AroundClosure {
    public AdvertOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        AdvertActivity.onCreateAroundBody(((AdvertActivity) state[0]), ((Bundle) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
